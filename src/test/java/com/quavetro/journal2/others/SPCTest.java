package com.quavetro.journal2.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quavetro.journal2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.quavetro.journal2.JournalTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(JournalTestRunner.class)
public class SPCTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void firstRunTakesItsDefaultsFromTheArrays() {
		SPC spc = new SPC(context);

		assertEquals(context.getResources().getStringArray(R.array.globalDateFormats)[0],
				spc.getPreferences(SPC.stringGlobalDateFormat));
		assertEquals(context.getResources().getStringArray(R.array.globalTimeFormats)[0],
				spc.getPreferences(SPC.stringGlobalTimeFormat));
		assertEquals(context.getResources().getStringArray(R.array.globalThumbnailSizeValue)[2],
				spc.getPreferences(SPC.stringThumbnailSize));
		assertEquals(PR.ENTRY_PREVIEW_MODE_CALENDAR, spc.getPreferences(SPC.intGlobalEntryPreviewMode));
		assertEquals(PR.TEMP_UNIT_F, spc.getPreferences(SPC.intGlobalTempUnit));
		assertEquals(true, spc.getPreferences(SPC.booleanGlobalDrawDashline));
		assertEquals("0", spc.getPreferences(SPC.stringSkipVersion));
		// a string read through R: the pinned ids reach the packaged resources
		assertEquals("Sun", PR.getDayOfWeekNameShort(1, context));
		assertEquals("Dec", PR.getMonthNameShort(11, context));
	}

	@Test
	public void aUserChoiceSurvivesAndTheHundredsPickTheType() {
		SPC spc = new SPC(context);
		spc.savePreferences(SPC.intGlobalEntryPreviewMode, PR.ENTRY_PREVIEW_MODE_LIST);
		spc.savePreferences(SPC.stringGlobalDateFormat, "dd.MM.yyyy");
		spc.savePreferences(SPC.booleanGlobalDrawDashline, false);

		SPC again = new SPC(context);
		assertEquals(PR.ENTRY_PREVIEW_MODE_LIST, again.getPreferences(102));
		assertEquals("dd.MM.yyyy", again.getPreferences(302));
		assertEquals(false, again.getPreferences(401));
		assertTrue(again.getPreferences(501) instanceof Long);
		assertNull(again.getPreferences(42));
	}

	@Test(expected = ClassCastException.class)
	public void aValueOfAnotherTypeIsRefused() {
		new SPC(context).savePreferences(SPC.stringAccessPassword, 1234);
	}
}
