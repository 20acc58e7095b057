/*
 * Builds a custom alert dialog inside a supplied window. Callers store a title, message, content
 * view or list and up to three buttons, then call installContent to load a floating or bottom
 * layout and fill it from those stored values. AlertParams collects the same settings and copies
 * them in with apply. Each button click sends the button's stored Message to a Handler and then a
 * dismiss message. A shared flag set by ignoreDismiss can cancel that one dismiss.
 */
package com.quavetro.journal2.external;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavetro.journal2.R;

import java.lang.ref.WeakReference;

public class AlertController {
	private final Context mContext;
    private final DialogInterface mDialogInterface;
    private final Window mWindow;

    private CharSequence mTitle;
    private CharSequence mMessage;
    private View mView;
    private View mListView;

    private Button mButtonPositive;
    private CharSequence mButtonPositiveText;
    private Message mButtonPositiveMessage;
    private int mButtonPositiveType = 0;
    
    private Button mButtonNegative;
    private CharSequence mButtonNegativeText;
    private Message mButtonNegativeMessage;
    private int mButtonNegativeType = 0;

    private Button mButtonNeutral;
    private CharSequence mButtonNeutralText;
    private Message mButtonNeutralMessage;
    private int mButtonNeutralType = 0;

    private TextView mTitleView;
    private TextView mMessageView;
    private ScrollView mScrollView;
    private LinearLayout mLinearLayoutView;
    
    private Handler mHandler;
    /**
     * ifIgnore is static, so it is shared by every instance: one ignoreDismiss call affects
     * whichever dialog next handles a dismiss. isFloating belongs to each dialog.
     */
    private static boolean ifIgnore = false;
    private boolean isFloating = false;
    
    /**
     * The no-argument Handler constructor binds ButtonHandler to the calling thread's Looper, so
     * the controller must be built on a thread that has one, and every click callback and dismiss
     * runs on that thread.
     */
    public AlertController(Context context, DialogInterface di, Window window,boolean isFloating) {
        mContext = context;
        mDialogInterface = di;
        mWindow = window;
        mHandler = new ButtonHandler(di);
        this.isFloating = isFloating;
    }

