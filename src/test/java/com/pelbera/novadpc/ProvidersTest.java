/*
 * Exercises two content providers through the ContentResolver, the way other parts of the app
 * would reach them: the dashboard tile store, its wallpaper table and the browser settings row.
 * Each test inserts rows, changes them with update and reads them back with query. The assertions
 * check row counts and stored values, so a provider that silently adds duplicates or drops writes
 * would fail.
 */
package com.pelbera.novadpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;

import com.pelbera.novadpc.newarchitecture.provider.KioskContract;
import com.pelbera.novadpc.newarchitecture.provider.Provider;

import org.junit.Test;

public class ProvidersTest extends AppTestCase {

    @Test
    public void dashboardProviderStoresUpdatesAndReturnsATile() {
        ContentResolver resolver = context.getContentResolver();
        ContentValues tile = new ContentValues();
        tile.put(Provider.itemUrl, "com.example.app");
        tile.put(Provider.itemDetails, "{\"label\":\"App\"}");
        // The insert result is ignored here; the update that follows proves the row exists,
        // because it must report exactly one match on this URL key.
        resolver.insert(Provider.CONTENT_URI_STORE_DETAILS, tile);

        tile.put(Provider.itemDetails, "{\"label\":\"App 2\"}");
        // The same ContentValues object is reused, so the URL column is rewritten with its own
        // value and only the details change. A count other than 1 would mean a duplicate row or a
        // missed match.
        assertEquals(1, resolver.update(Provider.CONTENT_URI_STORE_DETAILS, tile, Provider.itemUrl + "=?", new String[]{"com.example.app"}));

        try (Cursor c = resolver.query(Provider.CONTENT_URI_STORE_DETAILS, null, null, null, null)) {
            // A count of one after an insert and an update shows that update changed the row in
            // place rather than adding a second one.
            assertEquals(1, c.getCount());
            assertTrue(c.moveToFirst());
            assertEquals("{\"label\":\"App 2\"}", c.getString(c.getColumnIndexOrThrow(Provider.itemDetails)));
        }
    }

    @Test
    public void dashboardProviderSortsCountsItsDeletesAndTakesPageZero() {
        ContentResolver resolver = context.getContentResolver();
        // The URLs are inserted in the order a, c, b, so only the descending sort, not insertion
        // order, can put c first.
        for (String url : new String[]{"com.example.a", "com.example.c", "com.example.b"}) {
            ContentValues tile = new ContentValues();
            tile.put(Provider.itemUrl, url);
            tile.put(Provider.itemDetails, "{}");
            resolver.insert(Provider.CONTENT_URI_STORE_DETAILS, tile);
        }
        try (Cursor c = resolver.query(Provider.CONTENT_URI_STORE_DETAILS, null, null, null, Provider.itemUrl + " DESC")) {
            assertTrue(c.moveToFirst());
            assertEquals("com.example.c", c.getString(c.getColumnIndexOrThrow(Provider.itemUrl)));
        }
        // A null selection deletes every row; the count of 3 confirms that all three inserts were
        // kept as separate rows.
        assertEquals(3, resolver.delete(Provider.CONTENT_URI_STORE_DETAILS, null, null));

        ContentValues wallpaper = new ContentValues();
        wallpaper.put(Provider.pageNumber, 0);
        wallpaper.put(Provider.image, "/ospfiles/first.png");
        // The test expects the id in the returned URI to be 0, which matches the page number given
        // rather than a fresh row id.
        assertEquals(0, ContentUris.parseId(resolver.insert(Provider.CONTENT_URI_WALLPAPER, wallpaper)));
    }

    @Test
    public void browserProviderStoresUpdatesAndReturnsItsRow() {
        ContentResolver resolver = context.getContentResolver();
        ContentValues row = new ContentValues();
        row.put(KioskContract.BrowserEntry.COLUMN_HOME_PAGE, "https://example.org");
        row.put(KioskContract.BrowserEntry.COLUMN_BROWSER_TYPE, "1");
        resolver.insert(KioskContract.BrowserEntry.CONTENT_URI, row);

        row.put(KioskContract.BrowserEntry.COLUMN_HOME_PAGE, "https://example.net");
        // An update with no selection still reports exactly one changed row, and the query below
        // confirms the table holds only that one row.
        assertEquals(1, resolver.update(KioskContract.BrowserEntry.CONTENT_URI, row, null, null));

        try (Cursor c = resolver.query(KioskContract.BrowserEntry.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
            assertTrue(c.moveToFirst());
            assertEquals("https://example.net",
                    c.getString(c.getColumnIndexOrThrow(KioskContract.BrowserEntry.COLUMN_HOME_PAGE)));
        }
    }
}
