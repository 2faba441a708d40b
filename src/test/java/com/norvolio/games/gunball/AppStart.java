/*
 * Runs as a plain Java program that drives one Robolectric test. The test prints what the app
 * showed and never returns. main exits with status 1 only if JUnit comes back, after printing any
 * failure traces.
 */
package com.norvolio.games.gunball;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.norvolio.games.gunball.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README: mvn -q test-compile exec:java). Robolectric is the device here: it installs
 * the app, which this class gives a debug signature as a device gives any installed APK its own,
 * then starts MyApp and BaseActivity, prints what the app shows and keeps the main looper running
 * until the app's own signature check ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/** The start of a debug certificate: not the official one, so the app's check stays in force. */
	static final String DEBUG_CERTIFICATE = "308202e4308201cca00302010202044f2b7e5a300d06092a864886f70d01010b0500";

	/**
	 * Normal completion is never expected, since the app's own check is what ends the process;
	 * reaching exit means the test returned or failed, hence status 1.
	 */
	public static void main(String[] args) {
		Result result = new JUnitCore().run(AppStart.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(1);
	}

	/**
	 * Replaces the signatures in the package info Robolectric keeps, so the app's signature check
	 * sees this certificate; it must run before the activity starts.
	 */
	static void signWithDebugCertificate() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(DEBUG_CERTIFICATE) };
	}

	@Test
	public void start() throws InterruptedException {
		signWithDebugCertificate();
		System.out.println("MyApp: " + RuntimeEnvironment.getApplication().getClass().getSimpleName()
				+ ", Scoreloop initialized: " + (ScoreloopManagerSingleton.getImpl() != null));
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// Runs the tasks the activity posted during setup, so the ad logs and the toast exist
		// before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals("Ads") || item.tag.equals("Unity")) {
				System.out.println(item.tag + ": " + item.msg);
			}
		}
		// Child 0 of the activity's layout is the banner, and its gravity tells bottom from top.
		LinearLayout.LayoutParams banner = (LinearLayout.LayoutParams) activity.layout.getChildAt(0).getLayoutParams();
		System.out.println("Banner: " + activity.layout.getChildAt(0).getClass().getSimpleName()
				+ (banner.gravity == Gravity.BOTTOM ? " at the bottom" : " at the top"));
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("Waiting for the app's own check to end the process...");
		// Keeps draining the main looper so the app's delayed check can run; the loop itself never
		// ends.
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}
}
