/*
 * Sends encrypted requests about one app and device to the remote store service. Each operation
 * fetches a key with getKeyStroe and encrypts a query-style content string with AESEncryptor. It
 * then appends the result to a base URL from AeWapRequest, so every call makes the key request
 * first. The order methods send that URL with wapRequest, showStore opens it in a viewing
 * activity, and getStoreUrl returns it. Only the first getInstance call creates the instance, so
 * the appId, deviceId and flags of later calls are ignored.
 */
package com.norvolio.wapplugin.http;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norvolio.wapplugin.keys.AESEncryptor;

public class GameService {
	private AeWapRequest aeWapRequest;
	private volatile static GameService instance = null;
	
	private int appId;
	private String deviceId;
	private boolean isTest;

	public static GameService getInstance(int appId, String deviceId,
			boolean isSandbox, boolean isTest) {
		if (instance == null) {
			synchronized (GameService.class) {
				instance = new GameService(appId, deviceId, isSandbox, isTest);
			}
		}
		return instance;
	}

	private GameService(int applicationId, String deviceId, boolean isSandbox,
			boolean isTest) {
		this.appId = applicationId;
		this.deviceId = deviceId;
		this.isTest = isTest;
		aeWapRequest = new AeWapRequest(isSandbox);
	}

	/**
	 * For appId 55 and deviceId abc the content before encryption is
	 * appId=55&deviceId=abc&method=1. The fallback text is returned only when an exception is
	 * thrown, while a request that completes but fails gives the empty string from wapRequest.
	 */
	public String getOrderInfo() {
		String result = "Not found host or no network";

		try {
			String content = "";
			StringBuffer method = new StringBuffer();
			method.append(aeWapRequest.getAeGetProperties());
			content = "appId=" + appId + "&deviceId=" + deviceId + "&method=1";
			result = AESEncryptor.encrypt(aeWapRequest.getKeyStroe(), content);
			method.append(result);

			result = aeWapRequest.wapRequest(method.toString().trim());
		} catch (Exception e) {
		}

		return result;
	}

	public String deleteOrder(String orderId) {
		String result = "Not found host or no network";

		try {
			result = deleteOrders(new String[] { orderId });
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String deleteOrders(String[] orderIds) {
		String result = "Not found host or no network";
		StringBuffer method = new StringBuffer();
		method.append(aeWapRequest.getAeGetPropertiesReceipt());

		String ids = "";
		int length = orderIds.length;
		// Ids are joined with commas, so {a, b, c} becomes a,b,c; a single id is used as is and an
		// empty array gives an empty orderId.
		if (length == 1) {
			ids = orderIds[0];
		} else {
			for (int i = 0; i < length; i++) {
				if (i != length - 1) {
					ids += orderIds[i] + ",";
				} else {
					ids += orderIds[i];
				}
			}
		}

		try {
			String content = "orderId=" + ids + "&method=2";
			result = AESEncryptor.encrypt(aeWapRequest.getKeyStroe(), content);
			method.append(result);

			result = aeWapRequest.wapRequest(method.toString().trim());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * The extras value is sent as the discount field and isTest as the sandbox field. With
	 * discount 10 and isTest false the content ends in &discount=10&sandbox=false before
	 * encryption.
	 */
	public void showStore(Context context, String extras) {
		StringBuffer method = new StringBuffer();
		method.append(aeWapRequest.getAeStoreUrl());
		try {
			String content = "appId=" + appId + "&deviceId=" + deviceId
					+ "&discount=" + extras + "&sandbox=" + isTest;
			method.append(AESEncryptor.encrypt(aeWapRequest.getKeyStroe(),
					content));
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (method != null && method.toString().length() > 10) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(method.toString().trim())));
		}
	}

	/**
	 * Builds the same URL as showStore but returns it instead of opening it; if encryption throws,
	 * only the base store URL is returned.
	 */
	public String getStoreUrl(String extras) {
		StringBuffer method = new StringBuffer();
		method.append(aeWapRequest.getAeStoreUrl());
		try {
			String content = "appId=" + appId + "&deviceId=" + deviceId
					+ "&discount=" + extras + "&sandbox=" + isTest;
			method.append(AESEncryptor.encrypt(aeWapRequest.getKeyStroe(),
					content));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return method.toString().trim();
	}
}
