/*
 * Checks PageManager, which splits text into pages of a fixed number of lines for a given width
 * and paint, and pages through them in both directions. Expected page bounds come from a
 * StaticLayout built with the same width and paint, so pages must end on its line breaks. allPages
 * goes back to the first page and joins every page going forward, which must rebuild the text
 * exactly. Native graphics mode gives the layouts real text measurement.
 */
package com.quavetro.journal2.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.quavetro.journal2.JournalTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(JournalTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageManagerTest {

	private static String text() {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= 40; i++)
			sb.append("Sentence ").append(i).append(" of a long day in the journal. ");
		return sb.toString();
	}

	private static TextPaint paint() {
		TextPaint paint = new TextPaint();
		paint.setTextSize(20);
		return paint;
	}

	/** Walks back to the first page, then forth, joining every page. */
	private static String allPages(PageManager pages) {
		while (pages.hasBefore())
			pages.getBefore();
		StringBuilder sb = new StringBuilder(pages.getCurrent());
		while (pages.hasNext())
			sb.append(pages.getNext());
		return sb.toString();
	}

	@Test
	public void aLongTextIsSplitIntoPagesOfTheLineCountAndPagedBothWays() {
		String text = text();
		TextPaint paint = paint();
		// Width 300, spacing multiplier 1, extra spacing 0 and padding included. Requiring more
		// than 10 lines guarantees several five-line pages.
		StaticLayout layout = new StaticLayout(text, paint, 300, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
		int lines = layout.getLineCount();
		assertTrue(lines > 10);

		PageManager pages = new PageManager();
		pages.setContent(text);
		// format takes the width, the lines per page and the paint.
		pages.format(300, 5, paint);

		// The first page runs from offset 0 to the end of line index 4, which is five lines.
		assertEquals(text.substring(0, layout.getLineEnd(4)), pages.getCurrent().toString());
		assertFalse(pages.hasBefore());
		// At the first page getBefore returns an empty string, and at the last getNext does too.
		assertEquals("", pages.getBefore());
		int count = 1;
		while (pages.hasNext()) {
			pages.getNext();
			count++;
		}
		// The page count is lines divided by 5, rounded up: 23 lines give (23 + 4) / 5 = 5 pages.
		assertEquals((lines + 4) / 5, count);
		assertEquals("", pages.getNext());
		// The last page runs from the start of its first line to the end of the text. The page
		// before covers lines (count − 2) × 5 through (count − 1) × 5 − 1.
		assertEquals(text.substring(layout.getLineStart((count - 1) * 5)), pages.getCurrent().toString());
		assertEquals(text.substring(layout.getLineStart((count - 2) * 5), layout.getLineEnd((count - 1) * 5 - 1)),
				pages.getBefore().toString());
		assertEquals(text, allPages(pages));
	}

	@Test
	public void theCurrentPageStillStartsWhereItDidAtAnotherWidth() {
		String text = text();
		TextPaint paint = paint();
		PageManager pages = new PageManager();
		pages.setContent(text);
		pages.format(300, 5, paint);
		// Two calls to getNext land on the third page, whose start offset is then recorded.
		pages.getNext();
		String third = pages.getNext().toString();
		int start = text.indexOf(third);

		// Reformatting at a narrower width keeps the current page starting at the same character
		// offset, now with pages before it, and the joined pages still rebuild the text.
		pages.format(180, 5, paint);

		String current = pages.getCurrent().toString();
		assertTrue(current.length() > 0);
		assertEquals(start, text.indexOf(current));
		assertTrue(pages.hasBefore());
		assertEquals(text, allPages(pages));
	}
}
