/*
 * Routes the runtime-permission results for BaseInfoActivity_4_3_1 by request code. grant calls
 * the matching success method for codes 93, 94 and 95, and denied calls the matching fail method
 * for the same codes. Any other code is ignored.
 */
package com.bradaza.healthy.activity.login;

import com.zhy.m.permission.PermissionProxy;

public class BaseInfoActivity_4_3_1$$PermissionProxy implements PermissionProxy<BaseInfoActivity_4_3_1> {
    @Override
    public void grant(BaseInfoActivity_4_3_1 source, int requestCode) {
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
        }
    }

    @Override
    public void denied(BaseInfoActivity_4_3_1 source, int requestCode) {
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
        }
    }

    /**
     * Does nothing, because needShowRationale below returns false for every request code.
     */
    @Override
    public void rationale(BaseInfoActivity_4_3_1 source, int requestCode) {
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
