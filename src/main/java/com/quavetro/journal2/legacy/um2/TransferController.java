/*
 * Backs up the legacy UM2 journal to a zip on the SD card and hands the zip to
 * ToolkitRecoverController for import. Setup starts a looper thread. The start button then posts
 * the backup and the loader to that thread's handler, so they run in order and share actionResult
 * and targetZipFile. After the import returns OK, the legacy home folder and database are deleted.
 */
package com.quavetro.journal2.legacy.um2;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;

import com.quavetro.journal2.R;
import com.quavetro.journal2.controllers.ToolkitRecoverController;
import com.quavetro.journal2.entities.UMIntents;
import com.quavetro.journal2.others.PR;
import com.quavetro.journal2.others.SPC;
import com.quavetro.journal2.others.ZipUtil;
import com.quavetro.journal2.parent.LongTimeActivity;

import java.io.File;

public final class TransferController extends LongTimeActivity {

	protected static final int REQUEST_RECOVER = 0;

	protected SPC spc = null;
	protected boolean actionResult = false;
	protected String targetZipFile = null;
	protected Handler handlerWorker = null;

	/**
	 * Gives the worker a message loop. Because handlerWorker is created on this thread, the
	 * runnables posted to it run here, off the UI thread.
	 */
	protected Thread threadWorker = new Thread() {
		public void run() {
			Looper.prepare();

			handlerWorker = new Handler();

			Looper.loop();

		}
	};

	private Runnable runnableRecoverLoader = new Runnable() {
		public void run() {
			if (actionResult && !TextUtils.isEmpty(targetZipFile)) {
				appendLog(getString(R.string.toolkitBackup_message_done,
								targetZipFile.substring(targetZipFile.lastIndexOf(File.separator) + 1)));
				Intent intent = new Intent(TransferController.this, ToolkitRecoverController.class);
				intent.putExtra(UMIntents.EXTRA_DATA_SOURCE, targetZipFile);
				startActivityForResult(intent, REQUEST_RECOVER);
			} else {
				appendLog(getString(R.string.toolkitBackup_message_failed));
				showProgress(false);
			}
		}
	};

	private Runnable runnableBackup = new Runnable() {
		public void run() {
			File mediaFile;
			File um2Database;
			File um2DatabaseTmp;
			DataCentre_UM2 box;
			Cursor cursor;
			String tmpDatabaseName = "dfba_takn";
			// Backup folder path, for example SD path, then Ultra_Mate2_Backup_Folder/, then the
			// formatted date, then _ and a random name. The zip gets the same path plus .zip.
			String target = new StringBuilder(PR.getSDcardPath()).append(PR_UM2.Mess.HOME_BAKUP_FOLDER)
							.append(File.separator).append(DateFormat.format((String)spc.getPreferences(SPC.stringGlobalDateFormat), System.currentTimeMillis()))
							.append("_").append(PR.generateRandomFileName())
							.toString();
			File UM2Path = new File(target);
			actionResult = false;

			// If the folder already exists or mkdirs fails, the body is skipped and actionResult
			// stays false, so the loader logs failure.
			showProgress(true);
			// Make backup folder. "target" is in SD card.
			if (!UM2Path.exists() && UM2Path.mkdirs()) {
				um2Database = getDatabasePath(DataCentre_UM2.DB_NAME);
				um2DatabaseTmp = new File(new StringBuilder(um2Database.getParent()).append(File.separator)
								.append(tmpDatabaseName).toString());
				// The database is copied to a snapshot, the snapshot is copied into the backup,
				// and media paths are read from the snapshot. So the backed-up database and the
				// media list come from the same copy.
				if (!PR.copyFile(um2Database, um2DatabaseTmp.getAbsolutePath())) {
					um2DatabaseTmp.delete();
					return;
				}

				um2Database = new File(new StringBuilder(target).append(File.separator).append(DataCentre_UM2.DB_NAME)
								.toString());
				if (!PR.copyFile(um2DatabaseTmp.getAbsolutePath(), um2Database.getAbsolutePath())) {
					um2DatabaseTmp.delete();
					return;
				}

				box = new DataCentre_UM2(TransferController.this, tmpDatabaseName);
				cursor = box.query("tableMedia", new String[] { PR_UM2.DB.MEDIA_SAVING_PATH_STRING }, null,
								null, null);
				// Copy every existing media file into the backup folder.
				while (cursor.moveToNext()) {
					Log.e("", new StringBuilder().append("Position: ").append(cursor.getPosition()).toString());
					// The source is the SD path plus the stored path, and the copy keeps that
					// relative path under target. Missing files are skipped. A failed copy deletes
					// the snapshot and the partial folder, then stops.
					mediaFile = new File(new StringBuilder(PR.getSDcardPath()).append(cursor.getString(0))
									.toString());
					if (mediaFile.exists()) {
						if (!PR.copyFile(mediaFile, new StringBuilder(target).append(File.separator).append(
										cursor.getString(0)).toString())) {
							um2DatabaseTmp.delete();
							PR.removeFolder(UM2Path);
							cursor.close();
							box.close();
							return;
						}
					}
				}
				cursor.close();
				box.close();
				um2DatabaseTmp.delete();

				// On failure the partial zip is deleted. Either way the unzipped folder is
				// removed, leaving at most the zip.
				try {
					ZipUtil.zip(new StringBuilder(target).append(".zip").toString(), target);
					actionResult = true;
					targetZipFile = new StringBuilder(target).append(".zip").toString();
				} catch (Exception e) {
					new File(new StringBuilder(target).append(".zip").toString()).delete();
				} finally {
					PR.removeFolder(new File(target));
				}
			}

		}
	};

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.globalLongTimeWorkView_button_start:
			enableButton(R.id.globalLongTimeWorkView_button_start, false);
			// Both runnables go to the same single-thread looper, so the loader runs only after
			// the backup has returned.
			handlerWorker.post(runnableBackup);
			handlerWorker.post(runnableRecoverLoader);
			break;
		default:
			break;
		}
	}

	@Override
	protected void customizedInitialization() {
		// Without the legacy database there is nothing to transfer, so the screen closes,
		// including on any launch after a successful import.
		File um2db = getDatabasePath(DataCentre_UM2.DB_NAME);
		if (!um2db.exists()) {
			finish();
			return;
		}

		spc = new SPC(this);
		
		threadWorker.start();

		setLog(getString(R.string.transferView_label_message_hint));
		enableButton(R.id.globalLongTimeWorkView_button_cancel, false);
		enableButton(R.id.globalLongTimeWorkView_button_start, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the worker thread once its current work is done.
		if (handlerWorker != null) {
			// Looper.quit drops messages still queued, so a pending loader runnable does not run.
			handlerWorker.getLooper().quit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		showProgress(false);
		// On a non-OK result the legacy folder and database are kept, so the transfer can be run
		// again.
		if (resultCode != RESULT_OK) {
			appendLog(getString(R.string.transferView_label_message_fail));
			return;
		} else {
			appendLog(getString(R.string.transferView_label_message_done));
		}
		PR.removeFolder(new File(new StringBuilder(PR.getSDcardPath()).append(PR_UM2.Mess.HOME_ROOT).toString()));
		getDatabasePath(DataCentre_UM2.DB_NAME).delete();
	}

}
