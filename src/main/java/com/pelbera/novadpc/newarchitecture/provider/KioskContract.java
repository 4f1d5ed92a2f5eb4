/*
 * Defines the URIs, MIME types, table names and column names that KioskProvider and KioskDBHelper
 * share for two tables, dashboard and browser. Each entry class builds its CONTENT_URI by
 * appending its path to one base content URI. Its build method appends a row id: id 5 gives the
 * dashboard CONTENT_URI plus /5, which the provider's matcher sends to a single-row query. Column
 * constants shape the tables only when KioskDBHelper first creates them.
 */
package com.pelbera.novadpc.newarchitecture.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class KioskContract {

    public static final String CONTENT_AUTHORITY = "gemm.nova.browser.Provider";
    public static final String PATH_DASHBOARD = "dashboard";
    public static final String PATH_BROWSER = "browser";

    /**
     * Private, so outside code reaches these URIs only through each entry's CONTENT_URI.
     */
    private static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public static final class DashboardEntry implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_DASHBOARD).build();

        // Content URI, and URI types for this class.
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/" + CONTENT_URI + "/" + PATH_DASHBOARD;
        /**
         * Like CONTENT_TYPE, this string embeds the whole content URI: vnd.android.cursor.item/,
         * then the dashboard content URI, then /dashboard. The provider's getType returns it for
         * row URIs.
         */
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/" + CONTENT_URI + "/" + PATH_DASHBOARD;


        public static final String TABLE_NAME = "dashboardTable";

        // The name of the columns in the table.
        public static final String COLUMN_ITEM_NAME = "itemName";
        public static final String COLUMN_ITEM_DETAILS = "itemDetails";
        public static final String COLUMN_ITEM_VERSION = "itemVersion";
        public static final String COLUMN_ITEM_TYPE = "itemType";


        public static Uri buildDashboardUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

    }

    public static final class BrowserEntry implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_BROWSER).build();
        /**
         * The platform constants used here equal the literal prefixes in DashboardEntry, so both
         * entries build MIME strings of the same shape.
         */
        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_URI + "/" + PATH_BROWSER;
        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_URI + "/" + PATH_BROWSER;

        public static final String TABLE_NAME = "browserTable";

        public static final String COLUMN_HOME_PAGE = "homePage";
        public static final String COLUMN_BROWSER_TYPE = "browserType";
        public static final String COLUMN_REG_PASSWORD = "regPassword";
        public static final String COLUMN_KIOSK_PASSWORD = "kioskPassword";
        public static final String COLUMN_WALLPAPER = "wallpaper";
        public static final String COLUMN_SETTINGS = "browserSettings";

        public static Uri buildBrowserUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }


}
