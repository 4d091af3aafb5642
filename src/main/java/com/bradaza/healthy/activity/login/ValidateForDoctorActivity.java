/*
 * Drives a four-step doctor verification form: basic info with an avatar, then a certificate image
 * and number, then an identity-card image, then a QR-code choice followed by submission. whichPage
 * tracks the visible step. onClick validates each step before setCardViewvisible shows the next
 * card, and both the on-screen return button and the hardware back key step back one card, or
 * finish on the first. Image buttons record the target slot in whichImgUpload and open a bottom
 * popup whose camera and gallery choices go through permission requests; the chosen image returns
 * to onActivityResult, which compresses it, uploads it and stores the server's file name in the
 * matching path field. doCommitForDoctor posts every collected field and moves to the next screen
 * on success.
 */
package com.bradaza.healthy.activity.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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
import com.bradaza.healthy.utils.ProgressDialogUtils;
import com.bradaza.healthy.utils.UploadedImage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 医生身份认证页面
 */

public class ValidateForDoctorActivity extends BaseLingActivity implements View.OnClickListener {
    private ImageView mImgReturn;//返回按钮
    private RelativeLayout mRlRegisterTopTitle;//顶部title
    private ImageView mIvValidateProgressForDoctor;//顶部进度条
    private ImageView mIvValidateDoctorUploadHead;//上传头像
    private ImageView mIvEnterYourNameDoctor;
    private EditText mEtValidateDoctorName;//输入姓名
    private ImageView mIvEnterYourOfficeDoctor;
    private EditText mEtValidateDoctorUnit;//医生所属单位
    private ImageView mIvValidateForDoctorFirStep;//第一步
    private LinearLayout mLlValidateDoctorFir;//输入基本信息布局
    private LinearLayout mLlDoctorCertificateExamlpe;//医生证书参考例图
    private ImageView mIvValidateDoctorUploadCertificate;//上传医生证书
    private EditText mEtValidateDoctorCertificateCode;//输入证书编码
    private ImageView mIvValidateForDoctorSecStep;//认证步骤第二步
    private LinearLayout mLlValidateDoctorSec;//输入医生证书的布局
    private LinearLayout mLlDoctorIdentityCard;//医生身份证参考例图
    private ImageView mIvValidateDoctorUploadIdentityCard;//上传医生身份证照
    private ImageView mIvValidateForDoctorThirdStep;//认证步骤第三步
    private LinearLayout mLlValidateDoctorThird;//上传身份证照的布局
    private RadioButton mRbDoctorHaveQrCode;//是
    private EditText mEtValidateDoctorQrCode;//输入微信二维码
    private RadioButton mRbDoctorHaveNoQrCode;//否
    private RadioGroup mRgIsDoctorHaveQrCode;//选择是或者否
    private TextView mTvDoctorCommitApply;//提交申请
    private LinearLayout mLlValidateDoctorFourth;//输入二维码的布局
    private static final int REQUEST_CODE_FILE = 99;
    private static final int REQUEST_CODE_CAMERA = 100;
    /**
     * Request codes for startActivityForResult that onActivityResult compares against. They are
     * separate from the permission request codes 99 and 100.
     */
    private static int FROM_CAMERA = 0;
    private static int FROM_FILE = 1;
    /**
     * Set by requestCameraSuccess before the camera starts. The camera writes its photo to this
     * URI through EXTRA_OUTPUT, and the FROM_CAMERA branch of onActivityResult loads it back from
     * here.
     */
    private Uri imageUri;
    private ProgressDialogUtils mProgressDialogUtils;
    private int whichPage = 0; //赋值0就是initView页面，赋值1就是证书页面，赋值2就是身份证照页面,赋值3就是二维码页面
    /**
     * Overwritten by every successful upload, on the upload worker thread, and then copied into
     * exactly one of the three path fields below.
     */
    private String imageName = ""; //上传图片后经服务器返回的图片路径

