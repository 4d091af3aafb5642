/*
 * Collects a government worker's ID number, an ID photo and a QR code choice, then submits them to
 * the review endpoint together with the name, unit, location and job passed in from the previous
 * screen. onCreate runs initData before initView, because initView echoes values that initData
 * copies from the intent, including data the server returned earlier. The photo is taken with the
 * camera or picked from the gallery after a permission request; the proxy routes the result back
 * here. The image is compressed with Luban and uploaded on a worker thread, and the returned name
 * is kept in imageIdentiyName, which the submit step requires and sends as cardurl. isHaveQrCode,
 * set by the radio group, decides whether a QR application request is also sent.
 */
package com.bradaza.healthy.activity.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.ImageClassOfCamera;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.PopupWindowClass;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.imageload.ImageLoaderManager;
import com.bradaza.healthy.imageload.ImageLoaderOptions;
import com.bradaza.healthy.infos.DoctorInformationReviewInfo;
import com.bradaza.healthy.utils.ImageUpload;
import com.bradaza.healthy.utils.ProgressDialogUtils;
import com.bradaza.healthy.utils.UploadedImage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class SelectRoleGovInfoSecActivity extends BaseLingActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private ImageView mImgReturnInSelectRoleGovSec;
    private RelativeLayout mRlSelectRoleGovTopTitleSec;
    private RelativeLayout mRlSelectRoleGovTitleSec;
    private TextView mTvGovIdentificationCodeTitle;
    private EditText mEtEnterGovIdentificationCode;
    private View mDividerSelectGovIdentificationCode;
    private RelativeLayout mRlSelectGovIdentificationCode;
    private TextView mTvUploadGovIdentificationTitle;
    private TextView mTvUploadGovIdentificationContent;
    private ImageView mIvUploadGovIdentification;
    private TextView mTvSelectGovQrcodeTitle;
    private RadioButton mRbSelectGovHaveQrcode;
    private RadioButton mRbSelectGovHaveNoQrcode;
    private RadioGroup mRgSelectGovIsHaveQrcode;
    private EditText mEtSelectGovEnterQrcode;

    //弹出框内容
    private PopupWindowClass mPop;
    //上一层父布局
    private View parentView;
    //使用相机获得图片地址
    private Uri imageUri;
    /**
     * Name of the uploaded ID image on the server. It stays empty until a server value is restored
     * or an upload succeeds, and submit is refused while it is empty.
     */
    private String imageIdentiyName = "";
    //请求码
    private static final int REQUEST_CODE_FILE = 99;
    private static final int REQUEST_CODE_CAMERA = 100;
    /**
     * Request codes for startActivityForResult, kept separate from the permission codes.
     * onActivityResult uses them to tell the camera branch (0) from the gallery branch (1).
     */
    private static int FROM_CAMERA = 0;
    private static int FROM_FILE = 1;

    /**
     * -1 until a radio button is checked, 0 when the user has a QR code and 1 when they have none.
     * Submit only acts on 0 or 1.
     */
    private int isHaveQrCode = -1;
    private TextView mTvSelectGovCommitApply;

    private ProgressDialogUtils mProgressDialogUtils;
    //姓名
    private String mGovernmentNameString;
    //单位名称
    private String mGovernmentUnitNameString;
    //市(区)对应的编码
    private String mGovernmentLocationCode;
    //所在地
    private String mGovernmentLocationString;
    //职位
    private String mGovernmentJob;
    //身份证号
    private String mGovIdentificationCode = "";
    //二维码
    private String mGovQrcode = "";

    //从服务器上获取到的数据
    private String mGovCardNumFromServer = "";
    private String mGovCardurlFromServer = "";
    private String mGovCardurlImgFromServer = "";
    private String mGovRemarkFromServer = "";

    private LinearLayout mLlSelectGovSecMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the layout so that doCommitForGov can show and dismiss its dialog at any
        // point after creation.
        mProgressDialogUtils = new ProgressDialogUtils(this);
        setContentView(R.layout.activity_select_role_gov_info_sec);

        // Order matters: setGovInfoFromServer, reached through initView, reads the fields that
        // initData fills from the intent.
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            //恢复服务器返回的数据
            recoverDataFromServer(intent);
            mGovernmentNameString = intent.getStringExtra("governmentNameString");
            mGovernmentUnitNameString = intent.getStringExtra("governmentUnitNameString");
            mGovernmentLocationString = intent.getStringExtra("governmentLocationString");
            mGovernmentLocationCode = intent.getStringExtra("governmentLocationCode");
            mGovernmentJob = intent.getStringExtra("governmentJobString");
            // Strips the label words from the display strings so that only the bare values are
            // submitted. The location, unit and job extras must be present, because getStringExtra
            // returns null when an extra is missing and replace would then throw.
            mGovernmentLocationString = mGovernmentLocationString.replace("我来自", "");
            mGovernmentUnitNameString = mGovernmentUnitNameString.replace("工作于", "");
            mGovernmentJob = mGovernmentJob.replace("现任", "");

        }
    }

    private void recoverDataFromServer(Intent intent) {
        // Any of these may be null when the extra is absent. Every later check uses
        // TextUtils.isEmpty, which treats null and "" alike.
        mGovCardNumFromServer = intent.getStringExtra("govCardNumFromServer");
        mGovCardurlFromServer = intent.getStringExtra("govCardurlFromServer");
        mGovCardurlImgFromServer = intent.getStringExtra("govCardurlImgFromServer");
        mGovRemarkFromServer = intent.getStringExtra("govRemarkFromServer");

        // An image name saved earlier counts as an already uploaded ID photo, so the user can
        // resubmit without uploading a new one.
        if (!TextUtils.isEmpty(mGovCardurlImgFromServer)) {
            imageIdentiyName = mGovCardurlImgFromServer;
        }
    }

    private void initView() {
        mImgReturnInSelectRoleGovSec = (ImageView) findViewById(R.id.img_return_in_select_role_gov_sec);
        mImgReturnInSelectRoleGovSec.setOnClickListener(this);
        mRlSelectRoleGovTopTitleSec = (RelativeLayout) findViewById(R.id.rl_select_role_gov_top_title_sec);
        mRlSelectRoleGovTitleSec = (RelativeLayout) findViewById(R.id.rl_select_role_gov_title_sec);
        mTvGovIdentificationCodeTitle = (TextView) findViewById(R.id.tv_gov_identification_code_title);
        mEtEnterGovIdentificationCode = (EditText) findViewById(R.id.et_enter_gov_identification_code);
        mDividerSelectGovIdentificationCode = (View) findViewById(R.id.divider_select_gov_identification_code);
        mRlSelectGovIdentificationCode = (RelativeLayout) findViewById(R.id.rl_select_gov_identification_code);
        mTvUploadGovIdentificationTitle = (TextView) findViewById(R.id.tv_upload_gov_identification_title);
        mTvUploadGovIdentificationContent = (TextView) findViewById(R.id.tv_upload_gov_identification_content);
        mIvUploadGovIdentification = (ImageView) findViewById(R.id.iv_upload_gov_identification);
        mIvUploadGovIdentification.setOnClickListener(this);
        mTvSelectGovQrcodeTitle = (TextView) findViewById(R.id.tv_select_gov_qrcode_title);
        mRbSelectGovHaveQrcode = (RadioButton) findViewById(R.id.rb_select_gov_have_qrcode);
        mRbSelectGovHaveNoQrcode = (RadioButton) findViewById(R.id.rb_select_gov_have_no_qrcode);
        mRgSelectGovIsHaveQrcode = (RadioGroup) findViewById(R.id.rg_select_gov_is_have_qrcode);
        mEtSelectGovEnterQrcode = (EditText) findViewById(R.id.et_select_gov_enter_qrcode);
        mTvSelectGovCommitApply = (TextView) findViewById(R.id.tv_select_gov_commit_apply);
        mLlSelectGovSecMain = (LinearLayout) findViewById(R.id.ll_select_gov_sec_main);
        mTvSelectGovCommitApply.setOnClickListener(this);
        mRgSelectGovIsHaveQrcode.setOnCheckedChangeListener(this);

        //触摸主布局空白处，清除焦点
        mLlSelectGovSecMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Making the container focusable and giving it focus pulls focus away from the two
                // EditTexts. Returning false lets the touch carry on to any other handler.
                mLlSelectGovSecMain.setFocusable(true);
                mLlSelectGovSecMain.setFocusableInTouchMode(true);
                mLlSelectGovSecMain.requestFocus();
                clearEditTextFocus();
                return false;
            }
        });

        initPopViewForUpLoadImg();
        setGovInfoFromServer();
    }

    /**
     * 清除身份证号码和二维码的焦点，收起键盘
     */
    private void clearEditTextFocus() {
        mEtEnterGovIdentificationCode.clearFocus();
        mEtSelectGovEnterQrcode.clearFocus();
        // One window token is enough to hide the keyboard, because both EditTexts belong to the
        // same window.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mEtEnterGovIdentificationCode.getWindowToken(), 0);
    }

    /**
     * 回显服务器返回的身份验证信息
     */
    private void setGovInfoFromServer() {
        //身份证号码
        if (!TextUtils.isEmpty(mGovCardNumFromServer)) {
            mEtEnterGovIdentificationCode.setText(mGovCardNumFromServer);
        }
        //身份证图片
        if (!TextUtils.isEmpty(mGovCardurlFromServer)) {
            // Shows the earlier ID image from its server URL at half size. A freshly uploaded
            // image later replaces it through Glide in upLoadImage.
            ImageLoaderManager.getInstance().showImage(
                    new ImageLoaderOptions
                            .Builder(mIvUploadGovIdentification, mGovCardurlFromServer)
                            .thumbnail(0.5f)
                            .build());
        }
        //二维码
        if (!TextUtils.isEmpty(mGovRemarkFromServer)) {
            // The radio group listener was registered in initView before this call, so checking
            // the button also runs onCheckedChanged, which enables the QR field before the saved
            // code is written into it.
            mRbSelectGovHaveQrcode.setChecked(true);
            isHaveQrCode = 0;
            mEtSelectGovEnterQrcode.setText(mGovRemarkFromServer);
        }
    }

    /**
     * 找到弹出的界面并对其进行点击事件的监听
     */
    private void initPopViewForUpLoadImg() {
        View popView = getLayoutInflater().inflate(R.layout.photograph_pop_item, null);
        // This second inflated copy of the layout is used only as the anchor view passed to
        // showAtLocation.
        parentView = getLayoutInflater().inflate(R.layout.activity_select_role_gov_info_sec, null);
        mPop = new PopupWindowClass(this, popView);
        // Binds the popup's three options: camera, cancel and gallery. setOnPopViewClickListener
        // then attaches their handlers.
        mPop.camera_tv = (TextView) popView.findViewById(R.id.camer_bt);
        mPop.cancle_tv = (TextView) popView.findViewById(R.id.cancle_bt);
        mPop.file_tv = (TextView) popView.findViewById(R.id.file_bt);
        setOnPopViewClickListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return_in_select_role_gov_sec:
                finish();
                break;
            case R.id.iv_upload_gov_identification:
                // Hides the keyboard first so the bottom popup is not covered.
                clearEditTextFocus();
                mPop.setAlpha();
                mPop.popupWindow.showAtLocation(parentView,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_select_gov_commit_apply:
                // The inputs are read and trimmed only at submit time, so an entry made only of
                // spaces counts as empty.
                mGovIdentificationCode = mEtEnterGovIdentificationCode.getText().toString().trim();
                mGovQrcode = mEtSelectGovEnterQrcode.getText().toString().trim();
                //检查信息合法性
                if (TextUtils.isEmpty(mGovIdentificationCode)) {
                    ToastLing.showTime(this, "请输入身份证号码", 13);
                } else if (TextUtils.isEmpty(imageIdentiyName)) {
                    ToastLing.showTime(this, "请上传身份证", 13);
                } else if (!mRbSelectGovHaveQrcode.isChecked() && !mRbSelectGovHaveNoQrcode.isChecked()) {
                    ToastLing.showTime(this, "请选择是否有二维码", 13);
                } else {
                    // With a QR code (0), the code text is required and sent as remark. With none
                    // (1), the field was cleared and disabled in onCheckedChanged, so mGovQrcode
                    // is "" and remark is empty.
                    if (isHaveQrCode == 0) {
                        if (TextUtils.isEmpty(mGovQrcode)) {
                            ToastLing.showTime(this, "请输入二维码", 13);
                        } else {
                            //有二维码的话，不申请二维码
                            doCommitForGov(mGovQrcode);
                        }
                    } else if (isHaveQrCode == 1) {
                        //没有二维码，向客服发送申请二维码请求
                        OkHttpUtils.post()
                                .url(Constant.HEADERQRAPPLY)
                                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                                .build()
                                .execute(new MyStringCallback(this));
                        //没有二维码，不给服务器上传二维码字符串
                        doCommitForGov(mGovQrcode);
                    }
                }
                break;
        }
    }

    /**
     * 政务人员提交数据
     */
    private void doCommitForGov(String govQrCode) {
        // Dismissed in both onResponse and onError, so the dialog does not outlive the request.
        mProgressDialogUtils.showDialog("资料料上传中...");
        OkHttpUtils.post()
                .url(Constant.DOCTOR_INFORMATION_REVIEW)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("role", "1")
                .addParams("title", mGovernmentJob)
                .addParams("location", mGovernmentLocationCode)
                .addParams("company", mGovernmentUnitNameString)
                .addParams("nickname", mGovernmentNameString)
                .addParams("cardurl", imageIdentiyName)
                .addParams("headurl", "")
                .addParams("department", "")
                .addParams("work_years", "-1")
                .addParams("education", "-1")
                .addParams("cer_no", "")
                .addParams("cerurl_front", "")

                .addParams("remark", govQrCode)
                .addParams("card_num", mGovIdentificationCode)
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        mProgressDialogUtils.dismissDialog();
                        Gson gson = new Gson();
                        DoctorInformationReviewInfo doctorInformationReviewInfo = gson.fromJson(response, DoctorInformationReviewInfo.class);
                        if (doctorInformationReviewInfo != null) {
                            int code = doctorInformationReviewInfo.getCode();
                            // Only code 0 with success true moves on: VerifyActivity_4_3_1 opens,
                            // and this screen and the earlier role-selection screens close through
                            // their static instance fields, so Back does not return to the forms.
                            // Code 1 shows the server's desc. Any other result gives no feedback
                            // beyond what the superclass does.
                            if (code == 0) {
                                boolean success = doctorInformationReviewInfo.isSuccess();
                                if (success) {
                                    Intent intent = new Intent(SelectRoleGovInfoSecActivity.this, VerifyActivity_4_3_1.class);
                                    startActivity(intent);
                                    SelectRoleGovInfoSecActivity.this.finish();
                                    if (SelectRoleActivity.instance != null) {
                                        SelectRoleActivity.instance.finish();
                                    }
                                    if (SelectRoleGovInfoFirActivity.instance != null) {
                                        SelectRoleGovInfoFirActivity.instance.finish();
                                    }

                                }
                            } else if (code == 1) {
                                Toast.makeText(SelectRoleGovInfoSecActivity.this, "" + doctorInformationReviewInfo.getDesc(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        mProgressDialogUtils.dismissDialog();
                    }
                });

    }

    /**
     * 相机照片上传控件的点击事件
     */
    private void setOnPopViewClickListener() {
        mPop.cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.popupWindow.dismiss();
            }
        });
        mPop.camera_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission is requested only when this returns false. MPermissions then
                // calls the proxy, which runs requestCameraSuccess or requestCameraFailed.
                if (!MPermissions.shouldShowRequestPermissionRationale(SelectRoleGovInfoSecActivity.this,
                        Manifest.permission.CAMERA, REQUEST_CODE_CAMERA)) {
                    MPermissions.requestPermissions(SelectRoleGovInfoSecActivity.this, REQUEST_CODE_CAMERA,
                            Manifest.permission.CAMERA);
                }
            }
        });
        mPop.file_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for storage read access, routed to requestFileSuccess or
                // requestFileFail.
                if (!MPermissions.shouldShowRequestPermissionRationale(SelectRoleGovInfoSecActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_FILE)) {
                    MPermissions.requestPermissions(SelectRoleGovInfoSecActivity.this, REQUEST_CODE_FILE,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        });
    }

    //使用注解获取权限,调起相机
    @PermissionGrant(REQUEST_CODE_CAMERA)
    public void requestCameraSuccess() {
        //使用Intent打开系统相机
        Intent idIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //创建Uri得到图片存储路径
        imageUri = ImageClassOfCamera.getImageUri(this);
        // The camera writes the photo to imageUri rather than returning it in the result Intent,
        // so the field keeps the URI for the camera branch of onActivityResult.
        idIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(idIntent, FROM_CAMERA);
        // The popup is closed only after the camera activity has been launched, and only if it is
        // still open.
        if (mPop.popupWindow.isShowing()) {
            mPop.popupWindow.dismiss();
        }
    }

    @PermissionDenied(REQUEST_CODE_CAMERA)
    public void requestCameraFailed() {
        ToastLing.showTime(this, "无使用相机权限", 15);
    }

    //获得读取存储卡的权限后，打开图库
    @PermissionGrant(REQUEST_CODE_FILE)
    public void requestFileSuccess() {
        // The picked image's URI comes back in the result data and is turned into a file path in
        // onActivityResult.
        Intent intentFile = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intentFile, FROM_FILE);
        if (mPop.popupWindow.isShowing()) {
            mPop.popupWindow.dismiss();
        }
    }

    @PermissionDenied(REQUEST_CODE_FILE)
    public void requestFileFail() {
        ToastLing.showTime(this, "无读取文件权限", 15);
    }

    /**
     * 上传图片
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers do nothing. The dialog is created only for a real result and
        // is passed down, so whichever path finishes dismisses it.
        if (resultCode == RESULT_OK) {
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage("上传中...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            if (requestCode == FROM_CAMERA) {
                //照相机
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File file = Glide.with(getApplicationContext())
                                    .load(imageUri).downloadOnly(40, 40).get();
                            // Gear 3 sets Luban's compression level. A millisecond timestamp as
                            // the file name gives each compressed output its own name.
                            Luban.get(SelectRoleGovInfoSecActivity.this)
                                    .putGear(3)
                                    .load(file)
                                    .setFilename(System.currentTimeMillis() + "")
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onSuccess(final File file) {
                                            upLoadImage(file, pd);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // A compression failure only closes the dialog; no
                                            // message is shown, and imageIdentiyName keeps its
                                            // previous value.
                                            if (pd.isShowing()) {
                                                pd.dismiss();
                                            }
                                        }
                                    }).launch();
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                            // This runs on the worker thread, so the failure handling is posted to
                            // the UI thread through dismissWithFailure.
                            dismissWithFailure(pd);
                        } catch (ExecutionException e1) {
                            e1.printStackTrace();
                            dismissWithFailure(pd);
                        }
                    }
                }).start();

            } else if (requestCode == FROM_FILE) {
                // The gallery branch builds the file on the UI thread from the path that
                // ImageClassOfCamera resolves from the returned URI, then compresses it the same
                // way as the camera branch.
                File file = new File(ImageClassOfCamera.getInstance().switchUriToImagepath(data, this));
                Luban.get(SelectRoleGovInfoSecActivity.this)
                        .putGear(3)
                        .load(file)
                        .setFilename(System.currentTimeMillis() + "")
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(final File file) {
                                upLoadImage(file, pd);
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                }
                            }
                        }).launch();
            }
        }
    }

    /**
     * Can be called from any thread, because both the dismissal and the toast are posted to the UI
     * thread.
     */
    private void dismissWithFailure(final ProgressDialog pd) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pd.isShowing()) pd.dismiss();
                ToastLing.showTime(SelectRoleGovInfoSecActivity.this, "图片上传失败，请重试", 10);
            }
        });
    }

    private void upLoadImage(final File file, final ProgressDialog pd) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // uploadFile is called on its own thread and its result is checked here; null
                // means the upload failed.
                final UploadedImage uploadedImage = ImageUpload.uploadFile(file, Constant.UPLOAD_PIC_URL);
                if (uploadedImage != null) {
                    // Written on the worker thread and read on the UI thread when the user
                    // submits. A later successful upload overwrites any name restored from the
                    // server.
                    imageIdentiyName = uploadedImage.getName();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The preview shows the local compressed file, not the server copy.
                            Glide.with(getApplicationContext()).load(file).thumbnail(0.5f).into(mIvUploadGovIdentification);
                        }
                    });
                    if (pd.isShowing()) pd.dismiss();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (pd.isShowing()) pd.dismiss();
                            ToastLing.showTime(SelectRoleGovInfoSecActivity.this, "图片上传失败，请重试", 10);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.rb_select_gov_have_qrcode:
                // 0 re-enables the QR field. 1 clears and disables it, so a QR code typed earlier
                // is not submitted.
                isHaveQrCode = 0;
                mEtSelectGovEnterQrcode.setEnabled(true);
                break;
            case R.id.rb_select_gov_have_no_qrcode:
                isHaveQrCode = 1;
                mEtSelectGovEnterQrcode.setText("");
                mEtSelectGovEnterQrcode.setEnabled(false);
                break;
        }
    }
}
