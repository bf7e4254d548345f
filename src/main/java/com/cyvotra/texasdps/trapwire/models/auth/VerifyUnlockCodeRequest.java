/*
 * Carries an unlock code to verify, tagged with API version 2.
 */
package com.cyvotra.texasdps.trapwire.models.auth;

public class VerifyUnlockCodeRequest
{
	public final int ApiVersion = 2;
	public String Unlockcode;

	public VerifyUnlockCodeRequest() { }
}