    /**
     * These three are the values sent as headurl, cerurl_front and cardurl. onCreate seeds them
     * from the server's image names when those are non-empty, so a returning applicant passes the
     * step checks without uploading again.
     */
    private String mImgHeadStr = ""; //上传头像后的图片路径
    private String mImgCertificateStr = ""; //上传医生证书后的图片路径
    private String mImgIdentityCardStr = ""; //上传身份证照后的图片路径
    /**
     * Index i holds the card for step i, matching whichPage, so the order of the add calls in
     * initView matters.
     */
    private ArrayList<View> mCardViewList;//保存各个认证步骤的view
    /**
     * Set by the image-button clicks just before the popup opens. onActivityResult copies it into
     * uploadSlot so that a later tap cannot redirect an upload already in flight.
     */
    private int whichImgUpload = -1;//赋值0就是上传头像，赋值1就是上传医生证书，赋值2就是身份证照
    /**
     * Assigned on the upload worker thread and read afterwards inside runOnUiThread, where Glide
     * draws the uploaded image into it.
     */
    private ImageView mUpLoadImageView;//暂时存放上传后的图片view
    //接收intent传过来的信息
    private String mDoctorLocation;//所在地
    /**
     * This code, not the location text, is what doCommitForDoctor sends as location;
     * mDoctorLocation is only cleaned up in initData.
     */
    private String mDoctorLocationCode;//所在地代码
    /**
     * After initData strips its lead-in word, this is sent as the title parameter.
     */
    private String mDoctorJob;//职务
    private String mDoctorEducation;//最高学位
    private String mDoctorOffice;//科室
    /**
     * Holds the display text until initData replaces it with a code from "0" to "3", or "-1".
     */
    private String mDoctorWorkYears;//工作年限
    private String mDoctorName = "";
    private String mDoctorUnit = "";
    private String mDoctorCertificateCode = "";
    /**
     * Stays -1 until a radio button is chosen or a server remark preselects "yes". Commit only
     * submits when the value is 0 or 1.
     */
    private int isHaveQrCode = -1;  //判断是否有二维码  0是有   1是没有
    private String mDoctorQrCode;

