/*
 * Reports whether a service class is currently running as a foreground service, by scanning the
 * ActivityManager's running-service list for a matching class name.
 */
package com.ixdarix.Common.Services;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceHelper {
    public static boolean isServiceRunningInForeground(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list rather than a capped count; a name match that
        // is not foreground keeps the scan going.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                if (service.foreground) {
                    return true;
                }
            }
        }
        return false;
    }


}
