package com.quavetro.journal2;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's geocoder in a test: it answers the place the test names, for any coordinates.
 */
@Implements(Geocoder.class)
public class PlaceGeocoder {

	/**
	 * Static, so the answer carries over between tests until answer is called again; empty means
	 * no place is found.
	 */
	private static String[] place = {};

	/** Feature name, thoroughfare and locality of the place the geocoder will answer. */
	public static void answer(String... parts) {
		place = parts;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		List<Address> found = new ArrayList<Address>();
		// Only exactly three parts give an address; otherwise the list is empty, as for
		// coordinates with no match.
		if (place.length == 3) {
			Address address = new Address(Locale.US);
			// The address echoes the coordinates that were asked for.
			address.setLatitude(latitude);
			address.setLongitude(longitude);
			address.setFeatureName(place[0]);
			address.setThoroughfare(place[1]);
			address.setLocality(place[2]);
			found.add(address);
		}
		return found;
	}
}
