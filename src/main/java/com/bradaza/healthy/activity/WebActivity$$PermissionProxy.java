/*
 * Routes permission results for request code 80 to WebActivity's grant and denial handlers; other
 * codes are ignored, and no rationale is shown.
 */
package com.bradaza.healthy.activity;

import com.zhy.m.permission.PermissionProxy;

public class WebActivity$$PermissionProxy implements PermissionProxy<WebActivity> {

    @Override
    public void grant(WebActivity source, int requestCode) {
        switch (requestCode){
            case 80:
                source.requestReadSmsSuccess();
                break;
        }
    }

    @Override
    public void denied(WebActivity source, int requestCode) {
        switch (requestCode){
            case 80:
                source.requestReadSmsFail();
                break;
        }
    }

    @Override
    public void rationale(WebActivity source, int requestCode) {

    }

    @Override
    public  boolean needShowRationale( int requestCode){
        // Always false, so no rationale step happens for any code.
        return false;}
}
