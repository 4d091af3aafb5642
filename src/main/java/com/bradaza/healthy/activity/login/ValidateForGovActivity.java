/*
 * Runs a two-step identity form for administrative staff inside one activity: page one takes a
 * name and a unit, page two takes an ID number and an ID photo, and whichPage together with
 * setCardViewvisible decides which panel is shown. The photo comes from a popup that first asks
 * for a permission through MPermissions (answers arrive through the PermissionProxy), then opens
 * the camera or the gallery. The result is compressed with Luban and uploaded on a worker thread,
 * and the server's name for it is kept in imageIdentiyName. Submitting posts the form fields, plus
 * the location, job and code passed in by the previous screen, to the review endpoint, and opens
 * VerifyActivity_4_3_1 on success. Fields are prefilled from intent extras when the server already
 * holds data.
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
import com.bradaza.healthy.utils.LogUtils;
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

public class ValidateForGovActivity extends BaseLingActivity implements View.OnClickListener {

    /**
     * Permission request codes: MPermissions hands results back by these numbers, so they must
     * match the cases in ValidateForGovActivity$$PermissionProxy (100 for camera, 99 for file).
     */
    private static final int REQUEST_CODE_CAMERA = 100;
    private static final int REQUEST_CODE_FILE = 99;
    /**
     * startActivityForResult request codes, kept apart from the permission codes; onActivityResult
     * branches on 0 for a camera shot and 1 for a gallery pick.
     */
    private static int FROM_CAMERA = 0;
    private static int FROM_FILE = 1;
    /**
     * Anchor view handed to showAtLocation when the photo-source popup opens; it is set in
     * initPopViewForUpLoadImg.
     */
    private View parentView;
    /**
     * Holds the two form panels in page order, so index 0 is the first panel and index 1 the
     * second, matching the values of whichPage.
     */
    private ArrayList<View> mCardViewList;

    private ImageView mImgReturn;
    private EditText mEtEnterGovName;
    private EditText mEtEnterGovUnit;
    private EditText mEtValidateGovIdentityNumber;
    private ImageView mIvUploadGovIdentity;
    private LinearLayout mLlValidateGovFir;
    private LinearLayout mLlValidateGovSec;
    private ImageView mIvValidateForGovNextStep;
    private TextView mTvValidateGovCommit;
    /**
     * Server-side name of the uploaded ID photo. An empty value means no photo yet, and submitting
     * is refused while it is empty. It is seeded from govCardurlImgFromServer and overwritten
     * after each successful upload.
     */
    private String imageIdentiyName = "";
    private PopupWindowClass mPop;
    private ImageView mIvValidateProgressForGov;
    /**
     * Set just before the camera is launched and read back in onActivityResult, because the camera
     * writes the picture to this Uri instead of returning it in the result Intent.
     */
    private Uri imageUri; // 图片原位置路径

    /**
     * 0 while the first panel is visible and 1 for the second; the return icon and the back key
     * both read it.
     */
    private int whichPage = 0;
    private String mGovName;
    private String mGovUnit;
    private ProgressDialogUtils mProgressDialogUtils;
    private String mGovIdentityNumber;
    private String mGovernmentLocationString;
    private String mGovernmentLocationCode;
    private String mGovernmentJob;
    private String mGovernmentCode;
    private String mGovNameFromServer;
    private String mGovUnitFromServer;
    private String mGovCardurlFromServer;  // 提交完资料原本的身份证图片 url
    private String mGovCardNumFromServer;
    private EditText mEtEnterGovIdentityNumber;
    private String mGovCardurlImgFromServer = "";
    private ImageView mIvEnterYourName;
    private ImageView mIvEnterYourOffice;
    private ImageView mIvEnterYourNameGov;
    private ImageView mIvEnterYourOfficeGov;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before setContentView so it exists before any submission can call showDialog.
        mProgressDialogUtils = new ProgressDialogUtils(this);
        setContentView(R.layout.activity_validate_for_gov);

        // 获取上个页面传过来的 缓存数据
        mGovNameFromServer = getIntent().getStringExtra("govNameFromServer");
        mGovUnitFromServer = getIntent().getStringExtra("govUnitFromServer");
        mGovCardurlFromServer = getIntent().getStringExtra("govCardurlFromServer");
        mGovCardNumFromServer = getIntent().getStringExtra("govCardNumFromServer");
        mGovCardurlImgFromServer = getIntent().getStringExtra("govCardurlImgFromServer");
        // When this extra is absent, imageIdentiyName stays "" and the user has to upload a photo
        // before submitting, even if a photo URL was passed in govCardurlFromServer.
        if (!TextUtils.isEmpty(mGovCardurlImgFromServer)) {
            // 服务器端有 图片数据
            imageIdentiyName = mGovCardurlImgFromServer;
        }

        // initView must run after the server fields above are read, because setGovInfoFromServer
        // inside it prefills the inputs from them.
        initView();

        initData();
    }

    private void initData() {
        // 获取上个页面传过来的 行政人员资料 数据
        mGovernmentLocationString = getIntent().getStringExtra("governmentLocationString");
        mGovernmentLocationCode = getIntent().getStringExtra("governmentLocationCode");
        mGovernmentJob = getIntent().getStringExtra("governmentJobString");
        mGovernmentCode = getIntent().getStringExtra("governmentCodeString");
        // All four extras must be present: getStringExtra returns null for a missing key, and
        // replace on null throws a NullPointerException. Example: a code extra of 我通过X让群众使用我们平台
        // becomes X after both replacements, and that value is sent as remark.
        mGovernmentLocationString = mGovernmentLocationString.replace("我来自", "");
        mGovernmentJob = mGovernmentJob.replace("现任", "");
        mGovernmentCode = mGovernmentCode.replace("我通过", "");
        mGovernmentCode = mGovernmentCode.replace("让群众使用我们平台", "");

        LogUtils.e("ValidateForGovActivity", "行政人员城市: " + mGovernmentLocationString);
        LogUtils.e("ValidateForGovActivity", "行政人员城市编号: " + mGovernmentLocationCode);
        LogUtils.e("ValidateForGovActivity", "行政人员二维码编号: " + mGovernmentCode);
        LogUtils.e("ValidateForGovActivity", "行政人员职称: " + mGovernmentJob);
    }

    private void initView() {
        mIvValidateProgressForGov = (ImageView) findViewById(R.id.iv_validate_progress_for_gov);
        mImgReturn = (ImageView) findViewById(R.id.img_return_in_validate_gov);
        mIvEnterYourNameGov = (ImageView) findViewById(R.id.iv_enter_your_name_gov);
        mEtEnterGovName = (EditText) findViewById(R.id.et_enter_gov_name);
        // Looks up the same view id as mEtValidateGovIdentityNumber below, so both fields refer to
        // one EditText; the server prefill goes through one and the submit step reads through the
        // other.
        mEtEnterGovIdentityNumber = (EditText) findViewById(R.id.et_validate_gov_identity_number);
        mIvEnterYourOfficeGov = (ImageView) findViewById(R.id.iv_enter_your_office_gov);
        mEtEnterGovUnit = (EditText) findViewById(R.id.et_enter_gov_unit);
        mIvValidateForGovNextStep = (ImageView) findViewById(R.id.iv_validate_for_gov_next_step);
        mLlValidateGovFir = (LinearLayout) findViewById(R.id.ll_validate_gov_fir);
        mEtValidateGovIdentityNumber = (EditText) findViewById(R.id.et_validate_gov_identity_number);
        mIvUploadGovIdentity = (ImageView) findViewById(R.id.iv_upload_gov_identity);
        mTvValidateGovCommit = (TextView) findViewById(R.id.tv_validate_gov_commit);
        mLlValidateGovSec = (LinearLayout) findViewById(R.id.ll_validate_gov_sec);
        // 当 个人资料有数据时，填充服务器资料
        setGovInfoFromServer();
        // The activity's own onClick dispatches all four taps by view id.
        mTvValidateGovCommit.setOnClickListener(this);
        mIvValidateForGovNextStep.setOnClickListener(this);
        mIvUploadGovIdentity.setOnClickListener(this);
        mImgReturn.setOnClickListener(this);

        // 都是在同一个 activity 中 进行 visible 的切换
        mCardViewList = new ArrayList<>();
        mCardViewList.add(mLlValidateGovFir);
        mCardViewList.add(mLlValidateGovSec);

        // 注册 pop 完成 上传身份证的 view
        initPopViewForUpLoadImg();
    }

    // 当 个人资料有数据时，填充服务器资料
    private void setGovInfoFromServer() {
        if (!TextUtils.isEmpty(mGovNameFromServer)) {
            // 名字有数据
            mEtEnterGovName.setText(mGovNameFromServer);
        }
        if (!TextUtils.isEmpty(mGovUnitFromServer)) {
            // 单位有数据
            mEtEnterGovUnit.setText(mGovUnitFromServer);
        }
        // This only shows the old photo by URL. Whether a new upload is required depends on
        // imageIdentiyName, which is seeded separately from govCardurlImgFromServer.
        if (!TextUtils.isEmpty(mGovCardurlFromServer)) {
            // 等 图片有数据
            ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(mIvUploadGovIdentity, mGovCardurlFromServer).thumbnail(0.5f).build());
        }
        if (!TextUtils.isEmpty(mGovCardNumFromServer)) {
            mEtValidateGovIdentityNumber.setText(mGovCardNumFromServer);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return_in_validate_gov:
                // 返回图标
                if (whichPage == 0) {
                    // 在第一页，直接finish
                    finish();
                    whichPage = 0;
                } else if (whichPage == 1) {
                    // 在第二页
                    // 且 whichPage = 0
                    setCardViewvisible(0);
                    // Puts the progress image back to step one so that it matches the visible
                    // panel.
                    mIvValidateProgressForGov.setImageResource(R.drawable.validate_gov_progress_fir);
                    whichPage = 0;
                }
                break;

            case R.id.iv_validate_for_gov_next_step:
                // 下一步图标
                // 跳转到第二个页面
                mGovName = mEtEnterGovName.getText().toString().trim();
                mGovUnit = mEtEnterGovUnit.getText().toString().trim();

                if (TextUtils.isEmpty(mGovName)) {
                    ToastLing.showTime(this, "请输入姓名", 13);
                    break;
                }
                if (TextUtils.isEmpty(mGovUnit)) {
                    ToastLing.showTime(this, "请输入所属单位", 13);
                    break;
                }
                // 更换图片,切换card_view
                mIvValidateProgressForGov.setImageResource(R.drawable.validate_gov_progress_sec);
                setCardViewvisible(1);
                whichPage = 1;

                break;
            case R.id.iv_upload_gov_identity:
                //上传身份证
                // 弹出图片获取途径的面板
                mPop.setAlpha();
                mPop.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_validate_gov_commit:
                //提交审核
                mGovIdentityNumber = mEtEnterGovIdentityNumber.getText().toString().trim();
                if (TextUtils.isEmpty(mGovIdentityNumber)) {
                    ToastLing.showTime(this, "请输入身份证号码", 13);
                    break;
                }
                // imageIdentiyName is non-empty only after a successful upload or when a photo
                // name came from the server.
                if (TextUtils.isEmpty(imageIdentiyName)) {
                    ToastLing.showTime(this, "请上传身份证", 13);
                    break;
                }
                doCommitForGov();
                break;
        }
    }

    /**
     * Makes the panel at index which visible and hides every other one; an index outside 0..1
     * hides both panels.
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
     * 核对信息，提交认证
     */
    private void doCommitForGov() {
        LogUtils.e("ValidateForGovActivity", "doCommitForGov: 提交审核吧少年");
        LogUtils.e("ValidateForGovActivity", "提交的二维码: " + mGovernmentCode);
        LogUtils.e("ValidateForGovActivity", "提交的身份证图片: " + imageIdentiyName);

        // 弹出加载框
        mProgressDialogUtils.showDialog("资料料上传中...");
        //    "cardurl": 身份证 url
        //    "work_years": 行政的是 -1
        //    "education": 行政的是 -1
        OkHttpUtils.post()
                .url(Constant.DOCTOR_INFORMATION_REVIEW)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("role", "1")  // 角色 1 行政人员
                .addParams("title", mGovernmentJob)
                .addParams("location", mGovernmentLocationCode)
                .addParams("company", mGovUnit)
                .addParams("nickname", mGovName)
                .addParams("cardurl", imageIdentiyName)
                .addParams("headurl", "")
                .addParams("department", "")
                .addParams("work_years", "-1")
                .addParams("education", "-1")
                .addParams("cer_no", "")    // 行政人员 默认传空
                .addParams("cerurl_front", "") // 行政人员 默认传空
                .addParams("remark", mGovernmentCode)
                .addParams("card_num", mGovIdentityNumber)
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        // 关闭加载框
                        mProgressDialogUtils.dismissDialog();
                        Gson gson = new Gson();
                        // Outcomes: code 0 with success true opens the waiting page and finishes
                        // this one, code 1 shows the server's desc, and code 0 with success false,
                        // any other code or a null parse result shows nothing.
                        DoctorInformationReviewInfo doctorInformationReviewInfo = gson.fromJson(response, DoctorInformationReviewInfo.class);
                        if (doctorInformationReviewInfo != null) {
                            int code = doctorInformationReviewInfo.getCode();
                            if (code == 0) {
                                // code = 0 的时候
                                boolean success = doctorInformationReviewInfo.isSuccess();
                                if (success) {
                                    // finish() removes the form, so back navigation from the
                                    // waiting page cannot reach it.
                                    Intent intent = new Intent(ValidateForGovActivity.this, VerifyActivity_4_3_1.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else if (code == 1) {
                                // 信息错误
                                Toast.makeText(ValidateForGovActivity.this, "" + doctorInformationReviewInfo.getDesc(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // 关闭加载框
                        mProgressDialogUtils.dismissDialog();

                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // The back key is consumed (returns true) on both pages; every other key goes to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回图标
            if (whichPage == 0) {
                // 在第一页，直接finish
                finish();
                whichPage = 0;

            } else if (whichPage == 1) {
                // 在第二页
                // 且 whichPage = 0
                setCardViewvisible(0);
                // Same page-two-to-page-one step as the return icon in onClick.
                mIvValidateProgressForGov.setImageResource(R.drawable.validate_gov_progress_fir);
                whichPage = 0;


            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;

    }

    private void initPopViewForUpLoadImg() {
        // The popup layout supplies the camera, gallery and cancel buttons looked up below.
        View popView = getLayoutInflater().inflate(R.layout.photograph_pop_item, null);
        // A separate inflation of the activity layout, used only as the anchor for showAtLocation.
        parentView = getLayoutInflater().inflate(R.layout.activity_validate_for_gov, null);
        // 创建 指定 view 的 pop
        mPop = new PopupWindowClass(this, popView);
        // 初始化 pop 的各个控件
        mPop.camera_tv = (TextView) popView.findViewById(R.id.camer_bt);
        mPop.cancle_tv = (TextView) popView.findViewById(R.id.cancle_bt);
        mPop.file_tv = (TextView) popView.findViewById(R.id.file_bt);
        // 设置 pop 各个 控件的 点击事件
        setOnPopViewClickListener();

    }

    private void setOnPopViewClickListener() {

        // 取消按钮
        mPop.cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPop.popupWindow.dismiss();
            }
        });

        // 从相机中获取
        mPop.camera_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is made only when shouldShowRequestPermissionRationale returns
                // false. When it returns true the tap does nothing, because the proxy's rationale
                // is empty.
                if (!MPermissions.shouldShowRequestPermissionRationale(ValidateForGovActivity.this,
                        Manifest.permission.CAMERA, REQUEST_CODE_CAMERA)) {
                    // On grant the proxy calls requestCameraSuccess and on denial
                    // requestCameraFailed, both for code 100.
                    MPermissions.requestPermissions(ValidateForGovActivity.this, REQUEST_CODE_CAMERA,
                            Manifest.permission.CAMERA);
                }
            }
        });

        // 从相册中选择
        mPop.file_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow for storage reading with code 99, leading to requestFileSuccess or
                // requestFileFail.
                if (!MPermissions.shouldShowRequestPermissionRationale(ValidateForGovActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_FILE)) {
                    MPermissions.requestPermissions(ValidateForGovActivity.this, REQUEST_CODE_FILE,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        });
    }

    /**
     * Called by the proxy when code 100 is granted.
     */
    @PermissionGrant(REQUEST_CODE_CAMERA)
    public void requestCameraSuccess() {
        Intent idIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 生成一个 指定的 uri  供拍照后,数据回调到指定的 Uri 上
        imageUri = ImageClassOfCamera.getImageUri(this);
        idIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(idIntent, FROM_CAMERA);
        // 关闭 popupWindow
        if (mPop.popupWindow.isShowing()) {
            mPop.popupWindow.dismiss();
        }
    }

    @PermissionDenied(REQUEST_CODE_CAMERA)
    public void requestCameraFailed() {
        ToastLing.showTime(ValidateForGovActivity.this, "无使用相机权限", 15);
    }

    @PermissionGrant(REQUEST_CODE_FILE)
    public void requestFileSuccess() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, FROM_FILE);
        if (mPop.popupWindow.isShowing()) {
            mPop.popupWindow.dismiss();
        }

    }

    /**
     * Called from the camera worker thread, so the dialog and the toast are moved to the UI
     * thread.
     */
    private void onCameraImageLoadFailed(final ProgressDialog pd) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                ToastLing.showTime(ValidateForGovActivity.this, "图片上传失败，请重试", 10);
            }
        });
    }

    @PermissionDenied(REQUEST_CODE_FILE)
    public void requestFileFail() {
        ToastLing.showTime(ValidateForGovActivity.this, "无读取文件权限", 15);

    }

    // 在这里 接收 图片回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns here with nothing done and no dialog created.
        if (resultCode == RESULT_OK) {
            // The dialog is shown before branching; each path below, whether success, upload
            // failure, compression error or load exception, dismisses it.
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage("上传中...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            if (requestCode == FROM_CAMERA) {
                // 拍照回来的
                // 子线程中  给文件 做压缩，然后上传
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Turns imageUri into a local File that Luban can read; get() throws
                            // InterruptedException or ExecutionException on failure, and both are
                            // handled below.
                            final File file = Glide.with(getApplicationContext())
                                    .load(imageUri)
                                    .downloadOnly(40, 40)
                                    .get();

                            // The filename is the current time in milliseconds, so every
                            // compressed output gets a new name.
                            Luban.get(ValidateForGovActivity.this)
                                    .putGear(Luban.THIRD_GEAR) // 设定压缩档次，默认三挡
                                    .load(file)     //传入要压缩的图片
                                    .setFilename("" + System.currentTimeMillis())
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                            // 压缩开始前调用，可以在方法内启动 loading UI
                                        }

                                        @Override
                                        public void onSuccess(final File file) {
                                            // 压缩成功后调用，返回压缩后的图片文件
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // A null result means the upload failed and leads to
                                                    // the toast branch.
                                                    UploadedImage upfile = ImageUpload.uploadFile(file, Constant.UPLOAD_PIC_URL);   // 上传的图片文件
                                                    if (upfile != null) {
                                                        // Written from this worker thread and read later by
                                                        // the submit step.
                                                        imageIdentiyName = upfile.getName();
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Shows the compressed local file as a preview, not
                                                                // the server copy.
                                                                Glide.with(getApplicationContext())
                                                                        .load(file)
                                                                        .thumbnail(0.5f)
                                                                        .into(mIvUploadGovIdentity);
                                                            }
                                                        });
                                                        if (pd.isShowing()) {
                                                            pd.dismiss();
                                                        }
                                                    } else {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (pd.isShowing()) {
                                                                    pd.dismiss();
                                                                }
                                                                ToastLing.showTime(ValidateForGovActivity.this, "图片上传失败，请重试", 10);
                                                            }
                                                        });
                                                    }
                                                }
                                            }).start();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // 当压缩过程出现问题时调用
                                            if (pd.isShowing()) {
                                                pd.dismiss();
                                            }
                                        }
                                    }).launch();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            onCameraImageLoadFailed(pd);
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            onCameraImageLoadFailed(pd);
                        }
                    }
                }).start();


            } else if (requestCode == FROM_FILE) {
                // Turns the gallery Uri from data into a file path. This branch runs on the UI
                // thread and starts compression directly, with no Glide step.
                File file = new File(ImageClassOfCamera.getInstance().switchUriToImagepath(data, this));

                // 给文件 做压缩，然后上传
                Luban.get(ValidateForGovActivity.this)
                        .putGear(Luban.THIRD_GEAR) // 设定压缩档次，默认三挡
                        .load(file)     //传入要压缩的图片
                        .setFilename("" + System.currentTimeMillis())
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                                // 压缩开始前调用，可以在方法内启动 loading UI
                            }

                            @Override
                            public void onSuccess(final File file) {
                                // 压缩成功后调用，返回压缩后的图片文件
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same upload and result handling as the camera branch:
                                        // null means failure, otherwise the name is stored for
                                        // submission.
                                        UploadedImage upfile = ImageUpload.uploadFile(file, Constant.UPLOAD_PIC_URL);
                                        if (upfile != null) {
                                            imageIdentiyName = upfile.getName();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Glide.with(getApplicationContext())
                                                            .load(file)
                                                            .thumbnail(0.5f)
                                                            .into(mIvUploadGovIdentity);
                                                }
                                            });
                                            // The dialog is closed here on the worker thread,
                                            // while the preview is posted to the UI thread just
                                            // above.
                                            if (pd.isShowing()) {
                                                pd.dismiss();
                                            }
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (pd.isShowing()) {
                                                        pd.dismiss();
                                                    }
                                                    ToastLing.showTime(ValidateForGovActivity.this, "图片上传失败，请重试", 10);
                                                }
                                            });
                                        }
                                    }
                                }).start();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // 当压缩过程出现问题时调用
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                }
                            }
                        }).launch();
            }
        }
    }
}
