/*
 * Drives the address toolkit with a shadowed LocationManager and the PlaceGeocoder shadow, whose
 * answer is set before the screen needs it. The first test adds an address from a simulated GPS
 * fix, edits it with a new fix that also replaces the address, and deletes it. The second checks
 * that a new address starts at zero coordinates after another was edited, and that a deleted
 * synced address is left out of getNearest.
 */
package com.quavetro.journal2.controllers;

import static com.quavetro.journal2.Ui.choose;
import static com.quavetro.journal2.Ui.click;
import static com.quavetro.journal2.Ui.dialog;
import static com.quavetro.journal2.Ui.idle;
import static com.quavetro.journal2.Ui.press;
import static com.quavetro.journal2.Ui.text;
import static com.quavetro.journal2.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.quavetro.journal2.Fixtures;
import com.quavetro.journal2.JournalTestRunner;
import com.quavetro.journal2.PlaceGeocoder;
import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.Address;
import com.quavetro.journal2.others.DataCentre;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(JournalTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class ToolkitAddressControllerTest {

	/**
	 * Taps the row at that position with id 0, then lets the main looper run what the tap posted.
	 */
	private static void tap(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, 0);
		idle();
	}

	/**
	 * Sets the text of a field in the dialog that is showing now.
	 */
	private static void field(int id, String text) {
		((EditText) dialog().findViewById(id)).setText(text);
	}

	@Test
	public void anAddressIsAddedWithAFixEditedAndDeleted() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager device = shadowOf(locations);
		// GPS must be enabled and the geocoder's answer set before the screen asks for a fix.
		device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		PlaceGeocoder.answer("12", "Main St", "Springfield");

		ToolkitAddressController screen = Robolectric.buildActivity(ToolkitAddressController.class).setup().get();
		idle();
		ListView list = screen.findViewById(R.id.globalToolkitCommonView_listView_list);
		// Waits until the screen's task runner has created its handlerWorker, and the taps below
		// come only after that.
		waitFor(() -> ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "taskRunner"), "handlerWorker") != null);

		// With no addresses saved, the list holds a single row, the one that adds an address.
		tap(list, 0);
		assertEquals("Locating…", text(dialog().getWindow().getDecorView(), R.id.toolkitAddressViewDialogEdit_button_refresh));
		// The fix is simulated only after the screen has asked for GPS updates; before that, no
		// request is registered to receive it.
		waitFor(() -> !device.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.78);
		fix.setLongitude(-89.65);
		device.simulateLocation(fix);
		waitFor(() -> text(dialog().getWindow().getDecorView(), R.id.toolkitAddressViewDialogEdit_textView_coordinate).length() > 0);
		// The coordinates show as (latitude, longitude), and the address field holds the
		// geocoder's parts joined by commas.
		assertEquals("(39.78, -89.65)", text(dialog().getWindow().getDecorView(), R.id.toolkitAddressViewDialogEdit_textView_coordinate));
		assertEquals("12, Main St, Springfield", text(dialog().getWindow().getDecorView(), R.id.toolkitAddressViewDialogEdit_editText_address));
		assertTrue(dialog().findViewById(R.id.toolkitAddressViewDialogEdit_button_refresh).isEnabled());
		// the fix ended the wait for one: ten seconds later nothing is added again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		// The sleep gives background work time to finish before idle() runs what it posted.
		Thread.sleep(500);
		idle();
		assertEquals("12, Main St, Springfield", text(dialog().getWindow().getDecorView(), R.id.toolkitAddressViewDialogEdit_editText_address));
		field(R.id.toolkitAddressViewDialogEdit_editText_title, "Home");
		press(R.id.globalDialog_button_left);
		// The saved address takes row 0, and the adding row moves below it.
		assertEquals(2, list.getCount());
		assertEquals("Home", text(list.getChildAt(0), R.id.globalNodeTextList_textView_text));

		tap(list, 0);
		// Tapping a saved address opens a menu whose Edit and Delete items are chosen by label.
		choose("Edit");
		assertEquals("12, Main St, Springfield", text(dialog().getWindow().getDecorView(), R.id.toolkitAddressViewDialogEdit_editText_address));
		field(R.id.toolkitAddressViewDialogEdit_editText_title, "Old home");
		// Locate replaces the address as it replaces the coordinates
		PlaceGeocoder.answer("1", "Rue de Rivoli", "Paris");
		// Refresh asks for a new fix while the edit dialog stays open.
		click(dialog().findViewById(R.id.toolkitAddressViewDialogEdit_button_refresh));
		waitFor(() -> !device.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
		fix.setLatitude(48.86);
		fix.setLongitude(2.34);
		device.simulateLocation(fix);
		waitFor(() -> text(dialog().getWindow().getDecorView(), R.id.toolkitAddressViewDialogEdit_textView_coordinate).equals("(48.86, 2.34)"));
		assertEquals("1, Rue de Rivoli, Paris", text(dialog().getWindow().getDecorView(), R.id.toolkitAddressViewDialogEdit_editText_address));
		press(R.id.globalDialog_button_left);
		assertEquals("Old home", text(list.getChildAt(0), R.id.globalNodeTextList_textView_text));
		// getNearest at the new coordinates finds the edited record, with both the new title and
		// the new address saved.
		Address saved = Address.getNearest(new DataCentre(app), 48.86, 2.34);
		assertEquals("Old home", saved.name);
		assertEquals("1, Rue de Rivoli, Paris", saved.address);

		tap(list, 0);
		choose("Delete");
		press(R.id.globalDialog_button_left);
		// Only the adding row is left.
		assertEquals(1, list.getCount());
	}

	@Test
	public void aNewAddressTakesNoCoordinatesFromOneEditedBefore() {
		DataCentre box = new DataCentre(RuntimeEnvironment.getApplication());
		Address shop = new Address();
		shop.name = "Shop";
		shop.latitude = 48.86;
		shop.longitude = 2.34;
		shop.save(box, true, 60);
		ToolkitAddressController screen = Robolectric.buildActivity(ToolkitAddressController.class).setup().get();
		idle();
		ListView list = screen.findViewById(R.id.globalToolkitCommonView_listView_list);
		waitFor(() -> ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "taskRunner"), "handlerWorker") != null);

		tap(list, 0);
		choose("Edit");
		// The shop's edit dialog is left by its right button, and the next tap, on row 1, opens a
		// new address.
		press(R.id.globalDialog_button_right);
		tap(list, 1);
		field(R.id.toolkitAddressViewDialogEdit_editText_title, "Park");
		press(R.id.globalDialog_button_left);
		// Exactly one Park row exists, at latitude and longitude 0, so nothing was carried over
		// from the shop.
		assertEquals(1, Fixtures.count(box, "SELECT COUNT(id) FROM address WHERE name='Park' AND latitude=0 AND longitude=0"));

		// the shop, synced before, is only marked when deleted, and no longer the nearest place
		tap(list, 0);
		choose("Delete");
		press(R.id.globalDialog_button_left);
		// Once the shop is deleted, getNearest returns null even at the shop's own coordinates.
		assertEquals(null, Address.getNearest(box, 48.86, 2.34));
	}
}
