/*
 * Shared setup for the Robolectric tests: the fake device's IMEI, MAC-free network state and
 * payments app, the GameService singleton and the Unity message log. startStore is meant to run in
 * each @Before, before any activity exists. It clears GameService so the next getInstance builds
 * it again. It makes AsyncTask background work run synchronously, so callers only need idle to
 * deliver the posted results.
 */
package com.norvolio.games.gunball;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.norvolio.wapplugin.http.GameService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import store.StoreServer;

/** What the tests share: the device's part, the app's one GameService and what reached Unity. */
public final class TestHost {
	public static final String IMEI = "358240051111110";

	/** GameService keeps its first arguments for the process; each test starts without one. */
	public static void resetGameService() throws Exception {
		// The static field is cleared by reflection so that the next GameService.getInstance call
		// builds a new instance with its own arguments.
		Field instance = GameService.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Installs the payments app with these ApplicationInfo flags. */
	public static void installPaymentsApp(int versionCode, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.norvolio.games.payments";
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.flags = flags;
		// Installing again under the same package name replaces the earlier entry; WapPluginTest
		// relies on this to step from version 7 to 8.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	public static void goOffline() {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network is what the app's offline checks, and the stubs' checks, treat as
		// having no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/**
	 * The store's side of a test: no GameService yet, background work of the tasks started from now
	 * on run inside execute, the phone's IMEI set and the store server up.
	 */
	public static StoreServer startStore() throws Exception {
		resetGameService();
		// doInBackground now runs inside execute, but onPostExecute is still posted to the main
		// looper and waits for idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		return StoreServer.start();
	}

	public static void idle() {
		// Runs every task queued on the main looper, including delayed ones.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The messages sent to Unity so far, as "object.method(value)". */
	public static List<String> unityMessages() {
		List<String> messages = new ArrayList<String>();
		// Unity messages are only seen as log entries under the tag "Unity".
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}
}
