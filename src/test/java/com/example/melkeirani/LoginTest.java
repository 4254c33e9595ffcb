/*
 * Robolectric tests of the login screen against the local OfficeSite server and ContactsStub. Each
 * test starts from Start.host's phone, launches login, drives its views, then checks field text,
 * Global values, the latest alert dialog's title, started intents and saved files. Sign-in results
 * arrive only after the main looper is idled, which signIn and the dialog clicks do.
 */
package com.example.melkeirani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.OutputStreamWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.OfficeSite;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	Application app;

	@Before
	public void setUp() throws Exception {
		// Grants every permission the app requests, sets the device id to Start.CODE, and makes
		// the site report no newer version and refuse sign-in with "noactive"; tests that need
		// other answers call OfficeSite.start again before launching.
		app = Start.host(null, "noactive");
	}

	static String text(login activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Writes into the app's private files, the same store read_fromFile reads; the first test
	 * shows login filling its fields from these names at launch.
	 */
	void save(String name, String value) throws Exception {
		try (OutputStreamWriter out = new OutputStreamWriter(app.openFileOutput(name, Context.MODE_PRIVATE))) {
			out.write(value);
		}
	}

	int officeNumbers() {
		int count = 0;
		// ContactsStub throws SecurityException here when READ_CONTACTS is denied, so callers
		// grant it first; column 0 is the phone number.
		try (Cursor c = app.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null)) {
			while (c.moveToNext())
				count += c.getString(0).equals("09000000000") ? 1 : 0;
		}
		return count;
	}

	static Button signIn(login activity, String mobile) {
		((EditText) activity.findViewById(R.id.mobile_login)).setText(mobile);
		((EditText) activity.findViewById(R.id.password_login)).setText("secret");
		Button button = activity.findViewById(R.id.sign_in_button);
		button.performClick();
		// Idling runs the click's posted work; because Start.host makes AsyncTasks run inline, the
		// site's reply has been handled before this returns.
		shadowOf(Looper.getMainLooper()).idle();
		return button;
	}

	@Test
	public void opensWithSavedSignInCodeVersionAndPersianNumbers() throws Exception {
		save("muser.io", "09123456789");
		save("mpass.io", "secret");
		login activity = Start.launch();
		assertEquals("09123456789", text(activity, R.id.mobile_login));
		assertEquals("secret", text(activity, R.id.password_login));
		// The code field shows the ANDROID_ID that host stored.
		assertEquals(Start.CODE, text(activity, R.id.imeit));
		assertTrue(text(activity, R.id.ver2).startsWith("نسخه اندروید : "));
		// The office numbers are shown through convert, so "09000000000" reads "۰۹۰۰۰۰۰۰۰۰۰".
		assertEquals("۰۹۰۰۰۰۰۰۰۰۰", text(activity, R.id.cont1));
		assertEquals("۰۵۱۰۰۰۰۰۰۰۰", text(activity, R.id.cont2));
		assertEquals("09123456789", Global.guser);
	}

	@Test
	public void addsTheOfficeContactOnlyOnceWhenContactsCanBeRead() {
		// A launch without READ_CONTACTS adds no office contact; the first launch after granting
		// adds one row, and the third launch must not add a duplicate.
		shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
		Start.launch();
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
		assertEquals(0, officeNumbers());
		Start.launch();
		assertEquals(1, officeNumbers());
		Start.launch();
		assertEquals(1, officeNumbers());
	}

	@Test
	public void tapOnTheCodeCopiesIt() {
		login activity = Start.launch();
		activity.findViewById(R.id.imeit).performClick();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(Start.CODE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(app.getString(R.string.copy_imei), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapOnANumberCallsIt() {
		login activity = Start.launch();
		activity.findViewById(R.id.cont3).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:09000000001", call.getDataString());
		// With CALL_PHONE denied, a tap starts nothing and shows the permissions error instead.
		shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
		activity.findViewById(R.id.cont3).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("خطای مجوزها", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void signInWithAShortMobileSaysSoAndSavesWhatWasTyped() {
		// "0912" is too short: the error is shown, the button is usable again, and the typed
		// number is still saved to muser.io.
		Button button = signIn(Start.launch(), "0912");
		assertEquals("خطای شماره موبایل", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(button.isEnabled());
		assertEquals("0912", new myclass().read_fromFile("muser.io", app));
	}

	@Test
	public void backAsksAndYesLeaves() {
		login activity = Start.launch();
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("خروج", shadowOf(dialog).getTitle().toString());
		// The positive button runs exitdialog's finish on the activity.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutPhoneStateItLeavesTheCodeOutAndSignInAsksForIt() {
		shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		login activity = Start.launch();
		// With READ_PHONE_STATE denied, launch asks again in one 12-permission request, leaves the
		// code empty and neither shows a dialog nor closes.
		assertEquals(12, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
		assertEquals("", text(activity, R.id.imeit));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(activity.isFinishing());
		signIn(activity, "09123456789");
		assertEquals("خطای مجوزها", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void updateOffersANewerVersionOnly() throws Exception {
		// A site version equal to the app's own updver string gets "latest version" back, so no
		// dialog appears.
		OfficeSite.start(app.getString(R.string.updver), "noactive");
		Start.launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		OfficeSite.start("2.0", "noactive");
		login activity = Start.launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("بروز رسانی", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost:8585/melkeirani-2.0.apk", view.getDataString());
	}

	@Test
	public void signInNotActivatedOffersAnSmsToTheOffice() throws Exception {
		// Registering an app for exactly this intent gives the SMS intent something to resolve to;
		// the number keeps its leading space.
		Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto: 09000000000"));
		ResolveInfo smsApp = new ResolveInfo();
		smsApp.activityInfo = new ActivityInfo();
		smsApp.activityInfo.packageName = "sms.app";
		smsApp.activityInfo.name = "sms.app.Send";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(sms, smsApp);
		login activity = Start.launch();
		signIn(activity, "09123456789");
		// ghrooz.php replies "noghjoda09123456789", and these asserts match that reply split at
		// "joda".
		assertEquals("nogh", Global.ghrooz);
		assertEquals("09123456789", Global.bname);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("خطای فعالسازی", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		// filterEquals compares action and data, so the sent intent must carry exactly "smsto:
		// 09000000000".
		assertTrue(sent.filterEquals(sms));
		String body = sent.getStringExtra("sms_body");
		assertTrue(body.contains(Start.CODE) && body.contains("09123456789"));
	}

	@Test
	public void signInRefusalsSayWhyAndEnableTheButton() throws Exception {
		// Each refusal name that mobilepost.php returns maps to its own dialog title, and each
		// leaves the button enabled.
		for (String[] refusal : new String[][] { { "passerror", "خطای کلمه عبور" }, { "nogharadad", "اتمام قرارداد" } }) {
			OfficeSite.start(null, refusal[0]);
			Button button = signIn(Start.launch(), "09123456789");
			assertEquals(refusal[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			assertTrue(button.isEnabled());
		}
	}
}
