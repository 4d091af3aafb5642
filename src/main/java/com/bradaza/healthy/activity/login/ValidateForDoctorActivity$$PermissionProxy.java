/*
 * Routes runtime-permission outcomes for ValidateForDoctorActivity by request code. A grant of 99
 * opens the gallery picker through requestFileSuccess, and a grant of 100 starts the camera
 * through requestCameraSuccess. Denials of the same codes show the matching failure toasts. Any
 * other code is ignored, and needShowRationale always answers false.
 */
package com.bradaza.healthy.activity.login;

import com.zhy.m.permission.PermissionProxy;

public class ValidateForDoctorActivity$$PermissionProxy implements PermissionProxy<ValidateForDoctorActivity> {


    @Override
    public void grant(ValidateForDoctorActivity source, int requestCode) {
        switch(requestCode)
        {
            case 99:
                source.requestFileSuccess();
                break;
            case 100:
                source.requestCameraSuccess();
                break;
        }

    }

    @Override
    public void rationale(ValidateForDoctorActivity source, int requestCode) {
    }

    @Override
    public void denied(ValidateForDoctorActivity source, int requestCode) {
        switch(requestCode)
        {
            case 99:
                source.requestFileFail();
                break;
            case 100:
                source.requestCameraFailed();
                break;
        }

    }


    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }


}
