package com.googlecode.ixlaza.client.connection;

import com.googlecode.ixlaza.client.connection.proxy.ProxyConfiguration;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens URL connections, through an HTTP proxy when one is configured.
 */
public class ConnectionFactory {

	/**
	 * With a null proxyConf the connection is direct. The connection is only opened, not
	 * connected; reading its input stream sends the request.
	 */
	public static URLConnection getURLConnection(URL url, ProxyConfiguration proxyConf) throws IOException {
		if (proxyConf == null) {
			return url.openConnection();
		}
		Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyConf.getHost(), proxyConf.getPort()));
		return url.openConnection(proxy);
	}
}
