package com.quavetro.journal2.parent;

/**
 * This interface is meant to provide a formal name to some method required
 * to operate with the implementing controllers.
 * 
 *
 */
public interface ControllerSteps
{
	/**
	 * Must assign the model and view fields that startMVC and finalizeMVC rely on.
	 */
	public void initializeMVC();
	
	/**
	 * Called right after initializeMVC during onCreate.
	 */
	public void startMVC();
	
	/**
	 * Called from onDestroy.
	 */
	public void finalizeMVC();
}
