/*
 * Login screen that checks permissions, restores saved credentials and asks a server whether this
 * device and user may enter. onCreate requests runtime permissions, adds an office contact if its
 * number is missing, and shows the Android ID as the activation code. It also copies the
 * credentials saved on the last attempt into the fields and Global, and starts chkupd when online.
 * The sign-in button saves the fields to private files and validates their lengths. If all checks
 * pass, it starts ghrooz plus getJson or getJson3. Those AsyncTasks call static myclass methods
 * off the main thread and branch on substrings of the reply; only "yes" opens MainActivity and
 * finishes this activity.
 */
package com.example.melkeirani;

import static android.content.ContentValues.TAG;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Keeps the input fields and helper as instance fields so the listeners and inner AsyncTask
 * classes can reach them after onCreate returns.
 */
public class login extends AppCompatActivity {
	// Declare Variables
	TelephonyManager telephonyManager;
	/**
	 * Holds the Android ID, not a hardware IMEI; it stays null unless READ_PHONE_STATE was already
	 * granted when onCreate ran.
	 */
	String IMEI_Number_Holder;
	myclass myclass1;
	/**
	 * mobile and pass are looked up inside the permission branch and again after it, so they are
	 * set whether or not READ_PHONE_STATE is granted.
	 */
	EditText imei_number, mobile, pass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The trailing numbers only count the twelve entries. requestPermissions is asynchronous,
		// so the checks below still see the state from before the user answers; on a first launch
		// the contact insert and ID display are skipped until the activity is created again.
		String[] permissions = {
				Manifest.permission.INTERNET,  //1
				Manifest.permission.READ_CONTACTS, // 2
				Manifest.permission.WRITE_CONTACTS, // 3
				Manifest.permission.WRITE_EXTERNAL_STORAGE, // 4
				Manifest.permission.READ_EXTERNAL_STORAGE, // 5
				Manifest.permission.READ_PHONE_STATE,  //6
				Manifest.permission.ACCESS_NETWORK_STATE, // 7
				Manifest.permission.CALL_PHONE, // 8
				Manifest.permission.FOREGROUND_SERVICE, // 9
				Manifest.permission.RECEIVE_SMS, // 10
				Manifest.permission.SEND_SMS, // 11
				Manifest.permission.POST_NOTIFICATIONS // 12
		};

		if (!hasPermissions(this, permissions)) {
			ActivityCompat.requestPermissions(this, permissions, 1);
		}

		String phoneNumber = "09000000000";
		// The contact is added only when READ_CONTACTS is granted and no stored phone row equals
		// the number exactly.
		if (hasPermissions(this, Manifest.permission.READ_CONTACTS) && !contactExists1(this, phoneNumber)) {
			// If WRITE_CONTACTS is not granted, applyBatch throws inside addContact, which prints
			// the trace and returns.
			addContact("نمونه", "فایلینگ املاک", phoneNumber, "05100000000", "09000000001", "https://www.office.example");
		}



		// myclass1 must exist before any listener, dialog or task result handler runs, since all
		// of them call it; onBackPressed uses it too.
		myclass1 = new myclass();
		// Sampled once here and used only to decide on the update check; the sign-in button checks
		// connectivity again on every press.
		boolean netstatus = myclass1.internetIsConnected();
		TextView t1 = findViewById(R.id.contact1);
		// Each label shows the string resource passed through myclass1.convert, while the call
		// listeners below build tel: URIs from the same resources unconverted.
		t1.setText(myclass1.convert(getString(R.string.cont)));
		TextView c1 = findViewById(R.id.cont1);
		c1.setText(myclass1.convert(getString(R.string.cont1)));
		TextView c2 = findViewById(R.id.cont2);
		c2.setText(myclass1.convert(getString(R.string.cont2)));
		TextView c3 = findViewById(R.id.cont3);
		c3.setText(myclass1.convert(getString(R.string.cont3)));

		imei_number = findViewById(R.id.imeit);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Captured in a local variable so the button listener can choose between getJson and
		// getJson3 from it.
		int androidversionkey = Build.VERSION.SDK_INT;
		// Without READ_PHONE_STATE the version label, ID field, saved credentials and the Global
		// values set here all stay unset.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			String androidversionname = Build.VERSION.RELEASE;
			TextView androidver = findViewById(R.id.ver2);
			androidver.setText("نسخه اندروید : " + androidversionname + androidversionkey);

