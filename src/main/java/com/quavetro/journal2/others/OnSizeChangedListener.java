/*
 * Callback receiving a view's new and previous width and height.
 */
package com.quavetro.journal2.others;

public interface OnSizeChangedListener {
	public void onChanged(int w, int h, int oldw, int oldh);
}
