/*
 * Draws ruled lines under the text lines of a TextView onto the canvas passed to draw, either
 * solid or dashed. The colour and dash length come from the style given to setStyle. Lines appear
 * only when the constructor allows them and setStyle has set a dash length of zero or more.
 * setStyle also applies the style's background, whose padding limits how many rows fit.
 * getMaxLineCount and getLineWidth report the row count and width inside that padding.
 */
package com.quavetro.journal2.others;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.widget.TextView;

import com.quavetro.journal2.entities.Style;

public class LineDrawer {

	/**
	 * paint for background to use
	 */
	private TextPaint stylePaint;
	/**
	 * if we need to draw lines on background
	 */
	private boolean styleIfDrawLine;
	/**
	 * dash length of the lines, 0 for solid lines
	 */
	private int styleDashLength;
	/**
	 * Recomputed on each dashed draw from the first line's width.
	 */
	private int styleSegmentCount;
	/**
	 * Filled from the style background's padding in setStyle; all zero until then.
	 */
	private Rect styleBGPadding;
	private float descent;

	private TextView view = null;

	/**
	 * 是否画线
	 */
	private boolean ifDrawLine = false;

	public LineDrawer(TextView view, boolean ifDrawLine) {
		this.view = view;
		this.ifDrawLine = ifDrawLine;
		// A copy, so the dash colour is not reset by the view drawing its text.
		this.stylePaint = new TextPaint(view.getPaint());
		styleBGPadding = new Rect();
		// Lines sit this far above each line's bottom. It is read once from the copied paint, so
		// later text-size changes on the view do not change it.
		this.descent = stylePaint.descent() - 2;
	}

	public void draw(Canvas canvas) {
		
		if (!ifDrawLine || !styleIfDrawLine)
			return;
		
		Rect rect = new Rect();
		final int line_height = view.getLineHeight();
		final int view_height = view.getHeight();
		final int viewLineCount;

		// Before layout the view has no height, or the first line's baseline is still 0, so there
		// is nothing to rule.
		if (view_height == 0 || view.getLineBounds(0, rect) == 0)
			return;
		
		// 文本行数小于应该布局的行数,则只显示布局出来的横格线
		int max_lines = (view_height - styleBGPadding.top
				- styleBGPadding.bottom)
				/ line_height - 1;
		int lines_last = view.getLineCount();
		// Draws the larger of the text line count and the rows that fit. For example, height 500,
		// padding 20 top and 20 bottom and line height 40 give 460/40-1 = 10, so three lines of
		// text still get 10 rules.
		viewLineCount = (lines_last < max_lines ? max_lines : lines_last);

		if (styleDashLength == 0) {
			for (int i = 0; i < viewLineCount; i++) {
				canvas.drawLine(rect.left, rect.bottom + i * line_height
						- descent, rect.right, rect.bottom + i * line_height
						- descent, stylePaint);
			}
		} else {
			// 可画虚线个数
			styleSegmentCount = (rect.right - rect.left)
					/ (styleDashLength * 2);
			// Each segment is one dash plus an equal gap, and drawLines takes 4 floats (x0, y0,
			// x1, y1) per segment. For example, a width of 300 with dash 10 gives 15 segments and
			// 60 floats.
			float[] temPoints = new float[styleSegmentCount * 4];

			for (int j = 0; j < viewLineCount; j++) {
				int x = rect.left;
				for (int i = 0; i < styleSegmentCount; i++) {
					temPoints[i * 4] = x;
					temPoints[i * 4 + 1] = rect.bottom + j * line_height
							- descent;
					temPoints[i * 4 + 2] = x + styleDashLength;
					temPoints[i * 4 + 3] = temPoints[i * 4 + 1];
					x = x + styleDashLength * 2;
				}
				canvas.drawLines(temPoints, stylePaint);
			}
		}// end of if else

	}// end of draw sentence lines

	public void setStyle(Style entryStyle) {
		if (entryStyle != null) {
			if(entryStyle.background != null){
				entryStyle.background.getPadding(styleBGPadding);
				view.setBackgroundDrawable(entryStyle.background);
			}
			view.setTextColor(entryStyle.fontColor);
			
			styleDashLength = entryStyle.dashLineLength;
			stylePaint.setColor(entryStyle.dashLineColor);
			
			// A negative dash length turns rules off, while zero means solid lines.
			styleIfDrawLine = entryStyle.dashLineLength >= 0 && ifDrawLine;
		}
	}

	/**
	 * get the row count that can be displayed
	 * 
	 * @return
	 */
	public int getMaxLineCount(int viewHeight) {
		int line_height = view.getLineHeight();
		if (viewHeight > 0) {
			// Remembers the last positive height, so a call with 0 reuses it.
			viewHigh = viewHeight;
		}
		// Returns -1 when the line height is 0, before the text has been laid out.
		return (styleBGPadding == null || line_height == 0) ? -1
				: (viewHigh - styleBGPadding.bottom - styleBGPadding.top)
						/ line_height;
	}

	private int viewHigh;// the height of view

	public int getLineWidth(int viewWidth) {
		if (viewWidth > 0) {
			// As with the height, a non-positive width reuses the last one stored.
			this.viewWidth = viewWidth;
		}
		return styleBGPadding == null ? -1 : this.viewWidth
				- styleBGPadding.left - styleBGPadding.right;
	}

	private int viewWidth;

}
