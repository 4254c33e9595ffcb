// Stand-in for the phone's contacts provider, which Robolectric lacks: it keeps in memory the
// rows that login's applyBatch inserts and answers a query of Phone.CONTENT_URI with their numbers;
// like the phone's, it refuses a query from an app that lacks READ_CONTACTS.
package stubs;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;
import java.util.List;

public class ContactsStub extends ContentProvider {
	private final List<ContentValues> rows = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		rows.add(values);
		return ContentUris.withAppendedId(uri, rows.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
			throw new SecurityException("reading contacts requires " + Manifest.permission.READ_CONTACTS);
		// Unlike the phone's provider, this ignores projection, selection and sort order: the
		// cursor always holds only the number column.
		MatrixCursor cursor = new MatrixCursor(new String[] { Phone.NUMBER });
		if (uri.equals(Phone.CONTENT_URI)) {
			for (ContentValues row : rows) {
				if (Phone.CONTENT_ITEM_TYPE.equals(row.getAsString(Data.MIMETYPE)))
					cursor.addRow(new Object[] { row.getAsString(Phone.NUMBER) });
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
