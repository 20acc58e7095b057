/*
 * A read-only text view that draws lines through a LineDrawer, as the editing variant does. It
 * also reports size changes to registered listeners and exposes the drawer's line-count and
 * line-width calculations for a given height or width.
 */
package com.quavetro.journal2.others;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavetro.journal2.entities.PageManager;
import com.quavetro.journal2.entities.Style;

import java.util.ArrayList;

/*
 * This class imitate the TextView add lines, paper type can be changed.
 */
public class LinedTextView extends TextView{

	private PageManager pageManager = null;
	private LineDrawer lineDrawer = null;
	/**
	 * Created lazily by the first setOnSizeChangedListener call, so it stays null until then and
	 * onSizeChanged must check for that.
	 */
	private ArrayList<OnSizeChangedListener> listeners;

	public LinedTextView(Context context) {
		super(context);
		SPC liSpc = new SPC(context);
		boolean drawLine = (Boolean) liSpc.getPreferences(SPC.booleanGlobalDrawDashline);
		lineDrawer = new LineDrawer(this, drawLine);
	}

	public LinedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SPC liSpc = new SPC(context);
		boolean drawLine = (Boolean) liSpc.getPreferences(SPC.booleanGlobalDrawDashline);
		lineDrawer = new LineDrawer(this, drawLine);
	}

	public LinedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		SPC liSpc = new SPC(context);
		boolean drawLine = (Boolean) liSpc.getPreferences(SPC.booleanGlobalDrawDashline);
		lineDrawer = new LineDrawer(this, drawLine);
	}

	public void setStyle(Style liStyle){
		lineDrawer.setStyle(liStyle);
	}

	/*
	 * Use this time to draw the line.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Lines go down before super.onDraw, so the text is painted on top of them.
		lineDrawer.draw(canvas);
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Listeners get the new and old sizes after super has handled the change, in the order
		// they were added.
		if(listeners != null){
			for(OnSizeChangedListener listener:listeners)
				listener.onChanged(w, h, oldw, oldh);
		}
	}

	/**
	 * Despite the name this appends rather than replaces; a null listener is ignored, though the
	 * list is still created.
	 */
	public void setOnSizeChangedListener(OnSizeChangedListener listener){
		if(listeners == null){
			listeners = new ArrayList<OnSizeChangedListener>();
		}
		if(listener !=null){
			listeners.add(listener);
		}
	}

	/*
	 * Obtain the maximum line count of the paper for the given height.
	 */
	public int getMaxLineCount(int high){
		// Returns -1 as a sentinel when there is no drawer; otherwise it returns whatever
		// LineDrawer computes for this height.
		return (lineDrawer == null)?-1:lineDrawer.getMaxLineCount(high);
	}

	public int getLineWidth(int width){
		return (lineDrawer == null)?-1:lineDrawer.getLineWidth(width);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
	}
}
