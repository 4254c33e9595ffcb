/*
 * Checks that with no network beyond loopback, internetIsConnected reports false, so both launch
 * and sign-in show the internet error, and sign-in leaves the button enabled.
 */
package com.example.melkeirani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

// The phone without internet: .ci/run runs this class where only loopback is up (unshare -n); mvn test leaves it out
@RunWith(RobolectricTestRunner.class)
public class NoInternet {
	@Test
	public void startAndSignInSayThereIsNoInternet() throws Exception {
		// The site is still started, so a failure here comes from the network check, not from a
		// missing server.
		Start.host(null, "noactive");
		login activity = Start.launch();
		AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("خطای اینترنت", shadowOf(atStart).getTitle().toString());
		Button button = LoginTest.signIn(activity, "09123456789");
		AlertDialog atSignIn = ShadowAlertDialog.getLatestAlertDialog();
		// A second, distinct dialog proves sign-in raised its own error rather than leaving the
		// launch dialog as the latest.
		assertNotSame(atStart, atSignIn);
		assertEquals("خطای اینترنت", shadowOf(atSignIn).getTitle().toString());
		assertTrue(button.isEnabled());
	}
}