			// Concatenating with "" turns a null from getString into the text "null", so the empty
			// check below only catches an empty ID.
			String androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			IMEI_Number_Holder = androidId;
			imei_number.setText(IMEI_Number_Holder);
			// An empty ID shows a dialog whose button closes the activity directly.
			if (IMEI_Number_Holder.equals(""))
			{
				new AlertDialog.Builder(this)
						.setIcon(R.drawable.lock)
						.setTitle("خطای مجوزها")
						.setMessage("لطفا مجوزهای برنامه را مجاز نمایید و دوباره وارد شوید.")
						.setPositiveButton("متوجه شدم", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								 // Calls the superclass back handling, which bypasses this class's
								 // onBackPressed exit dialog, so the activity closes without a
								 // second prompt.
								 login.super.onBackPressed();
							}

						}).create().show();
			}
			// Reads the values save_tofile wrote on an earlier sign-in press, so the fields come
			// back prefilled on the next launch.
			Global.guser = myclass1.read_fromFile("muser.io",getApplicationContext());
			Global.gpass = myclass1.read_fromFile("mpass.io",getApplicationContext());
			Global.gimei = myclass1.read_fromFile("mimei.io",getApplicationContext());
			Global.cont = myclass1.read_fromFile("cont.io",getApplicationContext());
			// Taken from the field just filled with the Android ID, so it matches
			// IMEI_Number_Holder.
			Global.gcode = imei_number.getText().toString();
			mobile = findViewById(R.id.mobile_login);
			pass = findViewById(R.id.password_login);
			mobile.setText(Global.guser);
			pass.setText(Global.gpass);
		}

		// Tapping the ID field copies the ID to the clipboard so the user can pass it on for
		// activation.
		imei_number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager clipboardManager = (ClipboardManager)
						login.this.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData c = ClipData.newPlainText("imei",IMEI_Number_Holder);
				clipboardManager.setPrimaryClip(c);
				Toast.makeText(login.this.getApplicationContext(), R.string.copy_imei, Toast.LENGTH_SHORT).show();
			}
		});

		// Each contact label places a call to its raw resource number; startCall shows a message
		// instead when CALL_PHONE is not granted.
		TextView cont1 = findViewById(R.id.cont1);
		cont1.setOnClickListener(new View.OnClickListener() {
									   public void onClick(View v) {
										   Intent i = new Intent(Intent.ACTION_CALL);
										   i.setData(Uri.parse("tel:" + getString(R.string.cont1)));
										   startCall(i);
									   }
								   });
		TextView cont2 = findViewById(R.id.cont2);
		cont2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_CALL);
				i.setData(Uri.parse("tel:" + getString(R.string.cont2)));
				startCall(i);
			}
		});
		TextView cont3 = findViewById(R.id.cont3);
		cont3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_CALL);
				i.setData(Uri.parse("tel:" + getString(R.string.cont3)));
				startCall(i);
			}
		});

		// The update check only runs if the device was online at creation; otherwise a message is
		// shown and no check is made.
		if (netstatus) {
			new chkupd(getApplicationContext()).execute();
		} else
		{
			myclass1.showmessage("خطای اینترنت","لطفا اتصال اینترنت خود را بررسی نمایید.",this,R.drawable.wifi2);
		}

		// Looked up again here because the earlier assignment sits inside the permission branch.
		mobile = findViewById(R.id.mobile_login);
		pass = findViewById(R.id.password_login);
		Button btn  = findViewById(R.id.sign_in_button);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The fields are saved before validation, so even rejected input is restored on
				// the next launch.
				save_tofile("muser.io",mobile.getText().toString());
				save_tofile("mpass.io",pass.getText().toString());
				save_tofile("mimei.io",imei_number.getText().toString());
				// Disabled to block double submission. Each failed check below re-enables it;
				// after a request it is re-enabled only by the task's error branches.
				btn.setEnabled(false);
				boolean error=false;
				// All four checks run, so several messages can appear at once. The minimums are 11
				// characters for mobile, 4 for password and 15 for the ID. For example, a
				// 16-character ID passes and an empty one fails.
				if (mobile.getText().length() < 11)
				{
					error=true;
					myclass1.showmessage("خطای شماره موبایل","لطفا شماره موبایل را به درستی وارد نمایید.",login.this,R.drawable.phone_login);
					btn.setEnabled(true);
				}
				if (pass.getText().length() < 4)
				{
					error=true;
					myclass1.showmessage("خطای کلمه عبور","لطفا کلمه عبور را به درستی وارد نمایید.",login.this,R.drawable.lock_login);
					btn.setEnabled(true);
				}
				if (imei_number.getText().length() < 15)
				{
					error=true;
					myclass1.showmessage("خطای مجوزها","لطفا مجوزهای برنامه را مجاز نمایید و مجددا برنامه را اجرا کنید.",login.this,R.drawable.key_login);
					btn.setEnabled(true);
				}
				if (!myclass1.internetIsConnected())
				{
					error=true;
					myclass1.showmessage("خطای اینترنت","لطفا اتصال اینترنت خود را بررسی نمایید.",login.this,R.drawable.wifi2);
					btn.setEnabled(true);

				}
				// ghrooz and the login task run concurrently with no ordering between them, so
				// Global.ghrooz may be set before or after the login reply is handled.
				if (! error) {
					new ghrooz(getApplicationContext()).execute();
					// Only API level 21 exactly uses getJson3; every other level uses getJson.
					// Both shown task classes send the same request and handle the reply the same
					// way.
					if (androidversionkey != Build.VERSION_CODES.LOLLIPOP) {
						new getJson(getApplicationContext()).execute();
					} else {
						new getJson3(getApplicationContext()).execute();
					}
				}
			}
		});
	}

	/**
	 * Looks the number up through PhoneLookup and returns true if at least one row matches. A null
	 * cursor makes moveToFirst throw inside the try, which returns false; the finally block skips
	 * closing it in that case.
	 */
	public boolean contactExists(Context context, String number) {
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		String[] projection = new String[] { ContactsContract.PhoneLookup._ID,
				ContactsContract.PhoneLookup.NUMBER,
				ContactsContract.PhoneLookup.DISPLAY_NAME };

		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				return true;
			}
		} catch (Throwable error) {
			return false;
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return false;
	}
	/**
	 * Scans every phone row and compares with exact string equality, so a stored number with
	 * different spacing or prefix counts as different. A null number returns false without
	 * querying. If the NUMBER column is missing, column 0 is compared instead. The cursor is
	 * closed on both exit paths.
	 */
	public boolean contactExists1(Context context, String number){
		if (number != null) {
			Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null, null, null, null);
			int numberColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			if (numberColumnIndex < 0) {
				numberColumnIndex = 0;
			}
			while (cursor.moveToNext()) {
				if (number.equals(cursor.getString(numberColumnIndex))) {
					cursor.close();
					return true;
				}
			}
			cursor.close();
		}
		return false;
	}
	/**
	 * Builds six inserts applied as one batch: a local raw contact with null account type and
	 * name, then name, three typed phone numbers and a work website. Each data row is linked to
	 * the raw contact through a back reference.
	 */
	private void addContact(String firstName, String lastName, String mobile, String home, String office, String website) {
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();

		// This insert must stay at index 0, because every later operation takes RAW_CONTACT_ID
		// from the result at index 0.
		operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
				.build());

		// Add name
		operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, firstName)
				.withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, lastName)
				.build());

		// Add mobile number
		operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobile)
				.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
				.build());

		// Add office number
		operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, office)
				.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
				.build());

		// Add home number
		operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, home)
				.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
				.build());

		// Add website
		operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Website.URL, website)
				.withValue(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_WORK)
				.build());

		// A failed batch only prints its stack trace; the user sees nothing and the next launch
		// tries the insert again.
		try {
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns false at the first permission not granted and true otherwise. A null context, a null
	 * array or an empty list all return true.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		if (context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}
	// Starts a phone call, or without CALL_PHONE asks for the app's permissions
	private void startCall(Intent call) {
		if (hasPermissions(this, Manifest.permission.CALL_PHONE))
			startActivity(call);
		else
			myclass1.showmessage("خطای مجوزها","لطفا مجوزهای برنامه را مجاز نمایید",this,R.drawable.key_login);
	}
	/**
	 * Back shows myclass1's exit dialog instead of closing the activity.
	 */
	public void onBackPressed() {
		myclass1.exitdialog(login.this);
	}

	private void setClipboard(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager)
				context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("Copied Text", text);
		clipboard.setPrimaryClip(clip);
	}
	/**
	 * MODE_PRIVATE replaces any earlier content of the file, so each save keeps only the latest
	 * value. Returns true on success; on any exception it prints the trace and returns false.
	 */
	public boolean save_tofile(String fname,String value){
		try {
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput(fname, MODE_PRIVATE));
			outputStreamWriter.write(value);
			outputStreamWriter.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Extra key the SMS composer reads the prefilled body from; smsSendMessage uses the same key
	 * as a literal.
	 */
	private static final String SMS_EXTRA_NAME = "sms_body";

	// Builds a tel: URI, encoding every '#'
	private Uri ussdToCallableUri(String ussd) {

		// The prefix is added only when missing. For example, "*100#" becomes "tel:*100%23", since
		// a raw '#' would start a URI fragment.
		String uriString = ussd.startsWith("tel:") ? "" : "tel:";

		for (char c : ussd.toCharArray()) {

			if (c == '#')
				uriString = uriString + Uri.encode("#");
			else
				uriString = uriString + c;
		}
		return Uri.parse(uriString);
	}
	public  void openWebPage(String url) {
		Uri webpage = Uri.parse(url);
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			webpage = Uri.parse("https://" + url);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
		startActivity(intent);
	}

	/**
	 * Opens the SMS app with a fixed number and body; it only starts the activity when some app
	 * resolves the intent, and otherwise logs.
	 */
	public void smsSendMessage(){
		String message="تست";
		String phoneNo="09000000000";
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
		smsIntent.setData(Uri.parse("smsto: "+phoneNo));
		smsIntent.putExtra("sms_body",message);
		if(smsIntent.resolveActivity(getPackageManager())!=null){
			startActivity(smsIntent);
		}else{
			Log.d(TAG,"Can't resolve app for ACTION_SENDTO Intent");
		}

	}

	/**
	 * Shows a styled dialog with one neutral button. Pressing it dismisses the dialog and opens
	 * the SMS composer, prefilled with the activation code and the mobile number, to a fixed
	 * number. The button colours are set in an OnShowListener because getButton only returns
	 * buttons once the dialog has been shown.
	 */
	public void showmessagenoactive(String title,String message,Context context,int icon) {
		// Show message notactive
		final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.CustomAlertDialog).create();
		alertDialog.setTitle(title);
		alertDialog.setIcon(icon);
		alertDialog.setMessage(message);

		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "متوجه شدم",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();

						// The fields are read at click time, so any edits made while the dialog
						// was open are included in the SMS.
						TextView imei_login = findViewById(R.id.imeit);
						String imeielement = imei_login.getText().toString();
						TextView mobile_login = findViewById(R.id.mobile_login);
						String mobileelement = mobile_login.getText().toString();
						String phNumber = "09000000000";
						String smsBody = "سلام \n کدفعالسازی:"
								+ imeielement + "\nموبایل مدیردفتر:" + mobileelement +"\nنام مشاور:";
						Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
						smsIntent.setData(Uri.parse("smsto: "+phNumber));
						smsIntent.putExtra(SMS_EXTRA_NAME, smsBody);
						if(smsIntent.resolveActivity(getPackageManager())!=null){
							startActivity(smsIntent);
						}else
						{
							myclass1.showmessage("خطای مجوزها","لطفا مجوزهای برنامه را مجاز نمایید",login.this,R.drawable.key_login);
						}
					}
				});
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
				alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#333333"));
				alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));
				alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.parseColor("#000000"));
			}
		});
		alertDialog.show();
	}

	/**
	 * Sends the version resource to ver.php through myclass.updver on a background thread. A reply
	 * containing the marker string is treated as a download address and offered through
	 * openWebPage. The dialog uses login.this because an application context cannot host a dialog.
	 */
	private class chkupd extends AsyncTask<Void, Void, String> {
		private ProgressDialog progressDialog;
		Context context;

		public chkupd(Context context1) {
			this.context = context1;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(Void... params) {

			return myclass.updver(getResources().getString(R.string.updver), getResources().getString(R.string.siteurl) + "ver.php");
		}

		protected void onPostExecute(final String result) {
			if (result.contains("melkeirani")) {
				new AlertDialog.Builder(login.this)
						.setIcon(R.drawable.logo)
						.setTitle("بروز رسانی")
						.setMessage("نسخه جدید برنامه موجود است آیا تمایل به نصب نسخه بروز دارید؟")
						.setNegativeButton("خیر", null)
						.setPositiveButton("بله", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								openWebPage(result);
							}
						}).create().show();
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Posts mobile and password to ghrooz.php through myclass.gharardad. The reply must contain
	 * "joda" at least once: the text before it goes to Global.ghrooz and the text after it to
	 * Global.bname. For example, "ok joda Name" gives "ok" and "Name".
	 */
	private class ghrooz extends AsyncTask<Void, Void, String> {
		private ProgressDialog progressDialog;
		Context context;

		public ghrooz(Context context1) {
			this.context = context1;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(Void... params) {

			String result = myclass.gharardad( mobile.getText().toString(), pass.getText().toString(), getResources().getString(R.string.siteurl) + "ghrooz.php");

			return result;
		}

		protected void onPostExecute(final String result) {
			String[] separated = result.split("joda");
			Global.ghrooz = separated[0].trim();
			Global.bname = separated[1].trim();
			Log.e("gharardad:", Global.ghrooz);
			if (Global.ghrooz.contains("nogh")) {
				new AlertDialog.Builder(login.this)
						.setIcon(R.drawable.logo)
						.setTitle("اتمام قرارداد")
						.setMessage("قرارداد شما به پایان رسیده است جهت تمدید با شماره های شرکت تماس بگیرید؟")
						.setNegativeButton("متوجه شدم", null);
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Sends mobile, password and ID to mobilepost.php through myclass.checkactive and branches on
	 * substrings of the reply. The checks are independent ifs rather than else-ifs, so a reply
	 * containing several keywords triggers several branches.
	 */
	private class getJson3 extends AsyncTask<Void, Void, String> {
		private ProgressDialog progressDialog;
		Context context;

		public getJson3(Context context1) {
			this.context = context1;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(Void... params) {

			String result = myclass.checkactive(mobile.getText().toString(), pass.getText().toString(), imei_number.getText().toString(), getResources().getString(R.string.siteurl) + "mobilepost.php");

			return result;
		}

		protected void onPostExecute(String result) {
			Button btnC = findViewById(R.id.sign_in_button);
			// On "yes", the credentials go to MainActivity as extras, are copied into Global, and
			// this activity finishes, so the button is never re-enabled.
			if (result.contains("yes")) {
				Intent i = new Intent(login.this, MainActivity.class);
				Bundle extras = new Bundle();
				extras.putString("user", mobile.getText().toString());
				extras.putString("pass", pass.getText().toString());
				extras.putString("code", imei_number.getText().toString());
				i.putExtras(extras);
				startActivity(i);
				Global.gcode = imei_number.getText().toString();
				Global.gpass = pass.getText().toString();
				Global.guser = mobile.getText().toString();
				finish();
			}
				// Only the three error branches re-enable the button; a reply matching none of the
				// keywords leaves it disabled.
				if (result.contains("passerror"))
				{
					myclass1.showmessage("خطای کلمه عبور","کلمه عبور یا نام کاربری اشتباه می باشد.",login.this,R.drawable.lock_login);
					btnC.setEnabled(true);
				}
			if (result.contains("noactive"))
			{
				// An inactive account gets the dialog that offers to SMS the activation code,
				// rather than a plain message.
				showmessagenoactive("خطای فعالسازی","لطفا جهت فعالسازی با دفتر نمونه تماس بگیرید.",login.this,R.drawable.key_login);
				btnC.setEnabled(true);
			}
			if (result.contains("nogharadad"))
			{
				myclass1.showmessage("اتمام قرارداد","قرارداد شما پایان یافته است جهت تمدید با شماره های شرکت تماس بگیرید.",login.this,R.drawable.lock_login);
				btnC.setEnabled(true);
			}

			super.onPostExecute(result);

		}
	}

	/**
	 * Used on every API level except 21. The request and reply handling are the same as getJson3,
	 * so any change to one should be made to both.
	 */
	private class getJson extends AsyncTask<Void, Void, String> {
		private ProgressDialog progressDialog;
		Context context;

		public getJson(Context context1) {
			this.context = context1;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(Void... params) {

			String result = myclass.checkactive(mobile.getText().toString(), pass.getText().toString(), imei_number.getText().toString(), getResources().getString(R.string.siteurl) + "mobilepost.php");

			return result;
		}

		protected void onPostExecute(String result) {
			Button btnC = findViewById(R.id.sign_in_button);
			if (result.contains("yes")) {
				Intent i = new Intent(login.this, MainActivity.class);
				Bundle extras = new Bundle();
				extras.putString("user", mobile.getText().toString());
				extras.putString("pass", pass.getText().toString());
				extras.putString("code", imei_number.getText().toString());
				i.putExtras(extras);
				startActivity(i);
				Global.gcode = imei_number.getText().toString();
				Global.gpass = pass.getText().toString();
				Global.guser = mobile.getText().toString();
				finish();
			}
			if (result.contains("passerror"))
			{
				myclass1.showmessage("خطای کلمه عبور","کلمه عبور یا نام کاربری اشتباه می باشد.",login.this,R.drawable.lock_login);
				btnC.setEnabled(true);
			}
			if (result.contains("noactive"))
			{
				showmessagenoactive("خطای فعالسازی","لطفا جهت فعالسازی با دفتر نمونه تماس بگیرید.",login.this,R.drawable.key_login);
				btnC.setEnabled(true);
			}
			if (result.contains("nogharadad"))
			{
				myclass1.showmessage("اتمام قرارداد","قرارداد شما پایان یافته است جهت تمدید با شماره های شرکت تماس بگیرید.",login.this,R.drawable.lock_login);
				btnC.setEnabled(true);
			}

			super.onPostExecute(result);

		}
	}
}
