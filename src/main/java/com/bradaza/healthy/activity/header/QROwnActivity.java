/*
 * Shows the signed-in user's own QR-code profile and lets them share the code image to WeChat,
 * WeChat Moments or QQ. onCreate binds the views, builds a full-width share popup, wires its
 * buttons and then calls getData. getData posts the stored token to the server and fills the
 * avatar, QR image, counts and job, company and department fields from the reply. It also keeps
 * the share image URL in a field that showShare reads later, so a share started before the reply
 * arrives carries no image. btnShared dims the window to 0.6 alpha and opens the popup; the
 * popup's dismiss listener restores full alpha after 300 ms.
 */
package com.bradaza.healthy.activity.header;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.activity.mine.ConcernActivity_4_7_0;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.CircleTransform;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.imageload.ImageLoaderManager;
import com.bradaza.healthy.imageload.ImageLoaderOptions;
import com.bradaza.healthy.infos.QROwnInfo;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.utils.DensityUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import onekeyshare.OnekeyShare;

public class QROwnActivity extends BaseLingActivity {

    /**
     * Bottom share sheet built once in onCreate and reused on every btnShared call.
     */
    private PopupWindow sharedPop;
    private TextView weiChat, weiChatFriends, cancle, tvQQ;
    /**
     * Separately inflated copy of the layout, used only as the anchor view passed to
     * showAtLocation.
     */
    private View parentView;

