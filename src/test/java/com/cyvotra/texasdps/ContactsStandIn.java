/*
 * Answers contact-data queries in Robolectric tests from a JSON resource. register stores the file
 * name in shared static state and installs this provider under the contacts authority, so it must
 * run before the code under test queries. Each query rereads that file and builds a MatrixCursor
 * with the caller's projection. Insert, delete and update throw.
 */
package com.cyvotra.texasdps;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Stand-in for the device's contacts provider (ContactsContract), registered for a test with
 * {@link #register(String)}: it answers the Data query of util/ContactUtil from a small JSON file
 * under src/test/resources, one name row per contact and one postal row per address.
 */
public class ContactsStandIn extends ContentProvider {

    /**
     * Static so that the provider instance built from the class in register sees the file; it
     * stays set across tests until register is called again.
     */
    private static String sFile;

    /** Serves the contacts of the given resource file until the next registration. */
    public static void register(String file) {
        sFile = file;
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The selection text is ignored; only the MIME types found among selectionArgs decide
        // which kinds of rows are produced.
        List<String> kinds = Arrays.asList(selectionArgs);
        MatrixCursor cursor = new MatrixCursor(projection);
        try (InputStream in = ContactsStandIn.class.getResourceAsStream("/" + sFile)) {
            // The "\\A" delimiter makes next() return the whole stream as one token, so the file
            // must hold one JSON array of contacts.
            JSONArray contacts = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < contacts.length(); i++) {
                JSONObject contact = contacts.getJSONObject(i);
                JSONArray postal = contact.getJSONArray("postal");
                // Postal rows of a contact come before its name row. For example, a contact with
                // two addresses, queried for both kinds, gives three rows: postal, postal, name.
                // Each contact needs a "postal" array, even an empty one.
                for (int j = 0; j < postal.length() && kinds.contains(StructuredPostal.CONTENT_ITEM_TYPE); j++) {
                    JSONObject address = postal.getJSONObject(j);
                    add(cursor, projection, contact, StructuredPostal.CONTENT_ITEM_TYPE, address.getString("street"),
                            address.getString("city"), address.getString("region"), address.getString("zip"));
                }
                if (kinds.contains(StructuredName.CONTENT_ITEM_TYPE)) {
                    add(cursor, projection, contact, StructuredName.CONTENT_ITEM_TYPE, null, null, null, null);
                }
            }
        } catch (Exception e) {
            // A missing file, malformed JSON or a missing key surfaces as an unchecked exception
            // from query.
            throw new IllegalStateException(e);
        }
        return cursor;
    }

    private static void add(MatrixCursor cursor, String[] projection, JSONObject contact, String kind,
            String street, String city, String region, String zip) throws Exception {
        // Fills every column the kind can have, then copies only the projected ones in projection
        // order; projected columns the row lacks become null.
        Map<String, Object> row = new HashMap<>();
        row.put(ContactsContract.Data.CONTACT_ID, contact.getLong("id"));
        row.put(ContactsContract.Data.MIMETYPE, kind);
        row.put(ContactsContract.Data.DISPLAY_NAME, contact.getString("name"));
        if (kind.equals(StructuredName.CONTENT_ITEM_TYPE)) {
            // Name rows need a "family" key on the contact.
            row.put(StructuredName.FAMILY_NAME, contact.getString("family"));
        } else {
            row.put(StructuredPostal.STREET, street);
            row.put(StructuredPostal.CITY, city);
            row.put(StructuredPostal.REGION, region);
            row.put(StructuredPostal.POSTCODE, zip);
        }
        Object[] values = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            values[i] = row.get(projection[i]);
        }
        cursor.addRow(values);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
