/*
 * Collects the second page of a doctor's registration and posts it, with the first page's fields,
 * to the review endpoint. That page covers the avatar, the certificate number and photo, the ID
 * number and photo, and a QR-code choice. initData reads the intent, turns work years and
 * education into numeric codes, and pre-fills image names from earlier server data. initView then
 * binds the widgets and shows that server data. Clicking a picture slot records the slot and opens
 * a camera/album popup; after the permission grant the image is compressed with Luban, uploaded on
 * a worker thread, and its returned name stored for that slot. Submitting checks the required
 * fields in order and stops at the first missing one with a toast.
 */
package com.bradaza.healthy.activity.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.bradaza.healthy.beans.CircleTransform;
import com.bradaza.healthy.beans.ImageClassOfCamera;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.PopupWindowClass;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.imageload.ImageLoaderManager;
import com.bradaza.healthy.imageload.ImageLoaderOptions;
import com.bradaza.healthy.infos.DoctorInformationReviewInfo;
import com.bradaza.healthy.utils.ImageUpload;
import com.bradaza.healthy.utils.LogUtils;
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

public class SelectRoleDoctorInfoSecActivity extends BaseLingActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RelativeLayout mRlSelectRoleDoctorTopTitleSec;

    private ImageView mImgReturnInSelectRoleDoctorSec;
    private LinearLayout mLlSelectDoctorSecMain;
    private RelativeLayout mRlSelectRoleDoctorTitleSec;

    private TextView mTvUploadDoctorHeadTitle;
    private TextView mTvUploadDoctorHeadContent;
    private ImageView mIvUploadDoctorHeader;
    private TextView mTvDoctorCertificationCodeTitle;
    private EditText mEtEnterDoctorCertificationCode;
    private View mDividerSelectDoctorCertificationCode;
    private RelativeLayout mRlSelectDoctorCertificationCode;
    private TextView mTvUploadDoctorCertificationTitle;
    private TextView mTvUploadDoctorCertificationContent;
    private ImageView mIvUploadDoctorCertification;
    private TextView mTvDoctorIdentificationCodeTitle;
    private EditText mEtEnterDoctorIdentificationCode;
    private View mDividerSelectDoctorIdentificationCode;
    private RelativeLayout mRlSelectDoctorIdentificationCode;
    private TextView mTvUploadDoctorIdentificationTitle;
    private TextView mTvUploadDoctorIdentificationContent;
    private ImageView mIvUploadDoctorIdentification;
    private TextView mTvSelectDoctorQrcodeTitle;
    private RadioButton mRbSelectDoctorHaveQrcode;
    private EditText mEtSelectDoctorEnterQrcode;
    private RadioButton mRbSelectDoctorHaveNoQrcode;
    private RadioGroup mRgSelectDoctorIsHaveQrcode;
    private TextView mTvSelectDoctorCommitApply;

    //用于传递过来的数据
    private String mDoctorLocation = "";
    /**
     * Region code sent as the "location" param; mDoctorLocation itself is only cleaned and logged.
     */
    private String mDoctorLocationCode = "";
    private String mDoctorJob = "";
    private String mDoctorEducation ="";
    private String mDoctorOffice = "";
    private String mDoctorWorkYears = "";
    private String mDoctorName = "";
    private String mDoctorUnit = "";

    //imageName
    private String imageName="";
    //头像
    private String mImgHeadStr = "";
    //职业证书
    private String mImgCertificateStr = "";
    //身份证
    private String mImgIdentityCardStr = "";
    //区别上传哪个图片
    private int whichImgUpload = -1;

    private String mDoctorCertificateCode = "";
    private String mDoctorIdentificationCode = "";
    private String mDoctorQrCode = "";
    /**
     * -1 until a radio button is picked, 0 for "has a QR code" (its text is required and sent as
     * remark), 1 for "no QR code" (field cleared and disabled).
     */
    private int isHaveQrCode = -1;

    //上传图片的弹窗
    private View parentView;
    /**
     * Camera/album/cancel popup, built once in initPopViewForUpLoadImg and shown for whichever
     * picture slot was clicked.
     */
    private PopupWindowClass mPop;

    //加载中
    private ProgressDialogUtils mProgressDialogUtils;
    /**
     * Target view for the latest upload, set on the worker thread in upLoadImage and read by the
     * UI runnable it posts right after.
     */
    private ImageView mUpLoadImageView;

    //来自服务器
    private String mHeadurlFromServer = "";
    /**
     * A non-empty server URL lets submission pass the certificate-photo check even when no new
     * photo was picked.
     */
    private String mCerurl_frontFromServer = "";
    private String mDoctorCertificateCodeFromServer = "";
    private String mCardurlFromServer = "";
    private String mCardNumFromServer;
    private String mDoctorRemarkFromServer = "";

    //返回的正式地址
    private String mDoctorHeadurlImgFromServer = "";
    /**
     * Server-side image name, not the display URL; recoverDataFromServer copies it into
     * mImgCertificateStr so an untouched photo is resubmitted as cerurl_front.
     */
    private String mDoctorCerurlFrontImgFromServer = "";
    private String mDoctorCardurlImgFromServer = "";

    //请求的权限码
    private static final int REQUEST_CODE_CAMERA = 100;
    /**
     * Must match the 99 case in the generated permission proxy, as 100 must for the camera.
     */
    private static final int REQUEST_CODE_FILE = 99;

    //区别照相还是读文件
    private static int FROM_CAMERA = 0;
    /**
     * Request codes for startActivityForResult; onActivityResult branches on them to choose the
     * camera or album path.
     */
    private static int FROM_FILE = 1;

    //相机来源
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_role_doctor_info_sec);
        // initData must run before initView, because setDoctorInfoFromServer inside initView reads
        // the server fields that initData fills.
        initData();
        initView();
    }

    //接收意图传递的资料，整理之后上传服务器
    private void initData() {
        Intent intent = getIntent();
        if(intent != null){

            //从服务器上获取的资料
            recoverDataFromServer(intent);

            mDoctorName = intent.getStringExtra("doctorNameString");
            mDoctorUnit = intent.getStringExtra("doctorHospitalNameString");
            mDoctorLocation = intent.getStringExtra("doctorLocationString");
            mDoctorLocationCode = intent.getStringExtra("doctorLocationCode");
            mDoctorJob = intent.getStringExtra("doctorJobString");
            mDoctorEducation = intent.getStringExtra("doctorEducationString");
            mDoctorOffice = intent.getStringExtra("doctorOfficeString");
            mDoctorWorkYears = intent.getStringExtra("doctorWorkYearsString");

            // Strips fixed wording from the display strings so only the bare value is sent.
            // replace removes every occurrence of the given word, so an office string loses both
            // the word before and the word after the department name.
            mDoctorLocation = mDoctorLocation.replace("我来自", "");
            mDoctorJob = mDoctorJob.replace("现任", "");
            mDoctorOffice = mDoctorOffice.replace("在", "");
            mDoctorOffice = mDoctorOffice.replace("工作", "");

            //1-3 3-5 5-10 10以上
            if(mDoctorWorkYears.equals("1-3年")){
                mDoctorWorkYears = "0";
            }else if(mDoctorWorkYears.equals("3-5年")){
                mDoctorWorkYears = "1";
            }else if(mDoctorWorkYears.equals("5-10年")){
                mDoctorWorkYears = "2";
            }else if(mDoctorWorkYears.equals("10年以上")){
                mDoctorWorkYears = "3";
            }else {
                mDoctorWorkYears = "-1";
            }

            // Same scheme for the education param: the five listed degrees become "1" to "5" in
            // order, anything else "-1".
            if (mDoctorEducation.equals("大专")) {//教育水平由字符转为数字 1 2 3 4 5
                mDoctorEducation = "1";
            } else if (mDoctorEducation.equals("本科")) {
                mDoctorEducation = "2";
            } else if (mDoctorEducation.equals("硕士")) {
                mDoctorEducation = "3";
            } else if (mDoctorEducation.equals("博士")) {
                mDoctorEducation = "4";
            } else if (mDoctorEducation.equals("其他")) {
                mDoctorEducation = "5";
            } else {
                mDoctorEducation = "-1";
            }

            // Logged after conversion, so education and work years appear here as codes.
            LogUtils.e("SelectRoleDoctorInfoSecActivity","医生姓名: "+mDoctorName);
            LogUtils.e("SelectRoleDoctorInfoSecActivity","医生城市: "+mDoctorUnit);
            LogUtils.e("SelectRoleDoctorInfoSecActivity","医生城市: "+mDoctorLocation);
            LogUtils.e("SelectRoleDoctorInfoSecActivity","医生城市编号: "+mDoctorLocationCode);
            LogUtils.e("SelectRoleDoctorInfoSecActivity","医生职称: "+mDoctorJob);
            LogUtils.e("SelectRoleDoctorInfoSecActivity","医生学历: "+mDoctorEducation);
            LogUtils.e("SelectRoleDoctorInfoSecActivity","医生科室: "+mDoctorOffice);
            LogUtils.e("SelectRoleDoctorInfoSecActivity","医生工作年限: "+mDoctorWorkYears);
        }
    }

    //从服务器上获取的资料
    private void recoverDataFromServer(Intent intent) {
        // Extras that are absent come back as null; these fields are tested with TextUtils.isEmpty
        // before they are used.
        mHeadurlFromServer = intent.getStringExtra("doctorHeadurlFromServer");
        mDoctorHeadurlImgFromServer = intent.getStringExtra("doctorHeadurlImgFromServer");
        mDoctorCertificateCodeFromServer = intent.getStringExtra("doctorCertificateCodeFromServer");
        mCerurl_frontFromServer = intent.getStringExtra("doctorCerurlFrontFromServer");
        mDoctorCerurlFrontImgFromServer = intent.getStringExtra("doctorCerurlFrontImgFromServer");
        mCardNumFromServer = intent.getStringExtra("doctorCardNumFromServer");
        mCardurlFromServer = intent.getStringExtra("doctorCardurlFromServer");
        mDoctorCardurlImgFromServer = intent.getStringExtra("doctorCardurlImgFromServer");
        mDoctorRemarkFromServer = intent.getStringExtra("doctorRemarkFromServer");

        // A non-empty server image name becomes the value submitted for that slot until a new
        // upload replaces it in upLoadImage.
        if (!TextUtils.isEmpty(mDoctorHeadurlImgFromServer)) {
            mImgHeadStr = mDoctorHeadurlImgFromServer;
        }
        if (!TextUtils.isEmpty(mDoctorCerurlFrontImgFromServer)) {
            mImgCertificateStr = mDoctorCerurlFrontImgFromServer;
        }
        if (!TextUtils.isEmpty(mDoctorCardurlImgFromServer)) {
            mImgIdentityCardStr = mDoctorCardurlImgFromServer;
        }

    }

    //获取控件和设置监听
    private void initView() {

        mProgressDialogUtils = new ProgressDialogUtils(this);

        mImgReturnInSelectRoleDoctorSec = (ImageView) findViewById(R.id.img_return_in_select_role_doctor_sec);
        mLlSelectDoctorSecMain = (LinearLayout) findViewById(R.id.ll_select_doctor_sec_main);
        mImgReturnInSelectRoleDoctorSec.setOnClickListener(this);

        mRlSelectRoleDoctorTopTitleSec = (RelativeLayout) findViewById(R.id.rl_select_role_doctor_top_title_sec);
        mRlSelectRoleDoctorTitleSec = (RelativeLayout) findViewById(R.id.rl_select_role_doctor_title_sec);

        mTvUploadDoctorHeadTitle = (TextView) findViewById(R.id.tv_upload_doctor_head_title);
        mTvUploadDoctorHeadContent = (TextView) findViewById(R.id.tv_upload_doctor_head_content);
        mIvUploadDoctorHeader = (ImageView) findViewById(R.id.iv_upload_doctor_header);
        // All three picture views share onClick, which tells them apart by view id.
        mIvUploadDoctorHeader.setOnClickListener(this);

        mTvDoctorCertificationCodeTitle = (TextView) findViewById(R.id.tv_doctor_certification_code_title);
        mEtEnterDoctorCertificationCode = (EditText) findViewById(R.id.et_enter_doctor_certification_code);
        mDividerSelectDoctorCertificationCode = findViewById(R.id.divider_select_doctor_certification_code);
        mRlSelectDoctorCertificationCode = (RelativeLayout) findViewById(R.id.rl_select_doctor_certification_code);
        mTvUploadDoctorCertificationTitle = (TextView) findViewById(R.id.tv_upload_doctor_certification_title);
        mTvUploadDoctorCertificationContent = (TextView) findViewById(R.id.tv_upload_doctor_certification_content);
        mIvUploadDoctorCertification = (ImageView) findViewById(R.id.iv_upload_doctor_certification);
        mIvUploadDoctorCertification.setOnClickListener(this);

        mTvDoctorIdentificationCodeTitle = (TextView) findViewById(R.id.tv_doctor_identification_code_title);
        mEtEnterDoctorIdentificationCode = (EditText) findViewById(R.id.et_enter_doctor_identification_code);
        mDividerSelectDoctorIdentificationCode = findViewById(R.id.divider_select_doctor_identification_code);
        mRlSelectDoctorIdentificationCode = (RelativeLayout) findViewById(R.id.rl_select_doctor_identification_code);
        mTvUploadDoctorIdentificationTitle = (TextView) findViewById(R.id.tv_upload_doctor_identification_title);
        mTvUploadDoctorIdentificationContent = (TextView) findViewById(R.id.tv_upload_doctor_identification_content);
        mIvUploadDoctorIdentification = (ImageView) findViewById(R.id.iv_upload_doctor_identification);
        mIvUploadDoctorIdentification.setOnClickListener(this);

        mTvSelectDoctorQrcodeTitle = (TextView) findViewById(R.id.tv_select_doctor_qrcode_title);
        mRbSelectDoctorHaveQrcode = (RadioButton) findViewById(R.id.rb_select_doctor_have_qrcode);
        mEtSelectDoctorEnterQrcode = (EditText) findViewById(R.id.et_select_doctor_enter_qrcode);
        mRbSelectDoctorHaveNoQrcode = (RadioButton) findViewById(R.id.rb_select_doctor_have_no_qrcode);
        mRgSelectDoctorIsHaveQrcode = (RadioGroup) findViewById(R.id.rg_select_doctor_is_have_qrcode);
        mTvSelectDoctorCommitApply = (TextView) findViewById(R.id.tv_select_doctor_commit_apply);
        mTvSelectDoctorCommitApply.setOnClickListener(this);

        mRgSelectDoctorIsHaveQrcode.setOnCheckedChangeListener(this);

        // Tapping the form moves focus to the container and hides the keyboard; returning false
        // leaves the event unconsumed so the layout's normal touch handling still runs.
        mLlSelectDoctorSecMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mLlSelectDoctorSecMain.setFocusable(true);
                mLlSelectDoctorSecMain.setFocusableInTouchMode(true);
                mLlSelectDoctorSecMain.requestFocus();
                clearEditTextFocus();
                return false;
            }
        });

        // The popup is built here once; onClick only shows it.
        initPopViewForUpLoadImg();

        // Runs after every view is bound, since it writes into the EditTexts, the radio button and
        // the image views.
        setDoctorInfoFromServer();



    }

    //清除输入框焦点
    private void clearEditTextFocus() {
        mEtEnterDoctorCertificationCode.clearFocus();
        mEtEnterDoctorIdentificationCode.clearFocus();
        mEtSelectDoctorEnterQrcode.clearFocus();

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // One field's window token is enough, as all three fields sit in the same window.
        inputMethodManager.hideSoftInputFromWindow(mEtEnterDoctorCertificationCode.getWindowToken(), 0);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return_in_select_role_doctor_sec:
                this.finish();
                break;
            case R.id.iv_upload_doctor_header:
                // Focus is cleared and the keyboard hidden before the popup covers the bottom of
                // the screen.
                clearEditTextFocus();
                // Records which image slot the picker is for: 0 is avatar, 1 is certificate, 2 is
                // ID card. onActivityResult hands it to upLoadImage when the picture comes back.
                whichImgUpload = 0;
                mPop.setAlpha();
                // Shown at the bottom centre, with parentView as the anchor.
                mPop.popupWindow.showAtLocation(this.parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_upload_doctor_certification:
                clearEditTextFocus();
                whichImgUpload = 1;
                mPop.setAlpha();
                mPop.popupWindow.showAtLocation(this.parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_upload_doctor_identification:
                clearEditTextFocus();
                whichImgUpload = 2;
                mPop.setAlpha();
                mPop.popupWindow.showAtLocation(this.parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

                //提交申请
            case R.id.tv_select_doctor_commit_apply:
                // Values are read and trimmed only at submit time, so edits need no text
                // listeners.
                mDoctorCertificateCode = mEtEnterDoctorCertificationCode.getText().toString().trim();
                mDoctorIdentificationCode = mEtEnterDoctorIdentificationCode.getText().toString().trim();
                mDoctorQrCode = mEtSelectDoctorEnterQrcode.getText().toString().trim();

                // Passes if an image name is set, from an upload or from the server, or if the
                // server URL exists and is not the default image; an empty name with a URL
                // containing default_head.jpg is refused.
                if(TextUtils.isEmpty(mImgHeadStr) && (TextUtils.isEmpty(mHeadurlFromServer) || mHeadurlFromServer.contains("default_head.jpg"))){
                    ToastLing.showTime(SelectRoleDoctorInfoSecActivity.this,"请设置头像",13);
                    return;
                }
                if(TextUtils.isEmpty(mDoctorCertificateCode)){
                    ToastLing.showTime(SelectRoleDoctorInfoSecActivity.this,"请输入证书编号",13);
                    return;
                }
                // e.g. "12345" (5 characters) is refused and "123456" passes; the ID number below
                // only has to be non-empty.
                if (mDoctorCertificateCode.length()<6) {
                    ToastLing.showTime(SelectRoleDoctorInfoSecActivity.this,"医生证书编号不能小于6位",13);
                    return;
                }
                // The photo check passes with either an image name or a server URL; the ID-card
                // photo check below works the same way.
                if(TextUtils.isEmpty(mImgCertificateStr) && TextUtils.isEmpty(mCerurl_frontFromServer)){
                    ToastLing.showTime(SelectRoleDoctorInfoSecActivity.this,"请上传医生证书",13);
                    return;
                }
                if(TextUtils.isEmpty(mDoctorIdentificationCode)){
                    ToastLing.showTime(SelectRoleDoctorInfoSecActivity.this,"请输入身份证号码",13);
                    return;
                }
                if(TextUtils.isEmpty(mImgIdentityCardStr) && TextUtils.isEmpty(mCardurlFromServer)){
                    ToastLing.showTime(SelectRoleDoctorInfoSecActivity.this,"请上传身份证",13);
                    return;
                }

                // Both buttons unchecked means isHaveQrCode is still -1.
                if(!mRbSelectDoctorHaveQrcode.isChecked() && !mRbSelectDoctorHaveNoQrcode.isChecked()){
                    ToastLing.showTime(SelectRoleDoctorInfoSecActivity.this,"请选择是否有二维码",13);
                    return;
                }else{
                    //有二维码
                    if(isHaveQrCode == 0){
                        if(TextUtils.isEmpty(mDoctorQrCode)){
                            ToastLing.showTime(SelectRoleDoctorInfoSecActivity.this,"请输入二维码",13);
                            return;
                        }
                        doCommitForDoctor(mDoctorQrCode);
                    }
                    //没有二维码 发送之前先发送申请二维码
                    else if(isHaveQrCode ==1){
                        String token = HealthyApplication.getInstance().mShared.getString("token","");
                        OkHttpUtils
                                .post()
                                .url(Constant.HEADERQRAPPLY)
                                .addHeader("token", token)
                                .build()
                                .execute(new MyStringCallback(SelectRoleDoctorInfoSecActivity.this));
                        doCommitForDoctor(mDoctorQrCode);
                    }
                }
                break;

        }
    }

    //提交申请
    private void doCommitForDoctor(String doctorQrCode) {
        mProgressDialogUtils.showDialog("资料料上传中...");
        String token = HealthyApplication.getInstance().mShared.getString("token","");
        // Everything goes as form params with the stored token as a header. role is fixed at "0",
        // and the three image params carry uploaded or server image names, not local files.
        OkHttpUtils
                .post()
                .url(Constant.DOCTOR_INFORMATION_REVIEW)
                .addHeader("token",token)
                .addParams("role", "0")
                .addParams("title", mDoctorJob)
                .addParams("location", mDoctorLocationCode)
                .addParams("company", mDoctorUnit)
                .addParams("nickname", mDoctorName)
                .addParams("cardurl", mImgIdentityCardStr)
                .addParams("headurl", mImgHeadStr)
                .addParams("department", mDoctorOffice)
                .addParams("work_years", mDoctorWorkYears)
                .addParams("education", mDoctorEducation)
                .addParams("cer_no", mDoctorCertificateCode)
                .addParams("cerurl_front", mImgCertificateStr)
                .addParams("remark", ""+doctorQrCode)
                .addParams("card_num", ""+mDoctorIdentificationCode)
                .build()
                .execute(new MyStringCallback(SelectRoleDoctorInfoSecActivity.this){
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        // The dialog is closed before parsing, so it goes away whatever the
                        // response holds.
                        mProgressDialogUtils.dismissDialog();
                        Gson gson = new Gson();
                        // Code 0 with success true opens VerifyActivity_4_3_1 and closes this
                        // screen and the earlier role and first-info screens through their static
                        // instance fields. Code 1 shows the server's desc. Other codes, or a null
                        // parse, leave the user on this page.
                        DoctorInformationReviewInfo doctorInformationReviewInfo = gson.fromJson(response, DoctorInformationReviewInfo.class);
                        if(doctorInformationReviewInfo != null){
                            int code = doctorInformationReviewInfo.getCode();
                            switch (code){
                                case 0:
                                    boolean success = doctorInformationReviewInfo.isSuccess();
                                    if(success){
                                        Intent intent = new Intent(SelectRoleDoctorInfoSecActivity.this,VerifyActivity_4_3_1.class);
                                        startActivity(intent);
                                        finish();
                                        if(SelectRoleActivity.instance != null){
                                            SelectRoleActivity.instance.finish();
                                        }
                                        if(SelectRoleDoctorInfoFirActivity.instance != null){
                                            SelectRoleDoctorInfoFirActivity.instance.finish();
                                        }
                                    }
                                    break;
                                case 1:
                                    Toast.makeText(SelectRoleDoctorInfoSecActivity.this, "" + doctorInformationReviewInfo.getDesc(), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Beyond the parent callback's handling, only the progress dialog is
                        // closed here.
                        super.onError(call, e, id);
                        mProgressDialogUtils.dismissDialog();
                    }
                });
    }

    //是否有二维码
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId){
            case R.id.rb_select_doctor_have_qrcode:
                // The QR field is re-enabled in case "no QR code" was picked before.
                isHaveQrCode = 0;
                mEtSelectDoctorEnterQrcode.setEnabled(true);
                break;
            case R.id.rb_select_doctor_have_no_qrcode:
                isHaveQrCode = 1;
                // Clearing the text here makes a "no QR code" submission send an empty remark.
                mEtSelectDoctorEnterQrcode.setText("");
                mEtSelectDoctorEnterQrcode.setEnabled(false);
                break;
        }
    }

    //从相机或者相册获取图片的PopupWindow
    private void initPopViewForUpLoadImg() {
        //获取Pop布局
        View view = getLayoutInflater().inflate(R.layout.photograph_pop_item, null);

        //Pop显示时依附的父布局
        parentView = getLayoutInflater().inflate(R.layout.activity_select_role_doctor_info_sec, null);
        mPop = new PopupWindowClass(this, view);

        mPop.camera_tv = (TextView) view.findViewById(R.id.camer_bt); // 相机
        mPop.cancle_tv = (TextView) view.findViewById(R.id.cancle_bt); // 取消
        mPop.file_tv = (TextView) view.findViewById(R.id.file_bt); // 文件

        // Called after the three TextViews are assigned to mPop, since the listeners are set on
        // them.
        setOnPopViewClickListener();
    }

    //加载服务器返回的信息
    private void setDoctorInfoFromServer() {
        //设置头像
        if (!TextUtils.isEmpty(mHeadurlFromServer) && !mHeadurlFromServer.contains("default_head.jpg")){
            ImageLoaderOptions headOptions = new ImageLoaderOptions.Builder(mIvUploadDoctorHeader, mHeadurlFromServer)
                    .thumbnail(0.5f).transform(new CircleTransform(this)).build();
            ImageLoaderManager.getInstance().showImage(headOptions);
        }

        //医生证书编号
        if (!TextUtils.isEmpty(mDoctorCertificateCodeFromServer)){
            mEtEnterDoctorCertificationCode.setText(mDoctorCertificateCodeFromServer);
        }

        //证书图片
        if (!TextUtils.isEmpty(mCerurl_frontFromServer)){
            ImageLoaderOptions headOptions = new ImageLoaderOptions.Builder(mIvUploadDoctorCertification, mCerurl_frontFromServer)
                    .thumbnail(0.5f).build();
            ImageLoaderManager.getInstance().showImage(headOptions);
        }

        //身份证号
        if (!TextUtils.isEmpty(mCardNumFromServer)){
            mEtEnterDoctorIdentificationCode.setText(mCardNumFromServer);
        }

        //身份证图片
        if (!TextUtils.isEmpty(mCardurlFromServer)){
            ImageLoaderOptions headOptions = new ImageLoaderOptions.Builder(mIvUploadDoctorIdentification, mCardurlFromServer)
                    .thumbnail(0.5f).build();
            ImageLoaderManager.getInstance().showImage(headOptions);
        }

        //备注
        if (!TextUtils.isEmpty(mDoctorRemarkFromServer)){
            // The listener registered in initView also fires on setChecked; isHaveQrCode is set to
            // 0 directly as well.
            mRbSelectDoctorHaveQrcode.setChecked(true);
            isHaveQrCode = 0;
            mEtSelectDoctorEnterQrcode.setText(mDoctorRemarkFromServer);
        }
    }

    //pop部分点击事件处理
    private void setOnPopViewClickListener() {
        mPop.cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup; whichImgUpload keeps the slot that was clicked.
                mPop.popupWindow.dismiss();
            }
        });
        mPop.camera_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The permission is requested only when shouldShowRequestPermissionRationale
                // returns false. The grant or denial comes back through the generated proxy to
                // requestCameraSuccess or requestCameraFailed.
                if (!MPermissions.shouldShowRequestPermissionRationale(SelectRoleDoctorInfoSecActivity.this, Manifest.permission.CAMERA, REQUEST_CODE_CAMERA)){
                    MPermissions.requestPermissions(SelectRoleDoctorInfoSecActivity.this, REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);
                }

            }
        });
        mPop.file_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow for reading storage, answered by requestFileSuccess or
                // requestFileFail.
                if (!MPermissions.shouldShowRequestPermissionRationale(SelectRoleDoctorInfoSecActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_FILE)){
                    MPermissions.requestPermissions(SelectRoleDoctorInfoSecActivity.this, REQUEST_CODE_FILE, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        });
    }

    //调用相机权限同意
    @PermissionGrant(REQUEST_CODE_CAMERA)
    public void requestCameraSuccess() {

        Intent idIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // imageUri is kept in a field because the camera writes the photo to EXTRA_OUTPUT, and
        // onActivityResult loads it from there rather than from the result intent.
        imageUri = ImageClassOfCamera.getImageUri(SelectRoleDoctorInfoSecActivity.this);

        idIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(idIntent, FROM_CAMERA);

        // The popup is closed only after the capture screen has been launched.
        if(mPop.popupWindow.isShowing()){
            mPop.popupWindow.dismiss();
        }
    }

    //照相权限拒绝
    @PermissionDenied(REQUEST_CODE_CAMERA)
    public void requestCameraFailed() {
        ToastLing.showTime(SelectRoleDoctorInfoSecActivity.this,"无使用相机权限",15);
    }

    //调用文件读取权限同意
    @PermissionGrant(REQUEST_CODE_FILE)
    public void requestFileSuccess() {

        // Opens the gallery picker; the chosen image's Uri comes back in data with request code
        // FROM_FILE.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, FROM_FILE);

        if(mPop.popupWindow.isShowing()){
            mPop.popupWindow.dismiss();
        }
    }

    //文件读取权限拒绝
    @PermissionDenied(REQUEST_CODE_FILE)
    public void requestFileFail() {
        ToastLing.showTime(SelectRoleDoctorInfoSecActivity.this,"无读取文件权限",15);
    }

    //照相或者找相片完成之后回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or pick changes nothing and shows no dialog.
        if (resultCode == RESULT_OK){
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage("上传中...");
            // Outside touches cannot close the dialog; it stays up until the upload finishes or
            // fails, or until compression fails.
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // The slot is taken now, so opening another slot during the upload does not move
            // the result.
            final int uploadSlot = whichImgUpload;

            if (requestCode == FROM_CAMERA){//相机
                // The camera path uses a new thread because Glide's get() blocks until the file is
                // ready.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // downloadOnly(...).get() yields a File from Glide's cache for the
                            // captured Uri, which Luban then compresses.
                            File file = Glide.with(getApplicationContext())
                                    .load(imageUri)
                                    .downloadOnly(40, 40)
                                    .get();

                            // The compressed output is named from the current time in
                            // milliseconds; onSuccess receives it and hands it on with the slot
                            // captured above.
                            Luban.get(SelectRoleDoctorInfoSecActivity.this)
                                    .putGear(Luban.THIRD_GEAR)
                                    .load(file)
                                    .setFilename(""+System.currentTimeMillis())
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onSuccess(final File file) {
                                            upLoadImage(file, pd, uploadSlot);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // A compression failure closes the dialog without a
                                            // message, unlike the load failures below.
                                            if (pd.isShowing()){
                                                pd.dismiss();
                                            }
                                        }
                                    }).launch();
                        } catch (InterruptedException e) {
                            // An interrupted or failed load closes the dialog and tells the user.
                            e.printStackTrace();
                            onCameraImageLoadFailed(pd);
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            onCameraImageLoadFailed(pd);
                        }
                    }
                }).start();
            } else if (requestCode == FROM_FILE){ //文件
                // The picked Uri is turned into a file path; upLoadImage then moves the network
                // upload onto its own thread.
                File file = new File(ImageClassOfCamera.getInstance().switchUriToImagepath(data,this));
                Luban.get(this)
                        .putGear(Luban.THIRD_GEAR)
                        .load(file)
                        .setFilename(""+System.currentTimeMillis())
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }
                            @Override
                            public void onSuccess(final File file) {
                                upLoadImage(file, pd, uploadSlot);
                            }
                            @Override
                            public void onError(Throwable e) {
                                if (pd.isShowing()){
                                    pd.dismiss();
                                }
                            }
                        }).launch();

            }
        }
    }

    /**
     * Posts to the UI thread because it is called from the camera worker thread; it closes the
     * dialog and shows a retry toast.
     */
    private void onCameraImageLoadFailed(final ProgressDialog pd) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pd.isShowing()){
                    pd.dismiss();
                }
                ToastLing.showTime(SelectRoleDoctorInfoSecActivity.this,"图片上传失败，请重试",10);
            }
        });
    }

    //上传图片到服务器
    private void upLoadImage(final File file, final ProgressDialog pd, final int slot) {
        // The upload runs on a new thread; the slot argument, not the current whichImgUpload,
        // decides which field gets the returned name.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UploadedImage uploadedImage = ImageUpload.uploadFile(file, Constant.UPLOAD_PIC_URL);

                if (uploadedImage != null) {
                    // The server's returned name goes into the slot's field, which
                    // doCommitForDoctor later sends; e.g. slot 1 sets mImgCertificateStr and
                    // targets the certificate view.
                    imageName = uploadedImage.getName();
                    switch (slot) {
                        case 0:
                            mImgHeadStr = imageName;
                            mUpLoadImageView = mIvUploadDoctorHeader;
                            break;
                        case 1:
                            mImgCertificateStr = imageName;
                            mUpLoadImageView = mIvUploadDoctorCertification;
                            break;
                        case 2:
                            mImgIdentityCardStr = imageName;
                            mUpLoadImageView = mIvUploadDoctorIdentification;
                            break;
                    }
                    // Glide loads into views on the UI thread, so the preview is posted there. It
                    // shows the local compressed file, circle-cropped only for slot 0.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (slot == 0){
                                Glide.with(getApplicationContext())
                                        .load(file)
                                        .thumbnail(0.5f)
                                        .transform(new CircleTransform(SelectRoleDoctorInfoSecActivity.this))
                                        .into(mUpLoadImageView);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(file)
                                        .thumbnail(0.5f)
                                        .into(mUpLoadImageView);
                            }

                        }
                    });
                    if (pd.isShowing()){
                        pd.dismiss();
                    }
                } else {
                    // A null result leaves the slot's previous name in place and asks the user to
                    // retry.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (pd.isShowing()){
                                pd.dismiss();
                            }
                            ToastLing.showTime(SelectRoleDoctorInfoSecActivity.this,"图片上传失败，请重试",10);
                        }
                    });
                }
            }
        }).start();
    }



}
