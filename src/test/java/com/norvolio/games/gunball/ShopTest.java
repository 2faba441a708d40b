/*
 * Robolectric tests of the order cart and the coin shop, each run against a StoreServer started
 * fresh in setUp through TestHost.startStore. Orders are put on that server under the device's MAC
 * and then read through the activities' views: the rows, their icons and texts, toasts, dialogs,
 * and the services or activities they start. Background work of AsyncTasks runs inline, but its
 * results are posted to the main looper. So every step that loads or changes orders is followed by
 * TestHost.idle before anything is asserted.
 */
package com.norvolio.games.gunball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import store.StoreServer;

/** The order cart (CoinCarAcitivity) and the coin shop (CoinBuyActivity). */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/**
	 * The WiFi MAC set in setUp with its colons removed; the cart only lists orders filed under
	 * this id.
	 */
	private static final String MAC = "001122aabbcc";
	/**
	 * The exact toast text that the cart and the shop show when there is no active network.
	 */
	private static final String NO_INTERNET = "Sorry, no internet is available now. Please check your network status and try again.";
	private final Application app = RuntimeEnvironment.getApplication();
	private StoreServer store;

	@Before
	public void setUp() throws Exception {
		// This must come before any activity is built, because GameService keeps the arguments of
		// its first construction for the whole process.
		store = TestHost.startStore();
		// The colon form set here becomes MAC once the colons are stripped, as WapPluginTest shows
		// for CommonUtils.getLocalMacAddress.
		shadowOf(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo())
				.setMacAddress("00:11:22:aa:bb:cc");
	}

	@After
	public void tearDown() {
		store.stop();
	}

	private CoinCarAcitivity openCart() {
		// setup() takes the activity through create, start and resume. The idle that follows
		// delivers the posted result of the order query, so the list is filled before this
		// returns.
		CoinCarAcitivity cart = Robolectric.buildActivity(CoinCarAcitivity.class).setup().get();
		TestHost.idle();
		return cart;
	}

	private View row(CoinCarAcitivity cart, int position) {
		ListView list = cart.findViewById(R.id.carList);
		// The row is built straight from the adapter with no convertView, so it can be inspected
		// without a layout pass.
		return list.getAdapter().getView(position, null, list);
	}

	private int iconOf(View row) {
		// The resource id that the background drawable was inflated from, which can be compared
		// with an R.drawable constant.
		return shadowOf(row.findViewById(R.id.car_item_image).getBackground()).getCreatedFromResId();
	}

	private String descOf(View row) {
		return ((TextView) row.findViewById(R.id.car_item_desc)).getText().toString();
	}

	@Test
	public void cartListsOrdersAndGetDeliversTheCoins() throws Exception {
		// Orders come back in the order they were added: the gift is row 0 and the 300-coin pack
		// is row 1.
		store.addOrder(MAC, "t100", "Gift", "A present for you", 1, 100);
		store.addOrder(MAC, "p300", "300 coins", "", 1, 300);
		CoinCarAcitivity cart = openCart();
		assertEquals(2, ((ListView) cart.findViewById(R.id.carList)).getAdapter().getCount());
		assertEquals("A present for you", descOf(row(cart, 0)));
		assertEquals(R.drawable.present, iconOf(row(cart, 0)));
		View coins = row(cart, 1);
		assertEquals("300 coins", descOf(coins));
		assertEquals(R.drawable.gold200, iconOf(coins));

		// Get on the coin row delivers that pack. One order is left on the server, and two Unity
		// messages are sent in this order.
		coins.findViewById(R.id.car_item_btn_get).performClick();
		TestHost.idle();
		assertEquals("Coins has been added to the game", ShadowToast.getTextOfLatestToast());
		assertEquals(1, store.countOrders(MAC));
		// The messages are indexed from the end because others may have been logged before the
		// click.
		int sent = TestHost.unityMessages().size();
		assertEquals("GamePlay.BuyCoins(300)", TestHost.unityMessages().get(sent - 2));
		assertEquals("GamePlay.ReturnBuyCount(1)", TestHost.unityMessages().get(sent - 1));

		// The remaining gift order plus this new one gives 2 rows after the refresh. This shows
		// that the refresh queries the server again.
		store.addOrder(MAC, "p1000", "1000 coins", "", 2, 1000);
		cart.findViewById(R.id.car_refrush).performClick();
		TestHost.idle();
		assertEquals(2, ((ListView) cart.findViewById(R.id.carList)).getAdapter().getCount());
	}

	@Test
	public void cartIconFollowsTheAmount() throws Exception {
		// The icon ranges implied by the amounts: 299 gives gold100, 300 gives gold200 (first
		// test), 899 gives gold200, 900 to 2999 give gold300, and 3000 gives gold400.
		int[] amounts = { 299, 899, 900, 2999, 3000 };
		int[] icons = { R.drawable.gold100, R.drawable.gold200, R.drawable.gold300, R.drawable.gold300,
				R.drawable.gold400 };
		for (int amount : amounts) {
			store.addOrder(MAC, "p" + amount, amount + " coins", "", 1, amount);
		}
		// Even with an amount of 5000, a gift still shows the present icon and not a gold one.
		store.addOrder(MAC, "T1", "Gift", "", 1, 5000);
		CoinCarAcitivity cart = openCart();
		for (int i = 0; i < amounts.length; i++) {
			assertEquals("amount " + amounts[i], icons[i], iconOf(row(cart, i)));
		}
		assertEquals(R.drawable.present, iconOf(row(cart, amounts.length)));
	}

	@Test
	public void cartWithoutOrdersOrOfflineShowsTheText() {
		// The device has no orders, so the placeholder text is visible.
		assertEquals(View.VISIBLE, openCart().findViewById(R.id.carText).getVisibility());
		TestHost.goOffline();
		// A new cart is opened while offline; it shows the same text and also the no-internet
		// toast.
		assertEquals(View.VISIBLE, openCart().findViewById(R.id.carText).getVisibility());
		assertEquals(NO_INTERNET, ShadowToast.getTextOfLatestToast());
	}

	private CoinBuyActivity openShop() {
		return Robolectric.buildActivity(CoinBuyActivity.class).setup().get();
	}

	@Test
	public void eachPackIsHandedToThePaymentsApp() {
		// Version 8 of a non-system app counts as installed and new enough, so each click goes
		// straight to the payments service.
		TestHost.installPaymentsApp(8, 0);
		CoinBuyActivity shop = openShop();
		int[] buttons = { R.id.buy_button01, R.id.buy_button02, R.id.buy_button03, R.id.buy_button04,
				R.id.buy_button05, R.id.buy_button06 };
		int[] coins = { 300, 1000, 2500, 3600, 11000, 26000 };
		float[] prices = { 0.99f, 2.99f, 6.99f, 9.99f, 29.99f, 69.99f };
		for (int i = 0; i < buttons.length; i++) {
			shop.findViewById(buttons[i]).performClick();
			// Each call takes the next started service in order, so this checks that every click
			// starts exactly one.
			Intent purchase = shadowOf(app).getNextStartedService();
			assertEquals("com.norvolio.games.payments.mainservice", purchase.getAction());
			assertEquals("com.norvolio.skeeball." + coins[i], purchase.getStringExtra("buyProductID"));
			assertEquals(coins[i], purchase.getIntExtra("purAmount", 0));
			assertEquals(prices[i], purchase.getFloatExtra("price", 0), 0);
			// 71 is the app id that AppUtil.getAppId gives where the locale supports IAB, as
			// WapPluginTest shows for the US.
			assertEquals(71, purchase.getIntExtra("appID", 0));
			// The device id sent here is the IMEI, not the MAC used for the cart.
			assertEquals(TestHost.IMEI, purchase.getStringExtra("deviceID"));
		}
	}

	@Test
	public void shopAsksToInstallOrUpdateThePaymentsAppAndNeedsTheNetwork() {
		CoinBuyActivity shop = openShop();
		shop.findViewById(R.id.buy_button01).performClick();
		TestHost.idle();
		// With no payments app installed, the click shows an install prompt. With version 7, it
		// shows an update prompt instead, and neither case starts a service.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("need to install"));
		TestHost.installPaymentsApp(7, 0);
		shop.findViewById(R.id.buy_button01).performClick();
		TestHost.idle();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("need to update"));
		assertEquals(null, shadowOf(app).getNextStartedService());
		TestHost.goOffline();
		shop.findViewById(R.id.buy_button01).performClick();
		// No idle is needed here, because the offline check and its toast happen inside the click
		// itself.
		assertEquals(NO_INTERNET, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shopHearsBillingSupportPurchaseResultsAndTheInstalledPaymentsApp() {
		// The help link is built from the locale; US gives hl=en&dl=us.
		Locale.setDefault(Locale.US);
		CoinBuyActivity shop = openShop();
		// The shop's broadcast actions are prefixed with its package name.
		shop.sendBroadcast(new Intent(shop.getPackageName() + ".ACTION_BILLING_SUPPORT"));
		TestHost.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Can't make purchases", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestHost.idle();
		assertEquals("http://market.android.com/support/bin/answer.py?answer=1050566&hl=en&dl=us",
				shadowOf(shop).getNextStartedActivity().getDataString());

		String[] texts = { "Purchase failed!", "Please wait...", "Purchase succeed! Please go to your collections to use it." };
		// Results -1, 0 and 1 map to texts[result + 1]: failed, wait and succeeded.
		for (int result = -1; result <= 1; result++) {
			shop.sendBroadcast(new Intent(shop.getPackageName() + ".ACTION_PURCHASE_RESULT")
					.putExtra("purchase_result", result));
			TestHost.idle();
			assertEquals(texts[result + 1], ShadowToast.getTextOfLatestToast());
		}

		TestHost.installPaymentsApp(8, 0);
		// Once the payments app is reported as added, the shop starts the service with the test
		// product android.test.purchased and not with a coin pack.
		shop.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.norvolio.games.payments")));
		TestHost.idle();
		assertEquals("android.test.purchased", shadowOf(app).getNextStartedService().getStringExtra("buyProductID"));

		shop.findViewById(R.id.buy_back).performClick();
		assertTrue(shop.isFinishing());
	}
}
