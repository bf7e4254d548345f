/*
 * Base for responses that compare the ApiVersion they carry with the version their subclass passes
 * to this constructor.
 */
package com.cyvotra.texasdps.trapwire.models;

public class ApiVersionResponse
{
	public int ApiVersion;
	private int _expectedApiVersion;

	protected ApiVersionResponse(int expectedApiVersion)
	{
		_expectedApiVersion = expectedApiVersion;
	}

	public void validateApiVersion() throws RuntimeException
	{
		// An unset ApiVersion stays 0, so it fails against any nonzero expected version.
		if (_expectedApiVersion != ApiVersion)
			throw new RuntimeException("API Version in response is wrong.  Expected: " + _expectedApiVersion + ", Actual: " + ApiVersion);
	}
}
