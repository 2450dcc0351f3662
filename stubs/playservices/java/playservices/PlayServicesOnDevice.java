/*
 * Stands in, on the Robolectric side, for Google Play services installed on the phone: installs the
 * package com.google.android.gms with the version that the resource
 * integer/google_play_services_version asks (12451000 with play-services-basement 16.0.1), as a
 * phone that has it up to date. ShadowGoogleApiAvailability and LoginScreenActivity's own
 * PackageManager check then find it. Called by the test base and the start command before the app's
 * screens run.
 */
package playservices;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.google.android.gms.common.GoogleApiAvailability;

import static org.robolectric.Shadows.shadowOf;

public final class PlayServicesOnDevice {

    private PlayServicesOnDevice() {
    }

    public static void install(Context context) {
        int version = context.getResources().getInteger(com.google.android.gms.common.R.integer.google_play_services_version);
        PackageInfo info = new PackageInfo();
        info.packageName = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE;
        info.setLongVersionCode(version);
        info.versionName = String.valueOf(version);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.enabled = true;
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
