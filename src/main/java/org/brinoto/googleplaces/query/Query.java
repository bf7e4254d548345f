package org.brinoto.googleplaces.query;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the Places queries: a service URL plus the parameters set through mQueryBuilder.
 * toString gives the full request URL.
 */
public abstract class Query {
	protected QueryBuilder mQueryBuilder;

	public Query() {
		mQueryBuilder = new QueryBuilder();
	}

	/**
	 * The service URL without parameters, for example
	 * "https://maps.googleapis.com/maps/api/place/textsearch/json".
	 */
	public abstract String getUrl();

	@Override
	public String toString() {
		return getUrl() + mQueryBuilder.toString();
	}

	/**
	 * Keeps the parameters in the order they were first added. Adding a name again replaces its
	 * value, so building the URL twice does not repeat a parameter.
	 */
	protected static class QueryBuilder {
		private final Map<String, String> mParameters = new LinkedHashMap<String, String>();

		public void addParameter(String name, String value) {
			mParameters.put(name, value);
		}

		/**
		 * "?name=value&name2=value2" with the values URL-encoded in UTF-8, so "a b" becomes
		 * "a+b"; "" when no parameter is set.
		 */
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> parameter : mParameters.entrySet()) {
				sb.append(sb.length() == 0 ? "?" : "&");
				sb.append(parameter.getKey()).append("=");
				try {
					sb.append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is always supported
					throw new IllegalStateException(e);
				}
			}
			return sb.toString();
		}
	}
}
