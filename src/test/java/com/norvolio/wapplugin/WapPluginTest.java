/*
 * Tests the GameService client against a local StoreServer. It covers the order query, order
 * deletion, the encrypted store URL and the placeholder reply when the server is down. It also
 * tests how CommonUtils and AppUtil pick the app id from the locale, detect the payments app by
 * version and flags, and derive the MAC and IMEI device ids. Each test first clears the
 * GameService singleton so it is rebuilt for app id 55 and device "dev1". Tests that change the
 * default locale rely on tearDown to restore it.
 */
package com.norvolio.wapplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.norvolio.games.gunball.TestHost;
import com.norvolio.games.gunball.utils.AppUtil;
import com.norvolio.wapplugin.http.GameService;
import com.norvolio.wapplugin.logs.AELogger;
import com.norvolio.wapplugin.support.CommonUtils;

import java.util.Locale;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class WapPluginTest {
	/**
	 * The text that GameService returns in place of a reply when the server can't be reached.
	 */
	private static final String PLACEHOLDER = "Not found host or no network";
	/**
	 * Saved so tearDown can restore it after tests that set Locale.US or Locale.CHINA.
	 */
	private final Locale locale = Locale.getDefault();
	private final Context app = RuntimeEnvironment.getApplication();
	private StoreServer store;
	private GameService gameService;

	@Before
	public void setUp() throws Exception {
		TestHost.resetGameService();
		store = StoreServer.start();
		gameService = GameService.getInstance(55, "dev1", false, true);
	}

	@After
	public void tearDown() {
		store.stop();
		Locale.setDefault(locale);
	}

	@Test
	public void orderQueryReturnsTheDevicesPendingOrders() throws Exception {
		// No orders gives an empty JSON array, not null.
		assertEquals("[]", gameService.getOrderInfo());
		store.addOrder("dev1", "o1", "300 coins", "Coins", 1, 300);
		// This order belongs to dev2, so the query for dev1 leaves it out.
		store.addOrder("dev2", "o2", "1000 coins", "", 2, 1000);
		JSONArray orders = new JSONArray(gameService.getOrderInfo());
		assertEquals(1, orders.length());
		assertEquals("o1", orders.getJSONObject(0).getString("order"));
		// Each order is an object with an "order" id and a goodsList whose entries carry the
		// amount.
		assertEquals(300, orders.getJSONObject(0).getJSONArray("goodsList").getJSONObject(0).getInt("amount"));
	}

	@Test
	public void deleteRemovesOneOrManyOrdersAndReportsUnknownOnes() throws Exception {
		for (String order : new String[] { "a", "b", "c" }) {
			store.addOrder("dev1", order, order, "", 1, 300);
		}
		// Success, for one order or several, replies with ERROR set to null.
		assertEquals("{\"ERROR\":null}", gameService.deleteOrder("a"));
		assertEquals("{\"ERROR\":null}", gameService.deleteOrders(new String[] { "b", "c" }));
		assertEquals(0, store.countOrders("dev1"));
		// Deleting an order that is already gone reports it by name.
		assertTrue(gameService.deleteOrder("a").contains("unknown order a"));
	}

	@Test
	public void storeUrlCarriesTheEncryptedPayload() throws Exception {
		String prefix = "https://store.service.example/buy?message=";
		String url = gameService.getStoreUrl("0.8");
		assertTrue(url.startsWith(prefix));
		// The message decrypts to the query string: app id 55, device dev1, the discount as given,
		// and sandbox=true.
		assertEquals("appId=55&deviceId=dev1&discount=0.8&sandbox=true",
				store.decrypt(url.substring(prefix.length())));
	}

	@Test
	public void serverDownGivesThePlaceholder() {
		String server = System.getProperty("aewap.server");
		store.stop();
		// The server address is put back after stop, so GameService still targets a port where
		// nothing listens.
		System.setProperty("aewap.server", server);
		assertEquals(PLACEHOLDER, gameService.getOrderInfo());
		assertEquals(PLACEHOLDER, gameService.deleteOrder("a"));
		// On failure the store URL is just the prefix, with an empty message.
		assertEquals("https://store.service.example/buy?message=", gameService.getStoreUrl("1"));
	}

	@Test
	public void iabCountryChoosesTheAppId() {
		// US supports IAB and gets app id 71; China does not and gets 55.
		Locale.setDefault(Locale.US);
		assertTrue(CommonUtils.ckeckSupportIAB());
		assertEquals(71, AppUtil.getAppId());
		Locale.setDefault(Locale.CHINA);
		assertFalse(CommonUtils.ckeckSupportIAB());
		assertEquals(55, AppUtil.getAppId());
	}

	@Test
	public void paymentsAppCountsWhenNotASystemAppAndVersionEightOrNewer() {
		assertFalse(CommonUtils.checkIABInstall(app));
		assertFalse(AppUtil.checkIABNewVersion(app));
		// A system app with this package is not counted as the payments app.
		TestHost.installPaymentsApp(8, ApplicationInfo.FLAG_SYSTEM);
		assertFalse(CommonUtils.checkIABInstall(app));
		// Version 7 counts as installed but not as the new version; version 8 is needed for that.
		TestHost.installPaymentsApp(7, 0);
		assertTrue(CommonUtils.checkIABInstall(app));
		assertFalse(AppUtil.checkIABNewVersion(app));
		TestHost.installPaymentsApp(8, 0);
		assertTrue(AppUtil.checkIABNewVersion(app));
	}

	@Test
	public void deviceIdsMacWithoutColonsAndImeiFallingBackToIt() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi.getConnectionInfo()).setMacAddress("00:11:22:aa:bb:cc");
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// With no device id, getIMEI falls back to the MAC without colons, while getPhoneID gives
		// null.
		shadowOf(phone).setDeviceId(null);
		assertEquals("001122aabbcc", CommonUtils.getLocalMacAddress(app));
		assertEquals("001122aabbcc", CommonUtils.getIMEI(app));
		assertNull(CommonUtils.getPhoneID(app));
		shadowOf(phone).setDeviceId(TestHost.IMEI);
		assertEquals(TestHost.IMEI, CommonUtils.getIMEI(app));
		shadowOf(wifi.getConnectionInfo()).setMacAddress(null);
		// A null MAC gives null, not an empty string.
		assertNull(CommonUtils.getLocalMacAddress(app));
	}

	@Test
	public void loggerWritesUnderTheAeWapTag() {
		AELogger.error("failed");
		AELogger.info("fetched");
		// Robolectric clears ShadowLog between tests, so the error logged first is entry 0. Both
		// calls write under AE-WAP.
		ShadowLog.LogItem first = ShadowLog.getLogsForTag("AE-WAP").get(0);
		assertEquals(Log.ERROR, first.type);
		assertEquals("failed", first.msg);
		assertEquals(2, ShadowLog.getLogsForTag("AE-WAP").size());
	}
}
