/*
 * Routes MPermissions results for SelectRoleDoctorInfoSecActivity to its annotated callbacks.
 * Request code 99 goes to the file-read pair and 100 to the camera pair, matching
 * REQUEST_CODE_FILE and REQUEST_CODE_CAMERA there. Any other code is ignored, and rationale is
 * never asked for because needShowRationale returns false.
 */
package com.bradaza.healthy.activity.login;

import com.zhy.m.permission.PermissionProxy;

public class SelectRoleDoctorInfoSecActivity$$PermissionProxy implements PermissionProxy<SelectRoleDoctorInfoSecActivity> {

  @Override
  public void grant(SelectRoleDoctorInfoSecActivity source, int requestCode) {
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
  public void denied(SelectRoleDoctorInfoSecActivity source, int requestCode) {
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
  public void rationale(SelectRoleDoctorInfoSecActivity source, int requestCode) {
  }

  @Override
  public boolean needShowRationale(int requestCode) {
    return false;
  }
}
