/*
 * Checks how the main screen obtains and reports the device location under different permission
 * outcomes. The first test grants permissions before launch and supplies a last known GPS fix,
 * which must be uploaded with no listener left registered. The second launches without grants,
 * grants through onRequestPermissionsResult, feeds one simulated fix and expects an upload
 * followed by removal of the listener, then launches again with a denial and expects a tips
 * dialog. Each upload is recognised by the longitude found in the text TestSupport keeps under
 * "location".
 */
package com.mirivio;

import static com.mirivio.TestSupport.kept;
import static com.mirivio.TestSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.mirivio.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * Granted or denied as one group; storage is included along with the two location permissions.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Builds a GPS fix at the given coordinates, stamped with the current time.
     */
    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void lastKnownLocationIsUploadedOnceGranted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Longitude 121.25 differs from the 114.75 used in the other test, so each upload is
        // identified by its longitude alone.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(31.5, 121.25));

        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the known location upload", () -> kept("location").contains("longitude=121.25"));
        // Once the known fix is uploaded, no update listener remains registered.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void grantedLaterUploadsNextUpdateThenStopsAndDeniedShowsTips() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadowLm = shadowOf(lm);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Launching without grants makes the activity ask for runtime permissions.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Request code 1 with three results of 0, which is PackageManager.PERMISSION_GRANTED; the
        // shadow grant just above keeps checkSelfPermission in agreement with these results.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0, 0});
        // Granting makes the activity register for location updates.
        assertTrue(!shadowLm.getLocationUpdateListeners().isEmpty());

        shadowLm.simulateLocation(location(22.5, 114.75));
        waitFor("the updated location upload", () -> kept("location").contains("longitude=114.75"));
        // A single fix is enough: after uploading it the activity removes its listener.
        waitFor("location updates to stop", () -> shadowLm.getLocationUpdateListeners().isEmpty());

        shadowOf(app).denyPermissions(PERMISSIONS);
        MainActivity denied = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the first result is denied, and that alone leads to the tips dialog.
        denied.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(tips);
        assertTrue(tips.isShowing());
    }
}
