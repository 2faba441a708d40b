/*
 * Builds the endpoint URLs of a remote signing, tracking and store service and fetches them with
 * HTTP GET. The sandbox flag fixed in the constructor picks between two sets of hosts in every
 * getter. wapRequest returns the response body as text, or an empty string on any non-200 status
 * or caught exception. getKeyStroe is that same request made on the signature URL.
 */
package com.norvolio.wapplugin.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class AeWapRequest {

	private boolean isSandbox = true;

	public AeWapRequest(boolean isSandbox) {
		this.isSandbox = isSandbox;
	}

	public String getAeSignatureUrl() {
		return isSandbox ? "http://203.0.113.10:9090/signature"
				: "https://sign.service.example/signature";
	}
	
	public String getAeUserTrackUrl() {
		return isSandbox ? "http://203.0.113.10:9090/userTracking" : "https://track.service.example/userTracking";
	}

	/**
	 * The URL ends in an open message= parameter, so callers such as GameService append the
	 * encrypted payload directly.
	 */
	public String getAeStoreUrl() {
		return isSandbox ? "https://203.0.113.10:9092/buy?message="
				: "https://store.service.example/buy?message=";
	}
	
	public String getAeGetProperties() {
		return isSandbox ? "http://203.0.113.10:9090/offlinepay?message="
				: "https://store.service.example/offlinepay?message=";
	}
	/**
	 * Gives the same URL as getAeGetProperties in both modes; GameService tells its two requests
	 * apart by the method value inside the encrypted payload.
	 */
	public String getAeGetPropertiesReceipt() {
		return isSandbox ? "http://203.0.113.10:9090/offlinepay?message="
				: "https://store.service.example/offlinepay?message=";
	}
	
	/**
	 * Wap请求，Wap接口通讯
	 * 
	 * @param method
	 *            请求地址
	 */
	public String wapRequest(String method) {
		String result = "";
		// The setting aewap.server (e.g. http://127.0.0.1:8080), when set, takes the place of the
		// scheme, host and port of every URL fetched here.
		String server = System.getProperty("aewap.server");
		if (server != null) {
			// The pattern removes a leading lowercase scheme and everything up to the first slash,
			// so the path and query are kept and joined to the configured server.
			method = server + method.replaceFirst("^[a-z]+://[^/]+", "");
		}

		HttpClient httpClient = AeWapClent.getInstance(true);
		HttpGet httpRequest = new HttpGet(method);

		HttpResponse httpResponse = null;
		try {
			// Locking on the client object makes callers that receive the same client instance
			// send their requests one at a time.
			synchronized (httpClient) {
				httpResponse = httpClient.execute(httpRequest);

				// Any other status leaves result empty, so callers see the same empty string for a
				// failed status as for an exception.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(httpResponse.getEntity());
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取秘钥
	 */
	public String getKeyStroe() {
		return wapRequest(getAeSignatureUrl());
	}
}
