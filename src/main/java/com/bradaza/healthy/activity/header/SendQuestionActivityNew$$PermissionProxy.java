/*
 * Routes permission results for SendQuestionActivityNew by request code. A grant for 99 opens the
 * gallery through requestFileSuccess, and a grant for 100 opens the camera through
 * requestCameraSuccess. A denial calls requestFileFail or requestCameraFailed, and any other code
 * is ignored.
 */
package com.bradaza.healthy.activity.header;

import com.zhy.m.permission.PermissionProxy;

public class SendQuestionActivityNew$$PermissionProxy implements PermissionProxy<SendQuestionActivityNew> {
    @Override
    public void grant(SendQuestionActivityNew source, int requestCode) {
        switch (requestCode) {
            case 99:
                source.requestFileSuccess();
                break ;
            case 100:
                source.requestCameraSuccess();
                break ;
            default:
                break ;
        }
    }

    @Override
    public void denied(SendQuestionActivityNew source, int requestCode) {
        switch (requestCode) {
            case 99:
                source.requestFileFail();
                break ;
            case 100:
                source.requestCameraFailed();
                break ;
            default:
                break ;
        }
    }

    @Override
    public void rationale(SendQuestionActivityNew source, int requestCode) {

    }

    /**
     * No rationale is ever asked for, so rationale is left empty.
     */
    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
