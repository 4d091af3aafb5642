/*
 * Routes permission results for SendQuestionActivity by request code: on grant, 99 calls
 * requestFileSuccess and 100 calls requestCameraSuccess, and on denial the same codes call
 * requestFileFail and requestCameraFailed.
 */
package com.bradaza.healthy.activity.header;

import com.zhy.m.permission.PermissionProxy;

public class SendQuestionActivity$$PermissionProxy implements PermissionProxy<SendQuestionActivity> {
    @Override
    public void grant(SendQuestionActivity source, int requestCode) {
        // Codes other than 99 and 100 match no case in either switch, so nothing is called.
        switch (requestCode){
            case 99:source.requestFileSuccess();
                    break;
            case 100:source.requestCameraSuccess();
                    break;
        }
    }

    @Override
    public void denied(SendQuestionActivity source, int requestCode) {
        switch (requestCode){
            case 99:source.requestFileFail();
                break;
            case 100:source.requestCameraFailed();
                break;
        }
    }

    @Override
    public void rationale(SendQuestionActivity source, int requestCode) {

    }

    @Override
    public boolean needShowRationale(int requestCode) {
        // Returns false for every code, and rationale has an empty body.
        return false;
    }
}
