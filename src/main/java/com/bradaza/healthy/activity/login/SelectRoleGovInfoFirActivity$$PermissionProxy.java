/*
 * Routes permission results from the MPermissions library back to SelectRoleGovInfoFirActivity.
 * grant and denied switch on the request code and call the matching success or failure method: 93
 * for storage, 94 for phone state, and the activity's location constant. Unknown codes are
 * ignored, rationale does nothing, and needShowRationale reports false for every code.
 */
package com.bradaza.healthy.activity.login;

import com.zhy.m.permission.PermissionProxy;

public class SelectRoleGovInfoFirActivity$$PermissionProxy implements PermissionProxy<SelectRoleGovInfoFirActivity> {
  @Override
  public void grant(SelectRoleGovInfoFirActivity target, int requestCode) {
    // The literals 93 and 94 must equal the activity's private storage and phone-state request
    // codes, so change both places together.
    switch (requestCode) {
      case 93:
        target.setRequestReadExtralStorgeSuccess();
        break;
      case 94:
        target.setRequestAccessReadPhoneStateSuccess();
        break;
      case SelectRoleGovInfoFirActivity.REQUEST_ACCESS_COARSE_LOCATION_CODE:
        target.RequestAccessCoarseLocationCodeSuccess();
        break;
      default:
        break;
    }
  }

  @Override
  public void denied(SelectRoleGovInfoFirActivity target, int requestCode) {
    switch (requestCode) {
      case 93:
        target.setRequestReadExtralStorgeFail();
        break;
      case 94:
        target.setRequestAccessReadPhoneStateFail();
        break;
      case SelectRoleGovInfoFirActivity.REQUEST_ACCESS_COARSE_LOCATION_CODE:
        target.RequestAccessCoarseLocationCodeFail();
        break;
      default:
        break;
    }
  }

  @Override
  public void rationale(SelectRoleGovInfoFirActivity target, int requestCode) {
  }

  @Override
  public boolean needShowRationale(int requestCode) {
    // Returns false for every code, so this proxy never asks for the empty rationale step above.
    return false;
  }
}
