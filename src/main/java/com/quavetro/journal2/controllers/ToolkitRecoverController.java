/*
 * Restores journal data from a backup zip archive into the app's current database. It handles
 * three source database layouts, told apart by the database file found inside the archive. The
 * archive path comes either from the launching intent, which starts recovery at once, or from a
 * picker listing zip files found in three backup folders; after a pick, the user presses start.
 * All long work runs on one looper thread. An extractor job unzips the archive into a temporary
 * folder, chooses a format worker by the database file name, and posts it to the same handler. The
 * worker copies categories, entries and media, then addresses and templates, into the destination,
 * and finally removes its temporary files and sets the activity result.
 */
package com.quavetro.journal2.controllers;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.Address;
import com.quavetro.journal2.entities.Category;
import com.quavetro.journal2.entities.Entry;
import com.quavetro.journal2.entities.Media;
import com.quavetro.journal2.entities.Template;
import com.quavetro.journal2.entities.UMIntents;
import com.quavetro.journal2.external.AlertDialog;
import com.quavetro.journal2.legacy.um2.Address_UM2;
import com.quavetro.journal2.legacy.um2.Category_UM2;
import com.quavetro.journal2.legacy.um2.DataCentre_UM2;
import com.quavetro.journal2.legacy.um2.Entry_UM2;
import com.quavetro.journal2.legacy.um2.Media_UM2;
import com.quavetro.journal2.legacy.um2.Template_UM2;
import com.quavetro.journal2.legacy.um3.Address_UM3;
import com.quavetro.journal2.legacy.um3.Category_UM3;
import com.quavetro.journal2.legacy.um3.DataCentre_UM3;
import com.quavetro.journal2.legacy.um3.Entry_UM3;
import com.quavetro.journal2.legacy.um3.Media_UM3;
import com.quavetro.journal2.legacy.um3.PR_UM3;
import com.quavetro.journal2.legacy.um3.Template_UM3;
import com.quavetro.journal2.others.DataCentre;
import com.quavetro.journal2.others.JournalDBHelper;
import com.quavetro.journal2.others.PR;
import com.quavetro.journal2.others.SPC;
import com.quavetro.journal2.others.ZipUtil;
import com.quavetro.journal2.parent.LongTimeActivity;
import com.quavetro.journal2.parent.SyncEntity;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * ToolkitRecoverController, restores entries from a backup archive
 * (LifeMate, UltraMate 2 or UltraMate 3) into the current database.
 */
public final class ToolkitRecoverController extends LongTimeActivity{

    /**
     * thumbnail size used when regenerating thumbnails of recovered media
     */
    protected Rect rectThumbSize = null;

    //background worker related members
    protected RecoverWorker currentWorker;
    /**
     * Absolute path of the archive to restore. It is set from the intent extra or from the picker,
     * and the extractor reads it on the worker thread.
     */
    protected String targetZipFile;

    private TextView textViewInfo;

    /**
     * Parallel arrays: index i of the display names and index i of the full paths come from the
     * same file, so the picker's checked position selects the path directly. Both stay null when
     * no zip file was found.
     */
    protected String[]	backupFilesName = null;
    protected String[]	backupFilesPath = null;

    //dialog
    private AlertDialog alertDialogFileList = null;

    //background worker
    private Handler handlerWorker = null;
    /**
     * Looper thread that runs every recovery job in posting order. handlerWorker is assigned only
     * after this thread has started and prepared its looper, so it is null for a short time after
     * start(); startToRecover polls for it for that reason.
     */
    private Thread threadWorker = new Thread() {
        public void run() {
            Looper.prepare();

            // The handler binds to this thread's looper, so anything posted to it runs here and
            // not on the UI thread.
            handlerWorker = new Handler();

            // Blocks and processes posted jobs one at a time until onDestroy quits the looper.
            Looper.loop();
        }
    };

    /**
     * First job of every recovery: it unzips the chosen archive and decides which format worker
     * continues. Its shown run method does not call prepare or cleanAll, so only the UI steps and
     * the worker choice in run take effect for this object.
     */
    private RecoverWorker extractor = new RecoverWorker(null) {
        public void run() {
            // Clears any stop request left from an earlier run, because this same extractor object
            // is posted each time start is pressed.
            shouldQuite = false;

            showProgress(true);

            // A new random folder name for each run keeps the extracted files of separate runs
            // apart; the folder sits under the backup folder on the SD card path.
            String extractFolder = (
                    PR.getSDcardPath()
                            + PR.BACKUP_FOLDER + File.separator
                            + PR.generateRandomFileName()
            );

            File extractFolderFile = new File(extractFolder);

            // Only the parent directory is created before unzipping.
            extractFolderFile.getParentFile().mkdirs();

            try {
                appendLog(getString(R.string.toolkitRecover_message_extractFile));

                ZipUtil.unzip(targetZipFile, extractFolder);
            } catch(Exception e) {
                // Any exception while unzipping ends this run. The partly extracted folder is
                // removed, progress is hidden and start is enabled again so the user can retry.
                appendLog(getString(R.string.toolkitRecover_message_extractFailed));

                PR.removeFolder(extractFolderFile);

                showProgress(false);

                enableButton(R.id.globalLongTimeWorkView_button_start, true);

                return;
            }

            // Accepts only the three known database file names; every other extracted file is
            // ignored when deciding the backup type.
            FilenameFilter	fileFilter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return (
                        filename != null
                            && (
                            filename.equals(PR.BACKUP_DATABASE)
                                || filename.equals(DataCentre_UM2.DB_NAME)
                                || filename.equals(DataCentre_UM3.DB_NAME)
                        )
                    );
                }
            };

            String[] dbFileName = extractFolderFile.list(fileFilter);

            // Exactly one known database file must be present. An archive with none, or with more
            // than one of the known names at the top of the folder, is rejected like an unzip
            // failure. list() is not recursive and returns null when the folder cannot be listed,
            // which is also treated as unknown.
            if (dbFileName == null || dbFileName.length != 1) {
                appendLog(getString(R.string.toolkitRecover_message_unknownFile));

                PR.removeFolder(extractFolderFile);

                showProgress(false);

                enableButton(R.id.globalLongTimeWorkView_button_start, true);

                return;
            }

