/*
 * Answers whether the app holds the camera or microphone permission, using ContextCompat's
 * self-check; nothing is requested here.
 */
package com.cytato.liveui.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Whether the camera and microphone permissions are held.
 */
public class PermissionChecker {

    public static boolean hasCameraPermission(Context context) {
        return isGranted(context, Manifest.permission.CAMERA);
    }

    public static boolean hasAudioPermission(Context context) {
        return isGranted(context, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Only the negation of hasAudioPermission, so a refused request and one never asked both give
     * true.
     */
    public static boolean isAudioPermissionDenied(Context context) {
        return !hasAudioPermission(context);
    }

    /**
     * A permission counts only when the check returns PERMISSION_GRANTED; any other result gives
     * false.
     */
    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
