/*
 * Routes permission results for RobFragment by request code: 99 calls the file-pick callbacks and
 * 100 the camera callbacks. Any other code does nothing, and rationale handling is left empty.
 */
package com.bradaza.healthy.fragment;

import com.zhy.m.permission.PermissionProxy;

public class RobFragment$$PermissionProxy implements PermissionProxy<RobFragment> {
    @Override
    public void grant(RobFragment source,int requestCode) {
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
    public void denied(RobFragment source,int requestCode) {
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
    public void rationale(RobFragment source,int requestCode) {
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        // Returns false for every request code, so no rationale step is ever asked for.
        return false;
    }
}
