package com.valvivik;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Android's contacts provider, as far as an app reads phone numbers from it (Phone.CONTENT_URI, optionally filtered by
 * "display_name like ?"): Robolectric has none, so tests install this one with the people on the phone.
 */
public class PhoneBook extends ContentProvider {

    private static final List<String[]> people = new ArrayList<>();

    /** Installs the provider holding these people, given as name, number, name, number ... */
    public static void install(String... namesAndNumbers) {
        people.clear();
        for (int i = 0; i + 1 < namesAndNumbers.length; i += 2) {
            people.add(new String[]{namesAndNumbers[i], namesAndNumbers[i + 1]});
        }
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
            return null;
        }
        String like = selection != null && selection.contains("like ?") ? selectionArgs[0].replace("%", "") : "";
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < people.size(); i++) {
            String[] person = people.get(i);
            if (!person[0].contains(like)) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                switch (projection[c]) {
                    case Phone._ID:
                    case Phone.CONTACT_ID:
                        row[c] = i + 1;
                        break;
                    case Phone.DISPLAY_NAME:
                        row[c] = person[0];
                        break;
                    case Phone.NUMBER:
                        row[c] = person[1];
                        break;
                    default:
                        row[c] = 0;
                        break;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return Phone.CONTENT_ITEM_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
