package com.quavetro.journal2.entities;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.quavetro.journal2.R;
import com.quavetro.journal2.others.AttributeParser;
import com.quavetro.journal2.others.PR;

import java.util.ArrayList;

/**
 * Builds the look of an entry (background, font colour, dash-line length and colour) from a style
 * string. A string of the form "package:index" reads resources from another installed package
 * through AttributeParser, while a plain number picks one of the bundled styles 1 to 4 or the
 * personal default. getStyleCategories lists the bundled category followed by each style package
 * that PR reports. getStyleUsedIndex and getStyleCategoryUsed take the same string format apart.
 */
public final class Style
{
	/**
	 * Row indices of the two parallel arrays returned by getStyleCategories.
	 */
	public static final int INDEX_PACKAGE_NAMES = 1;
	public static final int INDEX_CATEGORY_NAMES = 0;
	public static final int PRELOAD_COUNT = 5;
	
	public Drawable background;
	public int fontColor;
	public int dashLineLength;
	public int dashLineColor;
	
	public static final String RESOURCE_PACKAGE_STYLE = "com.quavetro.magicHat.journal.backgroundSet";

	/**
	 * "0" matches no case in getStyle, so it selects the personal defaults.
	 */
	public static String getDefault ()
	{
		return "0";
	}
	
	/**
	 * @param packageContext null to create the context from the package named in <code>usedBackground</code>.
	 * @return the style; values not found in a style package keep their defaults.
	 */
	public static Style getStyle (String usedBackground, Context packageContext, Context ULifeContext)
	{
		// These defaults stay in place for every value a package lacks and for any unmatched
		// number; a dash length of -1 is the default here.
		Style style = new Style();
		style.background = ULifeContext.getResources().getDrawable(R.drawable.global_style_bg_personal);
		style.fontColor = Color.BLACK;
		style.dashLineLength = -1;
		style.dashLineColor = Color.BLACK;
		
		if (usedBackground.contains(":"))
		{
			String packageName = usedBackground.substring(0, usedBackground.indexOf(':'));
			String backgroundIndex = usedBackground.substring(usedBackground.indexOf(':') + 1);
			// Unlike the plain-number branch, a non-numeric index here throws
			// NumberFormatException out of getStyle.
			int backgroundIndexInt = Integer.parseInt(backgroundIndex);
			// Keys for the background, dash colour and font colour are a base name with the index
			// text appended. The dash length instead comes from one array indexed by the number.
			AttributeParser parser = null;
			if (packageContext == null)
			{
				Context newContext;
				try
				{
					// If the named package is not installed, the defaults set above are returned.
					newContext = ULifeContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
					parser = new AttributeParser(newContext);
				}
				catch(PackageManager.NameNotFoundException e)
				{	return style;
				}
			}
			else parser = new AttributeParser(packageContext);
			
			// get background
			Drawable tmp = parser.getDrawable(AttributeParser.entryStyleBackgroundDrawable + backgroundIndex);
			if(tmp != AttributeParser.DRAWABLE_NOT_FOUND) style.background = tmp;
			// get dash line color
			int tmpInt = parser.getColor(AttributeParser.entryStyleDashLineColorInt + backgroundIndex);
			// COLOR_NOT_FOUND is -1, so a color whose int value is -1 (opaque white) cannot be
			// taken from a package.
			if(tmpInt != AttributeParser.COLOR_NOT_FOUND) style.dashLineColor = tmpInt;
			// get dash line length
			int[] tmpArray = parser.getIntArray(AttributeParser.entryStyleDashLineLengthIntArray);
			// An index past the end of the package's array keeps the length at -1.
			if(tmpArray != AttributeParser.ARRAY_NOT_FOUND && backgroundIndexInt < tmpArray.length)
				style.dashLineLength = tmpArray[backgroundIndexInt];
			// get font color
			tmpInt = parser.getColor(AttributeParser.entryStyleFontColorInt + backgroundIndex);
			if(tmpInt != AttributeParser.COLOR_NOT_FOUND) style.fontColor = tmpInt;
		}
		else // for default style
		{
			// Text that is not a number falls back to 0, and so to the personal default.
			int styleId = 0;
			try
			{
				styleId = Integer.parseInt(usedBackground);
			}
			catch(NumberFormatException e)
			{}

			switch (styleId)
			{
				case 1: // simple
				{
					style.background = ULifeContext.getResources().getDrawable(R.drawable.global_style_bg_simple);
					style.fontColor = Color.BLACK;
					style.dashLineLength = -1;
					style.dashLineColor = Color.parseColor("#93928b");
					break;
				}
				case 2: // sweet
				{
					style.background = ULifeContext.getResources().getDrawable(R.drawable.global_style_bg_sweet);
					style.fontColor = Color.BLACK;
					style.dashLineLength = -1;
					style.dashLineColor = Color.parseColor("#3ccbf1");
					break;
				}
				case 3: // family
				{
					style.background = ULifeContext.getResources().getDrawable(R.drawable.global_style_bg_family);
					style.fontColor = Color.parseColor("#c13853");
					style.dashLineLength = -1;
					style.dashLineColor = Color.parseColor("#3ccbf1");
					break;
				}
				case 4: // ambition
				{
					style.background = ULifeContext.getResources().getDrawable(R.drawable.global_style_bg_ambition);
					style.fontColor = Color.parseColor("#FFFFFF");
					style.dashLineLength = -1;
					style.dashLineColor = Color.parseColor("#3ccbf1");
					break;
				}
				default: break;
			}
		}
		return style;
	}
	
