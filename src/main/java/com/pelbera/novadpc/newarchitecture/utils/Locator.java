/*
 * Gets one location fix and passes it to a Listener. getLocation first asks for the provider's
 * last known location. Only when that is null does it register this object for live updates
 * through requestUpdates. The first update to onLocationChanged removes the registration and then
 * reports the fix. With NETWORK_THEN_GPS, an unusable network provider leads through
 * onProviderDisabled to a GPS attempt; any other failure calls onLocationNotFound. method and
 * callback are kept per call, so a later getLocation on the same instance replaces them.
 */
package com.pelbera.novadpc.newarchitecture.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class Locator implements LocationListener
{
    private LocationManager locationManager;

    private static final String LOG_TAG = "locator";
    /**
     * Per requestLocationUpdates, these are milliseconds and metres. The registration is removed
     * after the first fix in any case.
     */
    private static final int TIME_INTERVAL = 100;
    private static final int DISTANCE_INTERVAL = 1;

    private Method method;
    private Context context;
    private Listener callback;

    public Locator(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * A provider counts as usable only if it is enabled and the matching connectivity check
     * passes: isConnected for network, isConnectedMobile for GPS. Otherwise onProviderDisabled is
     * called directly, which drives either the GPS fallback or the not-found report.
     */
    private void requestUpdates(String provider){

        if (locationManager.isProviderEnabled(provider))
        {
            if(provider.contentEquals(LocationManager.NETWORK_PROVIDER) && Connectivity.isConnected(context))
            {
                locationManager.requestLocationUpdates(provider, TIME_INTERVAL, DISTANCE_INTERVAL, this);

            } else if(provider.contentEquals(LocationManager.GPS_PROVIDER) && Connectivity.isConnectedMobile(context)){

                locationManager.requestLocationUpdates(provider, TIME_INTERVAL, DISTANCE_INTERVAL, this);
            }else{

                onProviderDisabled(provider);
            }

        }else{
            onProviderDisabled(provider);
        }
    }

    public void cancel(){
        locationManager.removeUpdates(this);
    }

    /**
     * Example: NETWORK_THEN_GPS with no cached network fix and network disabled goes to
     * requestUpdates(NETWORK), then onProviderDisabled(NETWORK), then requestUpdates(GPS). If GPS
     * is also unusable, onProviderDisabled(GPS) calls onLocationNotFound. The cached GPS fix is
     * not consulted on that fallback path.
     */
    public void getLocation(Method method, Listener callback){

        this.method = method;
        this.callback = callback;

        Location location;

        switch (method){

            case GPS:

                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                if(location != null){

                    this.callback.onLocationFound(location, context);

                }else{
                    requestUpdates(LocationManager.GPS_PROVIDER);
                }

                break;

            case NETWORK:
            // NETWORK and NETWORK_THEN_GPS share this first step. They differ only in how
            // onProviderDisabled reacts.
            case NETWORK_THEN_GPS:

                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                if(location != null){

                    this.callback.onLocationFound(location, context);

                }else{

                    requestUpdates(LocationManager.NETWORK_PROVIDER);
                }

                break;
        }
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // Removing the registration before the callback stops further updates from reporting the
        // location again.
        locationManager.removeUpdates(this);

        callback.onLocationFound(location, context);
    }

    @Override
    public void onProviderDisabled(String provider){

        // Only a network failure under NETWORK_THEN_GPS retries with GPS. A GPS failure falls to
        // the else branch, so the retry cannot loop.
        if(method == Method.NETWORK_THEN_GPS && provider.contentEquals(LocationManager.NETWORK_PROVIDER)){

            requestUpdates(LocationManager.GPS_PROVIDER);

        }else{

            // The system also calls this when a provider is switched off while updates are
            // registered, so that case also ends the request.
            locationManager.removeUpdates(this);

            callback.onLocationNotFound();
        }
    }

    @Override
    public void onProviderEnabled(String provider){

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }

    public enum Method
    {
        NETWORK,
        GPS,
        NETWORK_THEN_GPS
    }

    public interface Listener
    {
        public void onLocationFound(Location location, Context context);
        public void onLocationNotFound();
    }
}
