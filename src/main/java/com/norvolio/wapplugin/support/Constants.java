/*
 * Holds shared constants; BaseActivityTest shows a US locale opening the coin shop and a Chinese
 * one opening the browser.
 */
package com.norvolio.wapplugin.support;

public class Constants {

	/**
	 * Countries (Locale.getCountry() codes) where in-app billing is offered.
	 */
	public static final String[] SUPPORT_IN_APP_BILLING = { "US", "GB", "CA", "AU", "DE", "FR",
			"IT", "ES", "NL", "JP", "KR" };
}
