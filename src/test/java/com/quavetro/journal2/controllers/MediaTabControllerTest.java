/*
 * Lists media in the media tab's grid, newest entry first. The test checks the audio thumbnail,
 * the search by comment, and that a tap opens the entry the media belongs to.
 */
package com.quavetro.journal2.controllers;

import static com.quavetro.journal2.Fixtures.day;
import static com.quavetro.journal2.Fixtures.entry;
import static com.quavetro.journal2.Ui.click;
import static com.quavetro.journal2.Ui.comeBack;
import static com.quavetro.journal2.Ui.tab;
import static com.quavetro.journal2.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.quavetro.journal2.JournalTestRunner;
import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.Entry;
import com.quavetro.journal2.entities.Media;
import com.quavetro.journal2.others.DataCentre;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(JournalTestRunner.class)
public class MediaTabControllerTest {

	private final DataCentre box = new DataCentre(RuntimeEnvironment.getApplication());

	/**
	 * Saves a Media row for the entry, with the comment as the last part of its path. No file is
	 * written at that path.
	 */
	private void media(Entry entry, int type, String comment) {
		Media media = new Media();
		media.entryId = entry.id;
		media.type = type;
		media.comment = comment;
		media.path = ".lifeMate/2026/5/media/audio/" + comment;
		media.save(box, false, -1);
	}

	@Test
	public void theMediaAreListedSearchedByCommentAndOpenTheirEntry() {
		Entry older = entry(box, day(Calendar.MAY, 1, 8), "older");
		Entry newer = entry(box, day(Calendar.MAY, 2, 8), "newer");
		media(older, Media.TYPE_AUDIO, "birds singing");
		media(newer, Media.TYPE_AUDIO, "rain on the roof");
		ActivityController<MediaTabController> tab = tab(MediaTabController.class, new Intent());
		Activity screen = tab.get();
		GridView grid = screen.findViewById(R.id.mediaListTab_gridView_media);

		assertEquals(2, grid.getCount());
		// The media of the newer entry comes first.
		assertEquals("rain on the roof", text(grid.getChildAt(0), R.id.mediaListTabNodeList_textView_comment));
		ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.mediaListTabNodeList_imageView_media);
		// getCreatedFromResId tells which resource the thumbnail drawable was made from.
		assertEquals(R.drawable.global_thumbnail_audio, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());

		click(screen, R.id.mediaListTab_imageButton_search);
		((EditText) screen.findViewById(R.id.globalSearch_editText_input)).setText("birds");
		click(screen, R.id.globalSearch_imageButton_action);
		assertEquals(1, grid.getCount());
		assertEquals("birds singing", text(grid.getChildAt(0), R.id.mediaListTabNodeList_textView_comment));

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// peekNextStartedActivity leaves the Intent queued. Its DATA_SOURCE extra holds the
		// entry's id, not the media's.
		Intent view = shadowOf(screen).peekNextStartedActivity();
		assertEquals("com.quavetro.journal.action.VIEW", view.getAction());
		assertEquals(older.id, view.getLongExtra("com.quavetro.journal.extra.DATA_SOURCE", -1));
		comeBack(tab);
		// After the return the grid still shows only the search result.
		assertEquals(1, grid.getCount());
	}
}
