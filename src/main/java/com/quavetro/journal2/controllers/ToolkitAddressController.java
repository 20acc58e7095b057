/*
 * Lists saved addresses with an add row as the list footer. Tapping a row opens a context menu to
 * edit or delete it, and tapping the footer opens the edit dialog for a new address. The tapped
 * position is kept in the list's tag, with null meaning a new address, and the dialogs read it
 * from there. One shared Address object holds the record being edited or deleted. The edit
 * dialog's refresh button starts a task that listens for a location fix. It takes the first fix
 * not at (0, 0), or after ten seconds the last known location, fills in the address from it, and
 * then updates the open dialog on the main thread.
 */
package com.quavetro.journal2.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.Address;
import com.quavetro.journal2.external.AlertDialog;
import com.quavetro.journal2.others.DataCentre;
import com.quavetro.journal2.others.TaskRunner;

public final class ToolkitAddressController extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, DialogInterface.OnClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Context menu item ids, matched again in onContextItemSelected.
	 */
	private static final int CONTEXT_CMD_EDIT = 0;
	private static final int CONTEXT_CMD_DELETE = 1;
	private static final int CONTEXT_CMD_CANCEL = 3;
	private AlertDialog alertDialogEdit;
	private AlertDialog alertDialogConfirm;
	private ListView list;
	/**
	 * Starts with null arrays and so an empty list until refreshAddress fills it.
	 */
	private TextAdapter listAdapter;
	private TaskRunner taskRunner;
	/**
	 * Shared by the edit, delete and location code; each action loads or sets its fields before
	 * using them.
	 */
	private Address address;
	private DataCentre box;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		box = new DataCentre(this);
		address = new Address();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.global_toolkit_common_view);
		
		list = (ListView)findViewById(R.id.globalToolkitCommonView_listView_list);
		// The footer is added before the adapter is set and sits at the last position, so
		// getCount()-1 is always the add row.
		list.addFooterView(LayoutInflater.from(this).inflate(R.layout.global_list_footer_add, null));
		listAdapter = new TextAdapter(this, null, null);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);
		
		this.refreshAddress(box);
		((TextView)findViewById(R.id.globalToolkitCommonView_textView_title)).setText(R.string.toolkitAdressView_label_title);
		taskRunner = new TaskRunner(this);
		registerForContextMenu(list);
	}

	/**
	 * fetchAll fills the single-slot arrays as out-parameters; when it fails the adapter keeps its
	 * old data, but the list is still redrawn.
	 */
	private void refreshAddress(DataCentre box) {
		String[][] addrs = new String[1][];
		Long[][] ids = new Long[1][];
		if(Address.fetchAll(addrs, ids, box)){
			listAdapter.reset(addrs[0], ids[0]);
		}
		listAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// No menu is built for the footer row; the tag read here is the position set by
		// onItemClick just before openContextMenu.
		int lastOne = list.getCount()-1;
		int current = (Integer) list.getTag();
		if(current != lastOne){
			menu.add(Menu.NONE, CONTEXT_CMD_EDIT, Menu.NONE, R.string.global_label_general_edit);
			menu.add(Menu.NONE, CONTEXT_CMD_DELETE, Menu.NONE, R.string.global_label_general_delete);
			menu.add(Menu.NONE, CONTEXT_CMD_CANCEL, Menu.NONE, R.string.global_label_general_cancel);
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Cancel only closes the menu, and the item is still reported as handled.
		switch(item.getItemId()){
		case CONTEXT_CMD_EDIT:
			showEditDialog();
			break;
		case CONTEXT_CMD_DELETE:
			showConfirmDialog();
			break;
		case CONTEXT_CMD_CANCEL:
			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	/**
	 * Built once and reused; its positive button goes to onClick(DialogInterface, int), which
	 * tells the dialogs apart by identity.
	 */
	private void showConfirmDialog() {
		if(alertDialogConfirm== null){
			alertDialogConfirm = new AlertDialog.Builder(this).setPositiveButton(R.string.toolkitAdressView_label_button_deleteAddress, this).setNegativeButton(R.string.global_label_general_cancel, null).create();
		}
		alertDialogConfirm.show();
	}
	
	/**
	 * The dialog and its child views are built once and kept as tags on the dialog, so later
	 * openings reuse the same views.
	 */
	private void showEditDialog() {
		EditText editTextAddress;
		EditText editTextTitle;
		TextView textViewCoordinate;
		if(alertDialogEdit== null){
			View viewEdit = LayoutInflater.from(this).inflate(R.layout.toolkit_address_view_dialog_edit, null);
			alertDialogEdit = new AlertDialog.Builder(this)
								.setFloating(true)
								.setTitle(R.string.toolkitAdressView_label_dialog_editAddress)
								.setView(viewEdit)
								.setPositiveButton(R.string.global_label_general_save, this)
								.setNegativeButton(R.string.global_label_general_cancel, null)
								.create();
			
			Button buttonRefresh = (Button)viewEdit.findViewById(R.id.toolkitAddressViewDialogEdit_button_refresh);
			buttonRefresh.setOnClickListener(this);
			alertDialogEdit.setTag(R.id.toolkitAddressViewDialogEdit_button_refresh, buttonRefresh);
			
			editTextAddress = (EditText) viewEdit.findViewById(R.id.toolkitAddressViewDialogEdit_editText_address);
			editTextTitle = (EditText) viewEdit.findViewById(R.id.toolkitAddressViewDialogEdit_editText_title);
			textViewCoordinate = (TextView) viewEdit.findViewById(R.id.toolkitAddressViewDialogEdit_textView_coordinate);
			
			alertDialogEdit.setTag(R.id.toolkitAddressViewDialogEdit_editText_address, editTextAddress);
			alertDialogEdit.setTag(R.id.toolkitAddressViewDialogEdit_editText_title, editTextTitle);
			alertDialogEdit.setTag(R.id.toolkitAddressViewDialogEdit_textView_coordinate, textViewCoordinate);
		}else{
			editTextAddress = (EditText) alertDialogEdit.getTag(R.id.toolkitAddressViewDialogEdit_editText_address);
			editTextTitle = (EditText) alertDialogEdit.getTag(R.id.toolkitAddressViewDialogEdit_editText_title);
			textViewCoordinate = (TextView) alertDialogEdit.getTag(R.id.toolkitAddressViewDialogEdit_textView_coordinate);
		}
		Object dataPosition = list.getTag();
		if(dataPosition == null){
			// New address: no coordinates until a fix comes, then start locating right away
			address.id = -1;
			address.latitude = 0;
			address.longitude = 0;
			((Button)alertDialogEdit.getTag(R.id.toolkitAddressViewDialogEdit_button_refresh)).performClick();
			editTextAddress.setText("");
			editTextTitle.setText("");
			textViewCoordinate.setText("");
		}else{
			// The list position maps to the saved record's id through the adapter's underlying
			// data.
			address.id = (Long) listAdapter.getUnderlyingData((Integer)dataPosition);
			// If the record cannot be loaded, the dialog is not shown at all.
			if(address.reload(box)){
				editTextAddress.setText(address.address);
				editTextTitle.setText(address.name);
				textViewCoordinate.setText("("+address.latitude+", "+address.longitude+")");
			}else{
				return;
			}
		}
		alertDialogEdit.show();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parentList, View listItem, int position, long id) {
		// The position is stored first; for the footer it is reset to null so showEditDialog
		// treats the entry as new.
		parentList.setTag(position);
		int lastOne = parentList.getCount()-1;
		if(lastOne == position){
			parentList.setTag(null);
			showEditDialog();
		}else{
			openContextMenu(parentList);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The two dialogs share this listener; identity picks the action, and a null tag means
		// there is nothing to delete.
		if(dialog == alertDialogConfirm){
			Object position = list.getTag();
			if(position!= null){
				// The record is reloaded before deletion, so the delete acts on its stored state,
				// and the list is refreshed only on success.
				address.id = (Long) listAdapter.getUnderlyingData((Integer)position);
				if(address.reload(box)){
					if(address.delete(box, false)){
						refreshAddress(box);
					}
				}
			}
		}else if(dialog == alertDialogEdit){
			// Only the title and address come from the fields; the coordinates are whatever the
			// shared Address holds from reload or from the location task.
			address.name = ((EditText)alertDialogEdit.getTag(R.id.toolkitAddressViewDialogEdit_editText_title)).getText().toString();
			address.address = ((EditText)alertDialogEdit.getTag(R.id.toolkitAddressViewDialogEdit_editText_address)).getText().toString();
			if(address.save(box, false, -1)){
				refreshAddress(box);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.toolkitAddressViewDialogEdit_button_refresh:
			((Button)v).setText(R.string.toolkitAdressView_label_button_refreshing);
			v.setEnabled(false);
			// Any running task is stopped first, so only one location search is active.
			taskRunner.stopTask(taskRunner);
			taskRunner.addTask(runnableAddressFetching, null, taskRunner);
			break;
		}
	}
	
	/**
	 * Runs on the main thread, posted there by stopReceivingLocationUpdates.
	 */
	private Runnable runnableRefreshAddress = new Runnable() {
		
		@Override
		public void run() {
			// Results are applied only while the edit dialog is still open; the refresh button is
			// re-enabled either way, so a dialog opened later can locate again.
			if(alertDialogEdit != null){
				if(address!= null && alertDialogEdit.isShowing()){
					((EditText)alertDialogEdit.getTag(R.id.toolkitAddressViewDialogEdit_editText_address)).setText(address.address);
					((TextView)alertDialogEdit.getTag(R.id.toolkitAddressViewDialogEdit_textView_coordinate)).setText("("+address.latitude+", "+address.longitude+")");
				}
				Button btn = ((Button)alertDialogEdit.getTag(R.id.toolkitAddressViewDialogEdit_button_refresh));
				btn.setText(R.string.toolkitAdressView_label_button_refresh);
				btn.setEnabled(true);
			}
		}
	};
	
	private Runnable runnableAddressFetching = new Runnable() {

		// These fields live on the runnable and carry over between runs; each run sets them again
		// before use.
		private Location locationFetched;
		private LocationManager locationManager;
		private LocationListener networkListener;
		private LocationListener gpsListener;
		private LocationListener passiveListener;
		private Handler handlerCloser;

		@Override
		public void run() {
			ConnectivityManager connManager = (ConnectivityManager) ToolkitAddressController.this.getSystemService(CONNECTIVITY_SERVICE);
			
			locationManager = (LocationManager) ToolkitAddressController.this.getSystemService(Context.LOCATION_SERVICE);
			// A new Location starts at (0, 0), which outputGPS treats as no fix.
			locationFetched = new Location(LocationManager.GPS_PROVIDER);
			boolean isNetworkAvaiable = connManager != null && connManager.getActiveNetworkInfo() != null;
			boolean isGPSProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			boolean isPassiveProviderEnabled = locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
			if (isGPSProviderEnabled) {
				gpsListener = new MLocationListener(LocationManager.GPS_PROVIDER, locationFetched);
			}
			if(isPassiveProviderEnabled){
				passiveListener = new MLocationListener(LocationManager.PASSIVE_PROVIDER, locationFetched);
			}
			// The network provider is only used when it is enabled and a network is connected.
			if (isNetworkProviderEnabled && isNetworkAvaiable) {
				networkListener = new MLocationListener(LocationManager.NETWORK_PROVIDER, locationFetched);
			}
			// Updates are requested only when at least one provider can be used; otherwise nothing
			// is posted and the button is not re-enabled.
			if(isGPSProviderEnabled || isPassiveProviderEnabled || networkListener != null){
				startReceivingLocationUpdates();
			}
		}

		private void startReceivingLocationUpdates() {
			if (locationManager != null) {
				try{
					if (networkListener != null) {
						// Updates come at least every 1000 ms with no minimum distance; each
						// provider has its own try, so a failed request clears only its own
						// listener.
						locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, networkListener);
					}
				}catch (Exception e) {
					networkListener =null;
				}
				try{
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsListener);
				}catch (Exception e) {
					gpsListener =null;
				}
				try{
					locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 1000, 0, passiveListener);
				}catch (Exception e) {
					passiveListener =null;
				}
			}
			// Give up waiting for a fix after ten seconds
			if(networkListener != null || gpsListener != null || passiveListener != null){
				// Bound to the looper of the thread running this task, so the ten-second timeout
				// fires there.
				handlerCloser = new Handler();
				handlerCloser.postDelayed(runnableGPSCloser,10000);
			}
		}

		// Reached either from the first accepted fix or from the timeout; it removes every
		// listener, writes the result into the shared Address and then updates the dialog on the
		// main thread.
		private void stopReceivingLocationUpdates() {
			if (locationManager != null) {
				if (networkListener != null) {
					locationManager.removeUpdates(networkListener);
				}
				if (gpsListener != null) {
					locationManager.removeUpdates(gpsListener);
				}
				if (passiveListener != null) {
					locationManager.removeUpdates(passiveListener);
				}
				outputGPS();
				new Handler(ToolkitAddressController.this.getMainLooper()).post(runnableRefreshAddress);
			}
		}
		
		// Falls back to the last known location of the providers in use
		Runnable runnableGPSCloser = new Runnable() {
			public void run() {
				// Providers are tried in order: GPS, then network, then passive, each only if its
				// listener is still set.
				Location locationGPS = null;
				if(gpsListener!=null){
					locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
				if(locationGPS == null && networkListener != null){
					locationGPS = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
				if(locationGPS == null && passiveListener != null){
					locationGPS = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
				}
				if(locationGPS != null){
					locationFetched.set(locationGPS);
				}
				stopReceivingLocationUpdates();
			};
		};
		
		// A position of (0, 0) leaves the shared Address unchanged; otherwise its coordinates are
		// set and its text comes from Address.getAddressByGPS.
		private void outputGPS(){
			double latitude = locationFetched.getLatitude();
			double longitude = locationFetched.getLongitude();
			if(latitude != 0||longitude != 0){
				address.latitude=latitude;
				address.longitude=longitude;
				address.address=Address.getAddressByGPS(latitude, longitude, ToolkitAddressController.this);
			}
		}

		// Every listener writes into the same shared Location, so the fix that is accepted first
		// is the one kept.
		final class MLocationListener implements LocationListener {
			String mProvider;
			Location output;

			public MLocationListener(String provider, Location locationOutput) {
				this.mProvider = provider;
				output = locationOutput;
			}

			@Override
			public void onLocationChanged(Location location) { 
				// Only fixes from this listener's own provider (any provider for the passive one,
				// whose fixes keep their origin's name) and not at (0, 0) are accepted; the first
				// such fix stops every listener.
				if ((TextUtils.equals(location.getProvider(), mProvider) || LocationManager.PASSIVE_PROVIDER.equals(mProvider)) && (location.getLatitude() !=0|| location.getLongitude()!=0)) {
					output.set(location);
					// The timeout is cancelled so that stopping and refreshing do not run a second
					// time.
					handlerCloser.removeCallbacks(runnableGPSCloser);
					stopReceivingLocationUpdates();
				}
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
		}
	};

	@Override
	public boolean onItemLongClick(AdapterView<?> parentList, View listItem, int position, long id) {
		// A long press acts like a tap, and returning true consumes it.
		onItemClick(parentList, listItem, position, id);
		return true;
	}
}
