package com.quavetro.journal2.parent;

import android.content.Context;

/**
 * This class is the base for all the Models found within the project.
 * 
 *
 */
public abstract class ModelParent
{
	protected Context context;
	
	/**
	 * Exclusive constructor 
	 * @param mContext  The context of the application.
	 */
	public ModelParent(Context mContext)
	{
		// Kept for subclasses. finalizeModel is where they release what they acquired.
		context = mContext;
	}
	
	/**
	 * Includes all the tasks required to be done before destroying an instance
	 * of the Model.
	 */
	public abstract void finalizeModel();
	
}
