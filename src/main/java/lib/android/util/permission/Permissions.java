/*
 * Checks and requests one runtime permission at a time, so callers can test isGranted first and
 * call request only when it answers false.
 */
package lib.android.util.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The Class Permissions. Runtime permission checks and requests.
 */
public class Permissions {

    /**
     * Compares the support library's check result with PERMISSION_GRANTED, so any other result,
     * including denied, counts as false.
     */
    public static boolean isGranted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the user for the permission; the answer comes to the activity's
     * onRequestPermissionsResult with requestCode.
     */
    public static void request(Activity activity, String permission, int requestCode) {
        // Wraps the single permission in a one-element array, so the result callback gets arrays
        // of length one under the same requestCode.
        ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
    }
}
