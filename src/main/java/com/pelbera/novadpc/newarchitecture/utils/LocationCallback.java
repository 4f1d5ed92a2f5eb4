/*
 * Stores a found location under the "Location" preference as latitude and longitude in decimal
 * degrees, joined by ", ". When no location is found, nothing is stored.
 */
package com.pelbera.novadpc.newarchitecture.utils;

import android.content.Context;
import android.location.Location;

import com.pelbera.novadpc.newarchitecture.SPreferences;

public class LocationCallback  implements Locator.Listener {
    @Override
    public void onLocationFound(Location location, Context context) {
        SPreferences.setString(context,"Location",(Location.convert(location.getLatitude(), Location.FORMAT_DEGREES)+ ", " + Location.convert(location.getLongitude(), Location.FORMAT_DEGREES)));

    }

    @Override
    public void onLocationNotFound() {

    }
}
