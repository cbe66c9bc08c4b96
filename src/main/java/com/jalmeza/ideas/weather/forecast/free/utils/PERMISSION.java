package com.jalmeza.ideas.weather.forecast.free.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

/**
 * Checks for, and asks for, fine location permission.
 */
public class PERMISSION {
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * Only checks; never prompts.
     */
    public static boolean hasLocationPermission(Context context) {
        return ActivityCompat.checkSelfPermission(context, LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for it when missing; after a refusal, a dialog's button runs onDenied instead. */
    public static boolean hasLocationPermission(Activity activity, DialogInterface.OnClickListener onDenied) {
        if (hasLocationPermission(activity))
            return true;
        // The rationale flag is true after an earlier refusal not marked as permanent, so that
        // case gets the dialog; a first request or a permanent refusal goes to the system prompt
        // with request code 1.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, LOCATION))
            new AlertDialog.Builder(activity).setMessage("Location permission was refused.").setPositiveButton("OK", onDenied).show();
        else
            ActivityCompat.requestPermissions(activity, new String[]{LOCATION}, 1);
        // Also false while the prompt is pending; the answer arrives later in the activity's
        // onRequestPermissionsResult.
        return false;
    }
}
