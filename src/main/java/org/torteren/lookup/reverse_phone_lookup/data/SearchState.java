/*
 * Holds the current search in static fields that last for the whole process: the phone, the state,
 * the chosen result, the map coordinates and a position and total. Each field is null or zero
 * until it is first set.
 */
package org.torteren.lookup.reverse_phone_lookup.data;

import org.torteren.lookup.reverse_phone_lookup.http.json.SearchResult;

public class SearchState {
	private static String phone;
	private static String state;
	private static SearchResult result;
	private static float mapLatitude;
	private static float mapLongitude;
	private static int position;
	private static int total;

	public static String getPhone() {
		return phone;
	}

	public static void setPhone(String phone) {
		// "555-1234" is stored as "5551234"; a null phone throws NullPointerException.
		SearchState.phone = phone.toLowerCase().replace("-", "");
	}

	public static String getState() {
		return state;
	}

	public static void setState(String state) {
		SearchState.state = state;
	}

	public static SearchResult getResult() {
		return result;
	}

	public static void setResult(SearchResult result) {
		SearchState.result = result;
	}

	public static float getMapLatitude() {
		return mapLatitude;
	}

	public static void setMapLatitude(float mapLatitude) {
		SearchState.mapLatitude = mapLatitude;
	}

	public static float getMapLongitude() {
		return mapLongitude;
	}

	public static void setMapLongitude(float mapLongitude) {
		SearchState.mapLongitude = mapLongitude;
	}

	public static void setPosition(int position) {
		SearchState.position = position;
	}

	public static int getPosition() {
		return position;
	}

	public static int getTotal() {
		return total;
	}

	public static void setTotal(int total) {
		SearchState.total = total;
	}
}