    /**
     * Searches depth first, children from last to first, and returns as soon as any view reports
     * itself as a text editor; a non-editor view that is not a group ends its branch with false.
     */
    static boolean canTextInput(View v) {
        if (v.onCheckIsTextEditor()) {
            return true;
        }

        if (!(v instanceof ViewGroup)) {
            return false;
        }

        ViewGroup vg = (ViewGroup)v;
        int i = vg.getChildCount();
        while (i > 0) {
            i--;
            v = vg.getChildAt(i);
            if (canTextInput(v)) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Reads the stored fields once, so setView, setListView and setButton must be called before
     * this; later calls change the fields but not the shown dialog.
     */
    public void installContent() {
    	if(isFloating)mWindow.setContentView(R.layout.global_dialog_floating);
    	else mWindow.setContentView(R.layout.global_dialog_bottom);
    	
    	setupTitle();
        setupContent();
        setupButtons();
    }

    public void setTitle(CharSequence title) {
        // Before installContent only the field is set; after it, the view updates only if a
        // non-empty title was present at install time, since mTitleView is looked up only then.
        mTitle = title;
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
        if (mMessageView != null) {
            mMessageView.setText(message);
        }
    }
    
    /**
     * Shown only when no message is set, since setupContent checks the message first.
     */
    public void setView(View view) {
        mView = view;
    }
    
    public void setListView(View view) {
    	mListView = view;
    }

    public void setButton(int whichButton, CharSequence text,
            DialogInterface.OnClickListener listener, Message msg,int buttonType) {
        // Wraps the listener in a Message whose what is the button id and obj is the listener,
        // which ButtonHandler unpacks on click; with neither a listener nor a message the button
        // only dismisses.
        if (msg == null && listener != null) {
            msg = mHandler.obtainMessage(whichButton, listener);
        }
        switch (whichButton) {

	        case DialogInterface.BUTTON_POSITIVE:
	            mButtonPositiveText = text;
	            mButtonPositiveType = buttonType;
	            mButtonPositiveMessage = msg;
	            break;
	
	        case DialogInterface.BUTTON_NEGATIVE:
	            mButtonNegativeText = text;
	            mButtonNegativeType = buttonType;
	            mButtonNegativeMessage = msg;
	            break;
	
	        case DialogInterface.BUTTON_NEUTRAL:
	            mButtonNeutralText = text;
	            mButtonNeutralType = buttonType;
	            mButtonNeutralMessage = msg;
	            break;
	
	        default:
	            // Any id other than the three DialogInterface button constants is rejected before
	            // any field changes.
	            throw new IllegalArgumentException("Button does not exist");
        }
    }
    
    /**
     * Returns null before installContent, for a button whose text was empty at install, or for an
     * unknown id.
     */
    public Button getButton(int whichButton) {
    	Button button = null;
    	
    	switch (whichButton) {
	    	case DialogInterface.BUTTON_POSITIVE:
	    		button = mButtonPositive;
	    		break;
			
			case DialogInterface.BUTTON_NEGATIVE:
			    button = mButtonNegative;
			    break;
			
			case DialogInterface.BUTTON_NEUTRAL:
				button = mButtonNeutral;
			    break;
    	}
    	
    	return button;
    }

    View.OnClickListener mButtonHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each template is copied with Message.obtain(Message) because a sent Message is
            // recycled after handling, while the stored one must survive for the next click.
            Message m = null;
            if (v == mButtonPositive && mButtonPositiveMessage != null) {
                m = Message.obtain(mButtonPositiveMessage);
            } else if (v == mButtonNegative && mButtonNegativeMessage != null) {
                m = Message.obtain(mButtonNegativeMessage);
            } else if (v == mButtonNeutral && mButtonNeutralMessage != null) {
                m = Message.obtain(mButtonNeutralMessage);
            }
            if (m != null) {
                m.sendToTarget();
            }

            // Post a message so we dismiss after the above handlers are executed
            mHandler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, mDialogInterface)
                    .sendToTarget();
        }
    };
    
    /**
     * Lets the scroll view act on navigation keys; returns false when there is no installed scroll
     * view, leaving the key to the caller.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mScrollView != null && mScrollView.executeKeyEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mScrollView != null && mScrollView.executeKeyEvent(event);
    }
    
    private static final class ButtonHandler extends Handler {
        // Button clicks have Message.what as the BUTTON{1,2,3} constant
        private static final int MSG_DISMISS_DIALOG = 1;

        /**
         * A weak reference, so queued messages do not keep the dialog alive; get() returns null
         * once it has been collected, and that null is what the listener then receives.
         */
        private WeakReference<DialogInterface> mDialog;

        public ButtonHandler(DialogInterface dialog) {
            mDialog = new WeakReference<DialogInterface>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
                    break;

                case MSG_DISMISS_DIALOG:
                	// A pending ignore is consumed by one dismiss message: a listener that calls
                	// ignoreDismiss during its click keeps the dialog open for that click, and a
                	// later click dismisses as usual unless the listener calls it again.
                	if(ifIgnore)ifIgnore = false;
                	else {
                		((DialogInterface) msg.obj).dismiss();
                	}
            }
        }
    }
    
    private void setupTitle() {
    	// A null or empty title leaves the layout's title view untouched and mTitleView null.
    	if (!TextUtils.isEmpty(mTitle)) {
    		mTitleView = (TextView)mWindow.findViewById(R.id.globalDialog_textView_title);
    		mTitleView.setText(mTitle);
    		mTitleView.setVisibility(View.VISIBLE);
    	}
    }
    
    private void setupContent() {
    	mScrollView = (ScrollView)mWindow.findViewById(R.id.globalDialog_scrollView_content);
    	mLinearLayoutView = (LinearLayout)mWindow.findViewById(R.id.globalDialog_linearLayout_content);
    	mScrollView.setFocusable(false);
    	mLinearLayoutView.setFocusable(false);
    	
    	// Only one content source is shown, checked in the order message, custom view, list;
    	// setting a message hides both of the others.
    	if (mMessage != null) {
    		// The message view is built in code with black 16sp centered text instead of coming
    		// from the layout.
    		mMessageView = new TextView(mContext);
    		mMessageView.setTextColor(0xff000000);
            mMessageView.setTextSize(16);
            mMessageView.setGravity(Gravity.CENTER_HORIZONTAL);
    		mMessageView.setText(mMessage);
    		mScrollView.removeAllViews();
    		mScrollView.addView(mMessageView);
    		mScrollView.setVisibility(View.VISIBLE);
    	} else if (mView != null) {
    		mScrollView.removeAllViews();
    		mScrollView.addView(mView);
    		mScrollView.setVisibility(View.VISIBLE);
    	} else if (mListView != null) {
    		mLinearLayoutView.removeAllViews();
    		mLinearLayoutView.addView(mListView);
    		mLinearLayoutView.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * Positive, negative and neutral map to the left, middle and right layout buttons. Each shown
     * button sets its bit, e.g. positive plus neutral gives 1 | 4 = 5, and the method returns true
     * when any bit is set; installContent ignores that result.
     */
    private boolean setupButtons() {
        int BIT_BUTTON_POSITIVE = 1;
        int BIT_BUTTON_NEGATIVE = 2;
        int BIT_BUTTON_NEUTRAL = 4;

        int whichButtons = 0;
        if (!TextUtils.isEmpty(mButtonPositiveText)) {
        	mButtonPositive = (Button)mWindow.findViewById(R.id.globalDialog_button_left);
        	mButtonPositive.setOnClickListener(mButtonHandler);
            mButtonPositive.setText(mButtonPositiveText);
            mButtonPositive.setVisibility(View.VISIBLE);
            
            // Type 1 swaps in the red large-button background; 0 or any other value keeps the
            // layout's background.
            switch(mButtonPositiveType) {
            	case 1:
            		mButtonPositive.setBackgroundResource(R.drawable.global_selector_large_btn_red);
            		break;
            		
            	case 0:
            	default:
            		
            }
            
            whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
        }

        if (!TextUtils.isEmpty(mButtonNegativeText)) {
        	mButtonNegative = (Button)mWindow.findViewById(R.id.globalDialog_button_middle);
        	mButtonNegative.setOnClickListener(mButtonHandler);
        	mButtonNegative.setText(mButtonNegativeText);
        	mButtonNegative.setVisibility(View.VISIBLE);
        	
        	switch(mButtonNegativeType) {
        		case 1:
        			mButtonNegative.setBackgroundResource(R.drawable.global_selector_large_btn_red);
        			break;
        			
        		case 0:
        		default:
        	}
        	
        	whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
        }

        if (!TextUtils.isEmpty(mButtonNeutralText)) {
        	mButtonNeutral = (Button)mWindow.findViewById(R.id.globalDialog_button_right);
        	mButtonNeutral.setOnClickListener(mButtonHandler);
        	mButtonNeutral.setText(mButtonNeutralText);
        	mButtonNeutral.setVisibility(View.VISIBLE);
        	
        	switch(mButtonNeutralType) {
    			case 1:
    				mButtonNeutral.setBackgroundResource(R.drawable.global_selector_large_btn_red);
    				break;
    					
    			case 0:
    			default:
        	}
        	
        	whichButtons = whichButtons | BIT_BUTTON_NEUTRAL;
        }
        
        if (whichButtons != 0) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Holds dialog settings gathered before a controller exists; only the fields that apply copies
     * reach the controller.
     */
    public static class AlertParams {
        public final Context mContext;
        public  final LayoutInflater mInflater;
        public  boolean mCancelable;
        public  CharSequence mTitle;
        public  CharSequence mMessage;
        public  View mView;
        public  View mListView;
        public  CharSequence mPositiveButtonText;
        public  DialogInterface.OnClickListener mPositiveButtonListener;
        public  int mPositiveButtonType = 0;
        public  CharSequence mNegativeButtonText;
        public  DialogInterface.OnClickListener mNegativeButtonListener;
        public  int mNegativeButtonType = 0;
        public  CharSequence mNeutralButtonText;
        public  DialogInterface.OnClickListener mNeutralButtonListener;
        public  int mNeutralButtonType = 0;
        public  DialogInterface.OnCancelListener mOnCancelListener;
        public  DialogInterface.OnClickListener mOnClickListener;
        public boolean mRecycleOnMeasure = true;
        public  AdapterView.OnItemSelectedListener mOnItemSelectedListener;
        public  DialogInterface.OnKeyListener mOnKeyListener;
        public boolean isFloating = false;

        /**
         * Cancelable defaults to true; the LayoutInflater is fetched from the given context.
         */
        public AlertParams(Context context) {
            mContext = context;
            mCancelable = true;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        /**
         * Apply the different attributes of the {@link AlertController.AlertParams} to the
         * given {@link AlertController}.
         *
         * @param dialog The target {@link AlertController} to apply this {@link AlertParams} to.
         */
        public void apply(AlertController dialog) {
        	// Only non-null values are copied, so unset params leave the controller's own
        	// defaults; a button text with a null listener yields a button that only dismisses.
        	if (mTitle != null) {
           	 	dialog.setTitle(mTitle);
            }
            
        	if (mMessage != null) {
                dialog.setMessage(mMessage);
            }
        	
            if (mPositiveButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText,
                        mPositiveButtonListener, null,mPositiveButtonType);
            }

            if (mNegativeButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText,
                        mNegativeButtonListener, null,mNegativeButtonType);
            }
            
            if (mNeutralButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, mNeutralButtonText,
                        mNeutralButtonListener, null,mNeutralButtonType);
            }
            
         // Give the dialog a custom view if we have one
            if (mView != null) {
               	dialog.setView(mView);
            }
            
         // Give the dialog a list if we have one
            if (mListView != null) {
                dialog.setListView(mListView);
            }
        }
    }

	/**
	 * Call from inside a button listener: for a listener passed to setButton, its message is
	 * queued before the click's dismiss message, so that dismiss sees the flag and clears it.
	 */
	public void ignoreDismiss() {
		ifIgnore = true;
		
	}

	
}
