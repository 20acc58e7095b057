/*
 * Runs a journal backup on a background looper thread and writes it as a zip file on external
 * storage. The start button posts one reused BackupWorker to that thread, and the cancel button
 * sets a flag that the worker checks between steps. The worker goes through four steps in order.
 * prepare makes a staging folder with a random name and opens a copy of the database.
 * cleanUnwanted trims that copy, copyMedia copies the media files beside it, and endJob zips the
 * staging folder and can offer the zip through a share chooser. cleanAll runs on every exit path
 * and removes the staging folder and the copied database, but the zip is kept.
 */
package com.quavetro.journal2.controllers;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckBox;

import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.Entry;
import com.quavetro.journal2.entities.UMIntents;
import com.quavetro.journal2.others.DataCentre;
import com.quavetro.journal2.others.PR;
import com.quavetro.journal2.others.SPC;
import com.quavetro.journal2.others.SyncState;
import com.quavetro.journal2.others.ZipUtil;
import com.quavetro.journal2.parent.LongTimeActivity;
import com.quavetro.journal2.parent.SyncEntity;

import java.io.File;

public final class ToolkitBackupController extends LongTimeActivity
{
    
    
    /**
     * Read on the worker thread in endJob to decide whether the share chooser opens.
     * customizedInitialization makes it visible and checks it by default.
     */
    private CheckBox checkBoxSend;
    
    
    /**
     * Stays null until threadWorker has run Looper.prepare, and it is assigned on that thread.
     * onClick posts work to it, and onDestroy quits its looper.
     */
    private Handler handlerWorker = null;
    /**
     * A looper thread runs posted runnables one at a time in posting order, so a second start
     * waits until the first run has finished.
     */
    private Thread threadWorker = new Thread()
    {
        @Override
        public void run()
        {
            // Must come before new Handler() so the handler binds to this thread's looper. loop()
            // then blocks until the looper is quit.
            Looper.prepare();
            
            handlerWorker = new Handler();
            
            Looper.loop();
        }
        
    };
    /**
     * One instance is reused for every run. prepare overwrites its temporary fields at the start
     * of each run.
     */
    private class BackupWorker implements Runnable
    {

        /**
         * Set from the UI thread and read on the worker thread, which is why it is volatile. Start
         * clears it, so a cancel stops only the run it was pressed for.
         */
        protected volatile boolean shouldQuite = false;
        
        // parameter
        protected long[] longArrayTarget = null;
        
        public BackupWorker()
        {
        }
        
        /**
         * A null or empty array means that every entry is kept. Otherwise only the entries with
         * these ids survive in the backup.
         */
        public void setTarget(long[] target) { longArrayTarget = target; }
        /**
         * Takes effect only at the next check in run. A step that has already started finishes
         * first.
         */
        public void setQuite() { shouldQuite = true; }
        
        // temp data
        protected String stringSrcFolder;
        /**
         * Ends with a separator, so relative file names can be appended to it directly. cleanAll
         * deletes this folder.
         */
        protected String stringDstFolder;
        
        /**
         * The random name of the database copy. endJob turns it into a file through
         * getDatabasePath.
         */
        protected String stringDstDBName;
        /**
         * Non-null only while the copied database exists and is open. cleanAll uses this to decide
         * whether there is a copy to delete.
         */
        protected DataCentre dataCentreDst;
        
        @Override
        public void run()
        {
            showProgress(true);
            appendLog(getString(R.string.toolkitBackup_message_bePatient));
            
            // The do/while(false) lets break act as an early exit. Each step that fails, or is
            // skipped by a cancel, calls cleanAll and then leaves.
            do
            {
                if (!shouldQuite && prepare())
                {}
                else
                {
                    cleanAll();
                    
                    break;
                }
                
                if (!shouldQuite && cleanUnwanted(dataCentreDst))
                {}
                else
                {
                    cleanAll();
                    
                    break;
                }
                
                if (!shouldQuite && copyMedia(dataCentreDst, stringSrcFolder, stringDstFolder))
                {}
                else
                {
                    cleanAll();
                    
                    break;
                }
                
                // The result of endJob is ignored and cleanAll runs either way. The zip sits in
                // the backup folder next to the staging folder, so removing the staging folder
                // leaves the zip in place.
                if (!shouldQuite)
                    endJob();
                
                cleanAll();
                
            } while (false);
            
        }

        /**
         * Removes the copied database and the staging folder, where prepare got to make them, and
         * resets the buttons.
         */
        private void cleanAll()
        {
            // Null if prepare failed before opening the copy. The copy is closed before its file
            // is deleted.
            if (dataCentreDst != null)
            {
                dataCentreDst.close();

                boolean deleted = dataCentreDst.deleteDB();
                appendLog("Delete dst DB: " + deleted);

                dataCentreDst = null;
            }

            File dstFolder = stringDstFolder == null ? null : new File(stringDstFolder);
            if (dstFolder != null && dstFolder.exists())
                PR.removeFolder(dstFolder);
            
            // Enables start again so that another run can be posted.
            enableButton(R.id.globalLongTimeWorkView_button_start, true);
            enableButton(R.id.globalLongTimeWorkView_button_cancel, false);
            showProgress(false);
        }
        
