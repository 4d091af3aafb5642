/*
 * Routes permission outcomes for ApprovideInfoActivity2 by request code. Code 99 (album read) and
 * code 100 (camera) map to the activity's success callback on grant and its failure callback on
 * denial. Rationale handling does nothing, and needShowRationale returns false for every code, so
 * no explanation step runs.
 */
package com.bradaza.healthy.activity.login;

import com.zhy.m.permission.PermissionProxy;

// Source Code of this Class need Permissions [android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, ]
public class ApprovideInfoActivity2$$PermissionProxy implements PermissionProxy<ApprovideInfoActivity2>{
    @Override
    public void grant(ApprovideInfoActivity2 source, int requestCode) {
        // Codes other than 99 and 100 fall through silently, so a new request code needs a case
        // here and a matching annotated method in the activity.
        switch (requestCode) {
            case 99:
                source.requestFileSuccess();
                break;
            case 100:
                source.requestCameraSuccess();
                break;
        }
    }
    @Override
    public void denied(ApprovideInfoActivity2 source, int requestCode) {
        switch (requestCode) {
            case 99:
                source.requestFileFail();
                break;
            case 100:
                source.requestCameraFailed();
                break;
        }
    }
    @Override
    public void rationale(ApprovideInfoActivity2 source, int requestCode) {
    }
    @Override
    public boolean needShowRationale(int requestCode) {
        switch (requestCode) {
            case 99:
            	return false;
            case 100:
            	return false;
        }
	    return false;
    }
}
