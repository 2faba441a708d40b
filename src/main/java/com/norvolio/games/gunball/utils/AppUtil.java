/*
 * Chooses an app ID from the device's locale country and checks the version code of an installed
 * payments package; getAppId returns 71 when CommonUtils.ckeckSupportIAB reports support,
 * otherwise 55.
 */
package com.norvolio.games.gunball.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norvolio.wapplugin.support.CommonUtils;

public class AppUtil {
	
	public static int getAppId(){
		boolean isSupportIAB = CommonUtils.ckeckSupportIAB();
		int appid = 55;
		if(isSupportIAB){
			appid = 71;
		}
		return appid;
	}
	
	public static boolean checkIABNewVersion(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo("com.norvolio.games.payments", 0);
			int versionCode = pinfo.versionCode;
			// Version codes of 8 or more count as new, and a package that is not installed is
			// caught below and also gives false.
			if (versionCode >= 8)
				return true;
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}
}
