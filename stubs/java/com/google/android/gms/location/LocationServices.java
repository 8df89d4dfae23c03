/* Stand-in for Google Play Services location (not served by the registry): written from the app's calls. The device has no location fix and location settings cannot be changed. */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public interface FusedLocationProviderApi {
        Location getLastLocation(GoogleApiClient client);

        void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);

        void removeLocationUpdates(GoogleApiClient client, LocationListener listener);
    }

    public interface SettingsApi {
        PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request);
    }

    /** No location fix is known and none arrives. */
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            return null;
        }

        @Override
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        }

        @Override
        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        }
    };

    /** Location cannot be switched on here. */
    public static final SettingsApi SettingsApi = new SettingsApi() {
        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            return new PendingResult<>(new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE)));
        }
    };
}
