/*
 * Shared helpers for the app's screens: digit conversion for display, a network check, reading an
 * app-private file, two alert dialogs, and three form POSTs to the office site. The POSTs all go
 * through post, which builds a URL-encoded body from name/value pairs, sends it and returns the
 * reply text through readAll. Network and file failures never throw to callers; they come back as
 * "" or false, so callers must treat an empty string as "no answer".
 */
package com.example.melkeirani;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

public class myclass {

	public String convert(String text) {
		StringBuilder persian = new StringBuilder();
		for (char c : text.toCharArray()) {
			// Only ASCII '0'..'9' are shifted, by their offset from '0', into the Persian digit
			// range; for example '9' becomes '۰' + 9 = '۹', and every other character is copied as
			// is.
			persian.append(c >= '0' && c <= '9' ? (char) ('۰' + c - '0') : c);
		}
		return persian.toString();
	}

	public boolean internetIsConnected() {
		try {
			// Returns true at the first interface that is up and not loopback, so it reports a
			// configured network, not that any server is reachable; with only loopback up, or if
			// listing interfaces throws, the result is false.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (ni.isUp() && !ni.isLoopback())
					return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public String read_fromFile(String fname, Context context) {
		// A missing file and any read error both give "", just like an empty file.
		try (InputStream in = context.openFileInput(fname)) {
			return readAll(in);
		} catch (Exception e) {
			return "";
		}
	}

	public void showmessage(String title, String message, Context context, int icon) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.CustomAlertDialog).create();
		alertDialog.setTitle(title);
		alertDialog.setIcon(icon);
		alertDialog.setMessage(message);
		// The single button only dismisses the dialog; it triggers no further action.
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "متوجه شدم",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});
		alertDialog.show();
	}

	public void exitdialog(final Context context) {
		new AlertDialog.Builder(context, R.style.CustomAlertDialog)
				.setIcon(R.drawable.logo)
				.setTitle("خروج")
				.setMessage("آیا می خواهید از برنامه خارج شوید؟")
				.setNegativeButton("خیر", null)
				.setPositiveButton("بله", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						((Activity) context).finish();
					}
				}).create().show();
	}

	public static String updver(String ver, String url) {
		return post(url, "ver", ver);
	}

	public static String gharardad(String user, String pass, String url) {
		return post(url, "user", user, "pass", pass);
	}

	public static String checkactive(String user, String pass, String code, String url) {
		return post(url, "user", user, "pass", pass, "code", code);
	}

	// Posts the name/value pairs as a form; the reply's text, or "" when the site can't be reached
	private static String post(String url, String... fields) {
		try {
			StringBuilder form = new StringBuilder();
			// The fields alternate name, value: ("user","a b") gives "user=a+b". Only values are
			// encoded, and an odd count indexes past the end, which the catch turns into "".
			for (int i = 0; i < fields.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			}
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = con.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			// An HTTP error status makes getInputStream throw, so such replies also end as "".
			try (InputStream in = con.getInputStream()) {
				return readAll(in);
			} finally {
				con.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static String readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Bytes are gathered until read returns -1 and decoded only once at the end, so a
		// multi-byte UTF-8 character split across two 4096-byte reads still decodes correctly.
		for (int n; (n = in.read(buffer)) != -1; ) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("UTF-8");
	}
}
