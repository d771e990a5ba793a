package com.drasavia.android.ptm.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Leads the user to the app's page in the system settings, where permissions are granted.
 */
public class LoginNavigator {

    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    public static void openAppSettings(Activity activity) {
        activity.startActivity(buildIntent(activity));
    }
}
