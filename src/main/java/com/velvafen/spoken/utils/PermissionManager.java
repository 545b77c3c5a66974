/*
 * Checks runtime permissions, requests them if any is missing, and returns true only when all are
 * granted.
 */
package com.velvafen.spoken.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class PermissionManager {
    public static boolean activityPermission(Activity context,String[] permissions,int requestCode){
        // Below Android 6.0 permissions are granted at install, so this returns true without
        // checking.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            for(String s:permissions){
                int mPermission=ActivityCompat.checkSelfPermission(context, s);
                if(mPermission!=PackageManager.PERMISSION_GRANTED){
                    // Requests the whole array, not just the missing entry; the answer arrives
                    // later in the activity's result callback with requestCode.
                    ActivityCompat.requestPermissions(context, permissions, requestCode);
                    return false;
                }
            }
        }
        return true;
    }
}
