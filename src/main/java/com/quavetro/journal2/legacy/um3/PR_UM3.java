/*
 * Groups constants and static helpers for the older data layout under three nested classes. Mess
 * holds ids, defaults and storage folder names, Types holds enumerated codes, and Methods holds
 * small conversions and checks. Entry_UM3 and Media_UM3 read their defaults and the int-to-boolean
 * converter from here.
 */
package com.quavetro.journal2.legacy.um3;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;

import java.io.File;

public class PR_UM3
{
	public static final class Mess {
		public final static boolean isDebugging = false; // [DEBUG]
		public final static int VERSION_CODE = 1; // [DEBUG]

		// premium
		public final static String KEY_AUTHORIZED_FULL = "com.umoblife.ultraMake.key";

		// invalid id /index value
		public final static int INVALID_ENTRY_ID = -1;

		/**
		 * Returned by getTextHelperFlag, which picks the title or content value of the soft or
		 * hard pair by keyboard state.
		 */
		public final static int TEXT_HELPER_TITLE_SOFTKEYBOARD = 139265;
		public final static int TEXT_HELPER_CONTENT_SOFTKEYBOARD = 147457;
		public final static int TEXT_HELPER_TITLE_HARDKEYBOARD = 237569;
		public final static int TEXT_HELPER_CONTENT_HARDKEYBOARD = 245761;

		// soft boundary
		public final static int MAX_FREE_STYLE_POSITION = 3;
		// hard boundary
		public final static int MAX_EMO_ID = 13;
		public final static int MIN_EMO_ID = -6;

		/**
		 * Default style given by the Entry_UM3 constructor, which also takes its id of -1 from
		 * INVALID_ENTRY_ID.
		 */
		public final static String DEFAULT_ENTRY_STYLE = "0";

		// internal storage architecture
		public static final String INTERNAL_STORAGE_ROOT = "programFiles";

		// sd card architecture
		public final static String HOME_STRUCTURE_ROOT = ".ultraMateHome3";
		public final static String HOME_STRUCTURE_AUDIO = "audio";
		public final static String HOME_STRUCTURE_IMAGE = "picture";
		public final static String HOME_STRUCTURE_PORTRAIT = "portraits";
		public final static String HOME_STRUCTURE_VIDEO = "video";
		public final static String HOME_STRUCTURE_MULTIMEDIA = "multimedia";
		public final static String HOME_STRUCTURE_THUMBNAIL_ROOT = ".thumbnail";
		public final static String HOME_STRUCTURE_THUMBNAIL_PREVIEW = "thumbnailPreview";
		public final static String HOME_STRUCTURE_THUMBNAIL_GALLERY = "thumbnailGallery";

		public final static String HOME_BAKUP_FOLDER_UM2 = "Ultra_Mate2_Backup_Folder";
		public final static String HOME_BAKUP_FOLDER_UM3 = "UltraMate3Backup";

		public final static String FILE_BROWSER_FOLDER_POSTSCRIPT = ".314159265543";

		public static final int PRELOAD_ENTRY_STYLE_COUNT = 5;

		public static final int HASH_RESERVERED_BIT_WIDTH = 10;

	}

	public static final class Types {
		// theme referrence
		public static final int THEME_BLUE = 0;
		public static final int THEME_PINK = 1;
		public static final int THEME_PURPLE = 2;

		// resource package name referrence
		public static final String RESOURCE_PACKAGE_FONT = "com.quavetro.magicHat.common.font";
		public static final String RESOURCE_PACKAGE_STYLE = "com.quavetro.magicHat.journal.backgroundSet";

		// referrence index of package names & category names
		public static final int INDEX_PACKAGE_NAMES = 1;
		public static final int INDEX_CATEGORY_NAMES = 0;

		// font name referrence
		public static final String FONT_NAME_SERF = "serf";
		public static final String FONT_NAME_SANS = "sans";
		public static final String FONT_NAME_MONOSPACE = "monospace";
		public static final String FONT_NAME_SANS_SERF = "sansSerf";

		// media file type
		public static final int MEDIA_TYPE_AUDIO = 1;
		public static final int MEDIA_TYPE_VIDEO = 2;
		public static final int MEDIA_TYPE_IMAGE = 3;

