/*
 * Robolectric shadow of com.google.android.gms.common.GoogleApiAvailability (the real class from
 * play-services-base 16.0.1 stays on the class path). Google Play services is a program on the
 * phone, not here; the Robolectric side stands in for it: PlayServicesOnDevice installs the package
 * com.google.android.gms, and this shadow finds it the way a phone's check would, by the installed
 * package's versionCode against the version this client library requires. Written from the app's
 * caller (LoginScreenActivity.checkPlayServices: isGooglePlayServicesAvailable(Context)).
 * Registered with robolectric.properties: shadows=playservices.ShadowGoogleApiAvailability and
 * instrumentedPackages=com.google.android.gms.
 */
package playservices;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GoogleApiAvailability.class, isInAndroidSdk = false)
public class ShadowGoogleApiAvailability {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
        if (info.getLongVersionCode() < GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE) {
            return ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
        }
        return ConnectionResult.SUCCESS;
    }
}