        private boolean prepare()
        {
            boolean result = false;
            
            do
            {
                // Without mounted external storage there is nowhere to stage files, so the run
                // stops before anything is created.
                if (!TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED))
                {
                    appendLog(getString(R.string.global_message_toast_sdcardNotReady));

                    break;
                }

                stringDstFolder = PR.getSDcardPath() + File.separator + PR.BACKUP_FOLDER + File.separator + PR.generateRandomFileName() + File.separator;
                File dstFolder = new File(stringDstFolder);

                // the backup folder has a fresh random name and must be newly created
                if (dstFolder.exists() || !dstFolder.mkdirs())
                {
                    appendLog(getString(R.string.toolkitBackup_message_failed));

                    break;
                }

                stringSrcFolder = PR.getSDcardPath() + File.separator + PR.HOME_STRUCTURE_ROOT + File.separator;
                File srcFolder = new File(stringSrcFolder);
                
                if (!srcFolder.exists() && !srcFolder.mkdirs())
                {
                    appendLog(getString(R.string.toolkitBackup_message_failed));
                    
                    break;
                }
                
                // The live database is opened only to copy it, and it is closed on both the
                // success and the failure path.
                DataCentre dataCentreSrc = new DataCentre(ToolkitBackupController.this);
                
                stringDstDBName = PR.generateRandomFileName();
                if (!dataCentreSrc.copyDB(stringDstDBName))
                {
                    dataCentreSrc.close();
                    
                    appendLog(getString(R.string.toolkitBackup_message_failed));
                    
                    break;
                }
                
                dataCentreSrc.close();
                
                // From here on every edit goes to the copy, so the live journal is never changed
                // by the pruning.
                dataCentreDst = new DataCentre(ToolkitBackupController.this, stringDstDBName);
                
                result = true;
            } while (false);
            
            return result;
        }
        
        /**
         * Returns false on any failed reload, save or query. run then calls cleanAll.
         */
        private boolean cleanUnwanted(DataCentre db)
        {
            boolean result = false;
            
            do
            {
                // Runs even when all entries are kept, so dead records never reach a backup.
                SyncEntity.deleteDeadRecords(db);
                
                if (longArrayTarget == null || longArrayTarget.length < 1)
                {
                    result = true;
                    
                    break;
                }
                
                Cursor cursor = db.rawQuery("SELECT MAX(id) FROM entry");
                if (cursor.moveToFirst())
                {
                    // For example, if MAX(id) is 50 then delta is 51. Target 7 is saved at 58, the
                    // delete removes every id below 51 (including the old 7), and the second loop
                    // moves 58 back to 7. The raised ids are all at least delta, so they never
                    // collide with an original id.
                    long delta = cursor.getLong(0) + 1;
                    cursor.close();
                    
                    // move the wanted entries above all existing ids, drop the rest, then move them back
                    Entry entry = new Entry();
                    int len = longArrayTarget.length;
                    long id = 0;
                    for (int i=0; i<len; i++)
                    {
                        id = longArrayTarget[i];
                        
                        entry.id = id;
                        if (entry.reload(db))
                        {}
                        else
                        {
                            appendLog(getString(R.string.toolkitBackup_message_failed));
                            
                            // The result is still false here, which makes run clean up. The cursor
                            // was already closed above.
                            return result;
                        }
                        
                        if (entry.save(db, true, (int)(id+delta)))
                        {}
                        else
                        {
                            appendLog(getString(R.string.toolkitBackup_message_failed));
                            
                            return result;
                        }
                    }
                    
                    // Removes every row with an original id: the unwanted entries and the old
                    // copies of the moved ones.
                    db.delete("entry", "id<" + delta);
                    
                    for (int i=0; i<len; i++)
                    {
                        id = longArrayTarget[i];
                        
                        // Reloads the entry from its raised id and then saves it back under its
                        // original id.
                        entry.id = id + delta;
                        if (entry.reload(db))
                        {}
                        else
                        {
                            appendLog(getString(R.string.toolkitBackup_message_failed));
                            
                            return result;
                        }
                        
                        if (entry.save(db, true, (int)(id)))
                        {}
                        else
                        {
                            appendLog(getString(R.string.toolkitBackup_message_failed));
                            
                            return result;
                        }
                    }
                }
                else
                {
                    cursor.close();
                    
                    appendLog(getString(R.string.toolkitBackup_message_failed));
                    
                    break;
                }
                
                result = true;
            } while (false);
            
            return result;
        }
        