    //接收从服务器拿到的信息
    private String mHeadurlFromServer = "";//头像
    private String mDoctorNameFromServer = ""; //姓名
    private String mDoctorUnitFromServer = "";//医院
    private String mCerurl_frontFromServer = "";//证书
    private String mDoctorCertificateCodeFromServer = "";//证书编号
    private String mCardurlFromServer = "";//身份证
    private String mDoctorRemarkFromServer = "";//微信二维码
    /**
     * Unlike the display URLs above, these three names are copied into the upload path fields in
     * onCreate and are therefore resent on commit.
     */
    private String mDoctorHeadurlImgFromServer = "";
    private String mDoctorCerurlFrontImgFromServer = "";
    private String mDoctorCardurlImgFromServer = "";
    //底部弹出
    private PopupWindowClass mPop;
    /**
     * The anchor that showAtLocation receives. It is a separately inflated copy of the activity
     * layout, not the view set by setContentView.
     */
    private View parentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_for_doctor);
        mProgressDialogUtils = new ProgressDialogUtils(ValidateForDoctorActivity.this);
        // These values are read before initView runs, because setDoctorInfoFromServer, called from
        // initView, fills the form from them. getStringExtra gives null for a missing extra, and
        // every later use goes through TextUtils.isEmpty.
        mHeadurlFromServer = getIntent().getStringExtra("doctorHeadurlFromServer");
        mDoctorNameFromServer = getIntent().getStringExtra("doctorNameFromServer");
        mDoctorUnitFromServer = getIntent().getStringExtra("doctorUnitFromServer");
        mCerurl_frontFromServer = getIntent().getStringExtra("doctorCerurlFrontFromServer");
        mDoctorCertificateCodeFromServer = getIntent().getStringExtra("doctorCertificateCodeFromServer");
        mCardurlFromServer = getIntent().getStringExtra("doctorCardurlFromServer");
        mDoctorRemarkFromServer = getIntent().getStringExtra("doctorRemarkFromServer");
        mDoctorHeadurlImgFromServer = getIntent().getStringExtra("doctorHeadurlImgFromServer");
        mDoctorCerurlFrontImgFromServer = getIntent().getStringExtra("doctorCerurlFrontImgFromServer");
        mDoctorCardurlImgFromServer = getIntent().getStringExtra("doctorCardurlImgFromServer");
        // A path field is overwritten only with a non-empty server name; otherwise it keeps its ""
        // default, which the step checks treat as not uploaded.
        if (!TextUtils.isEmpty(mDoctorHeadurlImgFromServer)) {
            mImgHeadStr = mDoctorHeadurlImgFromServer;
        }
        if (!TextUtils.isEmpty(mDoctorCerurlFrontImgFromServer)) {
            mImgCertificateStr = mDoctorCerurlFrontImgFromServer;
        }
        if (!TextUtils.isEmpty(mDoctorCardurlImgFromServer)) {
            mImgIdentityCardStr = mDoctorCardurlImgFromServer;
        }

        // initData normalises the profile extras sent as request parameters; initView then binds
        // the views and shows the server data.
        initData();
        initView();
    }

    /**
     * 初始化intent传过来的数据
     */
    private void initData() {
        mDoctorLocation = getIntent().getStringExtra("doctorLocationString");
        mDoctorLocationCode = getIntent().getStringExtra("doctorLocationCode");
        mDoctorJob = getIntent().getStringExtra("doctorJobString");
        mDoctorEducation = getIntent().getStringExtra("doctorEducationString");
        mDoctorOffice = getIntent().getStringExtra("doctorOfficeString");
        mDoctorWorkYears = getIntent().getStringExtra("doctorWorkYearsString");
        // All six extras must be present, because replace and equals are called on them without a
        // null check.
        mDoctorLocation = mDoctorLocation.replace("我来自", "");
        mDoctorJob = mDoctorJob.replace("现任", "");
        // Removes both the leading and the trailing word around the department name, leaving only
        // the department itself.
        mDoctorOffice = mDoctorOffice.replace("在", "");
        mDoctorOffice = mDoctorOffice.replace("工作", "");
        // The four work-year ranges map in ascending order to "0" through "3"; for example "5-10年"
        // becomes "2". Any other text becomes "-1".
        if (mDoctorWorkYears.equals("1-3年")) {
            mDoctorWorkYears = "0";
        } else if (mDoctorWorkYears.equals("3-5年")) {
            mDoctorWorkYears = "1";
        } else if (mDoctorWorkYears.equals("5-10年")) {
            mDoctorWorkYears = "2";
        } else if (mDoctorWorkYears.equals("10年以上")) {
            mDoctorWorkYears = "3";
        } else {
            mDoctorWorkYears = "-1";
        }
        // Education maps in the listed order to "1" through "5", starting at 1 unlike work years.
        // Unmatched text becomes "-1".
        if (mDoctorEducation.equals("大专")) {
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
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mImgReturn = (ImageView) findViewById(R.id.img_return_in_validate_doctor);
        mImgReturn.setOnClickListener(this);
        mRlRegisterTopTitle = (RelativeLayout) findViewById(R.id.rl_register_top_title);
        mIvValidateProgressForDoctor = (ImageView) findViewById(R.id.iv_validate_progress_for_doctor);
        mIvValidateDoctorUploadHead = (ImageView) findViewById(R.id.iv_validate_doctor_upload_head);
        mIvValidateDoctorUploadHead.setOnClickListener(this);
        mIvEnterYourNameDoctor = (ImageView) findViewById(R.id.iv_enter_your_name_doctor);
        mEtValidateDoctorName = (EditText) findViewById(R.id.et_validate_doctor_name);
        mIvEnterYourOfficeDoctor = (ImageView) findViewById(R.id.iv_enter_your_office_doctor);
        mEtValidateDoctorUnit = (EditText) findViewById(R.id.et_validate_doctor_unit);
        mIvValidateForDoctorFirStep = (ImageView) findViewById(R.id.iv_validate_for_doctor_fir_step);
        mIvValidateForDoctorFirStep.setOnClickListener(this);
        mLlValidateDoctorFir = (LinearLayout) findViewById(R.id.ll_validate_doctor_fir);
        mLlDoctorCertificateExamlpe = (LinearLayout) findViewById(R.id.ll_doctor_certificate_examlpe);
        mIvValidateDoctorUploadCertificate = (ImageView) findViewById(R.id.iv_validate_doctor_upload_certificate);
        mIvValidateDoctorUploadCertificate.setOnClickListener(this);
        mEtValidateDoctorCertificateCode = (EditText) findViewById(R.id.et_validate_doctor_certificate_code);
        mIvValidateForDoctorSecStep = (ImageView) findViewById(R.id.iv_validate_for_doctor_sec_step);
        mIvValidateForDoctorSecStep.setOnClickListener(this);
        mLlValidateDoctorSec = (LinearLayout) findViewById(R.id.ll_validate_doctor_sec);
        mLlDoctorIdentityCard = (LinearLayout) findViewById(R.id.ll_doctor_identity_card);
        mIvValidateDoctorUploadIdentityCard = (ImageView) findViewById(R.id.iv_validate_doctor_upload_identity_card);
        mIvValidateDoctorUploadIdentityCard.setOnClickListener(this);
        mIvValidateForDoctorThirdStep = (ImageView) findViewById(R.id.iv_validate_for_doctor_third_step);
        mIvValidateForDoctorThirdStep.setOnClickListener(this);
        mLlValidateDoctorThird = (LinearLayout) findViewById(R.id.ll_validate_doctor_third);
        mRbDoctorHaveQrCode = (RadioButton) findViewById(R.id.rb_doctor_have_qr_code);
        mEtValidateDoctorQrCode = (EditText) findViewById(R.id.et_validate_doctor_qr_code);
        mRbDoctorHaveNoQrCode = (RadioButton) findViewById(R.id.rb_doctor_have_no_qr_code);
        mRgIsDoctorHaveQrCode = (RadioGroup) findViewById(R.id.rg_is_doctor_have_qr_code);
        mTvDoctorCommitApply = (TextView) findViewById(R.id.tv_doctor_commit_apply);
        mTvDoctorCommitApply.setOnClickListener(this);
        mLlValidateDoctorFourth = (LinearLayout) findViewById(R.id.ll_validate_doctor_fourth);
        // Runs before the radio listener is attached below, so its setChecked call does not reach
        // that listener. That is why setDoctorInfoFromServer sets isHaveQrCode itself.
        setDoctorInfoFromServer();//设置从服务器拿到的资料信息
        // The order of the four adds defines the step index used by setCardViewvisible and
        // whichPage: 0 basic info, 1 certificate, 2 identity card, 3 QR code.
        mCardViewList = new ArrayList<>();
        mCardViewList.add(mLlValidateDoctorFir);
        mCardViewList.add(mLlValidateDoctorSec);
        mCardViewList.add(mLlValidateDoctorThird);
        mCardViewList.add(mLlValidateDoctorFourth);
        //choose radiobutton
        mRgIsDoctorHaveQrCode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_doctor_have_qr_code:
                        // "Yes" enables the input so a code can be typed; the commit check then
                        // requires it to be non-empty.
                        isHaveQrCode = 0;
                        mEtValidateDoctorQrCode.setEnabled(true);//让输入框可以输入文字
                        break;
                    case R.id.rb_doctor_have_no_qr_code:
                        // "No" clears and disables the input, so the commit sends an empty remark
                        // rather than a code typed earlier.
                        isHaveQrCode = 1;
                        mEtValidateDoctorQrCode.setText("");
                        mEtValidateDoctorQrCode.setEnabled(false);//让输入框不可以输入文字
                        break;
                }
            }
        });
        //弹出图片
        initPopViewForUpLoadImg();

    }

    /**
     * 设置从服务器拿到的资料布局
     */
    private void setDoctorInfoFromServer() {
        // An avatar URL containing "default_head.jpg" is skipped, leaving the placeholder. The
        // step-one check in onClick likewise treats such a URL as no avatar.
        if (!TextUtils.isEmpty(mHeadurlFromServer) && !mHeadurlFromServer.contains("default_head.jpg")) {
            ImageLoaderOptions options = new ImageLoaderOptions.Builder(mIvValidateDoctorUploadHead, mHeadurlFromServer)
                    .thumbnail(0.5f)
                    .transform(new CircleTransform(ValidateForDoctorActivity.this))
                    .build();
            ImageLoaderManager.getInstance().showImage(options);
        }
        if (!TextUtils.isEmpty(mDoctorNameFromServer)) {//姓名
            mEtValidateDoctorName.setText(mDoctorNameFromServer);
        }
        if (!TextUtils.isEmpty(mDoctorUnitFromServer)) {//医院
            mEtValidateDoctorUnit.setText(mDoctorUnitFromServer);
        }
        // The certificate and identity-card images load without the circle transform the avatar
        // uses.
        if (!TextUtils.isEmpty(mCerurl_frontFromServer)) {//证书
            ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(mIvValidateDoctorUploadCertificate, mCerurl_frontFromServer)
                    .thumbnail(0.5f)
                    .build());
        }
        if (!TextUtils.isEmpty(mDoctorCertificateCodeFromServer)) {//证书编号
            mEtValidateDoctorCertificateCode.setText(mDoctorCertificateCodeFromServer);
        }
        if (!TextUtils.isEmpty(mCardurlFromServer)) {//身份证
            ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(mIvValidateDoctorUploadIdentityCard, mCardurlFromServer)
                    .thumbnail(0.5f)
                    .build());
        }
        // A non-empty server remark means a code exists, so "yes" is preselected. isHaveQrCode is
        // set here directly because the radio listener is not attached yet.
        if (!TextUtils.isEmpty(mDoctorRemarkFromServer)) {//微信二维码
            mRbDoctorHaveQrCode.setChecked(true);
            isHaveQrCode= 0;
            mEtValidateDoctorQrCode.setText(mDoctorRemarkFromServer);
        }
    }

    /**
     * 初始化弹出框
     */
    private void initPopViewForUpLoadImg() {
        View popView = getLayoutInflater().inflate(R.layout.photograph_pop_item, null);
        parentView = getLayoutInflater().inflate(R.layout.activity_validate_for_doctor, null);
        // The popup's three text views are assigned straight into its fields, and
        // setOnPopViewClickListener dereferences them, so it must run after these lookups.
        mPop = new PopupWindowClass(ValidateForDoctorActivity.this, popView);
        mPop.camera_tv = (TextView) popView.findViewById(R.id.camer_bt);
        mPop.cancle_tv = (TextView) popView.findViewById(R.id.cancle_bt);
        mPop.file_tv = (TextView) popView.findViewById(R.id.file_bt);
        setOnPopViewClickListener();
    }

    /**
     * 响应点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Each "next" button validates its own step and, only when every check passes, updates the
        // progress image, the visible card and whichPage together.
        switch (view.getId()) {
            case R.id.img_return_in_validate_doctor://响应返回按钮
                // The return button steps back one card and rewinds the progress image. For
                // example, on page 2 it shows card 1 with the second-step image and sets whichPage
                // to 1; on page 0 it closes the screen. onKeyDown repeats this logic, so change
                // both together.
                if (whichPage == 0) {
                    finish();
                    whichPage = 0;
                } else if (whichPage == 1) {
                    setCardViewvisible(0);//显示第一个页面
                    mIvValidateProgressForDoctor.setImageResource(R.drawable.validate_doctor_progress_fir);
                    whichPage = 0;
                } else if (whichPage == 2) {
                    setCardViewvisible(1);//显示第二个页面
                    mIvValidateProgressForDoctor.setImageResource(R.drawable.validate_doctor_progress_sec);
                    whichPage = 1;
                } else if (whichPage == 3) {
                    setCardViewvisible(2);//显示第三个页面
                    mIvValidateProgressForDoctor.setImageResource(R.drawable.validate_doctor_progress_third);
                    whichPage = 2;
                }
                break;
            case R.id.iv_validate_doctor_upload_head://上传头像
                // Slot 0 is recorded before the popup opens, so onActivityResult later stores the
                // uploaded name in mImgHeadStr.
                whichImgUpload = 0;
                mPop.setAlpha();//设置屏幕透明度
                mPop.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_validate_for_doctor_fir_step://确认提交信息，进入第二步
                // Name and unit are captured only here. doCommitForDoctor sends these fields, not
                // the live EditText contents, so edits made after going back and not re-confirmed
                // are not sent.
                mDoctorName = mEtValidateDoctorName.getText().toString().trim();
                mDoctorUnit = mEtValidateDoctorUnit.getText().toString().trim();
                // An avatar counts as present when a name was uploaded or seeded, or when the
                // server URL exists and is not the default image.
                if (TextUtils.isEmpty(mImgHeadStr) && (TextUtils.isEmpty(mHeadurlFromServer) || (mHeadurlFromServer.contains("default_head.jpg")))) {
                    ToastLing.showTime(ValidateForDoctorActivity.this, "请设置头像", 13);
                    return;
                }
                if(TextUtils.isEmpty(mDoctorName)){
                    ToastLing.showTime(ValidateForDoctorActivity.this, "请输入姓名", 13);
                    return;
                }
                if(TextUtils.isEmpty(mDoctorUnit)){
                    ToastLing.showTime(ValidateForDoctorActivity.this, "请输入所属医院", 13);
                    return;
                }
                // Step one passed: show the certificate card.
                mIvValidateProgressForDoctor.setImageResource(R.drawable.validate_doctor_progress_sec);
                setCardViewvisible(1);//显示第二个页面
                whichPage = 1;
                break;
            case R.id.iv_validate_doctor_upload_certificate://上传医生证书
                whichImgUpload = 1;
                mPop.setAlpha();//设置屏幕透明度
                mPop.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_validate_for_doctor_sec_step://确认提交信息，进入第三步
                // The trimmed certificate number is captured here and is what the commit sends.
                mDoctorCertificateCode = mEtValidateDoctorCertificateCode.getText().toString().trim();
                //需要判断上传证书是否成功
                if (TextUtils.isEmpty(mImgCertificateStr) && TextUtils.isEmpty(mCerurl_frontFromServer)) {
                    ToastLing.showTime(ValidateForDoctorActivity.this, "请上传医生证书", 13);
                    return;
                }
                if(TextUtils.isEmpty(mDoctorCertificateCode)){
                    ToastLing.showTime(ValidateForDoctorActivity.this, "请输入证书编号", 13);
                    return;
                }
                // Checks the trimmed length: "12345" is rejected, while "123456" passes.
                if(mDoctorCertificateCode.length() < 6){
                    ToastLing.showTime(ValidateForDoctorActivity.this, "医生证书编号不能小于6位", 13);
                    return;
                }
                mIvValidateProgressForDoctor.setImageResource(R.drawable.validate_doctor_progress_third);
                setCardViewvisible(2);//显示第三个页面
                whichPage = 2;
                break;
            case R.id.iv_validate_doctor_upload_identity_card://上传医生身份证照
                whichImgUpload = 2;
                mPop.setAlpha();//设置屏幕透明度
                mPop.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_validate_for_doctor_third_step://确认提交信息，进入第四步
                //需要判断上传身份证是否成功
                if (TextUtils.isEmpty(mImgIdentityCardStr) && TextUtils.isEmpty(mCardurlFromServer)) {
                    ToastLing.showTime(ValidateForDoctorActivity.this, "请上传身份证", 13);
                    return;
                }
                // Step three passed: show the final QR-code card.
                mIvValidateProgressForDoctor.setImageResource(R.drawable.validate_doctor_progress_fourth);
                setCardViewvisible(3);//显示第四个页面
                whichPage = 3;
                break;
            case R.id.tv_doctor_commit_apply://提交申请
                // One radio button must be checked. After this check isHaveQrCode is 0 or 1, set
                // either by the listener or by the server prefill.
                if(!mRbDoctorHaveQrCode.isChecked()&&!mRbDoctorHaveNoQrCode.isChecked()){
                    ToastLing.showTime(ValidateForDoctorActivity.this, "请选择是否有二维码", 13);
                    return;
                }
                mDoctorQrCode = mEtValidateDoctorQrCode.getText().toString().trim();
                // With "yes", a non-empty code is required and is sent as the remark.
                if (isHaveQrCode == 0) {
                    if(TextUtils.isEmpty(mDoctorQrCode)){
                        ToastLing.showTime(ValidateForDoctorActivity.this, "请输入二维码", 13);
                        return;
                    }
                    doCommitForDoctor(mDoctorQrCode);
                } else if (isHaveQrCode == 1) {
                    // With "no", this request carries only the token header. Its response goes
                    // only to MyStringCallback's own handling, and the commit below starts right
                    // away without waiting for it.
                    OkHttpUtils.post()
                            .url(Constant.HEADERQRAPPLY)
                            .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                            .build()
                            .execute(new MyStringCallback(this) {
                                @Override
                                public void onResponse(String response, int id) {
                                    super.onResponse(response, id);
                                }

                            });
                    // The input was cleared by the radio listener, so this normally sends an empty
                    // remark.
                    doCommitForDoctor(mDoctorQrCode);
                }

                break;
        }
    }

    /**
     * 控制显示哪个view哪个隐藏
     *
     * @param which
     */
    private void setCardViewvisible(int which) {
        for (int i = 0; i < mCardViewList.size(); i++) {
            if (i == which) {
                mCardViewList.get(i).setVisibility(View.VISIBLE);
            } else {
                mCardViewList.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 做上传医生资料的请求
     */
    private void doCommitForDoctor(String doctorQrCode) {
        // The dialog is dismissed in both onResponse and onError, so it closes whatever the
        // outcome.
        mProgressDialogUtils.showDialog("资料料上传中...");
        OkHttpUtils.post()
                .url(Constant.DOCTOR_INFORMATION_REVIEW)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("role", "0")//角色
                .addParams("title", mDoctorJob)//职务
                .addParams("location", mDoctorLocationCode)//所在地
                .addParams("company", mDoctorUnit)//工作单位
                .addParams("nickname", mDoctorName)//姓名
                .addParams("cardurl", mImgIdentityCardStr)//身份证的路径
                .addParams("headurl", mImgHeadStr)//头像的路径
                .addParams("department", mDoctorOffice)//科室
                .addParams("work_years", mDoctorWorkYears)//工作年限
                .addParams("education", mDoctorEducation)//最高学位
                .addParams("cer_no", mDoctorCertificateCode)//医生证书编号
                .addParams("cerurl_front", mImgCertificateStr)//医生证书路径
                .addParams("remark", "" + doctorQrCode)//二维码
                .addParams("card_num", "")//身份证号
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        mProgressDialogUtils.dismissDialog();
                        // Parses the body as DoctorInformationReviewInfo. Code 0 together with
                        // success true opens VerifyActivity_4_3_1 and closes this screen. Code 1
                        // toasts the server's desc. Any other code, or 0 with success false, only
                        // closes the dialog.
                        Gson gson = new Gson();
                        DoctorInformationReviewInfo doctorInformationReviewInfo = gson.fromJson(response, DoctorInformationReviewInfo.class);
                        int code = doctorInformationReviewInfo.getCode();
                        if (code == 0) {
                            boolean success = doctorInformationReviewInfo.isSuccess();
                            if (success) {
                                //代表成功
                                Intent intent = new Intent(ValidateForDoctorActivity.this, VerifyActivity_4_3_1.class);
                                startActivity(intent);
                                finish();
                            }
                        } else if (code == 1) {
                            Toast.makeText(ValidateForDoctorActivity.this, "" + doctorInformationReviewInfo.getDesc(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        mProgressDialogUtils.dismissDialog();
                    }
                });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always reported as handled, whichever page is shown; every other key goes to the
        // superclass.
        boolean ifEnterKeyDown = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (whichPage == 0) {
                finish();
                whichPage = 0;
            } else if (whichPage == 1) {
                setCardViewvisible(0);//显示第一个页面
                mIvValidateProgressForDoctor.setImageResource(R.drawable.validate_doctor_progress_fir);
                whichPage = 0;
            } else if (whichPage == 2) {
                setCardViewvisible(1);//显示第二个页面
                mIvValidateProgressForDoctor.setImageResource(R.drawable.validate_doctor_progress_sec);
                whichPage = 1;
            } else if (whichPage == 3) {
                setCardViewvisible(2);//显示第三个页面
                mIvValidateProgressForDoctor.setImageResource(R.drawable.validate_doctor_progress_third);
                whichPage = 2;
            }
        } else {
            ifEnterKeyDown = super.onKeyDown(keyCode, event);
        }
        return ifEnterKeyDown;
    }


    /**
     * 设置弹出框的点击事件
     */
    private void setOnPopViewClickListener() {

        mPop.cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup; whichImgUpload keeps the slot the button set.
                mPop.popupWindow.dismiss();
            }
        });
        mPop.camera_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission is requested only when shouldShowRequestPermissionRationale
                // returns false; otherwise nothing more happens from this click. The outcome for
                // code 100 arrives through the proxy at requestCameraSuccess or
                // requestCameraFailed.
                if (!MPermissions.shouldShowRequestPermissionRationale(ValidateForDoctorActivity.this, Manifest.permission.CAMERA, REQUEST_CODE_CAMERA)) {
                    MPermissions.requestPermissions(ValidateForDoctorActivity.this, REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);
                }
            }
        });
        mPop.file_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MPermissions.shouldShowRequestPermissionRationale(ValidateForDoctorActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_FILE)) {
                    // Same pattern for storage with code 99, whose outcome reaches
                    // requestFileSuccess or requestFileFail.
                    MPermissions.requestPermissions(ValidateForDoctorActivity.this, REQUEST_CODE_FILE, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        });
    }


    @PermissionGrant(REQUEST_CODE_CAMERA)
    public void requestCameraSuccess() {
        // Asks the camera app to write a full-size photo to imageUri. The result comes back under
        // FROM_CAMERA, and the popup closes once the capture starts.
        Intent idIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageUri = ImageClassOfCamera.getImageUri(ValidateForDoctorActivity.this);
        idIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(idIntent, FROM_CAMERA);
        if (mPop.popupWindow.isShowing()) {
            mPop.popupWindow.dismiss();
        }
    }

    @PermissionDenied(REQUEST_CODE_CAMERA)
    public void requestCameraFailed() {
        ToastLing.showTime(ValidateForDoctorActivity.this, "无使用相机权限", 15);
    }

    @PermissionGrant(REQUEST_CODE_FILE)
    public void requestFileSuccess() {
        // Opens the image picker on external media. The chosen item's URI returns in the result
        // Intent under FROM_FILE.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, FROM_FILE);
        if (mPop.popupWindow.isShowing()) {
            mPop.popupWindow.dismiss();
        }
    }

    @PermissionDenied(REQUEST_CODE_FILE)
    public void requestFileFail() {
        ToastLing.showTime(ValidateForDoctorActivity.this, "无读取文件权限", 15);
    }

    /**
     * Called from the camera worker thread, so the dialog dismissal and the toast are posted to
     * the UI thread.
     */
    private void showCameraLoadFailed(final ProgressDialog pd) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                ToastLing.showTime(ValidateForDoctorActivity.this, "图片上传失败，请重试", 10);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored: no dialog is shown and no field changes.
        if (resultCode == RESULT_OK) {
            // The dialog is shown here on the UI thread and closed by whichever branch finishes:
            // upload success, upload failure or compression error.
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage("上传中...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // Captures the slot now, so the worker threads use the value from when this result
            // arrived even if whichImgUpload changes during the upload.
            final int uploadSlot = whichImgUpload;
            // The camera branch runs on a worker thread because the Glide future's get call blocks
            // until the file is ready.
            if (requestCode == FROM_CAMERA) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Fetches the photo written at imageUri as a local file. An
                            // interrupted or failed fetch reaches showCameraLoadFailed through the
                            // catch blocks below.
                            File file = Glide.with(getApplicationContext()).load(imageUri).downloadOnly(40, 40).get();
                            // Luban compresses the file into one named after the current time in
                            // milliseconds, and onSuccess receives the compressed file.
                            Luban.get(ValidateForDoctorActivity.this)
                                    .putGear(Luban.THIRD_GEAR)
                                    .load(file)
                                    .setFilename("" + System.currentTimeMillis())
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onSuccess(final File file) {
                                            // The upload is network work, so it runs on yet
                                            // another thread started from the compression
                                            // callback.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // A null result means the upload failed and leads to
                                                    // the toast branch; otherwise the server's name for
                                                    // the file is taken.
                                                    UploadedImage uploadedImage = ImageUpload.uploadFile(file, Constant.UPLOAD_PIC_URL);
                                                    if (uploadedImage != null) {
                                                        imageName = uploadedImage.getName();
                                                        // For example, uploadSlot 1 stores the name in
                                                        // mImgCertificateStr and targets the certificate
                                                        // view. An unexpected slot assigns nothing, and the
                                                        // view target stays unchanged.
                                                        switch (uploadSlot) {//赋值0就是上传头像，赋值1就是上传医生证书，赋值2就是身份证照
                                                            case 0:
                                                                mImgHeadStr = imageName;
                                                                mUpLoadImageView = mIvValidateDoctorUploadHead;
                                                                break;
                                                            case 1:
                                                                mImgCertificateStr = imageName;
                                                                mUpLoadImageView = mIvValidateDoctorUploadCertificate;
                                                                break;
                                                            case 2:
                                                                mImgIdentityCardStr = imageName;
                                                                mUpLoadImageView = mIvValidateDoctorUploadIdentityCard;
                                                                break;
                                                        }
                                                        // The view update must run on the UI thread. It
                                                        // shows the local compressed file, not the server
                                                        // copy.
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Only the avatar slot gets the circle transform,
                                                                // matching how setDoctorInfoFromServer shows the
                                                                // server avatar.
                                                                if (uploadSlot == 0) {//如果上传的是头像
                                                                    Glide.with(getApplicationContext())
                                                                            .load(file)
                                                                            .thumbnail(0.5f)
                                                                            .transform(new CircleTransform(ValidateForDoctorActivity.this))
                                                                            .into(mUpLoadImageView);//显示上传后的图
                                                                } else {
                                                                    Glide.with(getApplicationContext())
                                                                            .load(file)
                                                                            .thumbnail(0.5f)
                                                                            .into(mUpLoadImageView);//显示上传后的图
                                                                }

                                                            }
                                                        });
                                                        if (pd.isShowing()) {
                                                            pd.dismiss();
                                                        }
                                                    } else {
                                                        // The failure path touches the dialog and the toast
                                                        // only from the UI thread.
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (pd.isShowing()) {
                                                                    pd.dismiss();
                                                                }
                                                                ToastLing.showTime(ValidateForDoctorActivity.this, "图片上传失败，请重试", 10);
                                                            }
                                                        });
                                                    }
                                                }
                                            }).start();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            if (pd.isShowing()) {
                                                pd.dismiss();
                                            }
                                        }

                                    }).launch();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            showCameraLoadFailed(pd);
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            showCameraLoadFailed(pd);
                        }


                    }
                }).start();


            } else if (requestCode == FROM_FILE) {
                // The gallery branch resolves the returned URI to a file path on the UI thread and
                // starts compression directly, without the Glide fetch the camera branch needs.
                File file = new File(ImageClassOfCamera.getInstance().switchUriToImagepath(data, this));
                Luban.get(this)
                        .putGear(Luban.THIRD_GEAR)
                        .load(file)
                        .setFilename("" + System.currentTimeMillis())
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(final File file) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // From here the steps mirror the camera branch: upload on
                                        // a worker thread, store the name by uploadSlot, then
                                        // update the view on the UI thread.
                                        UploadedImage uploadedImage = ImageUpload.uploadFile(file, Constant.UPLOAD_PIC_URL);
                                        if (uploadedImage != null) {
                                            imageName = uploadedImage.getName();
                                            // Same slot routing as the camera branch; slot 2, for
                                            // example, fills mImgIdentityCardStr and the
                                            // identity-card view.
                                            switch (uploadSlot) {//赋值0就是上传头像，赋值1就是上传医生证书，赋值2就是身份证照
                                                case 0:
                                                    mImgHeadStr = imageName;
                                                    mUpLoadImageView = mIvValidateDoctorUploadHead;
                                                    break;
                                                case 1:
                                                    mImgCertificateStr = imageName;
                                                    mUpLoadImageView = mIvValidateDoctorUploadCertificate;
                                                    break;
                                                case 2:
                                                    mImgIdentityCardStr = imageName;
                                                    mUpLoadImageView = mIvValidateDoctorUploadIdentityCard;
                                                    break;
                                            }
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The avatar again gets the circle transform, and
                                                    // the other two slots show the plain thumbnail.
                                                    if (uploadSlot == 0) {//如果上传的是头像
                                                        Glide.with(getApplicationContext())
                                                                .load(file)
                                                                .thumbnail(0.5f)
                                                                .transform(new CircleTransform(ValidateForDoctorActivity.this))
                                                                .into(mUpLoadImageView);//显示上传后的图
                                                    } else {
                                                        Glide.with(getApplicationContext())
                                                                .load(file)
                                                                .thumbnail(0.5f)
                                                                .into(mUpLoadImageView);//显示上传后的图
                                                    }

                                                }
                                            });
                                            if (pd.isShowing()) {
                                                pd.dismiss();
                                            }
                                        } else {
                                            // Upload failure: the dialog closes and a retry toast
                                            // is shown on the UI thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (pd.isShowing()) {
                                                        pd.dismiss();
                                                    }
                                                    ToastLing.showTime(ValidateForDoctorActivity.this, "图片上传失败，请重试", 10);
                                                }
                                            });
                                        }
                                    }
                                }).start();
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
}
