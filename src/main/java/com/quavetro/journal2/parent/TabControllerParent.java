package com.quavetro.journal2.parent;

import android.app.TabActivity;
import android.os.Bundle;

import com.quavetro.journal2.others.SPC;

/**
 * This class provides a set of common variables and methods for typical 
 * Controllers that include TabHosts within their layouts. 
 *
 */
public abstract class TabControllerParent extends TabActivity implements ControllerSteps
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
		// spc must exist before initializeMVC, which has to set view before startMVC calls it.
		super.onCreate(savedInstanceState);
		
		initializeCommon();
		initializeMVC();
		startMVC();
	}
	
	@Override
	protected void onDestroy()
	{
		// The model is released before TabActivity teardown. A null model is skipped.
		finalizeMVC();
		super.onDestroy();
	}

	/**
	 * Initializes the <code>SPC</code> class, which provides a base set of 
	 * preferences that are shared by the majority of the Controllers.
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
