/*
 * Test helpers shared by the other test classes, plus a manual run. host prepares the phone and
 * site once per test, launch opens login through its full lifecycle and drains the main looper,
 * and start prints every text on the screen and every showing alert dialog.
 */
package com.example.melkeirani;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.ContactsStub;
import stubs.OfficeSite;

// The start: the phone (Robolectric) and the office site's stand-in, then login as the launcher opens it.
// mvn -q test -Dtest=Start [-Dlatest=<newest app version>] [-Drefusal=noactive|passerror|nogharadad]
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * The device id that tests expect in the code field, on the clipboard and in the SMS body.
	 */
	static final String CODE = "a1b2c3d4e5f60718";

	// The phone as its user leaves it: the contacts app, the permissions granted at the prompt, a device id
	static Application host(String latest, String refusal) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		OfficeSite.start(latest, refusal);
		// AsyncTasks run on the calling thread, so network work started by login finishes while
		// the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.setupContentProvider(ContactsStub.class, ContactsContract.AUTHORITY);
		// Grants every permission the app's manifest requests, matching a user who accepted the
		// prompt.
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, CODE);
		return app;
	}

	static login launch() {
		// setup runs create, start and resume; idling then runs work they posted, such as the
		// update check.
		login activity = Robolectric.buildActivity(login.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void start() throws Exception {
		host(System.getProperty("latest"), System.getProperty("refusal", "noactive"));
		print(launch().getWindow().getDecorView());
		// Only alert dialogs still showing are printed; dismissed ones are skipped.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog instanceof AlertDialog)
				System.out.println("[" + shadowOf((AlertDialog) dialog).getTitle() + "] " + shadowOf((AlertDialog) dialog).getMessage());
		}
	}

	/**
	 * Depth-first walk printing each TextView's text, which includes buttons and edit fields
	 * because they extend TextView.
	 */
	static void print(View view) {
		if (view instanceof TextView)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		}
	}
}
