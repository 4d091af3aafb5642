/*
 * Routes runtime permission results for ChatActivity to its callbacks: request code 95 goes to the
 * audio success or failure method and 100 to the camera ones, while any other code matches no case
 * and nothing is called.
 */
package com.bradaza.healthy.activity.chat;

import com.zhy.m.permission.PermissionProxy;

public class ChatActivity$$PermissionProxy implements PermissionProxy<ChatActivity> {

    @Override
    public void grant(ChatActivity source, int requestCode ) {
        switch (requestCode){
            case 95: source.requestAudioSuccess(); ;
                break;
            case 100: source.requestCameraSuccess(); ;
                break;
        }
    }

    @Override
    public void denied(ChatActivity source, int requestCode ) {
        switch (requestCode){
            case 95: source.requestAudioFailed(); ;
                break;
            case 100: source.requestCameraFailed(); ;
                break;
        }
    }

    @Override
    public void rationale(ChatActivity source, int requestCode ) {
    }

    @Override
    public boolean needShowRationale(int requestCode ) {
        // Answers false for every request code, so no rationale step is signalled for audio or
        // camera.
        return false;
    }
}
