/*
 * A Unity player activity that hosts a banner and an interstitial ad, checks the package signature
 * at launch, and exposes public methods the Unity game calls by name to open score, store and
 * support screens. Results go back to the "GamePlay" scene object through
 * UnityPlayer.UnitySendMessage. Background work such as ad retries, order queries and opening the
 * store posts integer codes to one Handler, which runs the UI or Unity call on the thread that
 * created it. showStore or supportIAB must run first to create the GameService that getOrdersNum
 * and wapBuy need. isBuy, set when a store opens, makes onRestart recount orders once.
 */
package com.norvolio.games.gunball;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norvolio.games.gunball.utils.AppUtil;
import com.norvolio.games.gunball.utils.NetWorkUtil;
import com.norvolio.wapplugin.http.GameService;
import com.norvolio.wapplugin.support.CommonUtils;
import com.norvolio.wapplugin.tasks.AeWapAsyncTask;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("ShowToast")
public class BaseActivity extends UnityPlayerActivity implements AdListener{
	
	private AdView adView;
	private AdRequest adRequest;
	private IntentFilter intentFilter;
	private BroadcastReceiver broadcastReceiver;
	private Context mContext;
	
	@SuppressWarnings("deprecation")
	LinearLayout layout;
	LinearLayout.LayoutParams lp;
	
	private String key;
	
	private GameService gameService;
	private ProgressDialog pd;
	/**
	 * Number of entries in the last order-info JSON array; message 5 sends it to the game.
	 */
	private int newGoodsNum = 0;
	private String deviceId;
	/**
	 * Passed unchanged to GameService.showStore as the discount argument.
	 */
	private String nativeDiscount = "1";
	/**
	 * Set when a store screen is opened; onRestart reads it and clears it.
	 */
	private boolean isBuy = false;
	private int  amount = 0;
	
	/**
	 * Message codes: 1 reloads the banner, 3 and 5 send amount and newGoodsNum to the game, 6
	 * dismisses the progress dialog, 7 and 10 show toasts, 8 starts wapBuy and 9 starts
	 * getOrdersNum.
	 */
	private Handler handler = new Handler(){
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			
			switch(msg.what){
			case 1:
				adView.loadAd(adRequest);
				break;
				
			case 5:
				UnityPlayer.UnitySendMessage("GamePlay", "ReturnBuyCount", String.valueOf(newGoodsNum));
				break;
				
			case 3:
				UnityPlayer.UnitySendMessage("GamePlay", "BuyCoins", String.valueOf(amount));
				break;
				
			case 6:
				pd.dismiss();
				break;
				
			case 7:
				Toast.makeText(mContext, "Sorry, no internet is available now. Please " +
						"check your network status and try again.", Toast.LENGTH_SHORT).show();
				break;
			case 8:
				wapBuy();
				break;
			case 9:
				getOrdersNum();
				break;
			case 10:
				Toast.makeText(mContext, "Sorry, Your devices temporarily does not support the purchase.", 
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The interstitial is requested once per creation, and its listener shows it as soon as it
		// arrives.
		mInterAd=new InterstitialAd(this, "YOUR_INTERSTITIAL_AD_UNIT_ID");
		mInterAd.loadAd(new AdRequest());
		mInterAd.setAdListener(new AdListener() {
			
			@Override
			public void onReceiveAd(Ad ad) {
				mInterAd.show();
			}
			
			@Override
			public void onPresentScreen(Ad ad) {
			}
			
			@Override
			public void onLeaveApplication(Ad ad) {
			}
			
			@Override
			public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
			}
			
			@Override
			public void onDismissScreen(Ad ad) {
			}
		});
		
		mContext = this;
		// A full-screen LinearLayout is added over the Unity view to hold the banner; lp is kept
		// in a field so the position methods can re-add the banner with another gravity.
		layout = new LinearLayout(this);
		addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
	    		ViewGroup.LayoutParams.FILL_PARENT));
		adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_BANNER_AD_UNIT_ID");
		adView.setAdListener(this);
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
		    		ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM;
	    layout.addView(adView, lp);
	    
	    // One AdRequest is reused for every banner load.
	    adRequest = new AdRequest();
	    
