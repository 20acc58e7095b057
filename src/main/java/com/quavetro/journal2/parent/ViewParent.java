package com.quavetro.journal2.parent;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavetro.journal2.R;
import com.quavetro.journal2.others.SPC;

/**
 * This class is meant to be the base for Views belonging to the Journal2 project
 * 
 *
 */
public abstract class ViewParent
{
	
	protected ModelParent model;
	protected Activity controller;
	private Toast toast;
	protected SPC spc;
	
	/**
	 * Exclusive constructor
	 * @param context  The Activity acting as Controller in a 
	 * Model-View-Controller design.
	 * @param model
	 */
	public ViewParent(Activity context, ModelParent model)
	{
		this.model = model;
		this.controller = context;
		
		// One toast per view, reused by showMessage, which cancels the one on screen so a new
		// message replaces it.
		toast = new Toast(this.controller);
    	toast.setView(((LayoutInflater)this.controller.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.global_toast, null));
    	
    	spc = new SPC(controller);
	}
	
	/**
	 * Initializes the widgets that are contained within the View.
	 */
	public abstract void initializeWidgets();
	
	
	/**
	 * Convenience method to show a message from a string resource.
	 * @param icon  The source to the drawable to show within the message.
	 * @param s  The string resource of the message.
	 * @param duration  <code>Toast.LENGTH_SHORT</code> or <code>Toast.LENGTH_LONG</code>
	 */
	public void showMessage(int icon, int s, int duration)
    {
		// The resource id is resolved through the controller Activity, so the message follows its
		// locale.
		this.showMessage(icon, this.controller.getString(s), duration);
    }
	
	/**
	 * Shows a Toast message using the global toast layout.
	 * @param icon  The source to the drawable to show within the message.
	 * @param message  The message to be shown.
	 * @param duration  <code>Toast.LENGTH_SHORT</code> or <code>Toast.LENGTH_LONG</code>
	 */
    public void showMessage(int icon, String message, int duration)
    {
    	// Must run on the main thread. Nothing here posts to it.
    	this.toast.cancel();
        View layout = this.toast.getView();

        TextView textMessage = (TextView) layout.findViewById(R.id.globalToastView_textView_message);
        textMessage.setText(message);
        ImageView imageIcon = (ImageView) layout.findViewById(R.id.globalToastView_imageView_icon);
        imageIcon.setImageResource(icon);
        
        this.toast.setDuration(duration);
        this.toast.show();
    }

}
