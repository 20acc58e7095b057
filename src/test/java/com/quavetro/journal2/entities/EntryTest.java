/*
 * Exercises Entry persistence through a DataCentre. A fully filled entry is saved and reloaded
 * field by field, and a save flagged as from the server is stored under the id it is given.
 * Deletion either removes a row or only marks it, and next/previous lookups go by date. Several
 * checks query the tables directly with count to see effects the entity API hides: the stored
 * summary, media rows removed with their entry, and entries moved when their category is deleted.
 */
package com.quavetro.journal2.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static com.quavetro.journal2.Fixtures.count;
import static com.quavetro.journal2.Fixtures.day;
import static com.quavetro.journal2.Fixtures.entry;

import android.database.Cursor;

import com.quavetro.journal2.JournalTestRunner;
import com.quavetro.journal2.others.DataCentre;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(JournalTestRunner.class)
public class EntryTest {

	private final DataCentre box = new DataCentre(RuntimeEnvironment.getApplication());

	@Test
	public void anEntrySavedAndReloadedKeepsEveryField() {
		Entry entry = new Entry();
		entry.mood = -3;
		// The default id plus an offset picks one of the predefined categories rather than a user
		// one.
		entry.category = Category.getDefaultID() + 4;
		entry.content = "A walk by the river.\nThen rain.";
		entry.date = day(Calendar.MAY, 2, 9);
		entry.style = "3";
		entry.latitude = 48.1371;
		entry.longitude = 11.5754;
		entry.altitude = 519.5;
		entry.isEncrypted = true;
		entry.temperature = 25;
		entry.weatherDetails = "Cloudy\nHumidity: 41%\nWind: E";
		entry.weatherIcon = "cloudy";
		entry.writtenAddress = "Marienplatz 1, Munich";
		assertTrue(entry.save(box, false, -1));

		Entry again = new Entry();
		again.id = entry.id;
		assertTrue(again.reload(box));
		assertEquals(-3, again.mood);
		assertEquals(Category.getDefaultID() + 4, again.category);
		assertEquals(entry.content, again.content);
		assertEquals(entry.date, again.date);
		assertEquals("3", again.style);
		assertEquals(48.1371, again.latitude, 1e-9);
		assertEquals(11.5754, again.longitude, 1e-9);
		assertEquals(519.5, again.altitude, 1e-9);
		assertTrue(again.isEncrypted);
		assertEquals(25, again.temperature, 1e-6);
		assertEquals(entry.weatherDetails, again.weatherDetails);
		assertEquals("cloudy", again.weatherIcon);
		assertEquals(entry.writtenAddress, again.writtenAddress);
		// For this short content the summary column holds the whole text, line break included.
		assertEquals(1, count(box, "SELECT COUNT(id) FROM entry WHERE summary='A walk by the river.\nThen rain.'"));

		// After setTemperatureUnit(true), reload converts the stored Celsius value: 25 is read
		// back as 77.
		again.setTemperatureUnit(true);
		again.reload(box);
		assertEquals(77, again.temperature, 1e-4);

		Entry none = new Entry();
		// An id with no row makes reload return false.
		none.id = entry.id + 100;
		assertFalse(none.reload(box));

		// saved again from the server under its id, it is still saved and deleted by that id
		assertTrue(entry.save(box, true, 50));
		// After the server save under id 50, a plain save updates row 50 and does not insert a new
		// row.
		entry.content = "Then sun.";
		assertTrue(entry.save(box, false, -1));
		assertEquals(1, count(box, "SELECT COUNT(id) FROM entry WHERE id=50 AND content='Then sun.'"));
	}

	@Test
	public void deletingRemovesOrMarksAndTheTriggersAct() {
		// an entry never synced is deleted for good, and its media rows with it
		Entry local = entry(box, day(Calendar.MAY, 3, 10), "local");
		Media media = new Media();
		media.entryId = local.id;
		media.path = ".lifeMate/2026/5/media/image/1.jpg";
		media.type = Media.TYPE_IMAGE;
		media.save(box, false, -1);
		assertEquals(1, local.getAttachedMedia(box).size());
		// The row is deleted with a raw delete on the table, not with Entry.delete. The media
		// count dropping to 0 shows that the database itself removes an entry's media rows.
		box.delete("entry", "id=" + local.id);
		assertEquals(0, count(box, "SELECT COUNT(id) FROM media"));

		// a synced entry is only marked, and hidden
		Entry synced = new Entry();
		synced.date = day(Calendar.MAY, 4, 10);
		// Saved with the server flag under id 40, the entry is only marked by delete: its row is
		// still counted but hidden from getNextId and from the month cursor.
		synced.save(box, true, 40);
		assertTrue(synced.delete(box, false));
		assertEquals(1, count(box, "SELECT COUNT(id) FROM entry"));
		assertEquals(-1, Entry.getNextId(day(Calendar.MAY, 1, 0), box));
		Cursor month = Entry.getEntriesInMonth(box, day(Calendar.MAY, 1, 0));
		assertEquals(0, month.getCount());
		// The cursor is closed once its count has been read.
		month.close();

		// deleting a category moves its entries and templates to the default one
		Category own = new Category();
		own.name = "Garden";
		own.save(box, false, -1);
		Entry inGarden = new Entry();
		inGarden.category = (int) own.id;
		inGarden.save(box, false, -1);
		Template template = new Template();
		template.category = (int) own.id;
		template.save(box, false, -1);
		// Deleting the category sets the category of both the entry and the template to the
		// default id, as the reloads show.
		assertTrue(own.delete(box, false));
		inGarden.reload(box);
		template.reload(box);
		assertEquals(Category.getDefaultID(), inGarden.category);
		assertEquals(Category.getDefaultID(), template.category);
	}

	@Test
	public void nextAndPreviousGoByDate() {
		// The entries are created out of date order. Next and previous follow their dates, not
		// their ids, and return -1 past either end.
		Entry first = entry(box, day(Calendar.JANUARY, 5, 8), "first");
		Entry second = entry(box, day(Calendar.MARCH, 1, 8), "second");
		Entry third = entry(box, day(Calendar.FEBRUARY, 1, 8), "third");

		assertEquals(third.id, Entry.getNextId(first.date, box));
		assertEquals(second.id, Entry.getNextId(third.date, box));
		assertEquals(-1, Entry.getNextId(second.date, box));
		assertEquals(third.id, Entry.getPreviousId(second.date, box));
		assertEquals(-1, Entry.getPreviousId(first.date, box));
	}
}
