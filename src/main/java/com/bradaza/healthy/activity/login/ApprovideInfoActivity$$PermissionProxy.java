/*
 * Routes runtime-permission results for ApprovideInfoActivity by request code: 99 calls the
 * file-pick success or failure method, 100 the camera one, and any other code does nothing. No
 * rationale is ever asked for.
 */
package com.bradaza.healthy.activity.login;

import com.zhy.m.permission.PermissionProxy;

public class ApprovideInfoActivity$$PermissionProxy implements PermissionProxy<ApprovideInfoActivity> {

    @Override
    public void grant(ApprovideInfoActivity target, int requestCode) {
        switch (requestCode) {
            case 99:
                target.requestFileSuccess();
                break;
            case 100:
                target.requestCameraSuccess();
                break;
        }
    }

    @Override
    public void denied(ApprovideInfoActivity target, int requestCode) {
        switch (requestCode) {
            case 99:
                target.requestFileFail();
                break;
            case 100:
                target.requestCameraFailed();
                break;
        }
    }

    @Override
    public void rationale(ApprovideInfoActivity target, int requestCode) {

    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }

}
