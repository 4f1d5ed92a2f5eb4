/*
 * Builds dashboard tiles for web links and installed apps, serializes each one with Gson, and
 * writes it through the store-details content URI keyed by item_url, which holds the link or the
 * package name. Because of that shared key, removeUrlToDashboard deletes what insertData wrote.
 * Wallpaper paths and page and column counts go to two more URIs, and removeAllDashboardData
 * clears all three. Each write calls update with a where clause rather than insert, and most
 * methods swallow their exceptions.
 */
package com.pelbera.novadpc.newarchitecture.managers;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.pelbera.novadpc.newarchitecture.model.Item;
import com.pelbera.novadpc.newarchitecture.provider.Provider;
import com.pelbera.novadpc.newarchitecture.utils.Const;
import com.pelbera.novadpc.newarchitecture.utils.Logger;
import com.pelbera.novadpc.newarchitecture.utils.SysUtils;

import java.io.ByteArrayOutputStream;

import org.apache.commons.codec.binary.Base64;

public class ContentManager {

    /**
     * Adds nothing for null or empty itemData. The label is the base domain from SysUtils, and
     * itemType is stored as a string, e.g. 2 gives "2".
     */
    public static void addWebLinkToDashboard(int pageNumber, int rowNumber, int columnNumber, int itemType, String itemData, Context context) {

        if (itemData != null && !itemData.isEmpty()) {
            Item item = new Item();

            //convert item data to domain  name to use as label
            String appLabel = SysUtils.getBaseDomain(itemData);
            item.setType(itemType +"");
            item.setLabel(appLabel);
            item.setUrlPath(itemData);

            //return default values to avoid crashes by wrong values
            if (pageNumber < 0 || pageNumber > Const.MAX_LAUNCHER_PAGE){
                pageNumber = 0;
            }

            // Any failure from here on, in serialization or the provider write, drops the link
            // without a log.
            try{
                item.setPageNumber(pageNumber);
                item.setRowNumber(rowNumber);
                item.setColumnNumber(columnNumber);

                //convert object to json string
                Gson gson = new Gson();
                String itemDetails = gson.toJson(item);

                //send json string to provider for biding it to dashboard
                insertData(itemDetails, itemData, context);
            }
            catch (Exception e){
            }
        }
    }

