/*
 * Checks EntryListTabModel's listing and search. Entries come newest first, and getEntry reaches
 * any index, past the first thirty and back again. doSearch filters by a keyword, a set of
 * category ids, or both, and getEntry and getTotalEntryCount then work on the results. Each item
 * exposes its summary, id and hasMedia flag.
 */
package com.quavetro.journal2.models;

import static com.quavetro.journal2.Fixtures.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavetro.journal2.JournalTestRunner;
import com.quavetro.journal2.entities.Category;
import com.quavetro.journal2.entities.Entry;
import com.quavetro.journal2.entities.Media;
import com.quavetro.journal2.others.DataCentre;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(JournalTestRunner.class)
public class EntryListTabModelTest {

	private final DataCentre box = new DataCentre(RuntimeEnvironment.getApplication());

	@Test
	public void theListPagesPastThirtyEntriesBothWays() {
		// 100 entries an hour apart, entry i at i hours past the start, so entry 100 is the
		// newest.
		for (int i = 1; i <= 100; i++) {
			Entry entry = new Entry();
			entry.date = day(Calendar.JANUARY, 1, 0) + i * 3600_000L;
			entry.content = "Entry number " + i;
			entry.save(box, false, -1);
		}
		EntryListTabModel model = new EntryListTabModel(RuntimeEnvironment.getApplication());

		assertEquals(100, model.getTotalEntryCount());
		// Index k holds entry 100 − k: index 29 gives 71 and index 30 gives 70. Reading past the
		// thirtieth entry and then back to indices 50 and 4 checks both directions.
		assertEquals("Entry number 100", model.getEntry(0).summary);
		assertEquals("Entry number 71", model.getEntry(29).summary);
		assertEquals("Entry number 70", model.getEntry(30).summary);
		assertEquals("Entry number 1", model.getEntry(99).summary);
		assertEquals("Entry number 50", model.getEntry(50).summary);
		assertEquals("Entry number 96", model.getEntry(4).summary);
	}

	@Test
	public void entriesAreFoundByKeywordAndByCategory() {
		// The river, market and photo entries match their keywords through the content, the
		// written address and a media comment respectively.
		Entry river = new Entry();
		river.date = day(Calendar.MAY, 1, 8);
		river.content = "A walk by the river";
		river.save(box, false, -1);
		Entry market = new Entry();
		market.date = day(Calendar.MAY, 2, 8);
		market.content = "Shopping";
		market.writtenAddress = "Old Market 3";
		market.category = Category.getDefaultID() + 8;
		market.save(box, false, -1);
		Entry photo = new Entry();
		photo.date = day(Calendar.MAY, 3, 8);
		photo.content = "Nothing to say";
		photo.category = Category.getDefaultID() + 8;
		photo.save(box, false, -1);
		Media media = new Media();
		media.entryId = photo.id;
		media.comment = "sunset at the river";
		media.type = Media.TYPE_IMAGE;
		media.save(box, false, -1);

		EntryListTabModel model = new EntryListTabModel(RuntimeEnvironment.getApplication());
		// "river" matches the river entry's content and the photo entry's media comment, newer
		// first. A null category array applies no category filter.
		model.doSearch("river", null);
		assertEquals(2, model.getTotalEntryCount());
		assertEquals(photo.id, model.getEntry(0).id);
		assertTrue(model.getEntry(0).hasMedia);
		assertEquals(river.id, model.getEntry(1).id);

		// The lowercase keyword finds "Old Market 3", so the match here does not depend on case.
		model.doSearch("market", null);
		assertEquals(1, model.getTotalEntryCount());
		assertEquals(market.id, model.getEntry(0).id);

		long travel = Category.getDefaultID() + 8;
		// An empty keyword with a category set lists every entry in those categories, newest
		// first.
		model.doSearch("", new long[] { travel });
		assertEquals(2, model.getTotalEntryCount());
		assertEquals(photo.id, model.getEntry(0).id);
		assertEquals(market.id, model.getEntry(1).id);

		// Keyword and category filters combine: only the photo entry meets both.
		model.doSearch("river", new long[] { travel });
		assertEquals(1, model.getTotalEntryCount());
		assertEquals(photo.id, model.getEntry(0).id);
	}
}