	/**
	 * 
	 * @param context
	 * @return names in index 0, and package names in index 1.
	 */
	public static String[][] getStyleCategories (Context context)
	{		
		// Entry 0 is the bundled category with "" as its package name, matching the "" that
		// getStyleCategoryUsed returns for plain-number styles.
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> packageNames = new ArrayList<String>();
		names.add(context.getString(R.string.editView_label_basicStyleCategory));
		packageNames.add("");
		
		ArrayList<ApplicationInfo> packages = PR.getResourcePackageInvolved(
				context, RESOURCE_PACKAGE_STYLE);
		if(packages != null && packages.size() > 0)
		{
			int num = packages.size();
			for(int i = 0; i < num; i++)
			{
				ApplicationInfo tmp = packages.get(i);
				packageNames.add(tmp.packageName);
				try
				{
					AttributeParser parser = 
						new AttributeParser(context.createPackageContext(
								tmp.packageName, Context.CONTEXT_IGNORE_SECURITY));
					String name = parser.getString(AttributeParser.entryStyleCategoryName);
					// A missing name, or a package that cannot be opened, still adds " " so names
					// and packageNames stay the same length.
					if(name == AttributeParser.STRING_NOT_FOUND) names.add(" ");
					else names.add(name);
				}
				catch(PackageManager.NameNotFoundException e)
				{	names.add(" ");
				}
			}
		}
		String[][] results = new String[2][names.size()];
		for (int i = 0; i < results[INDEX_CATEGORY_NAMES].length; i++)
		{
			results[INDEX_CATEGORY_NAMES][i] = names.get(i);
			results[INDEX_PACKAGE_NAMES][i] = packageNames.get(i);
		}
		return results;
	}
	
	/**
	 * "3" gives 3 and "pkg:2" gives 2; a part that does not parse gives 0.
	 */
	public static int getStyleUsedIndex(String usedBackgroundSet)
	{
		int indexInt = 0;
		int index = usedBackgroundSet.indexOf(':');
		if (index == -1)
		{
			try
			{
				indexInt =  Integer.parseInt(usedBackgroundSet);
			}
			catch(NumberFormatException e) {}
		}
		else
		{
			try
			{
				indexInt = Integer.parseInt(usedBackgroundSet.substring(index + 1));
			}
			catch(NumberFormatException e) {}
		}
		return indexInt;
	}
	
	/**
	 * "pkg:2" gives "pkg", and a plain number gives "".
	 */
	public static String getStyleCategoryUsed(String usedBackframeSet)
	{
		int index = usedBackframeSet.indexOf(':');
		if (index == -1)
		{
			return "";
		}
		else
		{
			return usedBackframeSet.substring(0, index);
		}
	}
}
