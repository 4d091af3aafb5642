/*
 * Routes the permission library's results for BankActivity_4_3_1 by request code, for grants and
 * denials alike: 99 (storage read) reaches the file-pick handlers and 100 (camera) the camera
 * handlers. Other codes are ignored, and no rationale is ever requested.
 */
package com.bradaza.healthy.activity.mine;

import com.zhy.m.permission.PermissionProxy;

public class BankActivity_4_3_1$$PermissionProxy implements PermissionProxy<BankActivity_4_3_1> {
    @Override
    public void grant(BankActivity_4_3_1 target, int requestCode) {
        switch (requestCode) {
            case 99:
                target.requestFileSuccess();
                break;
            case 100:
                target.requestCameraSuccess();
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(BankActivity_4_3_1 target, int requestCode) {
        switch (requestCode) {
            case 99:
                target.requestFileFail();
                break;
            case 100:
                target.requestCameraFailed();
                break;
            default:
                break;
        }
    }

    @Override
    public void rationale(BankActivity_4_3_1 target, int requestCode) {

    }

    @Override
    public boolean needShowRationale(int requestCode) {
        // Because this returns false for every code, rationale() is never reached through this
        // proxy.
        return false;
    }
}
