/*
 * Routes permission results for SplashActivity by request code: a grant or denial for
 * REQUEST_READ_EXTRAL_STORDGE calls the matching success or fail method on the activity, and any
 * other code does nothing. No rationale is ever shown, because needShowRationale returns false for
 * every code and rationale has an empty body.
 */
package com.bradaza.healthy.activity;

import com.zhy.m.permission.PermissionProxy;

public class SplashActivity$$PermissionProxy implements PermissionProxy<SplashActivity> {
  @Override
  public void grant(final SplashActivity source, int requestCode) {
    switch (requestCode) {
      case SplashActivity.REQUEST_READ_EXTRAL_STORDGE:
        source.requestReadExtralStordgeSuccess();
        break;
      default: break;
    }
  }

  @Override
  public void denied(final SplashActivity source, int requestCode) {
    switch (requestCode) {
      case SplashActivity.REQUEST_READ_EXTRAL_STORDGE:
        source.requestReadExtralStordgeFail();
        break;
      default: break;
    }
  }

  @Override
  public void rationale(final SplashActivity source, int requestCode) {
  }

  @Override
  public boolean needShowRationale(int requestCode) {
    switch (requestCode) {
      default: break;
    }
    return false;
  }
}
