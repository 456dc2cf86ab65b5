/*
 * Asks LocationManager for the cached last fix of the GPS and network providers, keeps the newer
 * of the two and remembers it. getLatitude and getLongitude read that remembered fix, so one of
 * the lookups must run first.
 */
package mak.dev.phsolution.drauto;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's current location, from the last known fix of the GPS or network provider
 */

public class GPSTracker {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final LocationManager locationManager;
    private Location location;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * True when the GPS or the network provider is enabled and has a fix.
     */
    public boolean canGetLocation() {
        // Runs a full lookup, so a true result also leaves the fix in place for getLatitude and
        // getLongitude.
        return getLocation() != null;
    }

    /**
     * The newest last known location of the enabled providers, or null when there is none.
     */
    public Location getLocation() {
        // Cleared on every call, so a fix from an earlier call never survives once both providers
        // are off or have no fix.
        location = null;
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) {
                Location known = locationManager.getLastKnownLocation(provider);
                // The fix with the later timestamp wins: a GPS fix at time 100 and a network fix
                // at time 200 give the network fix.
                if (known != null && (location == null || known.getTime() > location.getTime())) {
                    location = known;
                }
            }
        }
        return location;
    }

    /**
     * Latitude of the location that getLocation found last; call getLocation first.
     */
    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }
}
