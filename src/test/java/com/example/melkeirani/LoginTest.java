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
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.OutputStreamWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.ContactsStub;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	static final String CODE = "a1b2c3d4e5f60718";
	static final String[] PERMISSIONS = {
			Manifest.permission.INTERNET, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CALL_PHONE,
			Manifest.permission.FOREGROUND_SERVICE, Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS,
			Manifest.permission.POST_NOTIFICATIONS };
	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.setupContentProvider(ContactsStub.class, ContactsContract.AUTHORITY);
		shadowOf(app).grantPermissions(PERMISSIONS);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, CODE);
	}

	login start() {
		login activity = Robolectric.buildActivity(login.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static String text(login activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	void save(String name, String value) throws Exception {
		try (OutputStreamWriter out = new OutputStreamWriter(app.openFileOutput(name, Context.MODE_PRIVATE))) {
			out.write(value);
		}
	}

	int officeNumbers() {
		int count = 0;
		try (Cursor c = app.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null)) {
			while (c.moveToNext())
				count += c.getString(0).equals("09000000000") ? 1 : 0;
		}
		return count;
	}

	@Test
	public void opensWithSavedSignInCodeVersionAndPersianNumbers() throws Exception {
		save("muser.io", "09123456789");
		save("mpass.io", "secret");
		login activity = start();
		assertEquals("09123456789", text(activity, R.id.mobile_login));
		assertEquals("secret", text(activity, R.id.password_login));
		assertEquals(CODE, text(activity, R.id.imeit));
		assertTrue(text(activity, R.id.ver2).startsWith("نسخه اندروید : "));
		assertEquals("۰۹۰۰۰۰۰۰۰۰۰", text(activity, R.id.cont1));
		assertEquals("۰۵۱۰۰۰۰۰۰۰۰", text(activity, R.id.cont2));
		assertEquals("09123456789", Global.guser);
	}

	@Test
	public void addsTheOfficeContactOnlyOnce() {
		start();
		assertEquals(1, officeNumbers());
		start();
		assertEquals(1, officeNumbers());
	}

	@Test
	public void tapOnTheCodeCopiesIt() {
		login activity = start();
		activity.findViewById(R.id.imeit).performClick();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(CODE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(app.getString(R.string.copy_imei), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapOnANumberCallsIt() {
		login activity = start();
		activity.findViewById(R.id.cont3).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:09000000001", call.getDataString());
	}

	@Test
	public void signInWithAShortMobileSaysSoAndSavesWhatWasTyped() {
		login activity = start();
		((EditText) activity.findViewById(R.id.mobile_login)).setText("0912");
		((EditText) activity.findViewById(R.id.password_login)).setText("secret");
		Button button = activity.findViewById(R.id.sign_in_button);
		button.performClick();
		assertEquals("خطای شماره موبایل", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(button.isEnabled());
		assertEquals("0912", new myclass().read_fromFile("muser.io", app));
	}

	@Test
	public void backAsksAndYesLeaves() {
		login activity = start();
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("خروج", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutPhoneStateItAsksAndStopsBeforeTheCode() {
		shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		login activity = start();
		assertEquals(12, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
		assertEquals("", text(activity, R.id.imeit));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(activity.isFinishing());
	}
}
