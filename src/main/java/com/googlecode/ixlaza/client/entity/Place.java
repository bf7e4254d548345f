package com.googlecode.ixlaza.client.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One result of a Places search. The type list and the opening hours exist from the start, so
 * the converter fills them in place; every other field stays null until set.
 */
public class Place {

	/**
	 * "open_now" of the place's "opening_hours"; null when the response did not say.
	 */
	public static class OpeningHours {

		private Boolean openNow;

		public Boolean getOpenNow() {
			return openNow;
		}

		public void setOpenNow(Boolean openNow) {
			this.openNow = openNow;
		}
	}

	private final OpeningHours openingHours = new OpeningHours();
	private final List<String> typeList = new ArrayList<String>();
	private Double latitude;
	private Double longitude;
	private String icon;
	private String name;
	private String vicinity;
	private String id;
	private Double rating;
	private Integer priceLevel;

	public OpeningHours getOpeningHours() {
		return openingHours;
	}

	public List<String> getTypeList() {
		return typeList;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVicinity() {
		return vicinity;
	}

	public void setVicinity(String vicinity) {
		this.vicinity = vicinity;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Double getRating() {
		return rating;
	}

	public void setRating(Double rating) {
		this.rating = rating;
	}

	public Integer getPriceLevel() {
		return priceLevel;
	}

	public void setPriceLevel(Integer priceLevel) {
		this.priceLevel = priceLevel;
	}

	@Override
	public String toString() {
		return "Place [name=" + name + ", vicinity=" + vicinity + ", latitude=" + latitude + ", longitude=" + longitude + "]";
	}
}
