/*
 * Builds an invite link from a code passed in the starting Intent and lets the user share it
 * through ShareSDK's one-key share dialog. initView computes inviteUrl once in onCreate, and both
 * share builders later read that field, so the link stays fixed for the life of the activity.
 * sharedClick routes clicks by view id. Most targets go to showShare, which attaches the link as
 * the title, page and site URL. The short-message target goes to showShareMessage, which puts the
 * link into the text body instead.
 */
package com.bradaza.healthy.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.beans.MD5Class;
import com.bradaza.healthy.beans.UploadAnalysis;
import com.bradaza.healthy.utils.LogUtils;

import java.util.HashMap;

import onekeyshare.OnekeyShare;

public class InviteActivity extends BaseLingActivity {

    /**
     * Assigned only in initView and read by both share builders, so it has to be set before any
     * click can reach them.
     */
    private String inviteUrl;

    /**
     * Stays null when the incoming code is empty or missing, because only a non-empty code is
     * hashed.
     */
    String inviteMd5;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_invite );
        initView();
        // Runs during onCreate, before the screen can take clicks, so the SDK is set up before
        // showShare or showShareMessage can be called.
        ShareSDK.initSDK( this );
        // 邀请好友
        UploadAnalysis uploadAnalysis = new UploadAnalysis();
        // Passes 16 and this activity to UploadAnalysis each time onCreate runs, including when
        // the activity is re-created after a configuration change.
        uploadAnalysis.uploadAnalsysis( 16, this );
    }

    private void initView () {
        // 传入的邀请码
        String invite_code = getIntent().getStringExtra( "invite_code" );
        LogUtils.e( "InviteActivity", "邀请码: " + invite_code );
        if ( !TextUtils.isEmpty( invite_code ) ) {
            // The uppercased result of MD5Class.md5 on the code becomes the p parameter of the
            // link.
            inviteMd5 = MD5Class.md5( invite_code ).toUpperCase();
        }
        // With no code, both concatenated values are null, so the text "null" appears in the query
        // string for code and p.
        inviteUrl = Constant.BASEURL + "/invite/register?code=" + invite_code + "&p=" + inviteMd5;
        LogUtils.e( "InviteActivity", "initView: " + inviteUrl );
    }

    public void sharedClick ( View view ) {
        // Ids not matched below fall through and do nothing; the return image closes the screen
        // instead of sharing.
        switch ( view.getId() ) {
            case R.id.img_return:
                finish();
                break;
            case R.id.qq_shared:
                showShare( QQ.NAME );
                break;
            case R.id.weixin_shared:
                showShare( Wechat.NAME );
                break;
            case R.id.shortMsg_shared:
                // Short messages take the separate builder because only there is the link embedded
                // in the message text.
                showShareMessage( ShortMessage.NAME );
                break;
            case R.id.moments_shared:
                showShare( WechatMoments.NAME );
                break;
            case R.id.qzon_shared:
                showShare( QZone.NAME );
                break;
        }
    }

    /**
     * platforms is a single platform name constant taken from the matching SDK class. The callback
     * only logs the outcome, so success, failure and cancel all leave the activity unchanged.
     */
    private void showShare ( String platforms ) {
        OnekeyShare oks = new OnekeyShare();
        // 关闭Sso授权
        oks.disableSSOWhenAuthorize();
        // 分享平台
        oks.setPlatform( platforms );
        // 分享标题
        oks.setTitle( "上育儿问一问，加入大型公益母婴咨询平台" );
        // 标题链接
        oks.setTitleUrl( inviteUrl );

        // 分享内容
        oks.setText( "育儿问一问大型公益咨询平台，解决育儿过程中难题，现在加入我们吧！" );
        // 分享图片的网络路径
        oks.setImageUrl( "http://test.share.example/res/back_main/img/logo.png" );
        // 分享链接
        oks.setUrl( inviteUrl );
        // 分享此内容的网站名称
        oks.setSite( getString( R.string.app_name ) );

        // 分享此内容的网站地址
        oks.setSiteUrl( inviteUrl );

        oks.setCallback( new PlatformActionListener() {
            @Override
            public void onComplete ( Platform platform, int i, HashMap< String, Object > hashMap ) {
                LogUtils.e( "InviteActivity", "onComplete: 分享成功" );
            }

            @Override
            public void onError ( Platform platform, int i, Throwable throwable ) {
                LogUtils.e( "InviteActivity", "onError: 分享失败" );
            }

            @Override
            public void onCancel ( Platform platform, int i ) {
                LogUtils.e( "InviteActivity", "onCancel: 分享取消" );
            }
        } );

        // 启动分享GUI
        oks.show( this );
    }

    /**
     * Sets only a title and a text that ends with inviteUrl, and registers no callback, so the
     * outcome of the send is not observed here.
     */
    private void showShareMessage ( String platforms ) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 分享平台
        oks.setPlatform( platforms );

        oks.setTitle( "育儿问一问" );
        oks.setText( "我邀请您加入育儿问一问，注册下载APP与万名医生一起为公益事业献出自己力量，同时还可以获得相应奖励！" + inviteUrl );
        // 启动分享GUI
        oks.show( this );
    }

}