            // The matching name selects the worker. Each worker gets the extract folder as its
            // source and deletes that folder in cleanAll. currentWorker is replaced here, so
            // cancel now signals the format worker instead of the extractor.
            if (PR.BACKUP_DATABASE.equals(dbFileName[0])) {
                currentWorker = new RecoverWorkerLifeMate(extractFolder);
            } else if (DataCentre_UM2.DB_NAME.equals(dbFileName[0])) {
                currentWorker = new RecoverWorkerUltraMate2(extractFolder);
            }  else if (DataCentre_UM3.DB_NAME.equals(dbFileName[0])) {
                currentWorker = new RecoverWorkerUltraMate3(extractFolder);
            }  else {
                appendLog(getString(R.string.toolkitRecover_message_unknownFile));

                PR.removeFolder(extractFolderFile);

                showProgress(false);

                enableButton(R.id.globalLongTimeWorkView_button_start, true);

                return;
            }

            // Posting to the same handler queues the worker behind this job on the single looper
            // thread. It therefore starts only after this run returns, which is after the log line
            // and button states below have been set.
            handlerWorker.post(currentWorker);

            appendLog(getString(R.string.toolkitRecover_message_recoverEntries));

            showProgress(true);

            // Start stays disabled and cancel enabled while the worker runs; the worker's cleanAll
            // changes both back.
            enableButton(R.id.globalLongTimeWorkView_button_start, false);
            enableButton(R.id.globalLongTimeWorkView_button_cancel, true);
        }
    };

    // *********************************************************************************************
    // overrides
    // *********************************************************************************************

    protected void customizedInitialization() {
        //get thumbnail size
        SPC	preferencesPicker = new SPC(this);
        // The thumbnail size setting is read once here and reused for every thumbnail regenerated
        // during recovery.
        rectThumbSize = Media.getThumbnailSize(
                (String) preferencesPicker.getPreferences(SPC.stringThumbnailSize)
        );

        //disable button cancel
        enableButton(R.id.globalLongTimeWorkView_button_cancel, false);

        // The worker thread is started before prepareBackupFiles because that call may go straight
        // to startToRecover when the intent already names an archive.
        threadWorker.start();

        prepareBackupFiles();

        // The default result is cancelled. Leaving the screen before a worker's cleanAll has run
        // reports cancellation to the caller.
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the worker thread once its current job is done.
        if (handlerWorker != null) {
            // Quitting the looper drops jobs still waiting in the queue, so a worker posted behind
            // a running extractor would not start.
            handlerWorker.getLooper().quit();
        }
    }

    /**
     * Builds the picker once and reuses it on later calls, so the cached dialog shows
     * backupFilesName as it was on the first build. With files it shows a single-choice list with
     * choose and cancel buttons. With no files it shows a message and one OK button, wired as the
     * negative button, so pressing it ends the activity.
     */
    private void showFileListDialog() {
        if (alertDialogFileList == null) {
            if (backupFilesName != null && backupFilesName.length > 0) {
                ListView list = new ListView(this);
                list.setFadingEdgeLength(0);
                list.setScrollingCacheEnabled(false);

                // The adapter lists display names in the same order as backupFilesPath, so a list
                // position indexes both arrays.
                list.setAdapter(new ArrayAdapter<String>(
                        this,
                        R.layout.global_node_togglable_list,
                        backupFilesName
                ));

                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                alertDialogFileList = (
                        new AlertDialog.Builder(this)
                                .setFloating(true)
                                .setCancelable(false)
                                .setTitle(R.string.toolkitRecover_label_dialog_filesList)
                                .setListView(list)
                                .setPositiveButton(R.string.global_label_general_choose, this)
                                .setNegativeButton(R.string.global_label_general_cancel, this)
                                .create()
                );

                // The list is stored as the dialog's tag so onClick(DialogInterface, int) can read
                // the checked position. The no-file dialog carries no tag and has no positive
                // button.
                alertDialogFileList.setTag(list);
            } else {
                alertDialogFileList = (
                        new AlertDialog.Builder(this)
                                .setFloating(true)
                                .setCancelable(false)
                                .setTitle(R.string.toolkitRecover_label_dialog_filesList)
                                .setNegativeButton(R.string.global_label_general_ok, this)
                                .setMessage(
                                        getString(R.string.toolkitRecover_message_noBackupFile)
                                                + "\n\n"
                                                + getString(
                                                R.string.toolkitRecover_message_fileHint,
                                                getString(R.string.app_name),
                                                PR.BACKUP_FOLDER
                                        )
                                )
                                .create()
                );
            }
        }

        alertDialogFileList.show();
    }

    /**
     * Chooses between the two ways of starting. A non-empty EXTRA_DATA_SOURCE path starts recovery
     * immediately and no dialog appears. Otherwise zip files are collected from the
     * HOME_BAKUP_FOLDER_UM2, HOME_BAKUP_FOLDER_UM3 and BACKUP_FOLDER directories, in that order,
     * and the picker is shown even when none were found.
     */
    private void prepareBackupFiles() {
        targetZipFile = getIntent().getStringExtra(UMIntents.EXTRA_DATA_SOURCE);
        if (!TextUtils.isEmpty(targetZipFile)) {
            startToRecover();
        } else {
            //get directory of backup file in external sd card
            File externalStorageUM2 = new File(
                    PR.getSDcardPath() +
                            PR_UM3.Mess.HOME_BAKUP_FOLDER_UM2);
            File externalStorageUM3 = new File(
                    PR.getSDcardPath() +
                            PR_UM3.Mess.HOME_BAKUP_FOLDER_UM3);
            //LifeMateBackupFolder for LifeMate
            File externalStorageLM = new File(
                    PR.getSDcardPath() +
                            PR.BACKUP_FOLDER);

            // get all zip files
            ArrayList<String> filesName =  new ArrayList<>();
            ArrayList<String> filesPath = new ArrayList<>();
            FilenameFilter fileFilter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    // The match ignores case and surrounding spaces, so "Backup.ZIP " is trimmed
                    // to "backup.zip" and accepted. Only the top level of each folder is read.
                    return filename.trim().toLowerCase().endsWith(".zip");
                }
            };
            File[] files;

            // A missing folder is skipped. listFiles can still return null for a folder it cannot
            // read, and pick accepts null.
            if (externalStorageUM2.exists()) {
                files = externalStorageUM2.listFiles(fileFilter);
                pick(filesName, filesPath, files);
            }

            if (externalStorageUM3.exists()) {
                files = externalStorageUM3.listFiles(fileFilter);
                pick(filesName, filesPath, files);
            }

            if (externalStorageLM.exists()) {
                files = externalStorageLM.listFiles(fileFilter);
                pick(filesName, filesPath, files);
            }

            // move from the filesName & filesPath lists into the two arrays
            if (filesName.size() > 0) {
                // Both arrays take their length from filesName, relying on pick adding exactly one
                // name and one path for each file.
                backupFilesName = new String[filesName.size()];
                backupFilesPath = new String[filesName.size()];

                int i = 0;
                try {
                    // Removing from the head of both lists in the same step keeps name i and path
                    // i from the same file.
                    while (!filesName.isEmpty()) {
                        //remove the object from the list and add it to the array
                        backupFilesName[i] = filesName.remove(0);
                        backupFilesPath[i] = filesPath.remove(0);
                        i++;
                    }
                } catch (Exception e) {
                    return;
                }
            }

            //disable both cancel and start buttons
            enableButton(R.id.globalLongTimeWorkView_button_cancel, false);
            // Both buttons stay off until a file is chosen in the picker, which then enables
            // start.
            enableButton(R.id.globalLongTimeWorkView_button_start, false);

            showFileListDialog();
        }
    }

    /**
     * Checks a media path read from the backup database before that file is copied. Both paths are
     * made canonical, which resolves ".." parts and symbolic links, and the target must begin with
     * the folder plus a separator. Example with folder /sd/bk/x/: "img/a.jpg" gives
     * /sd/bk/x/img/a.jpg and passes; "../a.jpg" gives /sd/bk/a.jpg and fails; an empty path
     * resolves to the folder itself and fails. A null path or an IOException also gives false.
     */
    private static boolean isInsideFolder(String folder, String relativePath) {
        if (relativePath == null) {
            return false;
        }

        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(folder, relativePath).getCanonicalPath();

            // Appending the separator stops a sibling path such as /sd/bk/x2/f from matching the
            // base /sd/bk/x.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Adds one name and one path for each file, so the two output lists always grow together; a
     * null or empty array adds nothing.
     */
    private void pick(
            ArrayList<String> outName, ArrayList<String> outPath, File[] source) {
        // move the fullPath and shortPath into two array list
        if (source != null && source.length >= 1) {
            for (int i = 0; i < source.length; i++) {
                outName.add(source[i].getName());
                outPath.add(source[i].getPath());
            }
        }
    }

    /**
     * Queues the extractor from a short-lived helper thread, because handlerWorker may not exist
     * yet right after threadWorker.start(). The helper checks up to 10 times with 200 ms sleeps
     * between checks, about two seconds in all. If the handler never appears, it finishes the
     * activity. Nothing happens when no archive has been chosen.
     */
    private void startToRecover() {
        if (targetZipFile != null) {
            new Thread() {
                public void run() {
                    for (int i = 0; i < 10; i++) {
                        if (handlerWorker != null) {
                            // currentWorker is what the cancel button signals. It is the extractor
                            // until the extractor swaps in the format worker.
                            currentWorker = extractor;

                            handlerWorker.post(extractor);

                            //disable button start
                            enableButton(R.id.globalLongTimeWorkView_button_start, false);

                            return;
                        }

                        try {
                            sleep(200);
                        } catch (InterruptedException e) {
                        }
                    }

                    // Reached only when handlerWorker was still null after all 10 checks.
                    finish();
                }
            }.start();
        }
    }

    // *********************************************************************************************
    // interface for click events
    // *********************************************************************************************

    public void onClick(View view) {
        // Start runs startToRecover with the archive chosen earlier. Cancel only raises the stop
        // flag on currentWorker. Format workers check that flag between phases, so the phase in
        // progress completes and the worker then reports failure through cleanAll(false).
        switch(view.getId()) {
            case R.id.globalLongTimeWorkView_button_start:
                startToRecover();
                break;

            case R.id.globalLongTimeWorkView_button_cancel:
                currentWorker.setQuite();

                //disable button cancel
                enableButton(R.id.globalLongTimeWorkView_button_cancel, false);

                break;

            default:
                break;
        }
    }

    /**
     * Handles clicks from both picker variants. Negative ends the activity with the result set at
     * startup. Positive reads the checked row. With no row checked, a toast is shown and
     * ignoreDismiss is called on the dialog. Otherwise the matching path becomes targetZipFile and
     * start is enabled, so recovery begins only when the user presses start.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (dialog == alertDialogFileList) {
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                finish();
            } else {
                Object objectTag = ((AlertDialog)dialog).getTag();

                if (objectTag != null) {
                    ListView list = (ListView)objectTag;

                    int i = list.getCheckedItemPosition();

                    if(i == ListView.INVALID_POSITION) {
                        Toast.makeText(
                            this,
                            R.string.toolkitRecover_message_toast_noPick,
                            Toast.LENGTH_LONG
                        ).show();
                        ((AlertDialog)dialog).ignoreDismiss();
                    } else {
                        // The checked position indexes backupFilesPath because the adapter lists
                        // backupFilesName in the same order.
                        targetZipFile = backupFilesPath[i];

                        //disable cancel, enable start
                        enableButton(R.id.globalLongTimeWorkView_button_cancel, false);
                        enableButton(R.id.globalLongTimeWorkView_button_start, true);

                        setLog(getString(R.string.global_label_general_ready));
                    }
                }
            }
        }
    }

    // *********************************************************************************************
    // recover thread
    // *********************************************************************************************

    private class RecoverWorker implements Runnable {
        /**
         * stringSrcFolder is the extract folder with a trailing separator, so relative names can
         * be appended directly. stringSrcDBName is the random name under which the backup database
         * is copied into the app's database directory.
         */
        protected String stringSrcFolder, stringSrcDBName;

        /**
         * Destination store, opened in prepare and closed in cleanAll.
         */
        protected DataCentre dataCentreDst;

        /**
         * Written by setQuite on the UI thread and read on the worker thread, hence volatile. The
         * format workers read it only at the checks in run, before each phase.
         */
        protected volatile boolean shouldQuite = false;

        public RecoverWorker(String entrance) {
            super();

            // The separator added here lets later code join stringSrcFolder with the database file
            // name or with media paths from the backup.
            this.stringSrcFolder = entrance + File.separator;

            //temporary db file
            stringSrcDBName = PR.generateRandomFileName();
        }

        //***************************************
        //external interface
        //***************************************

        public void setQuite() {
            shouldQuite = true;
        }

        /**
         * The base job does nothing; the extractor and the three format workers supply their own
         * run.
         */
        public void run() {
            //dummy
        }

        //***************************************
        //housekeep functions
        //***************************************

        protected void cleanAll(boolean done) {
            // Every outcome closes the destination first and then deletes the extracted folder.
            // Subclasses close and delete their source copy after this method returns.
            if (dataCentreDst != null) {
                dataCentreDst.close();
                dataCentreDst = null;
            }

            //remove the temporary folder
            File dstFolder = new File(stringSrcFolder);

            if (dstFolder.exists()) {
                PR.removeFolder(dstFolder);
            }

            showProgress(false);

            enableButton(R.id.globalLongTimeWorkView_button_start, true);
            enableButton(R.id.globalLongTimeWorkView_button_cancel, false);

            Intent data = new Intent();
            // The data-changed flag is sent on failure too. For example, a cancel between the two
            // copy phases leaves rows from the first phase in the destination.
            data.putExtra(StartController.EXTRA_DATA_CHANGED_BOOLEAN, true);

            // On success, start is disabled again after the re-enable above, so this screen offers
            // no second run.
            if (done) {
                appendLog(getString(R.string.global_label_general_done));

                setResult(Activity.RESULT_OK, data);

                //disable start button
                enableButton(R.id.globalLongTimeWorkView_button_start, false);
            } else {
                appendLog(getString(R.string.toolkitRecover_message_recoverFailed));

                setResult(Activity.RESULT_CANCELED, data);
            }

            // When the archive came from the launching intent, the screen closes after the run and
            // passes the result to the caller. A run started from the picker leaves the screen
            // open.
            if (!TextUtils.isEmpty(getIntent().getStringExtra(UMIntents.EXTRA_DATA_SOURCE))) {
                finish();
            }
        }

        /**
         * Copies the extracted backup database into the directory that holds
         * JournalDBHelper.DB_NAME, under the random name stringSrcDBName; the subclasses open
         * their source store by that name. It then opens the destination store. It returns false
         * if the copy fails, and run then calls cleanAll(false) with no source store open.
         */
        protected boolean prepare(String srcDBName) {
            File tmpDBFile = getDatabasePath(JournalDBHelper.DB_NAME);

            //copy the database and prepare the database parser/writer
            if (!PR.copyFile(
                    stringSrcFolder + srcDBName,
                    tmpDBFile.getParent() + File.separator + stringSrcDBName
            )) {
                return false;
            }

            dataCentreDst = new DataCentre(ToolkitRecoverController.this);

            return true;
        }
    }

    //lifemate

    private class RecoverWorkerLifeMate extends RecoverWorker {
        /**
         * Source store over the copied backup. It uses the same DataCentre class as the
         * destination, so the same entity classes read from it and write to the destination.
         */
        protected DataCentre dataCentreSrc;

        public RecoverWorkerLifeMate(String entrance) {
            super(entrance);
        }

        //***************************************
        //external interface
        //***************************************

        public void run() {
            // The phases run in this order because the dependent phase rewrites template
            // categories in the source copy, and the independent phase reads them afterwards. A
            // stop request or a false result at any check ends the run with cleanAll(false).
            if (shouldQuite || !prepare(PR.BACKUP_DATABASE)) {
                cleanAll(false);  return;
            }

            if (shouldQuite || !recoverDependentTables(dataCentreSrc, dataCentreDst)) {
                cleanAll(false);  return;
            }

            if (shouldQuite || !recoverIndependentTables(dataCentreSrc, dataCentreDst)) {
                cleanAll(false);  return;
            }

            cleanAll(true);
        }

        //***************************************
        //housekeep functions
        //***************************************

        protected void cleanAll(boolean done) {
            // Base cleanup runs first. The temporary source copy is then closed and deleted with
            // deleteDB; the extracted file was already removed with its folder.
            super.cleanAll(done);

            if (dataCentreSrc != null) {
                dataCentreSrc.close();

                //delete
                dataCentreSrc.deleteDB();
                dataCentreSrc = null;
            }
        }

        /**
         * Opens the copied database by its random name. Before any row is read, it removes the
         * records that SyncEntity.deleteDeadRecords selects, so only the remaining rows are
         * restored. Only the temporary copy is changed.
         */
        protected boolean prepare(String srcDBName) {
            if (!super.prepare(srcDBName)) {
                return false;
            }

            //user specified TMP DB file name for data source
            dataCentreSrc = new DataCentre(ToolkitRecoverController.this, stringSrcDBName);

            //delete dead records
            SyncEntity.deleteDeadRecords(dataCentreSrc);

            return true;
        }

        //***************************************
        //core
        //***************************************

        //*******************************************************
        //Table Address and Template
        //*******************************************************
        private boolean recoverIndependentTables(DataCentre src, DataCentre dst) {
            // Every row of both tables is copied, not only rows reached through entries. The
            // method returns true once both stores exist. A row that fails to reload is skipped,
            // and a failed save does not stop the loop.
            if (src == null || dst == null) {
                return false;
            }

            //**************************************
            //address
            //**************************************
            {
                Cursor cursor = src.query(
                        "address",
                        new String[] { "id" },
                        null,
                        null,
                        null
                );

                // One entity object is reused for every row; reload fills it from the source by id
                // before each save.
                Address addressObj = new Address();

                while (cursor.moveToNext()) {
                    addressObj.id = cursor.getInt(0);

                    if (!addressObj.reload(src)) {
                        continue;
                    }

                    // The source id is replaced by -1 and the state reset to 0 before the save.
                    // Every row copied in this class follows this pattern.
                    addressObj.id = -1;

                    addressObj.state = 0;

                    if (!addressObj.save(dst, false, -1)) {
                    }
                }

                cursor.close();
            }

            //**************************************
            //template
            //**************************************
            {
                Cursor cursor = src.query(
                        "template",
                        new String[] { "id" },
                        null,
                        null,
                        null
                );

                Template objTemplate = new Template();

                while (cursor.moveToNext()) {
                    objTemplate.id = cursor.getInt(0);

                    // Only templates that reload are copied. For the category step below, take a
                    // template whose source category 3 was remapped to destination ID 17: it holds
                    // -17 here and is saved with 17. A template whose category was never remapped
                    // keeps its positive ID.
                    if (!objTemplate.reload(src)) {
                        continue;
                    }

                    // Drops the sign the category phase gave a remapped category.
                    objTemplate.category = Math.abs(objTemplate.category);
                    objTemplate.id = -1;

                    objTemplate.state = 0;
                    if (!objTemplate.save(dst, false, -1)) {
                    }
                }

                cursor.close();
            }

            return true;
        }

        private boolean recoverDependentTables(DataCentre src, DataCentre dst) {
            if (src == null || dst == null) {
                return false;
            }

            // Walks categories, then each category's entries, then each entry's media, so every
            // child is saved after its parent's new destination ID is known. It returns true once
            // both stores exist. Individual rows that fail are skipped without ending the walk.
            Cursor cursorCategory;
            Cursor cursorEntry;
            Cursor cursorMedia;

            Category objCategory;
            Entry objEntry;
            Media objMedia;

            //**************************************
            //category
            //**************************************

            cursorCategory = src.rawQuery(
                    "SELECT DISTINCT category FROM entry"
            );

            // Categories are visited only as DISTINCT values of entry.category, so a category with
            // no entries is not copied in this phase, and its templates keep their source category
            // ID.
            objCategory = new Category();

            while (cursorCategory.moveToNext()) {
                // newCategoryID starts equal to the source ID and changes only when the category
                // is copied below. IDs at or above Category.getDefaultID() therefore pass to
                // entries unchanged.
                long    oldCategoryID = cursorCategory.getInt(0),
                        newCategoryID = oldCategoryID;

                objCategory.id = oldCategoryID;

                // Only IDs below Category.getDefaultID() are copied as new category rows; entries
                // use any other ID as it is.
                if (oldCategoryID < Category.getDefaultID()) {
                    // A category that fails to reload is skipped by continue together with all its
                    // entries, just as a failed save is.
                    if (!objCategory.reload(src)) {
                        continue;
                    }

                    objCategory.icon = Category.resizeIcon(ToolkitRecoverController.this, objCategory.icon);
                    objCategory.id = -1;
                    objCategory.state = 0;

                    if (!objCategory.save(dst, false, -1)) {
                        continue;
                    }

                    // After save, objCategory.id holds the destination ID; this category's entries
                    // and templates receive it. Example: source 3 saved as 17.
                    newCategoryID = objCategory.id;

                    ContentValues cntTemplate = new ContentValues(1);
                    cntTemplate.put("category", -newCategoryID);

                    // Templates are not copied until a later phase. Rewriting their category in
                    // the source copy here makes them carry the new destination category ID when
                    // they are copied later; it is negated until then, so a later source category
                    // with that ID does not take these templates too. If the category save fails,
                    // the loop continues, so that category's templates and entries are skipped.
                    src.update(
                            "template",
                            cntTemplate,
                            "category=" + oldCategoryID
                    );
                }

                //**************************************
                //entry
                //**************************************
                {
                    // Entries are fetched by their source category, so entries of a category
                    // skipped above are never read.
                    cursorEntry = src.query(
                            "entry",
                            new String[]{"id"},
                            "category=" + oldCategoryID,
                            null,
                            null
                    );

                    objEntry = new Entry();

                    while (cursorEntry.moveToNext()) {
                        // The source entry ID is kept in a local because the media query below
                        // filters on it, and objEntry.id is overwritten before the save.
                        long oldEntryID = cursorEntry.getInt(0);

                        objEntry.id = oldEntryID;

                        if (!objEntry.reload(src)) {
                            continue;
                        }

                        objEntry.id	= -1;
                        objEntry.state = 0;
                        // Example: an entry in source category 3, now destination 17, is written
                        // with 17. An entry in a kept category keeps its ID.
                        objEntry.category = (int) newCategoryID;

                        // A failed entry save also skips that entry's media, since no destination
                        // entry ID exists for them.
                        if (!objEntry.save(dst, false, -1)) {
                            continue;
                        }

                        long newEntryID = objEntry.id;

                        //**************************************
                        //media
                        //**************************************
                        cursorMedia = src.query(
                                "media",
                                new String[] { "id" },
                                "entryId=" + oldEntryID,
                                null,
                                null
                        );

                        // Media are fetched by the source entry ID and written with newEntryID,
                        // which attaches them to the copied entry.
                        objMedia = new Media();

                        while (cursorMedia.moveToNext()) {
                            objMedia.id = cursorMedia.getInt(0);

                            if (!objMedia.reload(src)) {
                                continue;
                            }

                            objMedia.id	= -1;
                            objMedia.state = 0;

                            // The target path is then built from a folder returned by
                            // Media.generateMediaFolderPath for the entry's date and the media
                            // type, a random file name, and the text from the last dot of the
                            // source path. Example: "img/a.jpg" adds ".jpg"; a path without a dot
                            // adds nothing.
                            objMedia.entryId = newEntryID;

                            //set media path
                            String targetPath = (
                                Media.generateMediaFolderPath(objEntry.date, objMedia.type, Media.FILE_TYPE_NORMAL)
                                + PR.generateRandomFileName()
                                + (
                                    objMedia.path.lastIndexOf('.') != -1 ?
                                        objMedia.path.substring(objMedia.path.lastIndexOf('.')) :
                                        ""
                                )
                            );

                            // The media is valid only if its path resolves inside the extract
                            // folder and the copy to the SD card path succeeds. Invalid media are
                            // not saved, so their rows are dropped.
                            objMedia.isValid = isInsideFolder(stringSrcFolder, objMedia.path) && PR.copyFile(
                                stringSrcFolder + objMedia.path,
                                PR.getSDcardPath() + targetPath
                            );

                            //generate thumbnail
                            if (objMedia.isValid) {
                                // The EXIF orientation defaults to normal. It is read from the
                                // extracted source, because the copy at targetPath is not yet
                                // referenced.
                                int rotation = ExifInterface.ORIENTATION_NORMAL;

                                try {
                                    // If EXIF cannot be read, rotation stays normal and the
                                    // thumbnail is still generated.
                                    ExifInterface exif = new ExifInterface(stringSrcFolder + objMedia.path);

                                    rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                } catch (IOException ignore) {
                                }

                                // The thumbnail uses the size read once in
                                // customizedInitialization and the relative targetPath, the form
                                // that is stored in the row.
                                Media.generateThumbnail(
                                    targetPath,
                                    objMedia.type,
                                    ToolkitRecoverController.this.rectThumbSize,
                                    rotation
                                );

                                // The row stores the path relative to the SD card path, because
                                // targetPath was built without the PR.getSDcardPath prefix.
                                objMedia.path = targetPath;

                                if (!objMedia.save(dst, false, -1)) {
                                }
                            }
                        }

                        // Each media cursor is closed before the next entry opens a new one.
                        cursorMedia.close();
                    }

                    cursorEntry.close();
                }
            }

            cursorCategory.close();

            return true;
        }
    }


    //ultramate2
    private class RecoverWorkerUltraMate2 extends RecoverWorker {
        /**
         * Source store for the older schema. Rows are read into the *_UM2 entity classes and
         * turned into current entities with evolution() before saving.
         */
        protected DataCentre_UM2 dataCentreSrc;

        public RecoverWorkerUltraMate2(String entrance) {
            super(entrance);
        }

        //***************************************
        //external interface
        //***************************************

        public void run() {
            // Same phase order as the other workers, for the same reason: the category phase
            // rewrites entryTemplateCategory in the source copy before templates are read.
            if (shouldQuite || !prepare(DataCentre_UM2.DB_NAME)) {
                cleanAll(false);
                return;
            }

            if (shouldQuite || !recoverDependentTables(dataCentreSrc, dataCentreDst)) {
                cleanAll(false);
                return;
            }

            if (shouldQuite || !recoverIndependentTables(dataCentreSrc, dataCentreDst)) {
                cleanAll(false);
                return;
            }

            cleanAll(true);
        }

        //***************************************
        //housekeep functions
        //***************************************

        protected void cleanAll(boolean done) {
            // After the base cleanup, the source store is closed and its copied file is deleted.
            // getDatabasePath(stringSrcDBName) names the file that prepare copied into the
            // database directory.
            super.cleanAll(done);

            if (dataCentreSrc != null) {
                dataCentreSrc.close();
                dataCentreSrc = null;

                //delete
                getDatabasePath(stringSrcDBName).delete();
            }
        }

        /**
         * Opens the copied file with the UM2 store. No dead-record step runs here, so every row in
         * the queried tables is considered.
         */
        protected boolean prepare(String srcDBName) {
            if (!super.prepare(srcDBName)) {
                return false;
            }

            dataCentreSrc = new DataCentre_UM2(ToolkitRecoverController.this, stringSrcDBName);

            return true;
        }

        //***************************************
        //core
        //***************************************

        //*******************************************************
        //Table Address and Template
        //*******************************************************
        private boolean recoverIndependentTables(DataCentre_UM2 src, DataCentre dst) {
            // Copies every row of tableAddressPool and tableEntryTemplate, each converted with
            // evolution() before saving. Failed reloads are skipped and failed saves do not stop
            // the loop.
            if (src == null || dst == null) {
                return false;
            }

            //**************************************
            //tableAddressPool
            //**************************************
            {
                Cursor cursor = src.query("tableAddressPool", new String[] {"addressPoolId"}, null, null, null);

                Address_UM2 addressOldObj = new Address_UM2();

                while (cursor.moveToNext()) {
                    addressOldObj.id = cursor.getInt(0);

                    if (!addressOldObj.reload(src)) {
                        continue;
                    }

                    // evolution() returns a separate current-format object. That object is the one
                    // saved, while the old object is reused for the next row.
                    Address addressNewObj = addressOldObj.evolution();

                    addressNewObj.id = -1;

                    addressNewObj.state = 0;

                    if (!addressNewObj.save(dst, false, -1)) {

                    }
                }

                cursor.close();
            }

            //**************************************
            //tableEntryTemplate
            //**************************************
            {
                Cursor cursor = src.query(
                    "tableEntryTemplate",
                    new String[] { "entryTemplateId" },
                    null,
                    null,
                    null
                );

                Template_UM2 templateOldObj	= new Template_UM2();

                while (cursor.moveToNext()) {
                    templateOldObj.id = cursor.getInt(0);

                    if (!templateOldObj.reload(src)) {
                        continue;
                    }

                    Template templateNewObj	= templateOldObj.evolution();

                    // Example: a template whose category 3 became destination 17 holds -17 in the
                    // source copy and is saved with 17.
                    templateNewObj.category = Math.abs(templateNewObj.category);
                    templateNewObj.id	= -1;

                    templateNewObj.state = 0;

                    if (!templateNewObj.save(dst, false, -1)) {
                    }
                }

                cursor.close();
            }

            return true;
        }

        private boolean recoverDependentTables(DataCentre_UM2 src, DataCentre dst) {
            if (src == null || dst == null) {
                return false;
            }

            // Same walk as RecoverWorkerLifeMate over tableDiary, using entryCategory, entryId and
            // mediaDiaryId as the linking columns.
            Cursor			cursorCategory;
            Cursor			cursorEntry;
            Cursor			cursorMedia;

            Category_UM2	categoryOldObj;
            Category		categoryNewObj;

            Entry_UM2		entryOldObj;
            Entry			entryNewObj;

            Media_UM2		mediaOldObj;
            Media			mediaNewObj;

            //**************************************
            //tableCategory
            //**************************************

            cursorCategory = src.rawQuery("SELECT DISTINCT entryCategory FROM tableDiary");

            categoryOldObj = new Category_UM2();

            while (cursorCategory.moveToNext()) {
                // Remapping follows the same rule: below Category.getDefaultID() the category is
                // converted and copied; otherwise its ID is kept for entries.
                long	oldCategoryID = cursorCategory.getInt(0),
                        newCategoryID = oldCategoryID;

                categoryOldObj.id = (int) oldCategoryID;

                if (oldCategoryID < Category.getDefaultID()) {
                    if (!categoryOldObj.reload(src)) {
                        continue;
                    }

                    categoryOldObj.icon = Category.resizeIcon(ToolkitRecoverController.this, categoryOldObj.icon);

                    // The icon is resized on the old object before evolution() is called.
                    categoryNewObj = categoryOldObj.evolution();

                    categoryNewObj.id = -1;
                    categoryNewObj.state = 0;

                    if (!categoryNewObj.save(dst, false, -1)) {
                        continue;
                    }

                    newCategoryID = categoryNewObj.id;

                    ContentValues cntTemplate = new ContentValues(1);
                    // Negated so a later source category with this number does not match these
                    // rewritten templates; the template phase removes the sign.
                    cntTemplate.put("entryTemplateCategory", -newCategoryID);

                    src.update(
                        "tableEntryTemplate",
                        cntTemplate,
                        "entryTemplateCategory=" + oldCategoryID
                    );
                }

                //**************************************
                //tableDiary
                //**************************************
                {
                    // Entries of a category skipped above by continue are never queried.
                    cursorEntry = src.query(
                        "tableDiary",
                        new String[] {"entryId"},
                        "entryCategory=" + oldCategoryID,
                        null,
                        null
                    );

                    entryOldObj = new Entry_UM2();

                    while (cursorEntry.moveToNext()) {
                        long oldEntryID = cursorEntry.getInt(0);

                        entryOldObj.id = (int) oldEntryID;

                        if (!entryOldObj.reload(src)) {
                            continue;
                        }

                        entryNewObj = entryOldObj.evolution();
                        entryNewObj.id	= -1;
                        entryNewObj.state = 0;
                        // Entries take the remapped or kept category ID computed above.
                        entryNewObj.category = (int) newCategoryID;

                        if (!entryNewObj.save(dst, false, -1)) {
                            continue;
                        }

                        long newEntryID = entryNewObj.id;

                        //**************************************
                        //tableMedia
                        //**************************************
                        cursorMedia = src.query(
                            "tableMedia",
                            new String[] {"mediaId"},
                            "mediaDiaryId=" + oldEntryID,
                            null,
                            null
                        );

                        // Media are matched to the source entry by mediaDiaryId and attached to
                        // newEntryID.
                        mediaOldObj	= new Media_UM2();

                        while (cursorMedia.moveToNext()) {
                            mediaOldObj.id = cursorMedia.getInt(0);

                            if (!mediaOldObj.reload(src)) {
                                continue;
                            }

                            mediaNewObj	= mediaOldObj.evolution();
                            mediaNewObj.id	= -1;
                            mediaNewObj.state = 0;

                            // The target folder is chosen from the old entry's createDate and the
                            // old media type. The extension comes from the converted object's
                            // path, after its last dot.
                            mediaNewObj.entryId = newEntryID;

                            //set media path
                            String targetPath = Media.generateMediaFolderPath(entryOldObj.createDate, mediaOldObj.type, Media.FILE_TYPE_NORMAL) +
                                PR.generateRandomFileName() +
                                (mediaNewObj.path.lastIndexOf('.') == -1 ? "" : mediaNewObj.path.substring(mediaNewObj.path.lastIndexOf('.')));

                            // Validity needs both the path check and a successful copy out of the
                            // extract folder; only valid media are saved.
                            mediaNewObj.isValid = isInsideFolder(stringSrcFolder, mediaNewObj.path)
                                && PR.copyFile(stringSrcFolder + mediaNewObj.path, PR.getSDcardPath() + targetPath);

                            //generate thumbnail
                            if (mediaNewObj.isValid) {
                                int rotation = ExifInterface.ORIENTATION_NORMAL;

                                try {
                                    ExifInterface mediaInfo = new ExifInterface(stringSrcFolder + mediaNewObj.path);

                                    rotation = mediaInfo.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                } catch (IOException e) {
                                }

                                // Rotation defaults to normal when EXIF cannot be read.
                                Media.generateThumbnail(targetPath, mediaNewObj.type, rectThumbSize, rotation);

                                // Stored relative to the SD card path, like in
                                // RecoverWorkerLifeMate.
                                mediaNewObj.path = targetPath;

                                if (!mediaNewObj.save(dst, false, -1)) {

                                }
                            }
                        }

                        cursorMedia.close();
                    }

                    cursorEntry.close();
                }
            }

            cursorCategory.close();

            return true;
        }
    }


    //ultramate3
    private class RecoverWorkerUltraMate3 extends RecoverWorker {
        /**
         * Source store for the UM3 schema. Rows are read into the *_UM3 entity classes and
         * converted with evolution().
         */
        protected DataCentre_UM3 dataCentreSrc;
        /**
         * SQL condition that keeps rows whose hash column has the bit with value 4 clear; SQLite
         * applies & before ==. Every query in this worker adds it: addresses, templates, the
         * distinct categories, entries and media.
         */
        private static final String DELETED_ITEMS_NOT = "hash & 4 == 0";

        public RecoverWorkerUltraMate3(String entrance) {
            super(entrance);
        }

        //***************************************
        //external interface
        //***************************************

        public void run() {
            // Same phase order as the other workers: categories rewrite template categories in the
            // source copy before templates are read.
            if (shouldQuite || !prepare(DataCentre_UM3.DB_NAME)) {
                cleanAll(false);
                return;
            }

            if (shouldQuite || !recoverDependentTables(dataCentreSrc, dataCentreDst)) {
                cleanAll(false);
                return;
            }

            if (shouldQuite || !recoverIndependentTables(dataCentreSrc, dataCentreDst)) {
                cleanAll(false);
                return;
            }

            cleanAll(true);
        }

        //***************************************
        //housekeep functions
        //***************************************

        protected void cleanAll(boolean done) {
            // After the base cleanup, the source store is closed and the copied database file in
            // the database directory is deleted.
            super.cleanAll(done);

            if (dataCentreSrc != null) {
                dataCentreSrc.close();
                dataCentreSrc = null;

                //delete
                getDatabasePath(stringSrcDBName).delete();
            }
        }

        /**
         * Opens the copied file by its random name with the UM3 store.
         */
        protected boolean prepare(String srcDBName) {
            if (!super.prepare(srcDBName)) {
                return false;
            }

            dataCentreSrc = new DataCentre_UM3(ToolkitRecoverController.this, stringSrcDBName);

            return true;
        }

        //***************************************
        //core
        //***************************************

        //*******************************************************
        //Table Address and Template
        //*******************************************************
        private boolean recoverIndependentTables(DataCentre_UM3 src, DataCentre dst) {
            if (src == null || dst == null) {
                return false;
            }

            //**************************************
            //tableAddressPool
            //**************************************
            {
                // Only address rows that pass DELETED_ITEMS_NOT are copied.
                Cursor cursor = src.query("tableAddressPool", new String[] {"id"}, DELETED_ITEMS_NOT, null, null);

                Address_UM3	addressOldObj = new Address_UM3();

                while (cursor.moveToNext()) {
                    addressOldObj.id = cursor.getInt(0);

                    if (!addressOldObj.reload(src)) {
                        continue;
                    }

                    Address addressNewObj = addressOldObj.evolution();

                    addressNewObj.id = -1;
                    addressNewObj.state = 0;

                    if (!addressNewObj.save(dst, false, -1)) {

                    }
                }

                cursor.close();
            }

            //**************************************
            //tableEntryTemplate
            //**************************************
            {
                // The same filter applies to templates, whose category signs were set during the
                // category phase.
                Cursor cursor = src.query("tableEntryTemplate", new String[] {"id"}, DELETED_ITEMS_NOT, null, null);

                Template_UM3	templateOldObj	= new Template_UM3();

                while (cursor.moveToNext()) {
                    templateOldObj.id = cursor.getInt(0);

                    if (!templateOldObj.reload(src)) {
                        continue;
                    }

                    Template templateNewObj	= templateOldObj.evolution();

                    // Example: category 3 remapped to 17 is stored as -17 in the source copy and
                    // saved here as 17.
                    templateNewObj.category = Math.abs(templateNewObj.category);
                    templateNewObj.id	= -1;
                    templateNewObj.state = 0;

                    if (!templateNewObj.save(dst, false, -1)) {
                    }
                }

                cursor.close();
            }

            return true;
        }

        private boolean recoverDependentTables(DataCentre_UM3 src, DataCentre dst) {
            if (src == null || dst == null) {
                return false;
            }

            // Same category, entry and media walk as the other workers, with DELETED_ITEMS_NOT
            // added at every level.
            Cursor			cursorCategory;
            Cursor			cursorEntry;
            Cursor			cursorMedia;

            Category_UM3	categoryOldObj;
            Category		categoryNewObj;

            Entry_UM3		entryOldObj;
            Entry			entryNewObj;

            Media_UM3		mediaOldObj;
            Media			mediaNewObj;

            //**************************************
            //tableCategory
            //**************************************

            cursorCategory = src.rawQuery("SELECT DISTINCT category FROM tableDiary WHERE " + DELETED_ITEMS_NOT);

            // Categories come only from entries that pass the filter, so a category used only by
            // filtered-out entries is not copied.
            categoryOldObj = new Category_UM3();

            while (cursorCategory.moveToNext()) {
                long oldCategoryID = cursorCategory.getInt(0),
                        newCategoryID = oldCategoryID;

                categoryOldObj.id = (int) oldCategoryID;

                // Below Category.getDefaultID() the category is converted and copied; any other ID
                // is kept for entries.
                if (oldCategoryID < Category.getDefaultID()) {
                    if (!categoryOldObj.reload(src)) {
                        continue;
                    }

                    categoryOldObj.icon = Category.resizeIcon(ToolkitRecoverController.this, categoryOldObj.icon);

                    categoryNewObj = categoryOldObj.evolution();

                    categoryNewObj.id	= -1;
                    categoryNewObj.state = 0;

                    if (!categoryNewObj.save(dst, false, -1)) {
                        continue;
                    }

                    newCategoryID = categoryNewObj.id;

                    ContentValues cntTemplate = new ContentValues(1);
                    // Negated so a later source category with this number does not match these
                    // templates; the template phase removes the sign.
                    cntTemplate.put("category", -newCategoryID);

                    src.update(
                        "tableEntryTemplate",
                        cntTemplate,
                        "category=" + oldCategoryID
                    );
                }

                //**************************************
                //tableDiary
                //**************************************
                {
                    // The filter is applied again because the category query returned only
                    // distinct IDs; filtered-out entries in a copied category must still be
                    // skipped.
                    cursorEntry = src.query(
                        "tableDiary",
                        new String[] {"id"},
                        "category=" + oldCategoryID + " AND " + DELETED_ITEMS_NOT,
                        null,
                        null
                    );

                    entryOldObj = new Entry_UM3();

                    while (cursorEntry.moveToNext()) {
                        long oldEntryID = cursorEntry.getInt(0);

                        entryOldObj.id = (int) oldEntryID;

                        if (!entryOldObj.reload(src)) {
                            continue;
                        }

                        entryNewObj = entryOldObj.evolution();
                        entryNewObj.id	= -1;
                        entryNewObj.state = 0;

                        // Entries take the remapped or kept category ID computed above.
                        entryNewObj.category = (int) newCategoryID;

                        if (!entryNewObj.save(dst, false, -1)) {
                            continue;
                        }

                        long newEntryID = entryNewObj.id;

                        //**************************************
                        //tableMedia
                        //**************************************
                        cursorMedia = src.query(
                            "tableMedia",
                            new String[] {"id"},
                            "entryId=" + oldEntryID + " AND " + DELETED_ITEMS_NOT,
                            null,
                            null
                        );

                        // Media of each copied entry go through the same bit test before they are
                        // copied.
                        mediaOldObj = new Media_UM3();

                        while (cursorMedia.moveToNext()) {
                            mediaOldObj.id = cursorMedia.getInt(0);

                            if (!mediaOldObj.reload(src)) {
                                continue;
                            }

                            mediaNewObj = mediaOldObj.evolution();
                            mediaNewObj.id = -1;
                            mediaNewObj.state = 0;

                            // The target folder is chosen from the old entry's createdDate and the
                            // old media type.
                            mediaNewObj.entryId = newEntryID;

                            //set media path
                            String targetPath = Media.generateMediaFolderPath(entryOldObj.createdDate, mediaOldObj.type, Media.FILE_TYPE_NORMAL) +
                                    PR.generateRandomFileName() +
                                    (mediaNewObj.path.lastIndexOf('.') == -1 ? "" : mediaNewObj.path.substring(mediaNewObj.path.lastIndexOf('.')));


                            // Validity needs the path check and a successful copy from the extract
                            // folder; only valid media are saved.
                            mediaNewObj.isValid = isInsideFolder(stringSrcFolder, mediaOldObj.path)
                                    && PR.copyFile(stringSrcFolder+mediaOldObj.path, PR.getSDcardPath()+targetPath);

                            //generate thumbnail
                            if (mediaNewObj.isValid) {
                                int rotation = ExifInterface.ORIENTATION_NORMAL;

                                try {
                                    ExifInterface mediaInfo = new ExifInterface(stringSrcFolder+mediaNewObj.path);

                                    rotation = mediaInfo.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                } catch (IOException e) {
                                }

                                // Rotation defaults to normal when EXIF cannot be read, and the
                                // thumbnail is still generated.
                                Media.generateThumbnail(targetPath, mediaNewObj.type, rectThumbSize, rotation);

                                // Stored relative to the SD card path, matching how targetPath was
                                // built.
                                mediaNewObj.path = targetPath;

                                if (!mediaNewObj.save(dst, false, -1)) {

                                }
                            }
                        }

                        cursorMedia.close();
                    }

                    cursorEntry.close();
                }
            }

            cursorCategory.close();

            return true;
        }
    }
}
