package org.brinoto.googleplaces;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.TexasDPSApplication;

import org.brinoto.googleplaces.models.PlacesResult;
import org.brinoto.googleplaces.query.Query;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client of the Places text search. Requests block, so call them off the main thread.
 */
public class GooglePlaces {
	private final String mApiKey;

	public GooglePlaces(String apiKey) {
		mApiKey = apiKey;
	}

	/**
	 * Searches places matching the text, for example an address. An HTTP error status throws
	 * IOException, a body that is not the expected JSON throws JSONException.
	 */
	public PlacesResult getPlaces(String text) throws IOException, JSONException {
		TextSearchQuery query = new TextSearchQuery(text, mApiKey);
		HttpURLConnection connection = (HttpURLConnection) new URL(query.toString()).openConnection();
		try {
			int statusCode = connection.getResponseCode();
			StringBuilder body = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					body.append(line).append("\n");
				}
			} finally {
				reader.close();
			}
			return new PlacesResult(statusCode, new JSONObject(body.toString()));
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * "query" and "key" on the text search URL, which is a setting (R.string.places_search_url).
	 */
	private static class TextSearchQuery extends Query {
		TextSearchQuery(String text, String key) {
			super();
			mQueryBuilder.addParameter("query", text);
			mQueryBuilder.addParameter("key", key);
		}

		@Override
		public String getUrl() {
			return TexasDPSApplication.applicationContext.getString(R.string.places_search_url);
		}
	}
}
