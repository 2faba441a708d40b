/*
 * Reads device identifiers, the locale country and the installed packages for the plugin. getIMEI
 * falls back to the Wi-Fi MAC address when the telephony device ID is null. Both MAC readers
 * return their value with colons removed. ckeckSupportIAB compares the default locale country with
 * Constants.SUPPORT_IN_APP_BILLING, and AppUtil.getAppId uses that result to choose an app ID.
 */
package com.norvolio.wapplugin.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.List;
import java.util.Locale;

public class CommonUtils {
	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// A null MAC is returned as null; otherwise aa:bb:cc:dd:ee:ff becomes aabbccddeeff.
		if (info.getMacAddress() != null) {
			return info.getMacAddress().replaceAll(":", "").trim();
		} else {
			return null;
		}
	}
	
	public static String getMacNew() {
	       String macSerial = null;
	       String str = "";
	       try {
	           Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
	           InputStreamReader ir = new InputStreamReader(pp.getInputStream());
	           LineNumberReader input = new LineNumberReader(ir);

	          // Only the first line of the command's output is kept; if the command prints
	          // nothing, macSerial stays null and null is returned.
	          for (; null != str;) {
	              str = input.readLine();
	              if (str != null) {
	                  macSerial = str.trim();// 去空格
	                  break;
	              }
	          }
	          input.close();
	          pp.destroy();
	      } catch (IOException ex) {
	          ex.printStackTrace();
	      }
	      return macSerial != null ? macSerial.replaceAll(":","") : null;
	  }
	
	public static String getIMEI(Context context) {
		TelephonyManager TelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		if (TelephonyMgr.getDeviceId() != null) {
			return TelephonyMgr.getDeviceId();
		} else {
			return getLocalMacAddress(context);
		}
	}

	public static String getPhoneID(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public static String getPhoneCountry() {
		return Locale.getDefault().getCountry();
	}
	
	/**
	 * 检测本地IAB是否安装
	 */
	public static boolean checkIABInstall(Context context) {
		boolean isInstall = false;

		PackageManager packageManager = context.getPackageManager();

		List<PackageInfo> paklist = packageManager.getInstalledPackages(0);
		for (PackageInfo pak : paklist) {
			// Only packages without FLAG_SYSTEM set are searched, so a copy installed as a system
			// app does not count.
			if ((pak.applicationInfo.flags & pak.applicationInfo.FLAG_SYSTEM) <= 0) {
				if (pak.packageName.equals("com.norvolio.games.payments")) {
					isInstall = true;
					break;
				}
			}
		}

		return isInstall;
	}

	public static boolean ckeckSupportIAB() {
		boolean isSupport = false;
		int length = Constants.SUPPORT_IN_APP_BILLING.length;
		String country = getPhoneCountry();

		// Matching is exact and case-sensitive against the two-letter country code of the default
		// Locale, such as US.
		for (int i = 0; i < length; i++) {
			if (country.equals(Constants.SUPPORT_IN_APP_BILLING[i])) {
				isSupport = true;
				break;
			}
		}

		return isSupport;
	}
}
