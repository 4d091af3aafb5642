/*
 * Routes runtime-permission results for BaseInfoActivity back to its annotated handlers. grant and
 * denied switch on the request code, where 93 is storage, 94 is phone state and 95 is coarse
 * location, and call the matching success or failure method; any other code is ignored.
 */
package com.bradaza.healthy.activity.login;

import com.zhy.m.permission.PermissionProxy;

public class BaseInfoActivity$$PermissionProxy implements PermissionProxy<BaseInfoActivity> {

    @Override
    public void grant(BaseInfoActivity source, int requestCode) {
        switch (requestCode) {
            case 93:
                source.setRequestReadExtralStorgeSuccess();
                break;
            case 94:
                source.setRequestAccessReadPhoneStateSuccess();
                break;
            case 95:
                source.RequestAccessCoarseLocationCodeSuccess();
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(BaseInfoActivity source, int requestCode) {
        switch (requestCode) {
            case 93:
                source.setRequestReadExtralStorgeFail();
                break;
            case 94:
                source.setRequestAccessReadPhoneStateFail();
                break;
            case 95:
                source.RequestAccessCoarseLocationCodeFail();
                break;
            default:
                break;
        }
    }

    @Override
    public void rationale(BaseInfoActivity source, int requestCode) {

    }

    /**
     * Returns false for every code, so the empty rationale method is never needed.
     */
    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
