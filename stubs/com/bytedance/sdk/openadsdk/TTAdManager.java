// Plain stand-in for the ad SDK's manager: makes the loader and asks for the SDK's runtime
// permissions.
package com.bytedance.sdk.openadsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class TTAdManager {
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * The context goes unused here, unlike the SDK, which builds the loader for it.
     */
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    /** Asks the activity for those permissions that are not granted yet, and nothing when all are. */
    public void requestPermissionIfNecessary(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }
}
