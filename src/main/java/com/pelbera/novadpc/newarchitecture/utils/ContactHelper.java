/*
 * Reads and writes the device contacts through a ContentResolver. deleteContact first turns an
 * exact display name into a contact id with getContactID, then deletes the raw contacts joined to
 * that id in one batch; getContactCursor lists phone rows by name prefix; insertContact adds a raw
 * contact with a name and a mobile number in one batch. Errors are printed or turned into a false
 * result instead of being thrown.
 */
package com.pelbera.novadpc.newarchitecture.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class ContactHelper {

    /**
     * Only the first contact found for the name is deleted when several share it, but all of its
     * raw contacts go, because the selection is on CONTACT_ID. Without a match the id is -1 and
     * the selection becomes contact_id=-1.
     */
    public static void deleteContact(ContentResolver resolver, final String name) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        long id = getContactID(resolver, name);
        String where = ContactsContract.RawContacts.CONTACT_ID + "=?";
        String[] whereArgs = new String[]{String.valueOf(id)};

        operationList.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                .withSelection(where, whereArgs).build());
        try {
            // "com.android.contacts" is the Contacts provider authority, the same value as
            // ContactsContract.AUTHORITY used in insertContact.
            resolver.applyBatch("com.android.contacts", operationList);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a cursor over phone rows (id, display name, number), sorted by name and already
     * moved to its first row; the caller must close it. A null or empty name lists every phone
     * row; otherwise LIKE with a trailing % matches names that start with it, so "Ann" finds
     * "Anna" and "Annette". Rows are per number, so a contact with two numbers appears twice.
     */
    public static Cursor getContactCursor(ContentResolver resolver, String name) {

        Cursor cursor = null;
        String[] PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        try {
            if (name == null || name.equals("")) {
                cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION,
                        null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            } else {
                cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION,
                        "display_name like ?", new String[]{name + "%"},
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            }
            // If the query throws or returns null, the exception is caught here and the returned
            // cursor may be null, so callers must check for null.
            cursor.moveToFirst();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Looks the contact up by its exact display name. Returns -1 when there is no match or the
     * query fails, and always closes the cursor.
     */
    private static long getContactID(ContentResolver resolver, String name) {

        Cursor cursor = null;
        long contactId = -1;
        String[] projection = new String[]{ContactsContract.Contacts._ID};
        try {
            cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, projection,
                    ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[]{name}, null);
            // Only the first row is read, and no sort order is given, so when several contacts
            // share the name the provider decides which one wins.
            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                contactId = cursor.getLong(idIndex);
            }
            return contactId;
        } catch (Exception e) {
            e.printStackTrace();
            return contactId;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Three inserts run as one batch: a raw contact with null account type and name, so it belongs
     * to no account, then a name row and a phone row. withValueBackReference(..., 0) fills
     * RAW_CONTACT_ID with the id produced by operation 0, so the raw contact insert must stay
     * first in the list.
     */
    public static boolean insertContact(ContentResolver resolver, String name, String number) {
        ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();
        list.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        // The whole name goes into GIVEN_NAME; no family name is split off.
        list.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name)
                .build());

        list.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .build());

        // Any failure of the batch gives false with nothing logged.
        try {
            resolver.applyBatch(ContactsContract.AUTHORITY, list);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
