/*
 * Drives BaseActivity through the calls Unity makes, against a local store server and a host that
 * records Unity messages, toasts and started intents. Each test starts a fresh store, signs the
 * app with the debug certificate and builds the activity. Several tests change the default locale
 * to pick the billing path, so it is restored afterwards.
 */
package com.norvolio.games.gunball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.norvolio.games.gunball.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import java.io.File;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import store.StoreServer;

/**
 * BaseActivity as Unity calls it. Its signature check ends the process 3 s after the first
 * start, so each test runs in a fork of its own (pom.xml) and must end well inside that.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
	/**
	 * Captured at construction, so tearDown can restore the locale that tests switch between US
	 * and CHINA.
	 */
	private final Locale locale = Locale.getDefault();
	private StoreServer store;
	private ActivityController<BaseActivity> controller;
	private BaseActivity activity;
	private Application app;

	@Before
	public void setUp() throws Exception {
		store = TestHost.startStore();
		app = RuntimeEnvironment.getApplication();
		AppStart.signWithDebugCertificate();
		// A plain activity first, so that loading Android's window and view classes is off the clock.
		Robolectric.buildActivity(Activity.class).setup();
		controller = Robolectric.buildActivity(BaseActivity.class).setup();
		activity = controller.get();
		// Runs what setup posted, such as the interstitial and the signature-check toast, before
		// any test looks.
		TestHost.idle();
	}

	@After
	public void tearDown() {
		store.stop();
		Locale.setDefault(locale);
	}

	private int gravityOfBanner() {
		return ((LinearLayout.LayoutParams) activity.layout.getChildAt(0).getLayoutParams()).gravity;
	}

	/**
	 * Counts the "AdView loadAd" log lines, i.e. how many times the banner was requested.
	 */
	private int bannerLoads() {
		return (int) ShadowLog.getLogsForTag("Ads").stream().filter(item -> item.msg.equals("AdView loadAd")).count();
	}

	@Test
	public void startShowsInterstitialBannerAndFailsTheSignatureCheck() {
		assertNotNull(ScoreloopManagerSingleton.getImpl().getSession());
		assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(item -> item.msg.equals("InterstitialAd show")));
		assertEquals(Gravity.BOTTOM, gravityOfBanner());
		// The debug certificate is not the official one, so the check shows this toast.
		assertEquals("Please download the official APK", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bannerLoadsMovesAndReloadsOnConnectivityChange() {
		activity.showAdsForUnity();
		TestHost.idle();
		assertEquals(1, bannerLoads());
		activity.changePositionTop();
		TestHost.idle();
		assertEquals(Gravity.TOP, gravityOfBanner());
		activity.changePositionBottom();
		TestHost.idle();
		assertEquals(Gravity.BOTTOM, gravityOfBanner());
		// After a full pause-to-resume cycle, a connectivity broadcast reloads the banner, raising
		// the count from 1 to 2.
		controller.pause().stop().restart().resume();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestHost.idle();
		assertEquals(2, bannerLoads());

		// Offline, neither a new showAdsForUnity nor a broadcast loads the banner, so the count
		// stays at 2.
		TestHost.goOffline();
		activity.showAdsForUnity();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestHost.idle();
		assertEquals(2, bannerLoads());
	}

	@Test
	public void unityOpensHighScoresSubmissionAndCart() {
		// The argument comes back as the "name" extra with mode true; submitScore instead sends
		// its score with mode false.
		activity.startActivity0("120,Ann");
		Intent highScores = shadowOf(activity).getNextStartedActivity();
		assertEquals(HighScoreActivity.class.getName(), highScores.getComponent().getClassName());
		assertEquals("120,Ann", highScores.getStringExtra("name"));
		assertTrue(highScores.getBooleanExtra("mode", false));

		activity.submitScore("1500", "Ann");
		Intent submission = shadowOf(activity).getNextStartedActivity();
		assertEquals("1500", submission.getStringExtra("score"));
		assertFalse(submission.getBooleanExtra("mode", true));

		activity.showCar();
		assertEquals(CoinCarAcitivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storeOpensCoinShopInIabCountryElseBrowserBehindDialog() throws Exception {
		// A Chinese locale is outside the billing countries, so the store opens in the browser
		// with an encrypted query.
		Locale.setDefault(Locale.CHINA);
		activity.showStore();
		TestHost.idle();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		String prefix = "https://store.service.example/buy?message=";
		assertTrue(browser.getDataString().startsWith(prefix));
		// The store server decrypts the hex after "message=" with its key, showing that the query
		// holds the app id, device id, discount and sandbox flag.
		assertEquals("appId=55&deviceId=" + TestHost.IMEI + "&discount=1&sandbox=false",
				store.decrypt(browser.getDataString().substring(prefix.length())));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// The progress dialog exists but is no longer showing once the browser has been opened.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		TestHost.goOffline();
		activity.showStore();
		TestHost.idle();
		// Offline, this path ends in a toast whose text begins this way.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry, no internet is available now."));

		// US is a billing country, so the coin shop activity starts; it is checked here without
		// idling the looper.
		Locale.setDefault(Locale.US);
		activity.showStore();
		assertEquals(CoinBuyActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storeWithoutDeviceIdSaysPurchaseIsNotSupported() throws Exception {
		TestHost.resetGameService();
		// With neither a device id nor a MAC address, even a billing country gets the
		// unsupported-device toast.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		shadowOf(((android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE))
				.getConnectionInfo()).setMacAddress(null);
		Locale.setDefault(Locale.US);
		activity.showStore();
		TestHost.idle();
		assertEquals("Sorry, Your devices temporarily does not support the purchase.",
				ShadowToast.getTextOfLatestToast());
		// After a stop and restart, a store request under a Chinese locale followed by supportIAB
		// reports false to Unity.
		controller.pause().stop().restart();
		Locale.setDefault(Locale.CHINA);
		activity.showStore();
		activity.supportIAB();
		TestHost.idle();
		assertEquals("GamePlay.ReturnCheckIAB(false)", last());
	}

	@Test
	public void supportIabSendsPendingOrderCountAndRestartAfterStoreRefreshesIt() throws Exception {
		Locale.setDefault(Locale.US);
		// One pending order of 300 coins for this device's IMEI makes the next supportIAB report
		// true and a count of 1.
		store.addOrder(TestHost.IMEI, "a1", "300 coins", "", 1, 300);
		activity.supportIAB();
		TestHost.idle();
		assertTrue(TestHost.unityMessages().contains("GamePlay.ReturnCheckIAB(true)"));
		assertEquals("GamePlay.ReturnBuyCount(1)", last());

		activity.showStore();
		store.addOrder(TestHost.IMEI, "a2", "1000 coins", "", 2, 1000);
		// A restart after showStore asks the store again, so the second order raises the count to
		// 2.
		controller.pause().stop().restart();
		TestHost.idle();
		assertEquals("GamePlay.ReturnBuyCount(2)", last());
		int sent = TestHost.unityMessages().size();
		// A second restart without another showStore sends nothing new, so the refresh happens
		// only once per store visit.
		controller.stop().restart();
		TestHost.idle();
		assertEquals(sent, TestHost.unityMessages().size());
	}

	/**
	 * The most recent message the app sent to Unity.
	 */
	private String last() {
		return TestHost.unityMessages().get(TestHost.unityMessages().size() - 1);
	}

	@Test
	public void versionDeleteMotoFileAndEmail() throws Exception {
		activity.getVersionName();
		assertEquals("GamePlay.GetVersion(1.0)", last());

		File external = new File(Environment.getExternalStorageDirectory()
				+ "/Android/data/com.norvolio.games.gunball/files/moto.xml");
		external.getParentFile().mkdirs();
		external.createNewFile();
		activity.openFileOutput("moto.xml", Context.MODE_PRIVATE).close();
		// The first call removes the copy under external storage and keeps the private one; the
		// second call removes the private one.
		activity.deleteMotoFile("moto");
		assertFalse(external.exists());
		assertTrue(activity.getFileStreamPath("moto.xml").exists());
		activity.deleteMotoFile("moto");
		assertFalse(activity.getFileStreamPath("moto.xml").exists());

		activity.sendEmail();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The mail goes through a chooser wrapping a mailto intent whose subject carries the app
		// name and version.
		assertEquals("mailto:support@games.example", mail.getDataString());
		assertEquals("Gunball V1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