		// index type of thumbnail for multimedia
		public static final int MEDIA_FILE_TYPE_PREVIEW = 0;
		public static final int MEDIA_FILE_TYPE_GALLERY = 1;
		public static final int MEDIA_FILE_TYPE_NORMAL = 2;

		// version tone
		public static final int VERSION_STATE_LITE = 1;
		public static final int VERSION_STATE_TRIAL = 2;
		/**
		 * getVersionState returns the literal values of VERSION_STATE_FULL and VERSION_STATE_LITE;
		 * it never produces TRIAL.
		 */
		public static final int VERSION_STATE_FULL = 3;

		// entry brief mode
		public static final int ENTRY_PREVIEW_MODE_CALENDAR = 0;
		public static final int ENTRY_PREVIEW_MODE_LIST = 1;

		// sdCard state
		public static final int SDCARD_STATE_WRITEABLE = 0;
		public static final int SDCARD_STATE_READONLY = 1;
		public static final int SDCARD_STATE_UNAVAILABLE = 2;

	}

	public static final class Methods {
		/**
		 * Two nulls count as equal, and a null against a non-null array counts as unequal.
		 * Otherwise the arrays match only with the same length and the same value at every index,
		 * so two empty arrays are equal.
		 */
		public static boolean compareIntArray(int[] first, int[] second) {
			if (first == null)
				return second == null;

			if (second == null)
				return false;

			int firstLen = first.length;
			int secondLen = second.length;
			if (firstLen != secondLen)
				return false;

			for (int index = 0; index < firstLen; ++index) {
				if (first[index] != second[index])
					return false;
			}
			return true;
		}

		/** creating a random file name out of three random integers */
		public static String generateRandomFileName() {
			// Each of the three parts is an integer from 0 to 999999 written without padding, so
			// the result has 3 to 18 digits; parts 42, 7 and 123456 give 427123456.
			return String.valueOf((int) (Math.random() * 1000000))
					+ String.valueOf((int) (Math.random() * 1000000))
					+ String.valueOf((int) (Math.random() * 1000000));
		}

		/** get SD card path with '/' at the end */
		public static String getSDcardPath() {
			// Callers can append a relative path directly because of the trailing separator.
			return Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separatorChar;
		}

		/** boolean int converter */
		public static final int booleanToInt(boolean x) {
			return (x) ? 1 : 0;
		}

		public static final boolean intToBoolean(int x) {
			// Only positive values map to true, so -1 and 0 both give false.
			return (x > 0) ? true : false;
		}

		/** version state verify */
		public static int getVersionState(Context context) {
			// The package named by KEY_AUTHORIZED_FULL is compared with this one. checkSignatures
			// returns 0 when both are installed and signed alike, which yields 3, the full state;
			// any other result yields 1, the lite state.
			boolean isLegitPackage = context.getPackageManager()
					.checkSignatures(context.getPackageName(),
							PR_UM3.Mess.KEY_AUTHORIZED_FULL) == 0;
			return isLegitPackage ? 3 : 1;
		}

		/**
		 * edittext flag setter, just made into a function
		 * 
		 * @param testType
		 *            : true for title text and false for content text
		 */
		public static int getTextHelperFlag(boolean testType, Context context) {
			Configuration userConfigInfo = context.getResources()
					.getConfiguration();
			// Configuration reports hardKeyboardHidden as 2 when the hardware keyboard is hidden,
			// 1 when it is shown and 0 when undefined. Only 2 shares a bit with
			// HARDKEYBOARDHIDDEN_YES, so the shown and undefined states both select the hard
			// keyboard flags.
			if ((userConfigInfo.hardKeyboardHidden & Configuration.HARDKEYBOARDHIDDEN_YES) > 0)
				return testType ? PR_UM3.Mess.TEXT_HELPER_TITLE_SOFTKEYBOARD
						: PR_UM3.Mess.TEXT_HELPER_CONTENT_SOFTKEYBOARD;
			else
				return testType ? PR_UM3.Mess.TEXT_HELPER_TITLE_HARDKEYBOARD
						: PR_UM3.Mess.TEXT_HELPER_CONTENT_HARDKEYBOARD;
		}
	}
}
