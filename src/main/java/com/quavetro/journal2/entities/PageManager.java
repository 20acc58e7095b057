/*
 * Splits a text into pages, each holding a fixed number of laid-out lines for a given width and
 * paint, and keeps the index of the page in view. setContent stores the text and resets to the
 * first page, and format has to run before any page exists. When format runs again while a later
 * page is shown, the text is split at that page's start so the page still begins at the same
 * character. getNext and getBefore move the index and return page text, or "" at either end.
 */
package com.quavetro.journal2.entities;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;

public final class PageManager
{
	private CharSequence originalContent;
	private ArrayList<Page> pages = new ArrayList<Page>();
	private int currentIndex;
	
	public void setContent (CharSequence source)
	{
		originalContent = source;
		currentIndex = 0;
	}
	
	public void format (int width, int lines, TextPaint paint)
	{
		if(originalContent == null ||
				width <= 0 || lines <= 0 || paint == null) return;
		// For new content the whole text is paginated, with any short page placed last.
		if(currentIndex == 0)
		{
			pages = essentialFormat(originalContent, width, lines, paint, true);
		}
		else
		{
			int currentPageStart = pages.get(currentIndex).startIndex;
			int previousOffset = pages.get(currentIndex - 1).endIndex;
			// The text before the current page is laid out with its short page first, so its last
			// page ends exactly where the current page starts.
			ArrayList<Page> firstPart = essentialFormat(
					originalContent.subSequence(0, previousOffset), width, lines, paint, false);
			ArrayList<Page> secondPart = essentialFormat(
					originalContent.subSequence(currentPageStart, originalContent.length()),
					width, lines, paint, true);
			// Second-part offsets are relative to its subsequence, and this shift turns them into
			// offsets within the whole text.
			int previousSequence = firstPart.get(firstPart.size() - 1).endIndex;
			// The first page of the second part is the page that was current. For example, 10
			// earlier lines at 4 per page give pages of 2, 4 and 4 lines, so the index becomes 3.
			currentIndex = firstPart.size();
			while(!secondPart.isEmpty())
			{
				Page item = secondPart.remove(0);
				item.startIndex += previousSequence;
				item.endIndex += previousSequence;
				firstPart.add(item);
			}
			pages = firstPart;
			
			if(currentIndex < 0) currentIndex = 0;
			else if(currentIndex > pages.size() - 1) currentIndex = pages.size() - 1;
		}
	}
	
	/**
	 * Format the given content to pages.
	 * @param content The text to split into pages.
	 * @param width The width of a line.
	 * @param lines The number of lines in a page. Must be bigger than 0.
	 * @param paint the style we should render the text with
	 * @param order true if the shorter page goes last, false if it goes first.
	 * @return null if fail 
	 */
	private static ArrayList<Page> essentialFormat (CharSequence content, int width, int lines, 
			TextPaint paint, boolean order)
	{
		if (content == null ||
				width <= 0 || lines <= 0 ||	paint == null) return null;
		
		// The layout is wrapped at width with single spacing. Pages are cut along its line
		// boundaries, with base holding the last line already taken.
		StaticLayout layout = new StaticLayout(content,
				paint, width, Layout.Alignment.ALIGN_NORMAL, 1, 0.0f, true);
		
		ArrayList<Page> pages = new ArrayList<Page>();
		int totalLines = layout.getLineCount();

		// For example, 10 lines at 4 per page give 2 full pages and a rest of 2. In order the
		// lines go 0-1, 2-5, 6-9 when the short page is first, or 0-3, 4-7, 8-9 when it is last.
		int fullCount = totalLines / lines;
		int rest = totalLines % lines;
		int pageNumber = 0;
		int base = -1; // the index of the last line being proceeded
		if(!order && rest != 0)
		{
			Page page = new Page();
			base = rest - 1;
			page.startIndex = 0;
			page.endIndex = layout.getLineEnd(base);
			page.content = content.subSequence(page.startIndex, page.endIndex);
			page.pageIndex = pageNumber++;
			pages.add(page);
		}
		
		for(int i = 0; i < fullCount; i++)
		{
			Page page = new Page();
			page.startIndex = layout.getLineStart(base + 1);
			base += lines;
			page.endIndex = layout.getLineEnd(base);
			page.pageIndex = pageNumber++;
			page.content = content.subSequence(page.startIndex, page.endIndex);
			pages.add(page);
		}
		
		if(order && rest != 0)
		{
			Page item = new Page();
			item.startIndex = layout.getLineStart(base + 1);
			item.endIndex = layout.getLineEnd(totalLines - 1);
			item.pageIndex = pageNumber;
			item.content = content.subSequence(item.startIndex, item.endIndex);
			pages.add(item);
		}
		return pages;
	}
	
	public boolean hasNext ()
	{
		return (pages == null || currentIndex + 1 < 0 || currentIndex + 1 >= pages.size()) ? false : true;
	}
	
	public boolean hasBefore ()
	{
		return (pages == null || currentIndex - 1 < 0 || currentIndex - 1 >= pages.size()) ? false : true;
	}
	
	public CharSequence getNext()
	{
		if (hasNext())
		{
			currentIndex++;
			return pages.get(currentIndex).content;
		}
		return "";
	}
	
	public CharSequence getBefore()
	{
		if (hasBefore())
		{
			currentIndex--;
			return pages.get(currentIndex).content;
		}
		return "";
	}
	
	public CharSequence getCurrent ()
	{
		if(pages == null || currentIndex < 0 || currentIndex >= pages.size()) return "";
		return pages.get(currentIndex).content;
	}
	
	private static class Page
	{
		public int startIndex;
		public int endIndex;
		public CharSequence content;
		public int pageIndex;
	}

}
