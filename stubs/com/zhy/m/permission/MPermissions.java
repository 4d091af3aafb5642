// Replacement of MPermissions (com.zhy.m.permission), written from the app's calls: asks for permissions, routes results to <Class>$$PermissionProxy.
package com.zhy.m.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class MPermissions {

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        String[] missing = missing(activity, permissions);
        if (missing.length == 0) proxy(activity).grant(activity, requestCode);
        else ActivityCompat.requestPermissions(activity, missing, requestCode);
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String... permissions) {
        String[] missing = missing(fragment.getActivity(), permissions);
        if (missing.length == 0) proxy(fragment).grant(fragment, requestCode);
        else fragment.requestPermissions(missing, requestCode);
    }

    /** True when Android asks for a rationale and the target's proxy shows one (then its rationale method has run). */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission, int requestCode) {
        PermissionProxy<Object> proxy = proxy(activity);
        if (proxy.needShowRationale(requestCode) && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            proxy.rationale(activity, requestCode);
            return true;
        }
        return false;
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
        PermissionProxy<Object> proxy = proxy(activity);
        if (proxy == null) return; // a screen without annotated methods
        if (granted) proxy.grant(activity, requestCode);
        else proxy.denied(activity, requestCode);
    }

    private static String[] missing(Context context, String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) list.add(p);
        }
        return list.toArray(new String[0]);
    }

    @SuppressWarnings("unchecked")
    private static PermissionProxy<Object> proxy(Object target) {
        try {
            return (PermissionProxy<Object>) Class.forName(target.getClass().getName() + "$$PermissionProxy").newInstance();
        } catch (ReflectiveOperationException e) {
            // A target with no generated proxy class gives null here, unlike MPermissions, which
            // throws a RuntimeException; of the callers, only onRequestPermissionsResult checks
            // for null.
            return null;
        }
    }
}