		// Quit if the APK is not signed with the expected certificate
		key = new String(getSign(mContext));
		// Only the first 14 characters of the signature are compared. On a mismatch the toast is
		// shown and the process exits after 3 seconds, which leaves time for the toast to appear.
		if (!key.equals("30820271308201")) {
			Toast.makeText(mContext, "Please download the official APK", Toast.LENGTH_LONG).show();
			new Thread() {
				public void run() {
					try {
						Thread.sleep(3000);
						System.exit(0);	
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}.start();
		}
	}
	
	protected void onStart() {
		super.onStart();
		
		// Whenever connectivity changes and a network is available, the banner request is sent
		// again.
		// onStart runs again after each stop: the receiver of the previous start goes first.
		if(broadcastReceiver != null) unregisterReceiver(broadcastReceiver);
		intentFilter = new IntentFilter(); 
	    intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
	    broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
					if(NetWorkUtil.isNetworkAvailable(mContext)){
						adView.loadAd(adRequest);
					}
				}
			}
	    };
	    registerReceiver(broadcastReceiver, intentFilter);
	}
	
	/**
	 * After the user returns from a store screen, the orders are queried once. The flag is cleared
	 * so that later restarts do not query again.
	 */
	protected void onRestart() {
		super.onRestart();
		if(isBuy){
			getOrdersNum();
			isBuy = false;
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// The receiver registered in onStart is only unregistered here.
		unregisterReceiver(broadcastReceiver);
		adView.destroy();
	}
	
	/*************************GameEngine******************************/
	public void startActivity0(String sceneName){
		// Opens HighScoreActivity with mode true and no score; submitScore opens it with mode
		// false and the score string.
		Intent intent = new Intent(mContext, HighScoreActivity.class);
		intent.putExtra("name", sceneName);
		intent.putExtra("mode", true);
		startActivity(intent);
	}
	
	public void submitScore(String score, String sceneName){
		Intent intent = new Intent(mContext, HighScoreActivity.class);
		intent.putExtra("score", score);
		intent.putExtra("name", sceneName);
		intent.putExtra("mode", false);
		startActivity(intent);
	}

	/**
	 * Only "moto" and "moto_status" are recognised; any other name does nothing. The copy under
	 * external storage is deleted if it exists, otherwise the app's private file of the same name
	 * is deleted.
	 */
	public void deleteMotoFile(String objectName){
		if(objectName.equals("moto")){
			File file = new File(Environment.getExternalStorageDirectory()+"/Android/data/com.norvolio.games.gunball/files/moto.xml");
			if(file.exists()){
				file.delete();
			}else {
				this.deleteFile("moto.xml");
			}			
		}else if(objectName.equals("moto_status")){
			File file = new File(Environment.getExternalStorageDirectory()+"/Android/data/com.norvolio.games.gunball/files/moto_status.xml");
			if(file.exists()){
				file.delete();
			}else {
				this.deleteFile("moto_status.xml");
			}	
		}
	}
	
	private String getSign(Context context) {
		String sign = "";
		PackageManager packageManager = context.getPackageManager();
		String packageName = "com.norvolio.games.gunball";
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			// The first signature's character string, cut to 14 characters for the check in
			// onCreate.
			sign = packageInfo.signatures[0].toCharsString().substring(0, 14);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return sign;
	}
	
	private InterstitialAd mInterAd;
	/**********************GoogleAds*****************************************/
	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		// Each banner failure schedules one retry: a new thread sleeps 60 seconds, then message 1
		// makes the handler reload the banner.
		new Thread(){
			public void run(){
				try {
					Thread.sleep(60*1000);
					handler.sendEmptyMessage(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
	}
	
	public void showAdsForUnity(){
		// The load is posted with runOnUiThread so the view is used on the UI thread; it is
		// skipped when no network is available.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(NetWorkUtil.isNetworkAvailable(mContext)) {
					adView.loadAd(adRequest);
				}
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	public void changePositionTop(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Setting the gravity alone does not move the banner, so it is removed and added
				// again with the changed params.
				lp.gravity = Gravity.TOP;
				layout.removeAllViews();
			    layout.addView(adView, lp);
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	public void changePositionBottom(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				lp.gravity = Gravity.BOTTOM;
				layout.removeAllViews();
			    layout.addView(adView, lp);
			}
		});
	}
	/*************************Global interface**************************************************/
	public void getVersionName(){
		PackageManager pm = mContext.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = pi.versionName;
		// Sends the package's versionName to the game's GetVersion method.
		UnityPlayer.UnitySendMessage("GamePlay", "GetVersion", version);
	}
	
	/**
	 * Reads the device id and creates the GameService only once. With in-app billing it opens
	 * CoinBuyActivity and sets isBuy. Without billing it posts 8 (wapBuy) when online or 7 (toast)
	 * when offline. Without a device id, message 10 informs the user and wapBuy later returns
	 * early.
	 */
	public void showStore(){
		if(deviceId == null || deviceId.length() == 0)
			deviceId = CommonUtils.getIMEI(mContext);
		if(gameService == null){
			if(deviceId != null){
				gameService = GameService.getInstance(Integer.valueOf(AppUtil.getAppId()), deviceId, false, false);
			}else {
				handler.sendEmptyMessage(10);
			}	
		}
		
		if(CommonUtils.ckeckSupportIAB()){
			startActivity(new Intent(mContext, CoinBuyActivity.class));	
			isBuy = true;
		}else {
			if(NetWorkUtil.isNetworkAvailable(mContext)){
				handler.sendEmptyMessage(8);
			}else {
				handler.sendEmptyMessage(7);
			}
		}
	}
	
	public void supportIAB(){
		 // Reports billing support as "true" or "false" before the network check, so the game gets
		 // an answer even when offline.
		 UnityPlayer.UnitySendMessage("GamePlay", "ReturnCheckIAB", String.valueOf(CommonUtils.ckeckSupportIAB()));
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			if(deviceId == null || deviceId.length() == 0)
				deviceId = CommonUtils.getIMEI(mContext);
			
			if(gameService == null){
				if(deviceId != null){
					gameService = GameService.getInstance(Integer.valueOf(AppUtil.getAppId()), deviceId, false, false);
				}else {
					handler.sendEmptyMessage(10);
				}	
			}
			
			// The order count is queried through message 9, so getOrdersNum starts on the
			// handler's thread.
			handler.sendEmptyMessage(9);
		}
	}
	
	private void getOrdersNum() {
		// No GameService without a device id (message 10 told the user): nothing to query.
		if(gameService == null) return;
		new AeWapAsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				return gameService.getOrderInfo();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Results of 10 characters or fewer are ignored. A longer result is parsed as an
				// array, and only a positive count is sent, so an array with three orders sends
				// "3" while an empty array sends nothing.
				if (null != result && result.length() > 10) {
					try {
						JSONArray jsonStr = new JSONArray(result);
						
						newGoodsNum = jsonStr.length();
						
						if(newGoodsNum > 0){
							handler.sendEmptyMessage(5);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute("");
	}
	
	private void wapBuy(){
		if(gameService == null) return;
		new AeWapAsyncTask<String, String, String>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();	
				// The dialog is created in onPreExecute and cannot be cancelled, so it stays up
				// until onPostExecute posts message 6.
				pd = new ProgressDialog(mContext);
				pd.setCancelable(false);
				pd.setMessage("Loading.....");
				pd.show();
			}

			@Override
			protected String doInBackground(String... params) {
				gameService.showStore(mContext, nativeDiscount);	
				// Marks a purchase as started so that onRestart recounts orders when the user
				// comes back.
				isBuy = true;
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				handler.sendEmptyMessage(6);
			}	
		}.execute("");
	}
	
	public void showCar(){
		startActivity(new Intent(mContext, CoinCarAcitivity.class));
	}
	
	public void sendEmail() {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS);

			// Opens a chooser for a mail app with the subject set to the app name, " V" and the
			// version name; any exception is only printed.
			Uri uri = Uri.parse("mailto:support@games.example");
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " V"
					+ pinfo.versionName);
			startActivity(Intent.createChooser(intent, "Please select"));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
