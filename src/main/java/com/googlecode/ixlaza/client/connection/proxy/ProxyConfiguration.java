package com.googlecode.ixlaza.client.connection.proxy;

/**
 * An HTTP proxy that requests go through. Passing null instead of a configuration connects
 * directly.
 */
public class ProxyConfiguration {

	private final String host;
	private final int port;

	public ProxyConfiguration(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}
