/*
 * Sells coin packs through a separate payment plugin app. Each pack button sets a product id, coin
 * count and price, then calls buyItem. buyItem checks the network and whether the plugin is
 * installed and current, then starts the plugin's service with those values as extras. Results
 * come back as broadcasts to a receiver registered in onCreate, which updates a progress dialog
 * and toasts or passes a code to the Handler (1 billing unavailable, 2 install prompt, 3 retry the
 * purchase after install, 4 update prompt). buyid, buyCoins and goodsPrice must be set before
 * buyItem runs, because it reads them.
 */
package com.norvolio.games.gunball;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.norvolio.games.gunball.utils.AppUtil;
import com.norvolio.games.gunball.utils.NetWorkUtil;
import com.norvolio.wapplugin.support.CommonUtils;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class CoinBuyActivity extends Activity implements View.OnClickListener{
	private Context mContext;
	private IntentFilter intentFilter;
	private BroadcastReceiver broadcastReceiver;
	/**
	 * The %lang% and %region% placeholders are filled from the default Locale by
	 * replaceLanguageAndRegion before the page is opened.
	 */
	private final String HELP_URL = "http://market.android.com/support/bin/answer.py?answer=1050566&hl=%lang%&dl=%region%";
	private Button button300,button1000,button2500,button3600,button11000,button26000,back;
	private ProgressDialog progressDialog;
	/**
	 * These purchase fields persist after a click, so a later handler message 3 retries the last
	 * selection.
	 */
	private int buyCoins;
	private String buyid;
	private float goodsPrice;
	/**
	 * goodId holds which of the six pack buttons (1 to 6) was pressed last.
	 */
	private int goodId = 0, goodItem = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Handler message 3 can call buyItem before any button is pressed, and it then uses this
		// product id.
		buyid = "android.test.purchased";
		setContentView(R.layout.buy_shop);
		initView();
		
		progressDialog = new ProgressDialog(mContext);
		// The dialog cannot be cancelled, so only a purchase result or the 30-second timeout
		// closes it.
		progressDialog.setCancelable(false);
		// 注册广播接收
		intentFilter = new IntentFilter();
		// Both custom actions are prefixed with this app's package name, so only broadcasts aimed
		// at this app match.
		intentFilter.addAction(mContext.getPackageName()
				+ ".ACTION_BILLING_SUPPORT");
		intentFilter.addAction(mContext.getPackageName()
				+ ".ACTION_PURCHASE_RESULT");
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);

		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equalsIgnoreCase(mContext.getPackageName()
						+ ".ACTION_BILLING_SUPPORT")) {
					handler.sendEmptyMessage(1);
				} else if (action
						.equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED)) {
					// The data string has the form "package:<name>", and substring(8) drops the
					// 8-character "package:" prefix, so "package:a.b" becomes "a.b".
					String str = intent.getDataString().substring(8);
					if (str.equalsIgnoreCase("com.norvolio.games.payments")) {
						// Once the payment plugin finishes installing, the purchase is retried
						// with the stored selection.
						handler.sendEmptyMessage(3);
					}
				} else if (action.equalsIgnoreCase(mContext.getPackageName()
						+ ".ACTION_PURCHASE_RESULT")) {
					// The dialog is shown for every result code; result 0 leaves it up until a
					// later result or the timeout.
					progressDialog.show();
					// If the extra is missing, the default of -1 is used, and -1 is handled as a
					// failure.
					int resultCode = intent.getIntExtra(
							"purchase_result", -1);
					switch (resultCode) {
					case 0:
						
						Toast.makeText(mContext, "Please wait...",
								Toast.LENGTH_LONG).show();
						// After 30 * 1000 ms (30 s), a timeout is reported only if no later result
						// has dismissed the dialog by then.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
									Toast.makeText(mContext,
											"Connection time out!",
											Toast.LENGTH_LONG).show();
								}
							}
						}, 30 * 1000);
						break;
					case -1:
						
						Toast.makeText(mContext, "Purchase failed!",
								Toast.LENGTH_LONG).show();
						progressDialog.dismiss();
						break;
					case 1:
						Toast.makeText(
								mContext,
								"Purchase succeed! Please go to your collections to use it.",
								Toast.LENGTH_LONG).show();
						progressDialog.dismiss();
						break;

					}
				}

			}
		};
		registerReceiver(broadcastReceiver, intentFilter);
		// PACKAGE_ADDED carries a package: URI, which only a filter with that scheme matches.
		IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addDataScheme("package");
		registerReceiver(broadcastReceiver, packageFilter);

	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// After finishing, the key event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();		
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initView() {
		
		back = (Button) findViewById(R.id.buy_back);
		back.setOnClickListener(this);
		
		button300 = (Button) findViewById(R.id.buy_button01);
		button300.setOnClickListener(this);
		button1000 = (Button) findViewById(R.id.buy_button02);
		button1000.setOnClickListener(this);
		button2500 = (Button) findViewById(R.id.buy_button03);
		button2500.setOnClickListener(this);
		button3600 = (Button) findViewById(R.id.buy_button04);
		button3600.setOnClickListener(this);
		button11000 = (Button) findViewById(R.id.buy_button05);
		button11000.setOnClickListener(this);
		button26000 = (Button) findViewById(R.id.buy_button06);
		button26000.setOnClickListener(this);
	}

	/**
	 * For example, language "en" and country "US" become "en" and "us" in the string.
	 */
	private String replaceLanguageAndRegion(String str) {
		// Substitute language and or region if present in string
		if (str.contains("%lang%") || str.contains("%region%")) {
			Locale locale = Locale.getDefault();
			str = str.replace("%lang%", locale.getLanguage().toLowerCase());
			str = str.replace("%region%", locale.getCountry().toLowerCase());
		}
		return str;
	}
	
	/**
	 * Everything the receiver triggers is routed through this Handler, so dialogs and buyItem run
	 * from its message loop.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Code 1 means billing is unavailable; "learn more" opens the help page with the
				// locale filled in.
				new AlertDialog.Builder(mContext)
						.setIcon(android.R.drawable.stat_sys_warning)
						.setTitle("Can't make purchases")
						.setMessage(
								"The Market billing service is not available at this time. You can continue to use this app but you won't be able to make purchase")
						.setNegativeButton("learn more",
								new DialogInterface.OnClickListener() {

									
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent i = new Intent(
												Intent.ACTION_VIEW);
										i.setData(Uri
												.parse(replaceLanguageAndRegion(HELP_URL)));
										mContext.startActivity(i);

									}
								})
						.setPositiveButton("Cancel",null).show();
				break;

			case 2:
				// Code 2 means the payment plugin is not installed; the negative button opens its
				// store listing.
				new AlertDialog.Builder(mContext)
						.setIcon(android.R.drawable.stat_sys_warning)
						.setTitle("Installation Hint")
						.setMessage(
								"To ensure a safe transaction, you " +
								"need to install AE Checkout Plugin in order to make payments. \nThis is a one time " +
										"installation and will work for all AE games in the future.")
						.setNegativeButton("Install from Google Play",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent i = new Intent(
												Intent.ACTION_VIEW);
										i.setData(Uri
												.parse("market://details?id=com.norvolio.games.payments"));
										
										startActivity(i);
									}
								}).setPositiveButton("Cancel", null).show();

				break;

			case 3:
				// Code 3 is sent after the plugin package is installed.
				buyItem();
				break;
			case 4:
				// Code 4 means the plugin is installed but AppUtil.checkIABNewVersion returned
				// false.
				new AlertDialog.Builder(mContext)
						.setIcon(android.R.drawable.stat_sys_warning)
						.setTitle("Installation Hint")
						.setMessage(
								"To ensure a safe transaction, you " +
								"need to update AE Checkout Plugin in order to make payments. ")
						.setNegativeButton("Install from Google Play",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent i = new Intent(
												Intent.ACTION_VIEW);
										i.setData(Uri
												.parse("market://details?id=com.norvolio.games.payments"));
										
										startActivity(i);
									}
								}).setPositiveButton("Cancel", null).show();
			

				break;
			}

		}

	};

	

	@Override
	public void onClick(View v) {
		// The back button is exempt from the network check so the screen can always be left.
		if (!NetWorkUtil.isNetworkAvailable(mContext) && v.getId() != R.id.buy_back) {
			Toast.makeText(
					mContext,
							"Sorry, no internet is available now. Please check your network status and try again.",
					Toast.LENGTH_SHORT).show();
		} else {
		switch (v.getId()) {
		case R.id.buy_button01:
			
			// Each pack case sets the product id, coin count and price before buyItem, which reads
			// all three.
			buyid = "com.norvolio.skeeball.300";
			buyCoins = 300;
			goodsPrice = (float)0.99;
			buyItem();
			goodId = 1;
			break;

		case R.id.buy_button02:
			buyid = "com.norvolio.skeeball.1000";
			buyCoins = 1000;
			goodsPrice = (float)2.99;
			buyItem();
			goodId = 2;
			break;

		case R.id.buy_button03:
			buyid = "com.norvolio.skeeball.2500";
			buyCoins = 2500;
			goodsPrice = (float)6.99;
			buyItem();
			goodId = 3;
			break;

		case R.id.buy_button04:
			buyid = "com.norvolio.skeeball.3600";
			buyCoins = 3600;
			goodsPrice = (float)9.99;
			buyItem();
			goodId = 4;
			break;

		case R.id.buy_button05:
			buyid = "com.norvolio.skeeball.11000";
			buyCoins = 11000;
			goodsPrice = (float)29.99;
			buyItem();
			goodId = 5;
			break;

		case R.id.buy_button06:
			buyid = "com.norvolio.skeeball.26000";
			buyCoins = 26000;
			goodsPrice = (float)69.99;
			buyItem();
			goodId = 6;
			break;

		
		case R.id.buy_back:
			finish();
			break;

		default:
			break;
		}

		// Runs after every handled click, back included; the pack buttons stay unclickable until
		// onResume turns them back on.
		setButtonEnable(false);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		setButtonEnable(true);
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering once here ends delivery to the receiver that onCreate registered.
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}

	// 购买道具
	private void buyItem() {

		// The network check is repeated because buyItem is also reached from handler message 3,
		// which does not pass through onClick.
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			Toast.makeText(
					this,
							"Sorry, no internet is available now. Please check your network status and try again.",
					Toast.LENGTH_LONG).show();
		} else {
			// Three outcomes: plugin missing sends code 2, plugin outdated sends code 4, otherwise
			// the service request is built.
			if (CommonUtils.checkIABInstall(mContext)) {
				if (!AppUtil.checkIABNewVersion(this)) {

					handler.sendEmptyMessage(4);
				} else {
					// An empty or null product id skips the request without feedback.
					if (buyid != null && buyid.length() > 0) {

						Intent i = new Intent();
						i.setAction("com.norvolio.games.payments.mainservice");
						// A service intent must name its package (Android 5.0 and later refuse it otherwise).
						i.setPackage("com.norvolio.games.payments");
						i.putExtra("requestPackageName", mContext.getPackageName());
						i.putExtra("buyProductID", buyid);
						i.putExtra("deviceID", CommonUtils.getIMEI(this));
						i.putExtra("purAmount", buyCoins);
						// The display name is built from the coin count, so 300 gives "300 coins".
						i.putExtra("payName", buyCoins+" coins");
						i.putExtra("appID", AppUtil.getAppId());
						i.putExtra("price", goodsPrice);
						startService(i);

					}

				}

			} else {
				handler.sendEmptyMessage(2);
			}

		}

	}
	
	private void setButtonEnable(boolean isEnable) {
		if (isEnable) {
			
			button300.setClickable(true);
			button1000.setClickable(true);
			button2500.setClickable(true);
			button3600.setClickable(true);
			button11000.setClickable(true);
			button26000.setClickable(true);
		} else {
			
			button300.setClickable(false);
			button1000.setClickable(false);
			button2500.setClickable(false);
			button3600.setClickable(false);
			button11000.setClickable(false);
			button26000.setClickable(false);
		}
	}

	/**
	 * Passes the item as a decimal string to the BuyCoins method of the Unity object "GamePlay".
	 */
	private void sendGoodItem(int item) {
		UnityPlayer.UnitySendMessage("GamePlay", "BuyCoins", String.valueOf(item));
	}

}
