/*
 * Loads two text assets once per process, a list of names and a set of addresses grouped by state,
 * into static collections. preload fills these collections on a background task. The getters read
 * them directly without waiting, so until loading ends they can return partial data, empty data or
 * null. randomName picks one loaded name at random.
 */
package org.torteren.lookup.reverse_phone_lookup.data;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.torteren.lookup.reverse_phone_lookup.http.json.SearchResult;

public class SearchData {
	/**
	 * Set before the task runs, so any later preload call does nothing, even if the load failed.
	 */
	private static boolean loaded = false;
	private static Map<String, List<SearchResult>> addressesByState = new HashMap<>();
	private static List<String> names = new LinkedList<>();
	private static Random random = new Random(System.currentTimeMillis());

	public static void preload(final Context context) {
		if (!loaded) {
			loaded = true;
			AsyncTask.execute(new Runnable() {
				@Override
				public void run() {
					loadAddresses(context);
					loadNames(context);
				}
			});
		}
	}

	private static void loadNames(Context context) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open("names")));
			String line = reader.readLine();
			while (line != null) {
				if (line.trim().length() > 0) {
					names.add(line.trim());
				}
				line = reader.readLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Lines starting with "-" open a new state; the other lines are addresses, cut at their last comma
	private static void loadAddresses(Context context) {
		BufferedReader reader = null;
		try {
			int id = 0;
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open("addresses")));
			String line = reader.readLine();
			String state = null;
			while (line != null) {
				// Counts every line read, headers included, so each result's id is its 1-based
				// line number in the asset.
				id++;
				if (line.startsWith("-")) {
					// A header such as "-XY" gives "XY", the text between the first and second
					// dash.
					state = line.split("-")[1];
					addressesByState.put(state, new LinkedList<SearchResult>());
				} else {
					// "12 Oak St, 55" gives "12 Oak St". A line without a comma throws here, and
					// the catch below then ends the whole load.
					String address = line.substring(0, line.lastIndexOf(',')).trim();
					SearchResult result = new SearchResult(id, address, null);
					addressesByState.get(state).add(result);
				}

				line = reader.readLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static List<String> getStates() {
		List<String> result = new LinkedList<>();
		// A copy, in the HashMap's key order, so callers can change it without touching the map.
		result.addAll(addressesByState.keySet());
		return result;
	}

	public static List<SearchResult> getResults(String state) {
		// Returns the stored list itself, or null for a state that has not been loaded.
		return addressesByState.get(state);
	}

	public static String randomName() {
		// Throws if no names have loaded yet, because nextInt(0) rejects a zero bound.
		return names.get(random.nextInt(names.size()));
	}
}
