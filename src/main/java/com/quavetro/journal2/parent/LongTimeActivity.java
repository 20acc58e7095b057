package com.quavetro.journal2.parent;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavetro.journal2.R;

/**
 * This class provides the basic layout for showing the completion of 
 * a large amount of background tasks.
 * The layout presents Buttons to start and cancel the process, a text field to
 * show info to the user, and a progress bar to give feedback about the work
 * in progress.
 * <p>
 * All the methods operating on the layout post their work to the main thread,
 * so they can be called from background threads.
 */
public abstract class LongTimeActivity extends Activity implements View.OnClickListener, DialogInterface.OnClickListener		
{
	private Button buttonStart;
	private Button buttonCancel;
	private ProgressBar progressBar;
	private TextView textViewInfo;
	
	private Handler handlerMain;
	private Toast toast;

	/**
	 * Final, so subclasses customize only through customizedInitialization, which runs after the
	 * widgets exist.
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		initializeWidgets();
		customizedInitialization();
	}
	
	/**
	 * Initializes all the widgets included in the layout.
	 */
	private void initializeWidgets()
	{
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.global_long_time_work_view);
		
		buttonStart = (Button) findViewById(R.id.globalLongTimeWorkView_button_start);
		buttonStart.setOnClickListener(this);
		buttonCancel  = (Button) findViewById(R.id.globalLongTimeWorkView_button_cancel);
		buttonCancel.setOnClickListener(this);
		
		progressBar = (ProgressBar) findViewById(R.id.globalDialogProgress_progressBar);
		textViewInfo = (TextView) findViewById(R.id.globalLongTimeWorkView_textView_info);
		
		// Bound to the main looper so the posted updates run on the UI thread whichever thread
		// calls them.
		handlerMain = new Handler(getMainLooper());
		
		// A single reusable toast with the shared layout. showMessage cancels it before each
		// reuse, so messages replace each other instead of queuing.
		toast = new Toast(this);
		toast.setView(((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.global_toast, null));
	}
	
	
	/**
	 * Provides a hook to allow customization of the layout that do not rely 
	 * on the standard behavior provided by this class.
	 */
	protected abstract void customizedInitialization();
	
	
	/**
	 * Used to enable or disable the Buttons included in the layout.
	 * @param id  Id of the Button.
	 * @param how  <code>true</code> to enable the Button, <code>false</code> to disable it.
	 */
	public final void enableButton(final int id, final boolean how)
	{
		Runnable doItMainThread = new Runnable()
		{
			public void run()
			{
				// Ids other than the start and cancel buttons are ignored.
				switch(id)
				{
					case R.id.globalLongTimeWorkView_button_start:
					{
						buttonStart.setEnabled(how);
						break;
					}
					
					case R.id.globalLongTimeWorkView_button_cancel:
					{
						buttonCancel.setEnabled(how);
						break;
					}
					
					default:
					{
						break;
					}
				}
				
			}};
			
		handlerMain.post(doItMainThread);
	}
	
	
	/**
	 * Shows or hides the progress bar included in the layout.
	 * @param how  <code>true</code> to show the progress bar, <code>false</code> to hide it.
	 */
	public final void showProgress(final boolean how)
	{
		Runnable doItMainThread = new Runnable()
		{
			public void run()
			{
				progressBar.setVisibility(how ? ProgressBar.VISIBLE : ProgressBar.INVISIBLE);
			}};
		
		handlerMain.post(doItMainThread);
	}
	
	
	/**
	 * Sets the text that shows within the info text view.
	 * @param msg  String to be shown.
	 */
	public final void setLog(final String msg)
	{
		Runnable doItMainThread = new Runnable()
		{
			public void run()
			{
				textViewInfo.setText(msg);
			}};
			
		handlerMain.post(doItMainThread);
	}
	
	public final void appendLog(final String msg)
	{
		Runnable doItMainThread = new Runnable()
		{
			public void run()
			{
				// Each appended message is separated from the previous text by a blank line.
				textViewInfo.append("\n\n"+msg);
			}};
			
		handlerMain.post(doItMainThread);
	}
	
	/**
	 * Shows a Toast message.
	 * @param icon  The source to the drawable to show within the message.
	 * @param msg  The message to be shown.
	 * @param duration  <code>Toast.LENGTH_SHORT</code> or <code>Toast.LENGTH_LONG</code>
	 */
	public final void showMessage(final int icon, final String msg, final int duration)
    {
		Runnable doItMainThread = new Runnable()
		{
			public void run()
			{
    	toast.cancel();
        View layout = toast.getView();

        TextView textMessage = (TextView) layout.findViewById(R.id.globalToastView_textView_message);
        textMessage.setText(msg);
        ImageView imageIcon = (ImageView) layout.findViewById(R.id.globalToastView_imageView_icon);
        imageIcon.setImageResource(icon);
        
        toast.setDuration(duration);
        toast.show();
			}};
		
		handlerMain.post(doItMainThread);
    }
	
	
}
