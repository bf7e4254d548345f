package com.cyvotra.texasdps.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import com.cyvotra.texasdps.TexasDPSApplication;
import com.cyvotra.texasdps.model.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's contacts (ContactsContract) for postal addresses in Texas. Needs the Read
 * Contacts permission; without it the query throws SecurityException. The query blocks, so call
 * it off the UI thread.
 */
public class ContactUtil {

    private static ContactUtil sInstance;

    public static synchronized ContactUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ContactUtil();
        }
        return sInstance;
    }

    private ContactUtil() {
    }

    /**
     * One Contact per structured postal address whose region is "TX" or "Texas" (any case), with
     * the contact's display name and family name. An empty list when no address is in Texas.
     */
    public List<Contact> getContactsFromTexas() {
        ContentResolver resolver = TexasDPSApplication.applicationContext.getContentResolver();

        // Name rows and postal rows come from the same data table; each row says its kind in
        // MIMETYPE.
        String[] projection = new String[]{
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.DISPLAY_NAME,
                StructuredName.FAMILY_NAME,
                StructuredPostal.STREET,
                StructuredPostal.CITY,
                StructuredPostal.REGION,
                StructuredPostal.POSTCODE};
        String selection = ContactsContract.Data.MIMETYPE + " = ? OR " + ContactsContract.Data.MIMETYPE + " = ?";
        String[] selectionArgs = new String[]{StructuredPostal.CONTENT_ITEM_TYPE, StructuredName.CONTENT_ITEM_TYPE};

        // Family names by contact id; the postal rows wait until all rows are read, since a
        // contact's name row may come after its address.
        Map<Long, String> familyNames = new HashMap<>();
        List<Long> postalContactIds = new ArrayList<>();
        List<String[]> postalRows = new ArrayList<>();

        Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    long contactId = cursor.getLong(0);
                    String mimeType = cursor.getString(1);
                    if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        familyNames.put(contactId, emptyToNull(cursor.getString(3)));
                    } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType) && isTexas(cursor.getString(6))) {
                        postalContactIds.add(contactId);
                        postalRows.add(new String[]{cursor.getString(2), cursor.getString(4),
                                cursor.getString(5), cursor.getString(6), cursor.getString(7)});
                    }
                }
            } finally {
                cursor.close();
            }
        }

        List<Contact> contacts = new ArrayList<>();
        for (int i = 0; i < postalRows.size(); i++) {
            String[] row = postalRows.get(i);
            contacts.add(new Contact(row[0], familyNames.get(postalContactIds.get(i)),
                    row[1], row[2], row[3], row[4]));
        }
        return contacts;
    }

    private static boolean isTexas(String region) {
        if (region == null) {
            return false;
        }
        String trimmed = region.trim();
        return trimmed.equalsIgnoreCase("TX") || trimmed.equalsIgnoreCase("Texas");
    }

    private static String emptyToNull(String s) {
        return s == null || s.trim().length() == 0 ? null : s;
    }
}
