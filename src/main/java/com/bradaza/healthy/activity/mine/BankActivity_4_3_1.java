/*
 * Lets the user bind a bank card by posting the holder name, card number, bank name and a photo of
 * the card to the server, with the saved token as a header. The photo comes from the camera or the
 * gallery through a bottom popup. Each choice first asks for its permission, and the granted
 * callback starts the matching activity for result. onActivityResult passes the chosen image
 * through Luban compression and a background upload, and the name the server returns lands in
 * imageBankCardName, which the submit check requires. When the launching intent carries profile
 * data with a non-empty card number, the form shows that data read-only and the submit button is
 * hidden.
 */
package com.bradaza.healthy.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.bradaza.healthy.infos.PersonCenterInfo;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.utils.ImageUpload;
import com.bradaza.healthy.utils.LogUtils;
import com.bradaza.healthy.utils.UploadedImage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class BankActivity_4_3_1 extends BaseLingActivity implements View.OnClickListener {

    private ImageView mImgReturnInBankInfo, mIvUploadBankCardImg;
    private EditText mEtNameInBindBank, mEtBindBankCardNumber, mEtBindBankName;
    private TextView mTvBindBankCard;
    /**
     * Holds the server-side name from the last successful upload. It stays empty until then, and
     * an empty value blocks submission in onClick.
     */
    private String imageBankCardName = "";

    /**
     * Set in requestCameraSuccess as the camera app's output location and read back in
     * onActivityResult, so it must survive between those two calls.
     */
    private Uri imageUri;
    /**
     * These values must match the cases in the permission proxy, which dispatches grant and deny
     * callbacks by 99 and 100.
     */
    private static final int REQUEST_CODE_FILE = 99;
    private static final int REQUEST_CODE_CAMERA = 100;
    /**
     * These are activity-result codes, separate from the permission codes: 0 marks a camera
     * capture and 1 a gallery pick in onActivityResult.
     */
    private static int FROM_CAMERA = 0;
    private static int FROM_FILE = 1;

    private PopupWindowClass mPop;
    private View parentView;
    /**
     * Trimmed form values captured at submit time; the bind request sends them, and on success the
     * card number is also saved to preferences.
     */
    private String mUserName = "", mBankCardNumber = "", mBindBankName = "";
    /**
     * Used only by the bind request; each upload creates its own local dialog.
     */
    private ProgressDialog pd;
    /**
     * Profile data taken from the personCenterData extra; it is null when that extra is absent,
     * and then the form stays editable.
     */
    private PersonCenterInfo.DataBean mDataObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_4_3_1);
        initView();
        // Created after initView, so nothing reached from initView may use pd.
        pd = new ProgressDialog(this);
    }

    private void initView() {
        mImgReturnInBankInfo = (ImageView) findViewById(R.id.img_return_in_bank_info);
        mImgReturnInBankInfo.setOnClickListener(this);
        mEtNameInBindBank = (EditText) findViewById(R.id.et_name_in_bind_bank);
        mEtBindBankCardNumber = (EditText) findViewById(R.id.et_bind_bank_card_number);
        mEtBindBankName = (EditText) findViewById(R.id.et_bind_bank_name);
        mIvUploadBankCardImg = (ImageView) findViewById(R.id.iv_upload_bank_card_img);
        mIvUploadBankCardImg.setOnClickListener(this);
        mTvBindBankCard = (TextView) findViewById(R.id.tv_bind_bank_card);
        mTvBindBankCard.setOnClickListener(this);
        initPopViewForUpLoadImg();
        // A non-empty card number in the profile means a card is already bound, so the branch
        // below fills the fields from the profile and locks them.
        mDataObj = (PersonCenterInfo.DataBean) getIntent().getSerializableExtra("personCenterData");
        if (mDataObj != null) {
            String card_no = mDataObj.getCard_no();
            LogUtils.e("BankActivity_4_3_1", "initView: " + card_no);
            if (!TextUtils.isEmpty(card_no)) {
                mTvBindBankCard.setVisibility(View.GONE);
                mEtNameInBindBank.setEnabled(false);
                mEtBindBankCardNumber.setEnabled(false);
                mEtBindBankName.setEnabled(false);
                if (!TextUtils.isEmpty(mDataObj.getCard_name())) {
                    mEtNameInBindBank.setText(mDataObj.getCard_name());
                }
                if (!TextUtils.isEmpty(mDataObj.getCard_no())) {
                    mEtBindBankCardNumber.setText(mDataObj.getCard_no());
                }
                if (!TextUtils.isEmpty(mDataObj.getCard_account())) {
                    mEtBindBankName.setText(mDataObj.getCard_account());
                }
                if (!TextUtils.isEmpty(mDataObj.getCard_img_url())) {
                    ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(mIvUploadBankCardImg, mDataObj.getCard_img_url()).thumbnail(0.5f).build());
                }
                // This runs after setOnClickListener in initView, because attaching a listener
                // makes a view clickable again; from here on, taps on a bound card's photo do not
                // open the popup.
                mIvUploadBankCardImg.setClickable(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return_in_bank_info:
                finish();
                break;
            case R.id.iv_upload_bank_card_img:
                mPop.setAlpha();
                mPop.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_bind_bank_card:
                // The fields are checked in the order name, card number, bank name, photo, and
                // only the first empty one gets a toast. The request is sent only when all four
                // are present; for example, a filled form with no uploaded photo stops at the
                // photo check.
                mUserName = mEtNameInBindBank.getText().toString().trim();
                mBankCardNumber = mEtBindBankCardNumber.getText().toString().trim();
                mBindBankName = mEtBindBankName.getText().toString().trim();
                if (TextUtils.isEmpty(mUserName)) {
                    ToastLing.showTime(this, "请输入您的姓名", 13);
                } else if (TextUtils.isEmpty(mBankCardNumber)) {
                    ToastLing.showTime(this, "请输入银行卡卡号", 13);
                } else if (TextUtils.isEmpty(mBindBankName)) {
                    ToastLing.showTime(this, "请输入银行卡开户行", 13);
                } else if (TextUtils.isEmpty(imageBankCardName)) {
                    ToastLing.showTime(this, "请上传银行卡照片", 13);
                } else {
                    doBindBankCardSubmit();
                }
                break;
            default:
                break;
        }
    }

    private void doBindBankCardSubmit() {
        LogUtils.e("BankActivity_4_3_1", "doBindBankCardSubmit: 请求服务器绑定银行卡");
        // Both onResponse and onError dismiss pd, so a request that answers or fails closes the
        // dialog.
        pd.show();
        // card_img carries the name the upload server returned, not a local file path.
        OkHttpUtils.post().url(Constant.BOUND_BANKCARD)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("card_name", mUserName)
                .addParams("card_no", mBankCardNumber+"")
                .addParams("card_account", mBindBankName)
                .addParams("card_img", imageBankCardName)
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // 403 opens the conflict dialog only when the application's isShow()
                            // is false. Any other code toasts desc, and code 0 also closes the
                            // screen and saves the card number under card_no.
                            String code = jsonObject.getString("code");
                            String desc = jsonObject.getString("desc");
                            if (code.equals("403")) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(BankActivity_4_3_1.this);
                                }
                            } else {
                                ToastLing.showTime(BankActivity_4_3_1.this, desc, 13);
                                if (code.equals("0")) {
                                    finish();
                                    // finish() only schedules the close, so this commit still runs
                                    // and writes synchronously.
                                    HealthyApplication.getInstance().editor.putString("card_no", mBankCardNumber).commit();
                                }
                            }
                        } catch (JSONException e) {
                            // Reached when the response is not JSON or lacks code or desc; pd has
                            // already been dismissed by then.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
    }

    private void initPopViewForUpLoadImg() {
        // parentView is a separate inflation of the activity layout, used here only as the anchor
        // passed to showAtLocation.
        View popView = getLayoutInflater().inflate(R.layout.photograph_pop_item, null);
        parentView = getLayoutInflater().inflate(R.layout.activity_bank_4_3_1, null);
        mPop = new PopupWindowClass(this, popView);
        mPop.camera_tv = (TextView) popView.findViewById(R.id.camer_bt);
        mPop.cancle_tv = (TextView) popView.findViewById(R.id.cancle_bt);
        mPop.file_tv = (TextView) popView.findViewById(R.id.file_bt);
        setOnPopViewClickListener();
    }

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
                // The permission is requested only when the library reports no rationale to show;
                // otherwise the tap does nothing.
                boolean shouldShowRequestPermissionRationale = MPermissions.shouldShowRequestPermissionRationale(BankActivity_4_3_1.this, Manifest.permission.CAMERA, REQUEST_CODE_CAMERA);
                if (!shouldShowRequestPermissionRationale) {
                    MPermissions.requestPermissions(BankActivity_4_3_1.this, REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);
                }
            }
        });
        mPop.file_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the camera button, for storage read under request code 99.
                boolean shouldShowRequestPermissionRationale = MPermissions.shouldShowRequestPermissionRationale(BankActivity_4_3_1.this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_FILE);
                if (!shouldShowRequestPermissionRationale) {
                    MPermissions.requestPermissions(BankActivity_4_3_1.this, REQUEST_CODE_FILE, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        });
    }

    @PermissionGrant(REQUEST_CODE_CAMERA)
    public void requestCameraSuccess() {
        Intent idIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Kept in the field because the camera writes to this URI and onActivityResult reloads the
        // image from it.
        imageUri = ImageClassOfCamera.getImageUri(this);
        idIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Result code 0 (FROM_CAMERA) sends the capture to the camera branch of onActivityResult.
        startActivityForResult(idIntent, FROM_CAMERA);
        // The popup is dismissed only after the capture intent has been started.
        if (mPop.popupWindow.isShowing()) {
            mPop.popupWindow.dismiss();
        }

    }

    @PermissionDenied(REQUEST_CODE_CAMERA)
    public void requestCameraFailed() {
        ToastLing.showTime(this, "无使用相机权限", 15);
    }

    @PermissionGrant(REQUEST_CODE_FILE)
    public void requestFileSuccess() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The gallery result comes back with code 1 (FROM_FILE).
        startActivityForResult(intent, FROM_FILE);
        if (mPop.popupWindow.isShowing()) {
            mPop.popupWindow.dismiss();
        }
    }

    @PermissionDenied(REQUEST_CODE_FILE)
    public void requestFileFail() {
        ToastLing.showTime(this, "无读取文件权限", 15);
    }

    /**
     * Posts the dismissal and toast to the UI thread because callers run on the camera worker
     * thread.
     */
    private void showCameraLoadFailed(final ProgressDialog pd) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                ToastLing.showTime(BankActivity_4_3_1.this, "图片上传失败，请重试", 10);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result does nothing, and no dialog is shown.
        if (resultCode == Activity.RESULT_OK) {
            // This local dialog shadows the field pd and is passed down through compressImg and
            // uploadImg, whose success and failure paths dismiss it.
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage("上传中...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            if (requestCode == FROM_CAMERA) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Glide's get() blocks, which is why this runs on a new thread.
                            // downloadOnly(40, 40) fetches the captured image and returns it as a
                            // file.
                            File file = Glide.with(getApplicationContext())
                                    .load(imageUri)
                                    .downloadOnly(40, 40)
                                    .get();
                            compressImg(file, pd);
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
                // The gallery branch converts the returned content URI to a file path on the
                // calling thread.
                File file = new File(ImageClassOfCamera.getInstance().switchUriToImagepath(data, this));
                compressImg(file, pd);
            }
        }
    }

    private void compressImg(final File file, final ProgressDialog pd) {
        // Compresses the image with Luban's third gear and names the output with the current time
        // in milliseconds, so repeated uploads get distinct file names. On success the compressed
        // file goes to uploadImg.
        Luban.get(this)
                .putGear(Luban.THIRD_GEAR)
                .load(file)
                .setFilename("" + System.currentTimeMillis())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        uploadImg(file, pd);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression failure only closes the dialog, with no toast, and
                        // imageBankCardName keeps its earlier value.
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                }).launch();
    }

    private void uploadImg(final File file, final ProgressDialog pd) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This upload runs synchronously on its own thread, and a null result means it
                // failed.
                UploadedImage uploadedImage = ImageUpload.uploadFile(file, Constant.UPLOAD_PIC_URL);
                if (uploadedImage != null) {
                    // Written on the worker thread; the submit check in onClick later reads it on
                    // the UI thread.
                    imageBankCardName = uploadedImage.getName();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The preview loads the compressed local file rather than the server
                            // copy.
                            Glide.with(getApplicationContext())
                                    .load(file)
                                    .thumbnail(0.5f)
                                    .into(mIvUploadBankCardImg);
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
                            ToastLing.showTime(BankActivity_4_3_1.this, "图片上传失败，请重试", 10);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This only requests a garbage collection, and the runtime may ignore it.
        System.gc();
    }
}
