/*
 * One site record with identity, name, map position and zoom, a community flag and contact
 * details; the boxed latitude and longitude can be null.
 */
package com.cyvotra.texasdps.trapwire.models.auth;

import java.util.UUID;

@SuppressWarnings("unused")
public class Site
{
	public UUID ID;
	public String Name;
	public Double Latitude;
	public Double Longitude;
	public int RefNum;
	public int MapZoom;
	public Boolean IsCommunitySite;
	public String ContactName;
	public String ContactTitle;
	public String ContactEmail;
	public String ContactPhone;
	public String ContactPhoneMobile;
}
