/*
 * Reverse-geocodes the device's location to a country code and, on the main thread, tells the
 * DissimilarityListener that code when it differs from the one given, ignoring case. The
 * constructor takes the last known fix of the first enabled provider that has one, or else asks
 * the first enabled provider for a single update, which arrives at onLocationChanged.
 */
package com.galvovo.geocodinglibrary.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Finds the device's country from its location and tells the listener the device's code where it
 * differs from the given one.
 */
public class CountrySettingUtils implements LocationListener {

    public interface DissimilarityListener {
        void onDissimilarity(String countryCode);
    }

    private final Context context;
    private final String countryCode;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DissimilarityListener dissimilarityListener;

    /**
     * Throws SecurityException without the location permissions.
     */
    public CountrySettingUtils(Context context, String countryCode) {
        this.context = context;
        this.countryCode = countryCode;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Enabled providers only; with none, nothing is requested and the listener is never
        // called.
        List<String> providers = manager.getProviders(true);
        for (String provider : providers) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                onLocationChanged(last);
                return;
            }
        }
        if (!providers.isEmpty()) manager.requestSingleUpdate(providers.get(0), this, Looper.getMainLooper());
    }

    public void setDissimilarityListener(DissimilarityListener listener) {
        dissimilarityListener = listener;
    }

    /**
     * Geocodes off the UI thread (it may use the network), then compares on it.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Each location gets its own thread; an empty result or a geocoder IOException ends it
        // silently.
        new Thread(() -> {
            try {
                List<Address> addresses = new Geocoder(context, Locale.ENGLISH)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses == null || addresses.isEmpty()) return;
                String deviceCode = addresses.get(0).getCountryCode();
                // The listener is read when this posted task runs, so one set right after the
                // constructor on the main thread is still reached.
                mainHandler.post(() -> {
                    // A null countryCode counts as different from any code found.
                    if (deviceCode != null && !deviceCode.equalsIgnoreCase(countryCode) && dissimilarityListener != null) {
                        dissimilarityListener.onDissimilarity(deviceCode);
                    }
                });
            } catch (IOException ignored) {
            }
        }).start();
    }
}