    /**
     * Returns true once the tile has been handed to insertData. insertData swallows its own
     * errors, so true does not prove a row changed. Returns false for a null or empty package, or
     * when building the tile throws.
     */
    public static boolean addAppToDashboard(int pageNumber, int rowNumber, int columnNumber, String packageName, Context context) {

        if(packageName != null && !packageName.isEmpty()) {
            //return default values to avoid crashes by wrong values
            if (pageNumber < 0 || pageNumber > Const.MAX_LAUNCHER_PAGE){
                pageNumber = 0;
            }

            Item item = new Item();

            String appLabel = SysUtils.getApplicationName(packageName, context);

            // SysUtils reports an unresolvable app as "Unknown". Such a tile is still written,
            // keyed by the package name and without an icon, and the icon lookup is skipped.
            if(appLabel.contentEquals("Unknown")){
                item.setType("3");
                item.setLabel(appLabel);
                item.setUrlPath(packageName);
                item.setPageNumber(pageNumber);
                item.setRowNumber(rowNumber);
                item.setColumnNumber(columnNumber);
                item.setEncodedBytes(null);

                //convert object to json string
                Gson gson = new Gson();
                String itemDetails = gson.toJson(item);

                //send json string to provider for biding it to dashboard
                insertData(itemDetails, packageName, context);

                return true;
            }

            // convertBitmapToByteArray accepts only a BitmapDrawable. Other icon kinds, such as
            // adaptive icons, throw ClassCastException and land in the catch, as does a missing
            // package.
            try{
                //convert icon to bytes
                Drawable appIcon = context.getPackageManager()
                        .getApplicationIcon(packageName);
                byte[] iconBytes = convertBitmapToByteArray(appIcon);

                //encode icon bytes to string
                String encodedString = new String(Base64.encodeBase64(iconBytes));
                item.setEncodedBytes(encodedString);
            }
            catch (Exception e){
                Logger.i("Exception in extract icon");
                // Below API 26 there is no second attempt, and the tile is written without an
                // icon; getAppIcon relies on AdaptiveIconDrawable, added in API 26.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

                    Bitmap bitmap = getAppIcon(context.getPackageManager(), packageName);

                    if (bitmap != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality argument 100 does not change the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                        //encode icon bytes to string
                        String encodedString = new String(Base64.encodeBase64(stream.toByteArray()));
                        item.setEncodedBytes(encodedString);
                    }
                }
            }

            try{
                // The fields are set after the icon step, so the tile is written whether or not an
                // icon was found.
                item.setType("3");
                item.setLabel(appLabel);
                item.setUrlPath(packageName);
                item.setPageNumber(pageNumber);
                item.setRowNumber(rowNumber);
                item.setColumnNumber(columnNumber);

                //convert object to json string
                Gson gson = new Gson();
                String itemDetails = gson.toJson(item);

                //send json string to provider for biding it to dashboard
                insertData(itemDetails, packageName, context);
                Logger.i("Page - "+pageNumber+" row "+rowNumber+" column "+columnNumber+" packageName "+packageName);
                return true;
            }
            catch (Exception e){
                Logger.i("Some error in adding app to dashboard");
            }
        }
        else{
            Logger.i("Wrong package name");
        }
        return false;
    }

    /**
     * Precondition: drawable is a BitmapDrawable. The cast throws otherwise, and addAppToDashboard
     * relies on that throw to fall back.
     */
    private static byte[] convertBitmapToByteArray(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] bitmapdata = bos.toByteArray();

        return bitmapdata;
    }

    /**
     * Deletes every store-details row whose item_url equals the given value exactly, so an app
     * tile is removed by its package name. Unlike the writers, this method does not catch provider
     * errors.
     */
    public static void removeUrlToDashboard(String url, Context context) {
        if(url == null || url.isEmpty())
            return;
        context.getContentResolver().delete(Provider.CONTENT_URI_STORE_DETAILS,"item_url = ?",new String[]{ url});
    }

    /**
     * Matches on item_url and also writes that same value back into the row, so the key never
     * changes.
     */
    public static void insertData(String item_details,String item_url, Context context) {
        try{
            ContentValues values = new ContentValues();
            values.put("item_details", item_details);
            values.put("item_url", item_url);
            context.getContentResolver().update(Provider.CONTENT_URI_STORE_DETAILS,values,"item_url = ?",new String[]{ item_url});
        }
        catch (Exception e){}
    }
    /**
     * One wallpaper row per page, matched by page_number passed as a string.
     */
    public static void insertWallPaperPath(String path,String page_number, Context context) {
        try{
            ContentValues values = new ContentValues();
            values.put("image_path", path);
            values.put("page_number", page_number);
            context.getContentResolver().update(Provider.CONTENT_URI_WALLPAPER,values,"page_number = ?",new String[]{ page_number});
        }
        catch (Exception e){}
    }
    /**
     * The page count is stored in row_id and is also the match value, so a different page count
     * targets a different row. The column count is stored as an int.
     */
    public static void insertNumberOfPagesandColumns(String no_of_pages_value,int no_of_columns_value,Context context) {
        try{
            ContentValues values = new ContentValues();
            values.put("column_value", no_of_columns_value);
            values.put("row_id", no_of_pages_value);
            context.getContentResolver().update(Provider.CONTENT_URI_PAGES_AND_COLUMNS,values,"row_id = ?",new String[]{ no_of_pages_value});
        }
        catch (Exception e){}
    }
    /**
     * The deletes run in order inside one try, so a failure on one URI leaves the later ones
     * uncleared.
     */
    public static void removeAllDashboardData(Context context) {
        try {
            context.getContentResolver().delete(Provider.CONTENT_URI_STORE_DETAILS, null, null);
            context.getContentResolver().delete(Provider.CONTENT_URI_WALLPAPER, null, null);
            context.getContentResolver().delete(Provider.CONTENT_URI_PAGES_AND_COLUMNS, null, null);
        }
        catch (Exception e){}
    }

    /**
     * Returns a bitmap icon for the package, or null when the package is missing or the icon is
     * neither a BitmapDrawable nor an AdaptiveIconDrawable. Adaptive icons are flattened by
     * stacking the background under the foreground.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static Bitmap getAppIcon(PackageManager manager, String packageName) {
        Bitmap bitmap;
        try {
            Drawable drawable = manager.getApplicationIcon(packageName);

            if(drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            } else if( !(drawable instanceof AdaptiveIconDrawable) ) {
                return null;
            }

            Drawable backgroundDr = ((AdaptiveIconDrawable) drawable).getBackground();
            Drawable foregroundDr = ((AdaptiveIconDrawable) drawable).getForeground();

            // LayerDrawable draws index 0 first, so the foreground sits at index 1 to appear on
            // top.
            Drawable[] layers = new Drawable[2];
            layers[0] = backgroundDr;
            layers[1] = foregroundDr;

            LayerDrawable layerDrawable = new LayerDrawable(layers);

            int width = layerDrawable.getIntrinsicWidth();
            int height = layerDrawable.getIntrinsicHeight();

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            // A drawable paints only within its bounds, so the bounds are set to the full canvas
            // before drawing.
            layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            layerDrawable.draw(canvas);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

}
