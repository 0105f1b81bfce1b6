// Stands in for the phone's contacts provider (ContactsContract, authority com.android.contacts),
// which Robolectric's host does not have: the contacts a test gives the phone, answered as the
// system's phone rows (display name and number).
package im.huoban.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class PhoneContacts extends ContentProvider {

    private static final List<String[]> CONTACTS = new ArrayList<>();

    /** The phone's contacts are these names and numbers ("Carol", "138 0000 0003", ...) from now on. */
    public static void install(String... namesAndNumbers) {
        CONTACTS.clear();
        for (int i = 0; i + 1 < namesAndNumbers.length; i += 2) {
            CONTACTS.add(new String[]{namesAndNumbers[i], namesAndNumbers[i + 1]});
        }
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (String[] contact : CONTACTS) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                if (ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME.equals(columns[i])) {
                    row[i] = contact[0];
                } else if (ContactsContract.CommonDataKinds.Phone.NUMBER.equals(columns[i])) {
                    row[i] = contact[1];
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the phone's contacts are read only here");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the phone's contacts are read only here");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the phone's contacts are read only here");
    }
}
