package com.quavetro.journal2.external;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;

import com.quavetro.journal2.R;

/**
 * A dialog laid out by AlertController, in the floating or the bottom layout. Button clicks reach
 * their listener through the controller's handler, then the dialog closes. It holds one plain tag
 * and any number of tags by key.
 */
public class AlertDialog extends Dialog implements DialogInterface {

	private final AlertController.AlertParams params;
	private AlertController alert;
	private Object tag;
	/**
	 * Keyed tags; an unset key returns null.
	 */
	private final SparseArray<Object> tags = new SparseArray<Object>();

	protected AlertDialog(AlertController.AlertParams params) {
		// The theme follows the layout: floating or bottom.
		super(params.mContext, params.isFloating ? R.style.globalDialogFloating : R.style.globalDialogBottom);
		this.params = params;
		setCancelable(params.mCancelable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The controller's layout choice is shared by all controllers, so it is made right before
		// this dialog's content is installed.
		alert = new AlertController(getContext(), this, getWindow(), params.isFloating);
		params.apply(alert);
		alert.installContent();
		// The bottom layout sits at the bottom edge of the screen.
		if (!params.isFloating)
			getWindow().setGravity(Gravity.BOTTOM);
	}

	public void setMessage(CharSequence message) {
		params.mMessage = message;
		// Before onCreate there is no controller yet; the message kept in params is applied when
		// the content is installed.
		if (alert != null)
			alert.setMessage(message);
	}

	/** Keeps the dialog open after the button click being handled. */
	public void ignoreDismiss() {
		// Valid only once the dialog has been created, since alert is set in onCreate.
		alert.ignoreDismiss();
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag(int key) {
		return tags.get(key);
	}

	public void setTag(int key, Object tag) {
		tags.put(key, tag);
	}

	public static class Builder {
		/**
		 * create passes this same params object, so dialogs created from one builder share it.
		 */
		private final AlertController.AlertParams P;

		public Builder(Context context) {
			P = new AlertController.AlertParams(context);
		}

		public Builder setTitle(int titleId) {
			// Texts are resolved from the context when set, not when the dialog shows.
			P.mTitle = P.mContext.getText(titleId);
			return this;
		}

		public Builder setMessage(CharSequence message) {
			P.mMessage = message;
			return this;
		}

		public Builder setView(View view) {
			P.mView = view;
			return this;
		}

		public Builder setListView(View view) {
			P.mListView = view;
			return this;
		}

		public Builder setFloating(boolean floating) {
			P.isFloating = floating;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			P.mCancelable = cancelable;
			return this;
		}

		public Builder setPositiveButton(int textId, OnClickListener listener) {
			P.mPositiveButtonText = P.mContext.getText(textId);
			P.mPositiveButtonListener = listener;
			return this;
		}

		public Builder setPositiveButtonType(int type) {
			P.mPositiveButtonType = type;
			return this;
		}

		public Builder setNegativeButton(int textId, OnClickListener listener) {
			P.mNegativeButtonText = P.mContext.getText(textId);
			P.mNegativeButtonListener = listener;
			return this;
		}

		public Builder setNeutralButton(int textId, OnClickListener listener) {
			P.mNeutralButtonText = P.mContext.getText(textId);
			P.mNeutralButtonListener = listener;
			return this;
		}

		public AlertDialog create() {
			return new AlertDialog(P);
		}
	}
}
