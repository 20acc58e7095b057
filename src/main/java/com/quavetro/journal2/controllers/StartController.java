/*
 * Runs the start screen's tab switching, a bitmask of per-tab change flags, and an update check on
 * a background looper thread. When the legacy database file exists, setup opens the transfer
 * activity and nothing else; otherwise it starts the looper thread and a starter thread that posts
 * checkUpdate once the looper's handler exists. checkUpdate asks the model for a link and version
 * and shows the update dialog. Accepting it queues downloadWorker on the same looper, which
 * downloads to a temporary file, renames it, checks its signature and opens the installer. All
 * view calls from the worker thread go through handlerMain so they run on the main thread.
 */
package com.quavetro.journal2.controllers;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.RadioGroup;

import com.quavetro.journal2.R;
import com.quavetro.journal2.legacy.um2.DataCentre_UM2;
import com.quavetro.journal2.legacy.um2.TransferController;
import com.quavetro.journal2.models.StartModel;
import com.quavetro.journal2.others.PR;
import com.quavetro.journal2.others.SPC;
import com.quavetro.journal2.parent.TabControllerParent;
import com.quavetro.journal2.views.StartView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

public final class StartController extends TabControllerParent implements RadioGroup.OnCheckedChangeListener, DialogInterface.OnClickListener {
	/**
	 * Created in initializeMVC; showState and showNewVersion post through it, so they must not run
	 * before setup.
	 */
	public Handler handlerMain = null;
	/**
	 * Written by checkUpdate on the updater thread and read later by downloadWorker.
	 */
	protected String downloadLink = null;
	/**
	 * Written with downloadLink and read by onClick when the user declines, to remember the
	 * skipped version.
	 */
	protected String updateVersion = null;
	public static final String EXTRA_DATA_CHANGED_BOOLEAN = "dataChanged";
	/**
	 * The flags are distinct powers of two so several fit in one int, e.g. registering 2 and 8
	 * gives 10.
	 */
	public static final int MEDIA_TAB_CHANGE_LISTENER = 2;
	public static final int LIST_TAB_CHANGE_LISTENER = 4;
	public static final int CALENDAR_TAB_CHANGE_LISTENER = 8;
	/**
	 * Bits of the tabs that registered for change notices.
	 */
	private int changeListeners;
	/**
	 * Bits of registered tabs that have a change not yet read by getChange.
	 */
	private int changeState;
	
	/**
	 * Stays null until threadUpdater has prepared its looper, so code that posts to it has to wait
	 * for it or check it.
	 */
	private Handler handlerUpdater = null;
	/**
	 * Runs one looper, so checkUpdate and downloadWorker run one after another on this thread.
	 */
	private Thread threadUpdater =new Thread() {
        public void run() {
	    	Looper.prepare();
	    	handlerUpdater = new Handler();
	    	Looper.loop();
        };};
		
