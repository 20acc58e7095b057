package com.quavetro.journal2.parent;

import android.app.Activity;
import android.os.Bundle;

import com.quavetro.journal2.others.SPC;

/**
 * This class provides a set of common variables and methods for typical 
 * Controllers.
 *
 */
public abstract class ControllerParent extends Activity implements ControllerSteps
{
	protected ModelParent model;
	protected ViewParent view;
	protected SPC spc;

	/**  
	  * {@inheritDoc} 
	  */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Order matters: spc must exist before subclasses build the model and view in
		// initializeMVC, and view must be set there before startMVC uses it.
		initializeCommon();
		initializeMVC();
		startMVC();
	}
	
	@Override
	protected void onDestroy()
	{
		// The model is released before the Activity finishes being destroyed. A null model is
		// skipped.
		finalizeMVC();
		super.onDestroy();
	}

	/**
	 * Initializes the <code>SPC</code> class, which provides a base set of
	 * preferences which are used by the majority of the Controllers.
	 */
	private void initializeCommon()
	{
		spc = new SPC(this);
	}
	
	/**
	 * Launches the MVC chain.
	 */
	public void startMVC()
	{
		view.initializeWidgets();
	}
		
	/**
	 * Finishes one of the Controllers.
	 */
	public void finalizeMVC()
	{
		if(model!=null)
			model.finalizeModel();
	}

}
