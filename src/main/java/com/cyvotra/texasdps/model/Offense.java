/*
 * Holds one offense record as raw strings and turns its codes into display text; toString joins
 * the offense, sentence and disposition formatters with separators.
 */
package com.cyvotra.texasdps.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Offense implements Serializable {
	
	public static final String objectTag = "Offense";
	public static final String arrayTag = "Offenses";
		
	public String mDispositionDate, mGOC, mOST, mSentenceLength, mStatus, mStatute, mVictimAge, mVictimSex, mOffenseTitle;
	
	@Override
	public String toString() {
		return "Offense: " + this.formattedOffense() + " - " + this.formattedSentence() + " " + this.readableDisposition();
	}
	
	public String formattedSentence() {
		if (this.mSentenceLength == null) {
			return "";
		} else {
			// Each Y and then each M is replaced in turn, e.g. "5Y6M" becomes "5 years 6M" and
			// then "5 years 6 months " with a trailing space.
			return this.mSentenceLength.replace("Y", " years ").replace("M", " months ");
		}
	}
	
	public String readableDisposition() {
		// Matches case-insensitively and returns null for a null or unknown code, so toString can
		// end in "null".
		if (this.mStatus != null) {
			if (this.mStatus.equalsIgnoreCase("Y")) {
				return "Discharged";
			} else if (this.mStatus.equalsIgnoreCase("N")) {
				return "Not Discharged";
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
	
	public String formattedOffense() {
		// A null field or the literal text "null" shows as empty, but the joining space stays, so
		// a missing title leaves a trailing space.
		return String.format("%s %s", (this.mGOC == null || this.mGOC.equals("null")) ? "" : this.mGOC, (this.mOffenseTitle == null || this.mOffenseTitle.equals("null")) ? "" : this.mOffenseTitle);
	}

	public String getmOffenseTitle() {
		return mOffenseTitle;
	}

	public String getmVictimSex() {
		return mVictimSex;
	}

	public String getmDispositionDate() {
		return mDispositionDate;
	}

	public String getmSentenceLength() {
		return mSentenceLength;
	}
	
	/**
	 * Case-sensitive: only "N" and "Y" are translated, other codes pass through unchanged, and
	 * null gives an empty string.
	 */
	public String getmStatus() {
		String description = "";
		if (this.mStatus != null) {
			if (this.mStatus.equals("N")) {
				description = "Not Discharged";
			} else if (this.mStatus.equals("Y")) {
				description = "Discharged";
			} else { 
				description = this.mStatus;
			}
		}
		
		return description;
	}

	public String getmStatute() {
		return mStatute;
	}

	public String getmVictimAge() {
		return mVictimAge;
	}

	public String getmGOC() {
		return mGOC;
	}

	public String getmOST() {
		return mOST;
	}
}
