/*
 * Gates the journal behind a stored access password and offers a password reset through a web
 * service. When no password is stored, onCreate forwards straight to StartController; otherwise
 * the auth view collects input and verify compares it with the stored value. A reset runs on a
 * private looper thread: the confirm dialog posts runnableReset to handlerReset, which talks to
 * the server and may save a new password. Meanwhile showProgressDialog and showMessageDialog post
 * their UI work through editTextPassword so it lands on the main thread. The looper thread is
 * started in onCreate, and a reset can only be posted after that.
 */
package com.quavetro.journal2.controllers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.UMIntents;
import com.quavetro.journal2.external.AlertDialog;
import com.quavetro.journal2.others.PR;
import com.quavetro.journal2.others.SPC;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class AuthController extends Activity implements View.OnClickListener, DialogInterface.OnClickListener {

	/**
	 * JSON keys shared by the reset request body and the server's reply.
	 */
	private static final String TAG_APPLICATION = "app";
	private static final String TAG_EMAIL = "email";
	private static final String TAG_ERROR = "error";
	private static final String TAG_PASSWORD = "password";
	private static final String TAG_RESULT = "result";
	/**
	 * Bit flags the server may combine in the error field of its reply; runnableReset tests them
	 * with masks, so one value can carry several flags.
	 */
	private static final int ERROR_DONE = 0;
	private static final int ERROR_NETWORK_FAILED = 1;
	private static final int ERROR_SEND_FAILED = 1<<1;
	private static final int ERROR_ILLEGAL_REQUEST = 1<<2;
	private static final int ERROR_INNER_ERROR = 1<<3;
	private SPC spc = null;
	private EditText editTextPassword;
	private AlertDialog alertDialogResetConfirm;
	private AlertDialog alertDialogProgress;
	private AlertDialog alertDialogMessage;
	private Handler handlerReset = null;
	/**
	 * Gives handlerReset its own Looper so runnableReset runs off the main thread; handlerReset
	 * stays null until this thread has called Looper.prepare and created it.
	 */
	private Thread threadReset = new Thread() {
		@Override
		public void run() {
			Looper.prepare();
			handlerReset = new Handler();
			Looper.loop();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		spc = new SPC(this);
		String password = (String) spc.getPreferences(SPC.stringAccessPassword);
		// Without a stored password there is nothing to unlock, so the activity forwards to
		// StartController and closes itself, passing along the search action only; any other
		// incoming action is dropped.
		if(TextUtils.isEmpty(password)) {
			String action = getIntent().getAction();
			Intent it = new Intent(this, StartController.class);
			if(TextUtils.equals(UMIntents.ACTION_SEARCH, action)) {
				it.setAction(action);
			}
			startActivity(it);
			finish();
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.auth_view);
			// Started only on the branch that shows the auth view, so the redirect path never
			// creates the reset looper.
			threadReset.start();
			findViewById(R.id.authView_button_create).setOnClickListener(this);
			findViewById(R.id.authView_button_access).setOnClickListener(this);
			findViewById(R.id.authView_button_reset).setOnClickListener(this);
			editTextPassword = (EditText) findViewById(R.id.authView_editText_password);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the reset thread once its current request is done.
		if(handlerReset != null) {
			handlerReset.getLooper().quit();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.authView_button_create:
			Intent it = new Intent(this, EditController.class);
			it.setAction(UMIntents.ACTION_CREATE_ENTRY);
			startActivity(it);
			break;
		case R.id.authView_button_access:
			// On a match the activity forwards the same way as onCreate; on a mismatch the field
			// is cleared and the hint switches to the retry text.
			String key = editTextPassword.getText().toString();
			if(verify(key)) {
				String action = getIntent().getAction();
				it = new Intent(this, StartController.class);
				if(TextUtils.equals(UMIntents.ACTION_SEARCH, action)) {
					it.setAction(action);
				}
				startActivity(it);
				finish();
			} else {
				editTextPassword.setText("");
				editTextPassword.setHint(R.string.authView_label_hint_retry);
			}
			break;
		case R.id.authView_button_reset:
			showResetConfirmDialog();
			break;
		}
	}
	
	/**
	 * Plain string comparison with the stored password; the preference is read on every call, so a
	 * password saved by a reset takes effect at once.
	 */
	public boolean verify(String input) {
		String key = (String) spc.getPreferences(SPC.stringAccessPassword);
		if(TextUtils.equals(input, key)) {
			return true;
		} else {
			return false;
		}
	}
	
	private void showResetConfirmDialog() {
		// Built once and reused; its positive button routes back to onClick(DialogInterface, int)
		// with this dialog as the source.
		if(alertDialogResetConfirm == null) {
			alertDialogResetConfirm = new AlertDialog.Builder(this)
					.setPositiveButton(R.string.authView_label_button_resetConfirm, this)
					.setNegativeButton(R.string.global_label_general_cancel, null)
					.create();
		}
		alertDialogResetConfirm.show();
	}
	
	private void showProgressDialog(final boolean ifShow) {
		// Lazily built; the ProgressBar is kept in the dialog's tag so later calls can toggle it
		// without inflating the layout again.
		if(alertDialogProgress == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.global_dialog_progress, null);
			View pgs = view.findViewById(R.id.globalDialogProgress_progressBar);
			alertDialogProgress = new AlertDialog.Builder(this)
					.setTitle(R.string.authView_label_dialog_reset)
					.setFloating(true)
					.setView(view)
					.create();
			alertDialogProgress.setTag(pgs);
		}
		final ProgressBar progress = (ProgressBar) alertDialogProgress.getTag();
		Runnable runnableMsg = new Runnable() {
			@Override
			public void run() {
				if(ifShow == true) {
					progress.setVisibility(View.VISIBLE);
					alertDialogProgress.show();
				} else {
					alertDialogProgress.dismiss();
					progress.setVisibility(View.GONE);
				}
			}
		};
		// Posting to a view queues the work on the main thread, so this method can be called from
		// the reset thread as well as from a click.
		editTextPassword.post(runnableMsg);
	}
	
	private void showMessageDialog(final String msg) {
		Runnable runnableMsg = new Runnable() {
			@Override
			public void run() {
				// Created inside the posted runnable so construction also happens on the main
				// thread; each call replaces the message of the same dialog.
				if(alertDialogMessage == null) {
					alertDialogMessage = new AlertDialog.Builder(AuthController.this)
							.setTitle(R.string.authView_label_dialog_reset)
							.setFloating(true)
							.setMessage("A")
							.setPositiveButton(R.string.global_label_general_ok, null)
							.create();
				}
				alertDialogMessage.setMessage(msg);
				alertDialogMessage.show();
			}
		};
		editTextPassword.post(runnableMsg);
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the reset confirmation triggers work here; removing pending callbacks first drops a
		// reset still waiting in the queue, so at most one more is pending.
		if(dialog == alertDialogResetConfirm) {
			showProgressDialog(true);
			handlerReset.removeCallbacks(runnableReset);
			handlerReset.post(runnableReset);
		}
	}
	/**
	 * Runs on the reset thread: it checks connectivity, sends the stored reset e-mail to the
	 * server as a JSON string in a form field named data, then reads the reply. Each failure shows
	 * a message naming a reason and hides the progress dialog before returning.
	 */
	private Runnable runnableReset = new Runnable() {
		@Override
		public void run() {
			// check network state
			if(!PR.isNetworkAvailable(AuthController.this)) {
				showMessageDialog(getString(R.string.authView_message_dialog_resetFailed, 
						getString(R.string.authView_label_reason_networkUnavailable)));
				showProgressDialog(false);
				return;
			}
			// set for network client
			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost("https://app.diary-service.example/reset/");
			List<NameValuePair> params = new ArrayList<NameValuePair>(1);
			JSONObject json = new JSONObject();
			try {
				// The request body is a JSON object such as {"app":1,"email":<stored reset mail>};
				// an exception while building it is reported as a data error.
				json.put(TAG_APPLICATION, 1);
				json.put(TAG_EMAIL, spc.getPreferences(SPC.stringResetMail));
				params.clear();
			} catch (Exception e) {
				showMessageDialog(getString(R.string.authView_message_dialog_resetFailed, 
						getString(R.string.authView_label_reason_dataError)));
				showProgressDialog(false);
				return;
			}
			// send request
			HttpResponse response = null;
			try {
				params.add(new BasicNameValuePair("data", json.toString()));
				request.setEntity(new UrlEncodedFormEntity(params));
				response = client.execute(request);
				// Any status other than 200 counts as bad data, while an exception from building
				// or executing the request is reported as a network failure.
				int code = response.getStatusLine().getStatusCode();
				if(code != HttpStatus.SC_OK) {
					showMessageDialog(getString(R.string.authView_message_dialog_resetFailed,
							getString(R.string.authView_label_reason_dataError)));
					showProgressDialog(false);
					return;
				}
			} catch (Exception e) {
				showMessageDialog(getString(R.string.authView_message_dialog_resetFailed,
						getString(R.string.authView_label_reason_networkFailed)));
				showProgressDialog(false);
				return;
			}
			// get result & parse data
			try {
				try {
					String rc = EntityUtils.toString(response.getEntity());
					json = new JSONObject(rc);
				} catch (Exception e) {
					showMessageDialog(getString(R.string.authView_message_dialog_resetFailed,
							getString(R.string.authView_label_reason_dataError)));
					return;
				}
				try {
					// The reply must carry all three keys, even on failure, or it is rejected as a
					// data error.
					if(!(json.has(TAG_ERROR) && json.has(TAG_PASSWORD) && json.has(TAG_RESULT))) {
						showMessageDialog(getString(R.string.authView_message_dialog_resetFailed,
								getString(R.string.authView_label_reason_dataError)));
						showProgressDialog(false);
						return;
					}
					// On success the password from the reply replaces the stored access password,
					// so the next verify call compares against it.
					if(json.getBoolean(TAG_RESULT)) {
						String password = json.getString(TAG_PASSWORD);
						spc.savePreferences(SPC.stringAccessPassword, password);
						showMessageDialog(getString(R.string.authView_message_dialog_resetDone, spc.getPreferences(SPC.stringResetMail)));
						return;
					}
					// Flags are checked in order, so a combined value takes the first matching
					// reason. Error 6 has the illegal-request bit 4 set and reports a network
					// failure, error 2 alone reports a transmission error, and 8 falls through to
					// a data error.
					int error = json.getInt(TAG_ERROR);
					if((error & (ERROR_NETWORK_FAILED | ERROR_ILLEGAL_REQUEST)) > 0) {
						showMessageDialog(getString(R.string.authView_message_dialog_resetFailed,
								getString(R.string.authView_label_reason_networkFailed)));
						return;
					}
					if((error & ERROR_SEND_FAILED) > 0) {
						showMessageDialog(getString(R.string.authView_message_dialog_resetFailed,
								getString(R.string.authView_label_reason_transmissionError)));
						return;
					}
					showMessageDialog(getString(R.string.authView_message_dialog_resetFailed,
							getString(R.string.authView_label_reason_dataError)));
				} catch (Exception e) {
					showMessageDialog(getString(R.string.authView_message_dialog_resetFailed,
							getString(R.string.authView_label_reason_dataError)));
				}
			} finally {
				showProgressDialog(false);
			}
		}
	};
}
