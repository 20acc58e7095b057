/*
 * Checks how EntryCalendarTabModel groups one month's entries by day of month after a refresh with
 * any time inside that month. getIdsInDay gives a day's ids in time order, or null, and
 * getMoodInDay gives the mood of the day's latest entry, or 0. The counts and valid-month lookups
 * look at entries outside the month. Entries in January and June surround the March ones, so each
 * before and after check sees exactly one of them.
 */
package com.quavetro.journal2.models;

import static com.quavetro.journal2.Fixtures.day;
import static com.quavetro.journal2.Fixtures.entry;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quavetro.journal2.JournalTestRunner;
import com.quavetro.journal2.entities.Entry;
import com.quavetro.journal2.others.DataCentre;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(JournalTestRunner.class)
public class EntryCalendarTabModelTest {

	private final DataCentre box = new DataCentre(RuntimeEnvironment.getApplication());

	@Test
	public void aMonthIsGroupedByDayWithTheLastMood() {
		// The third argument is the mood that getMoodInDay reports for the entry's day.
		entry(box, day(Calendar.JANUARY, 20, 9), 1);
		Entry evening = entry(box, day(Calendar.MARCH, 3, 20), 5);
		// The morning entry is saved after the evening one but listed first, and the day's mood 5
		// comes from the later evening entry.
		Entry morning = entry(box, day(Calendar.MARCH, 3, 7), 2);
		Entry last = entry(box, day(Calendar.MARCH, 31, 12), -4);
		entry(box, day(Calendar.JUNE, 1, 0), 0);

		EntryCalendarTabModel model = new EntryCalendarTabModel(RuntimeEnvironment.getApplication());
		long march = day(Calendar.MARCH, 1, 0);
		model.refresh(day(Calendar.MARCH, 15, 12));

		assertArrayEquals(new long[] { morning.id, evening.id }, model.getIdsInDay(3));
		assertEquals(5, model.getMoodInDay(3));
		assertArrayEquals(new long[] { last.id }, model.getIdsInDay(31));
		assertNull(model.getIdsInDay(4));
		// Each count is 1: the January entry lies before, and only the June entry is counted
		// after, so the March entries do not count.
		assertEquals(1, model.getEntryCountBeforeDate(march));
		assertEquals(1, model.getEntryCountAfterDate(march));
		// The valid-month lookups give the first instant of the nearest month holding entries, or
		// -1 when there is none after June.
		assertEquals(day(Calendar.JUNE, 1, 0), model.getLatestNextValidMonth(march));
		assertEquals(day(Calendar.JANUARY, 1, 0), model.getLatestPreviousValidMonth(march));
		assertEquals(-1, model.getLatestNextValidMonth(day(Calendar.JUNE, 1, 0)));

		// February has no entries, so day 3 gives null ids and mood 0.
		model.refresh(day(Calendar.FEBRUARY, 10, 0));
		assertNull(model.getIdsInDay(3));
		assertEquals(0, model.getMoodInDay(3));
	}
}
