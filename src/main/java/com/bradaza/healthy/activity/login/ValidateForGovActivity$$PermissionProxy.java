/*
 * Routes MPermissions results for ValidateForGovActivity by request code: 99 goes to the
 * file-access callbacks and 100 to the camera callbacks, and any other code is ignored. These
 * numbers must stay equal to the activity's REQUEST_CODE_FILE and REQUEST_CODE_CAMERA.
 */
package com.bradaza.healthy.activity.login;

import com.zhy.m.permission.PermissionProxy;

public class ValidateForGovActivity$$PermissionProxy implements PermissionProxy<ValidateForGovActivity> {

    @Override
    public void grant(ValidateForGovActivity source, int requestCode) {
        switch (requestCode) {
            case 99:
                source.requestFileSuccess();
                break;
            case 100:
                source.requestCameraSuccess();
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(ValidateForGovActivity source, int requestCode) {
        switch (requestCode) {
            case 99:
                source.requestFileFail();
                break;
            case 100:
                source.requestCameraFailed();
                break;
            default:
                break;
        }
    }

    @Override
    public void rationale(ValidateForGovActivity source, int requestCode) {
    }

    /**
     * Because this returns false and rationale does nothing, no explanation screen is ever shown
     * before a request.
     */
    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
