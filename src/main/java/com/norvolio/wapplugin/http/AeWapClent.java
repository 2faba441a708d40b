package com.norvolio.wapplugin.http;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClients;

/**
 * Holds the one HttpClient that every AeWapRequest shares; wapRequest synchronizes on it.
 */
public class AeWapClent {

	private static final int TIMEOUT = 20 * 1000;

	private static HttpClient instance;

	/**
	 * The first call creates the client: with timeouts (20 s to connect and to read) when
	 * withTimeouts is true. Later calls return that client whatever they pass.
	 */
	public static synchronized HttpClient getInstance(boolean withTimeouts) {
		if (instance == null) {
			if (withTimeouts) {
				RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT)
						.setSocketTimeout(TIMEOUT).build();
				instance = HttpClients.custom().setDefaultRequestConfig(config).build();
			} else {
				instance = HttpClients.createDefault();
			}
		}
		return instance;
	}
}