	// Waits up to about a second for the updater looper, then posts the update check
	private Thread updateStarter = new Thread() {
		public void run(){
			// Ten tries of 100 ms each; if the handler is still null after that, no update check
			// is posted.
			for ( int i =0; i< 10; i++) {
				if(handlerUpdater != null){
					handlerUpdater.post(checkUpdate);
					break;
				}else{
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		};
	};
	
	/**
	 * Reports a change only for a single valid flag that is both registered and pending, then
	 * clears that pending bit so each setChange is seen once per tab, e.g. listeners 6 and state
	 * 6: getChange(2) gives true and leaves state 4, and a second getChange(2) gives false.
	 */
	public boolean getChange(int listener){
		boolean hasChange = false;
		if(valideFilter(listener)){
			if((changeListeners & listener) > 0 && (changeState & listener) > 0){
				hasChange = true;
			}
			if(hasChange){
				changeState = changeState & (~listener);
			}
		}
		return hasChange;
	}
	
	public void registerChangeListener(int listener){
		if(valideFilter(listener)){
			changeListeners = changeListeners | listener;
		}
	}
	
	/**
	 * Only one exact flag passes; a combination such as 6 is rejected.
	 */
	private boolean valideFilter(int filter){
		return filter == MEDIA_TAB_CHANGE_LISTENER 
				|| filter == LIST_TAB_CHANGE_LISTENER
				|| filter == CALENDAR_TAB_CHANGE_LISTENER;
	}
	
	public void setChange(){
		// Marks every registered tab as changed at once; tabs that never registered get no pending
		// bit.
		changeState = changeListeners;
	}

	public void initializeMVC() {
		model = new StartModel(this);
		view = new StartView(this, model);
		handlerMain = new Handler(getMainLooper());
		changeState = 0;
		changeListeners = 0;
		
		// The legacy database decides the path: its presence sends the user to the transfer
		// screen, and the updater threads are then never started.
		File um2db = this.getDatabasePath(DataCentre_UM2.DB_NAME);
		if(um2db.exists()){
	    	Intent intent = new Intent(this, TransferController.class);
			startActivity(intent);
		}else{
			threadUpdater.start();
			updateStarter.start();
		}
	}

	/**
	 * On the transfer path the updater handler was never created, so there is no looper to quit.
	 */
	public void finalizeMVC() {
		// Ends the updater thread once its current work is done.
		if(handlerUpdater != null){
			handlerUpdater.getLooper().quit();
		}
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each radio button maps to one tab index; any other id is ignored.
		switch(checkedId){
			case R.id.startView_radioButton_toolkit:
				((StartView)view).setTab(StartView.TAB_INDEX_TOOLS);
				break;
			case R.id.startView_radioButton_entries:
				((StartView)view).setTab(StartView.TAB_INDEX_ENTRIES);
				break;
			case R.id.startView_radioButton_media:
				((StartView)view).setTab(StartView.TAB_INDEX_MEDIA);
				break;
		}
	}
	
	private Runnable downloadWorker = new Runnable() {
		@Override
		public void run() {
			if(PR.isNetworkAvailable(StartController.this)){
				String sdPath = PR.getSDcardPath();
				// The package goes to a fixed path in the update folder, named after the app, so
				// each download replaces the last.
				String downloadPath = sdPath + PR.HOME_STRUCTURE_ROOT + File.separator + PR.HOME_STRUCTURE_UPDATE + File.separator + getString(R.string.app_name) + ".apk";
				if(!TextUtils.isEmpty(downloadLink) && !TextUtils.isEmpty(downloadPath)){
					File updateFolder = new File(downloadPath).getParentFile();
					// Any old contents of the update folder are removed first; list() gives null
					// when the folder does not exist yet.
					if(updateFolder.list()!= null && updateFolder.list().length>0){
						PR.removeFolder(updateFolder);
					}
					if(updateFolder.exists() || updateFolder.mkdirs()){
						int oldProgress = 0;
						String tmp = "tmp";
						try {  
					        URL url = new URL(downloadLink);
				            //Abrimos la conexion  
				            URLConnection conexion = url.openConnection();  
				            //Conectamos  
				            conexion.connect();  
				            //Buscamos el tama√±o del archivo remoto  
				            long lenghtOfFile = conexion.getContentLength(); 
				            //Abrimos el fichero siendo escrito
					        InputStream input = new BufferedInputStream(url.openStream());  
				            // Bytes go to a file with a "tmp" suffix, so a broken download never
				            // sits under the final name.
				            OutputStream output = new FileOutputStream(downloadPath+tmp);  
				            byte[] data = new byte[1024];  
				            long total = 0;  
				            int count; 
				            //Leemos el fichero remoto
				            while ((count = input.read(data)) != -1) {  
				                total += count;
				                //Escribimos el fichero
				                output.write(data, 0, count);
				                // Percent of the reported content length, e.g. 51200 of 102400
				                // bytes gives 50; the dialog is refreshed only when the whole
				                // percent rises. An unknown length shows no progress.
				                int newProgress = lenghtOfFile > 0 ? (int) (total * 100 / lenghtOfFile) : 0;
				                if (newProgress > oldProgress) {
									oldProgress = newProgress;
				                	showState(oldProgress);
								}
				            }  
				            //Cerramos los ficheros
				            output.flush();  
				            output.close();  
				            input.close();  
				            // Only a download that produced bytes is renamed and checked.
				            if(total >0){
				            	File appFile = new File(downloadPath);
				            	new File(downloadPath+tmp).renameTo(appFile);
				            	// The package is offered for install only if its name and
				            	// certificates match this app; otherwise it is deleted and the
				            	// dialog is closed.
				            	if(hasOwnSignature(appFile)){
				            		Intent intent = new Intent(Intent.ACTION_VIEW);
				            		intent.setDataAndType(Uri.fromFile(appFile), MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk"));
				            		StartController.this.startActivity(intent);
				            	}else{
				            		appFile.delete();
				            		showState(100);
				            	}
				            }
				        } catch (Exception e) {  
				        	// Any failure during the download removes the partial file and closes
				        	// the progress dialog.
				        	new File(downloadPath+tmp).delete();
				        	showState(100);
				        }
					}
				}
			}
			// Whatever the outcome, the progress dialog shown at the start closes.
			showState(100);
		}
	};
	
	// Accepts only a package with this app's name, signed with this app's certificates
	private boolean hasOwnSignature(File apk){
		try{
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Signatures are compared element by element; an archive that cannot be parsed or that
			// has no signatures is rejected, and a lookup failure also gives false.
			return archive != null && TextUtils.equals(archive.packageName, installed.packageName)
					&& archive.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		}catch(PackageManager.NameNotFoundException e){
			return false;
		}
	}
	
	private Runnable checkUpdate = new Runnable() {
		@Override
		public void run() {
			// Runs on the updater thread, so the model's lookup does not block the screen.
			if(PR.isNetworkAvailable(StartController.this)){
				String[] link = ((StartModel)model).hasUpdate();
				// A valid result is a pair of link and version; the dialog is not shown when the
				// version equals the skipped one.
				if(link!=null && link.length ==2 && !TextUtils.equals((String) spc.getPreferences(SPC.stringSkipVersion), link[1])){
					// Both values are stored before the dialog shows, so the dialog's buttons can
					// use them.
					downloadLink = link[0];
					updateVersion = link[1];
					showNewVersion(link[1]);
				}
			}
		}
	};
	
	/**
	 * The state is a download percent; downloadWorker passes 100 to end the dialog.
	 */
	protected void showState(final int state){
		Runnable runner = new Runnable() {
			public void run() {
				((StartView)view).showStateDialog(state);
			}
		};
		
		handlerMain.post(runner);
	}
	
	protected void showNewVersion(final String version){
		Runnable runner = new Runnable() {
			public void run() {
				((StartView)view).showUpdateDialog(version);
			}
		};
		
		handlerMain.post(runner);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// The download is queued on the updater looper while the dialog is shown here directly,
		// since this click already runs on the main thread.
		case DialogInterface.BUTTON_POSITIVE:
			handlerUpdater.post(downloadWorker);
			((StartView)view).showStateDialog(1);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			// Declining stores this version as the skipped one, and checkUpdate then stays
			// silent for that version.
			if(updateVersion != null){
				spc.savePreferences(SPC.stringSkipVersion, updateVersion);
			}
			break;
		}
	}
}