        private boolean copyMedia(DataCentre box, String srcFolder, String dstFolder)
        {
            boolean result = false;
            
            do
            {
                // Selects only media rows that SyncState.deletedItemsNot() does not exclude.
                Cursor cursor = box.query("media", new String[]{"path"}, SyncState.deletedItemsNot(), "size", null);
                int len = cursor.getCount();
                
                String sdCardPath = PR.getSDcardPath();
                for (int i=0; i<len; i++)
                {
                    if (!cursor.moveToPosition(i))
                    {
                        cursor.close();
                        
                        appendLog(getString(R.string.toolkitBackup_message_failed));
                        
                        return result;
                    }
                    
                    String pathFile = cursor.getString(0);
                    
                    // Stored paths are relative to the storage root. The same relative path is
                    // used under the staging folder, so the zip keeps the folder layout.
                    PR.copyFile(sdCardPath + pathFile, dstFolder + pathFile);
                }
                
                cursor.close();
                
                result = true;
            } while (false);
            
            return result;
        }
        
        private boolean endJob()
        {
            boolean result = true;
            
            do
            {
                // Resolves the file of the copy in the app's database directory.
                File dbFile = getDatabasePath(stringDstDBName);
                
                // The copy is closed before its file is copied.
                dataCentreDst.close();
                
                // Puts the database file into the staging folder under PR.BACKUP_DATABASE, beside
                // the copied media.
                if (!PR.copyFile(dbFile, stringDstFolder + PR.BACKUP_DATABASE))
                {
                    appendLog(getString(R.string.toolkitBackup_message_failed));
                    
                    result = false;
                    
                    break;
                }
                
                SPC spc = new SPC(ToolkitBackupController.this);
                // The zip name is built from the date format preference as a pattern plus " kkmm" (hour
                // and minute), so two backups made in the same minute get the same name.
                String zipFileName = PR.BACKUP_FOLDER + File.separator + getString(R.string.app_name) + "_" + DateFormat.format((String) spc.getPreferences(SPC.stringGlobalDateFormat) + " kkmm", System.currentTimeMillis()) + ".zip";
                try
                {
                    // Zips the whole staging folder into a file in the backup folder.
                    ZipUtil.zip(PR.getSDcardPath() + zipFileName, stringDstFolder);
                }
                catch (Exception e)
                {
                    // Removes any partial zip so that a failed run leaves no half-written file.
                    new File(PR.getSDcardPath() + zipFileName).delete();
                    
                    appendLog(getString(R.string.toolkitBackup_message_failed));
                    
                    result = false;
                    
                    break;
                }
                
                // The checkbox state is read at this moment, so a change made during the run still
                // counts.
                if (checkBoxSend.isChecked())
                {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + PR.getSDcardPath() + zipFileName));
                    // The subject uses the date format alone, without the hour and minute that the
                    // file name has.
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + ": " + DateFormat.format((String) spc.getPreferences(SPC.stringGlobalDateFormat), System.currentTimeMillis()));
                    intent.putExtra(Intent.EXTRA_TEXT, "LM_BKF");
                    intent.setType("plain/text");
                    startActivity(Intent.createChooser(intent, ""));
                }
                
                // Replaces the log with the done message, which names the zip path relative to the
                // storage root.
                setLog(getString(R.string.toolkitBackup_message_done, zipFileName));
            } while (false);
            
            return result;
        }
    }
    /**
     * Its target is set once, from the launching intent, and it is reused for every start.
     */
    private BackupWorker runnableBackup = new BackupWorker();
    
    @Override
    protected void customizedInitialization()
    {
        // getLongArrayExtra yields null when the extra is missing, which means every entry is
        // backed up.
        prepareTarget(getIntent());
        
        enableButton(R.id.globalLongTimeWorkView_button_cancel, false);
        
        // handlerWorker is assigned later, on the new thread, not by this call.
        threadWorker.start();
        
        setLog(getString(R.string.global_label_general_ready));
        
        checkBoxSend = (CheckBox)findViewById(R.id.globalLongTimeWorkView_checkBox_sendIt);
        checkBoxSend.setVisibility(View.VISIBLE);
        checkBoxSend.setChecked(true);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Ends the worker thread once its current backup is done.
        if (handlerWorker != null)
            handlerWorker.getLooper().quit();
    }
    
    private void prepareTarget(Intent intent)
    {
        if (intent != null)
        {
            runnableBackup.setTarget(intent.getLongArrayExtra(UMIntents.EXTRA_DATA_SOURCE));
        }
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.globalLongTimeWorkView_button_start:
                // Clears any earlier cancel so that the new run is not stopped at its first check.
                runnableBackup.shouldQuite = false;
                handlerWorker.post(runnableBackup);
                enableButton(R.id.globalLongTimeWorkView_button_start, false);
                enableButton(R.id.globalLongTimeWorkView_button_cancel, true);
                break;
            case R.id.globalLongTimeWorkView_button_cancel:
                // run sees the flag before its next step, and cleanAll then resets the buttons.
                runnableBackup.setQuite();
                enableButton(R.id.globalLongTimeWorkView_button_cancel, true);
                break;
        }
    }  
    
    @Override
    public void onClick(DialogInterface dialog, int which) {

        
    }
}
