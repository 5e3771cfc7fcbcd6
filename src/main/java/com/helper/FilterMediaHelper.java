/*
 * Filters media items against geo rules loaded once from a remote JSON document. The lazily built
 * singleton runs init, which downloads the rules and reads a service URL from them. It takes the
 * country from that service's X-FEED response header and loads that country's blocked series names
 * and media ids into two case-insensitive lists. filterMedia then drops series and episodes whose
 * series name is blocked, and other items whose id is blocked; with both lists empty, input passes
 * through unchanged.
 */
package com.helper;

import android.os.StrictMode;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldevel.sdk.catalog.Media;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FilterMediaHelper {

	private static final String REGEX_PATTERN_URL = "http://rules.example/mobile/v1/geo-filtering-rules.json";
	private static final String EPISODE = "Episode";
	private static final String SERIES = "Series";

	private static FilterMediaHelper instance;
	private CustomArrayList exludedMediaIds;
	private CustomArrayList seriesName;
	private String currentCountry;

	public Media filterMedia(Media orig) {
		Media filtered = orig;
		// Returns null for a blocked item; a null input stays null.
		if ((!seriesName.isEmpty() || !exludedMediaIds.isEmpty()) && !isAllowed(orig))
			filtered = null;
		return filtered;
	}

	public List<Media> filterMedia(List<Media> orig) {
		List<Media> filtered = orig;
		// With no rules the caller's own list is returned. Otherwise a new list holds the allowed
		// items in their original order, including any null entries.
		if (!seriesName.isEmpty() || !exludedMediaIds.isEmpty()) {
			filtered = new ArrayList<Media>();
			for (Media media : orig) {
				if (isAllowed(media))
					filtered.add(media);
			}
		}
		return filtered;
	}

	private void downloadRegularExpression() throws Exception{
		final URL url = new URL(REGEX_PATTERN_URL);
		HttpURLConnection request = (HttpURLConnection) url.openConnection();
		request.connect();
		JsonParser jp = new JsonParser(); // from gson
		JsonElement root = jp.parse(new InputStreamReader(
				(InputStream) request.getContent())); // Convert the input stream
														// to a json element

		JsonObject rootobj = root.getAsJsonObject();
		String  serviceUrl = rootobj.get("service-url").getAsString();
		getCurrenCountry(serviceUrl);
		// A missing rules object or no entry for the country leaves both lists empty, so nothing
		// is filtered.
		if (rootobj.has("rules"))
			if (rootobj.getAsJsonObject("rules").has(currentCountry)) {
				JsonObject  rules = rootobj.getAsJsonObject("rules").getAsJsonObject(
						currentCountry);
				if (rules.has("series_names")) {
					JsonArray jsonArrayNames = rules.getAsJsonArray("series_names");
					if (jsonArrayNames != null) {
						int len = jsonArrayNames.size();
						for (int i = 0; i < len; i++) {
							seriesName.add(jsonArrayNames.get(i).getAsString());
						}
					}
				}
				if (rules.has("media_ids")) {
					JsonArray jsonArrayIds = rules.getAsJsonArray("media_ids");
					if (jsonArrayIds != null) {
						final int len = jsonArrayIds.size();
						for (int i = 0; i < len; i++) {
							exludedMediaIds.add(jsonArrayIds.get(i)
									.getAsString());
						}
					}
				}
			}
	}

	private void getCurrenCountry(String serviceUrl) throws IOException {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		// Permits network access on the calling thread, since the header request below runs
		// synchronously.
		StrictMode.setThreadPolicy(policy);
		URL obj = new URL(serviceUrl);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();
		con.setRequestMethod("GET");
		// Reading the header sends the request; if the header is absent the country is null.
		currentCountry = con.getHeaderField("X-FEED");
	}

	private boolean isAllowed(Media media) {
		boolean check = true;
		if (media != null)
			if (SERIES.equalsIgnoreCase(media.getTypeName()))
				check = !seriesName.contains(media.getName());
			else if (EPISODE.equalsIgnoreCase(media.getTypeName()))
				check = !seriesName.contains(media.getTag(SERIES));
			else
				check = !exludedMediaIds.contains(media.getId());
		return check;
	}

	/**
	 * Matching ignores case, so a rule entry in any letter case blocks the same name or id.
	 */
	private class CustomArrayList extends ArrayList<String> {
		@Override
		public boolean contains(Object o) {
			String paramStr = (String) o;
			boolean result = false;
			for (String seriesName : this)
				if (paramStr.equalsIgnoreCase(seriesName)) {
					result = true;
					break;
				}
			return result;
		}
	};

	public void init() {
		try {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			exludedMediaIds = new CustomArrayList();
			seriesName = new CustomArrayList();
			downloadRegularExpression();
		} catch (Exception e) {
			// On any failure, including a partly read document, the lists are reset to empty so
			// every item is allowed.
			exludedMediaIds = new CustomArrayList();
			seriesName = new CustomArrayList();
			e.printStackTrace();
		}
	}

	public static FilterMediaHelper getInstance() {
		// The first call performs the blocking downloads on the calling thread; later calls reuse
		// the loaded rules.
		if (instance == null) {
			instance = new FilterMediaHelper();
			instance.init();
		}
		return instance;
	}

}
