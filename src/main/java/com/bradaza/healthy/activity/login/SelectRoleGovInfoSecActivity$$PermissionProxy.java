/*
 * Routes permission results back to the activity: request code 99 goes to its file-access
 * callbacks and 100 to its camera callbacks, on both grant and denial, while any other code is
 * ignored.
 */
package com.bradaza.healthy.activity.login;

import com.zhy.m.permission.PermissionProxy;

public class SelectRoleGovInfoSecActivity$$PermissionProxy implements PermissionProxy<SelectRoleGovInfoSecActivity> {
  @Override
  public void grant(SelectRoleGovInfoSecActivity source, int requestCode) {
    switch(requestCode) {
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
  public void denied(SelectRoleGovInfoSecActivity source, int requestCode) {
    switch(requestCode) {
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
  public void rationale(SelectRoleGovInfoSecActivity source, int requestCode) {
  }

  /**
   * Always false, and rationale() is empty, so no rationale step is ever driven from here.
   */
  @Override
  public boolean needShowRationale(int requestCode) {
    return false;
  }
}