    private ImageView userHead, userQR;
    private TextView userName, userQRNumber, userScanNum, mTvHaveConcern;
    /**
     * imageUrl is the QR picture shown on screen and shareImgUrl is the picture handed to the
     * share SDK; both stay null until getData's reply fills them, and mHeadUrl starts empty.
     */
    private String imageUrl, shareImgUrl, mHeadUrl = "";
    private LinearLayout llCodenumRootview;
    private RelativeLayout rlTitleRootView;
    private int mHeight;
    //QR-OWN
    private TextView mTvOwnQrCodeJob;
    private TextView mTvOwnQrCodeHospital;
    private TextView mTvOwnQrCodeOffice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrown);
        ShareSDK.initSDK(this);

        parentView = getLayoutInflater().inflate(R.layout.activity_qrown, null);
        userHead = (ImageView) findViewById(R.id.userHead);
        userQR = (ImageView) findViewById(R.id.userQR);
        userName = (TextView) findViewById(R.id.userName);
        userQRNumber = (TextView) findViewById(R.id.pathNumber);
        mTvHaveConcern = (TextView) findViewById(R.id.tv_have_concern);
        llCodenumRootview = (LinearLayout) findViewById(R.id.ll_codenum_rootview);
        rlTitleRootView = (RelativeLayout) findViewById(R.id.rl_title_root_view);
        userScanNum = (TextView) findViewById(R.id.allScanNum);
        mTvOwnQrCodeJob = (TextView) findViewById(R.id.tv_own_qr_code_job);
        mTvOwnQrCodeHospital = (TextView) findViewById(R.id.tv_own_qr_code_hospital);
        mTvOwnQrCodeOffice = (TextView) findViewById(R.id.tv_own_qr_code_office);

        //popWindow
        View popView = getLayoutInflater().inflate(R.layout.shared_layout, null);
        weiChat = (TextView) popView.findViewById(R.id.wechat);
        setTextDrawableSize(weiChat, R.drawable.ssdk_oks_classic_wechat);
        weiChatFriends = (TextView) popView.findViewById(R.id.wechatFriends);
        setTextDrawableSize(weiChatFriends, R.drawable.ssdk_oks_classic_wechatmoments);
        cancle = (TextView) popView.findViewById(R.id.cancle);
        tvQQ = (TextView) popView.findViewById(R.id.qq);
        setTextDrawableSize(tvQQ, R.drawable.ssdk_oks_classic_qq);
        // The popup width is the screen width in pixels, so on a 1080-px-wide display the sheet is
        // 1080 px wide and as tall as its content.
        DisplayMetrics dm1 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm1);
        int realWidth = dm1.widthPixels;
        sharedPop = new PopupWindow(popView, realWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        sharedPop.setOutsideTouchable(true);
        // Outside-touch dismissal of a PopupWindow depends on a background being set, so an empty
        // BitmapDrawable is supplied even though it draws nothing.
        sharedPop.setBackgroundDrawable(new BitmapDrawable());
        sharedPop.setAnimationStyle(R.style.popupwindow_anim_style);
        sharedPop.setFocusable(true);
        sharedPop.update();
        // Runs on every way the popup closes (cancel, a share button, an outside touch or back),
        // so the dimming from setAlpha is always undone, 300 ms later.
        sharedPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sharedPop.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        params.alpha = 1f;
                        getWindow().setAttributes(params);
                    }
                }, 300);
            }
        });

        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPop.dismiss();
            }
        });

        // Each share button starts the share GUI first and then closes the popup, which in turn
        // triggers the alpha restore.
        weiChatFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享
                showShare(WechatMoments.NAME);
                sharedPop.dismiss();
            }
        });
        weiChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(Wechat.NAME);
                sharedPop.dismiss();
            }
        });
        tvQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(QQ.NAME);
                sharedPop.dismiss();
            }
        });
        getData();
    }

    //改变TextView的图片大小
    private void setTextDrawableSize(TextView textView, int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, DensityUtils.dp2px(50, this), DensityUtils.dp2px(50, this));
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Shows the cached name from preferences at once, then replaces it with the server nickname
     * only if that is non-empty; the request is sent once per onCreate because onResume does not
     * repeat it.
     */
    private void getData() {
        mHeadUrl = HealthyApplication.getInstance().mShared.getString("headUrl", "");
        userName.setText(HealthyApplication.getInstance().mShared.getString("usename", ""));
        OkHttpUtils.post().url(Constant.HEADERQR)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build().execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // An empty body, a non-zero code and a network error (onError) all end in the same
                // conflict dialog; a code-0 reply with null data updates nothing and shows no
                // dialog.
                if (TextUtils.isEmpty(response)) {
                    ShowConfictDialog.showConflictDialog(QROwnActivity.this);
                } else {
                    Gson gson1 = new Gson();
                    QROwnInfo qrOwnInfo = gson1.fromJson(response, QROwnInfo.class);
                    int code = qrOwnInfo.getCode();
                    String desc = qrOwnInfo.getDesc();
                    if (code == 0) {
                        QROwnInfo.DataBean data = qrOwnInfo.getData();
                        if ((data != null)) {
                            int role = data.getRole();
                            // Roles 0 and -1 get the same handling; any other role skips the
                            // avatar and department but still fills the QR image, name, code,
                            // counts, title and company.
                            if (role == 0) {
                                // The avatar is loaded with a circle crop only when the stored URL
                                // is non-empty and is not the default head image; otherwise the
                                // layout's placeholder stays.
                                if (!TextUtils.isEmpty(mHeadUrl) && !mHeadUrl.contains("default_head.jpg")) {
                                    ImageLoaderOptions options = new ImageLoaderOptions.Builder(userHead, HealthyApplication.getInstance().mShared.getString("headUrl", ""))
                                            .transform(new CircleTransform(QROwnActivity.this))
                                            .build();
                                    ImageLoaderManager.getInstance().showImage(options);
                                }
                                if (!TextUtils.isEmpty(data.getDepartment())) {
                                    mTvOwnQrCodeOffice.setText(data.getDepartment());
                                }
                            } else if (role == -1) {
                                if (!TextUtils.isEmpty(mHeadUrl) && !mHeadUrl.contains("default_head.jpg")) {
                                    ImageLoaderOptions options = new ImageLoaderOptions.Builder(userHead, HealthyApplication.getInstance().mShared.getString("headUrl", ""))
                                            .transform(new CircleTransform(QROwnActivity.this))
                                            .build();
                                    ImageLoaderManager.getInstance().showImage(options);
                                }
                                if (!TextUtils.isEmpty(data.getDepartment())) {
                                    mTvOwnQrCodeOffice.setText(data.getDepartment());
                                }
                            }
                            imageUrl = data.getCodeUrl();
                            if (!TextUtils.isEmpty(imageUrl)) {
                                ImageLoaderManager.getInstance().showImage(ImageLoaderManager.getDefaultOptions(userQR, imageUrl));
                            }
                            // The shared image comes from the qrcode field, which differs from the
                            // codeUrl field drawn into userQR.
                            shareImgUrl = data.getQrcode();
                            String mUserName = data.getNickname();
                            if (!TextUtils.isEmpty(mUserName)) {
                                userName.setText(mUserName);
                            }
                            if (!TextUtils.isEmpty(data.getRemark())) {
                                // The remark is shown with a "编码：" label in front of it.
                                userQRNumber.setText("编码：" + data.getRemark());
                            }
                            //我关注的人数
                            mTvHaveConcern.setText(data.getCare() + "");
                            userScanNum.setText(data.getFollows() + "");
                            //职务
                            if (!TextUtils.isEmpty(data.getTitle())) {
                                mTvOwnQrCodeJob.setText(data.getTitle());
                            }
                            //公司
                            if (!TextUtils.isEmpty(data.getCompany())) {
                                mTvOwnQrCodeHospital.setText(data.getCompany());
                            }
                        }
                    } else {
                        ShowConfictDialog.showConflictDialog(QROwnActivity.this);
                    }

                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                ShowConfictDialog.showConflictDialog(QROwnActivity.this);
            }
        });

    }


    /**
     * Dims the window before showing the popup, pinned to the bottom edge with no offset.
     */
    public void btnShared(View view) {
        setAlpha();
        sharedPop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Opens the followed-people list through the base activity's startActivity(Class) helper.
     */
    public void btnCheck(View view) {
        startActivity(ConcernActivity_4_7_0.class);
    }

    public void setAlpha() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.6f;
        getWindow().setAttributes(params);
    }

    //分享
    private void showShare(String info) {
        // Builds a one-platform share in which every text, title and URL field is empty, so the
        // only content is the QR image.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        //设置平台
        oks.setPlatform(info);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl("");
        // comment我对此分享的评论，仅在人人网和QQ空间使用
        oks.setComment("");
        // site分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("");
        // siteUrl分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("");
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle("");
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl("");
        // text是分享文本，所有平台都需要这个字段
        oks.setText("");
        // An empty value or the literal text "null" counts as no image, and then the share goes
        // out without one.
        if (!TextUtils.isEmpty(shareImgUrl) && !shareImgUrl.equals("null")) {
            oks.setImageUrl(shareImgUrl);
        }
        // The share SDK reports through this listener; a successful share shows nothing, while
        // errors and cancels each post a toast through runOnUiThread so it is shown on the main
        // thread, whichever thread the callback arrives on.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                QROwnActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ToastLing.showTime(QROwnActivity.this, "分享失败", 13);
                    }
                });

            }

            @Override
            public void onCancel(Platform platform, int i) {
                QROwnActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastLing.showTime(QROwnActivity.this, "取消分享", 13);

                    }
                });
            }
        });
        // 启动分享GUI
        oks.show(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
