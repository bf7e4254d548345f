/*
 * Holds one registration event as raw strings with final getters; toString joins date, type, ORI
 * and agency with spaces, printing "null" for any field left unset.
 */
package com.cyvotra.texasdps.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class RegistrationEvent implements Serializable {

	public static final String objectTag = "RegistrationEvent";
	public static final String arrayTag = "RegistrationEvents";

	public String mEventDate, mEventId, mEventType, mORI, mAgency;

	@Override
	public String toString() {
		return mEventDate + " " + mEventType + " " + mORI + " " + mAgency;
	}

	public final String getmEventDate() {
		return mEventDate;
	}

	public final String getmEventId() {
		return mEventId;
	}

	public final String getmEventType() {
		return mEventType;
	}

	public final String getmORI() {
		return mORI;
	}

	public final String getmAgency() {
		return mAgency;
	}
}
