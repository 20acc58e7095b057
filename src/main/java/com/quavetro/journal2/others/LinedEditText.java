/*
 * A text-editing view that reads the global dash-line preference once at construction and hands
 * the painting of its lines to a LineDrawer, which it calls on every draw before the text.
 */
package com.quavetro.journal2.others;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

import com.quavetro.journal2.entities.Style;

/*
 * This class imitate the Edittext add lines, paper type can be changed.
 */
public class LinedEditText extends EditText{

	LineDrawer lineDrawer = null;

	public LinedEditText(Context context) {
		super(context);
		// SPC returns false when the boolean key is missing, so the unboxing cast below never sees
		// null.
		SPC liSpc = new SPC(context);
		boolean drawLine = (Boolean) liSpc.getPreferences(SPC.booleanGlobalDrawDashline);
		lineDrawer = new LineDrawer(this, drawLine);
	}

	public LinedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		SPC liSpc = new SPC(context);
		boolean drawLine = (Boolean) liSpc.getPreferences(SPC.booleanGlobalDrawDashline);
		lineDrawer = new LineDrawer(this, drawLine);
	}

	public LinedEditText(Context context, AttributeSet attrs, int defStyle) {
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
		// The lines are painted first so that super.onDraw lays the text over them.
		lineDrawer.draw(canvas);
		super.onDraw(canvas);
	}

}
