/*
 * Collects three photos (a qualification certificate and both sides of an ID card), uploads each
 * one and then submits the returned names together with profile values from shared preferences. On
 * start, getApprovedDetail loads earlier state, sets bt_code and may disable the images. Tapping
 * an image records its slot in tag and opens a popup, whose camera or gallery choice first asks
 * for a permission; a grant launches the matching activity. onActivityResult compresses the chosen
 * photo with Luban, uploads it off the main thread, stores the name for the slot and draws the
 * file into that image. The finish button posts everything once all three names are set.
 */
package com.bradaza.healthy.activity.login;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.activity.HealthyMainActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.CircleTransform;
import com.bradaza.healthy.beans.ImageClassOfCamera;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.PopupWindowClass;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.listener.ShowConfictDialog;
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

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ApprovideInfoActivity extends BaseLingActivity {

    /**
     * The three image views act both as tap targets and as the previews that each finished upload
     * or the detail response draws into.
     */
    private ImageView img_id_front;
    private Button bt_finish;
    private ImageView img_qualification;
    private ImageView img_id_back;
    /**
     * 标记上传到那个图片
     * 0：资格证书文件
     * 1：身份证正面
     * 2：身份证反面
     * 当拍照成功后，进行图片上传，根据图片标记更换图片显示
     */
    private int tag;
    /**
     * Activity request codes for startActivityForResult, compared in onActivityResult to tell a
     * camera shot (0) from a gallery pick (1); they are separate from the permission codes 99 and
     * 100.
     */
    private static int FROM_CAMERA = 0;
    private static int FROM_FILE = 1;
    private PopupWindowClass mPop;
    private View parentView;
    /**
     * Output location handed to the camera through EXTRA_OUTPUT in requestCameraSuccess and read
     * back in onActivityResult, so it must be set before the camera intent starts.
     */
    private Uri imageUri;
    private int rqWidth;
    private int rqHeight;
    /**
     * Name returned by the last successful upload, copied into one of the three name fields below
     * according to the slot.
     */
    private String imageName;
    /**
     * ImageView chosen by slot on the upload thread, then read by the runnable posted to the UI
     * thread that draws the uploaded file into it.
     */
    private ImageView public_img;
    /**
     * Server-side names of the three images, filled by an upload or by getApprovedDetail and sent
     * as cardurl_back, cardurl and cerurl_front on submit, which is refused while any of them is
     * empty.
     */
    private String img_back_name;//用在展示的地方赋值
    private String img_id_frontName;
    private String img_quality_name;
    /**
     * Last non-403 code from getApprovedDetail; it is null until that response arrives, so a tap
     * on finish before then takes the submit branch. When it is "2" the finish button only opens
     * HealthyMainActivity.
     */
    private String bt_code;
    /**
     * Progress dialog for the final submission; photo uploads use their own ProgressDialog, one
     * per result.
     */
    ProgressDialogUtils progressDialogUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approvide_info);
        progressDialogUtils = new ProgressDialogUtils(this);

        rqHeight = super.rqHeight;
        rqWidth = super.rqWidth;

        img_qualification = (ImageView) findViewById(R.id.img_qualification);
        img_id_back = (ImageView) findViewById(R.id.img_id_back);
        img_id_front = (ImageView) findViewById(R.id.img_id_front);
        bt_finish = (Button) findViewById(R.id.bt_finish);
        // The popup content and a separately inflated layout are created here; parentView is the
        // anchor passed to showAtLocation when an image is tapped.
        View v = getLayoutInflater().inflate(R.layout.photograph_pop_item, null);
        parentView = getLayoutInflater().inflate(R.layout.activity_approvide_info2, null);
        mPop = new PopupWindowClass(this, v);
        // The popup's three text views are looked up in its inflated view so setOnClickListener
        // can wire cancel, camera and gallery.
        mPop.camera_tv = (TextView) v.findViewById(R.id.camer_bt);
        mPop.cancle_tv = (TextView) v.findViewById(R.id.cancle_bt);
        mPop.file_tv = (TextView) v.findViewById(R.id.file_bt);
        // The detail request is asynchronous, so the images stay enabled and bt_code stays null
        // until its callback runs.
        getApprovedDetail();
        setOnClickListener();

    }

    private void setOnClickListener() {
        mPop.cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.popupWindow.dismiss();
            }
        });
        mPop.camera_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission request is made only when the rationale check returns false; code
                // 100 routes the grant or denial back to requestCameraSuccess or
                // requestCameraFailed through the permission proxy.
                if (!MPermissions.shouldShowRequestPermissionRationale(ApprovideInfoActivity.this, Manifest.permission.CAMERA, 100)) {
                    MPermissions.requestPermissions(ApprovideInfoActivity.this, 100, Manifest.permission.CAMERA);
                }
            }
        });

        mPop.file_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow for gallery access: code 99 ends in requestFileSuccess or
                // requestFileFail.
                if (!MPermissions.shouldShowRequestPermissionRationale(ApprovideInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, 99)) {
                    MPermissions.requestPermissions(ApprovideInfoActivity.this, 99, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        });

    }

    /**
     * These must stay equal to the literals 100 and 99 in the proxy's switch, which is what
     * dispatches the annotated methods below.
     */
    private static final int REQUEST_CODE_CAMERA = 100;
    private static final int REQUEST_CODE_FILE = 99;

    @PermissionGrant(REQUEST_CODE_CAMERA)
    public void requestCameraSuccess() {
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A fresh Uri from ImageClassOfCamera is stored in imageUri, where the camera writes the
        // photo and where onActivityResult later loads it from.
        imageUri = ImageClassOfCamera.getImageUri(this);
        it.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(it, FROM_CAMERA);
        // The popup is dismissed after the intent starts, and only when it is still open.
        if (mPop.popupWindow.isShowing()) {
            mPop.popupWindow.dismiss();
        }
    }

    @PermissionDenied(REQUEST_CODE_CAMERA)
    public void requestCameraFailed() {
        // Denial only shows a toast; tag and the images stay as they were.
        ToastLing.showTime(this, "无使用相机权限", 15);
    }


    @PermissionGrant(REQUEST_CODE_FILE)
    public void requestFileSuccess() {
        // ACTION_PICK on the external image store returns a content Uri in the result Intent,
        // which onActivityResult turns into a file path.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, FROM_FILE);
        if (mPop.popupWindow.isShowing()) {
            mPop.popupWindow.dismiss();
        }
    }

    @PermissionDenied(REQUEST_CODE_FILE)
    public void requestFileFail() {
        ToastLing.showTime(this, "无读取文件权限", 15);
    }

    /*
    * 点击各个部位按钮进入相应的界面。
    * */
    public void onClickofApproved2(View v) {
        // Each image case opens the source popup and records the slot in tag, which
        // onActivityResult reads when the photo comes back; if several images are tapped, the last
        // one wins.
        switch (v.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.img_qualification:
                mPop.setAlpha();
                mPop.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                tag = 0;
                break;
            case R.id.img_id_front:
                mPop.setAlpha();
                mPop.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                tag = 1;
                break;
            case R.id.img_id_back:
                mPop.setAlpha();
                mPop.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                tag = 2;
                break;
            case R.id.bt_finish:
                // Code "2" is the same code that disabled the three images in getApprovedDetail,
                // so finish only moves on to the main screen without resubmitting.
                if ("2".equals(bt_code)) {
                    startActivity(HealthyMainActivity.class);
                    finish();
                } else {//可以提交，下一步的操作
                    // Submission needs a name for all three images; if any is empty because there
                    // was neither an upload nor earlier data, the code stops here with a toast.
                    if (TextUtils.isEmpty(img_back_name) | TextUtils.isEmpty(img_id_frontName) | TextUtils.isEmpty(img_quality_name)) {
                        ToastLing.showTime(this, "请上传相关相片", 15);
                    } else {
                        // Profile values come from shared preferences with empty strings as
                        // defaults, so missing keys are sent as empty parameters.
                        String usename = HealthyApplication.getInstance().mShared.getString("usename", "");
                        String city = HealthyApplication.getInstance().mShared.getString("city", "");
                        String hospital = HealthyApplication.getInstance().mShared.getString("hospital", "");
                        String office = HealthyApplication.getInstance().mShared.getString("office", "");
                        String profession = HealthyApplication.getInstance().mShared.getString("profession", "");
                        String lableId = HealthyApplication.getInstance().mShared.getString("lableId", "");
                        // sex defaults to true when unset, giving sexTag "1"; a stored false gives
                        // "0".
                        boolean sex= HealthyApplication.getInstance().mShared.getBoolean("sex",true);
                        String sexTag="1";
                        if(sex==true){
                            sexTag="1";
                        }else{
                            sexTag="0";
                        }
                        progressDialogUtils.showDialog("资料料上传中...");
                        // The POST carries the token header plus the three image names and the
                        // profile values; the callback below handles both outcomes and dismisses
                        // the dialog in each.
                        OkHttpUtils.post().url(Constant.VALIDATE_CUSTOMER_URL).addHeader("token", HealthyApplication.getInstance().mShared.getString("token", "")).addParams("cerurl_front", img_quality_name).addParams("cardurl_back",
                                img_back_name).addParams("cardurl", img_id_frontName).addParams("nickname",usename).addParams("location",city).addParams("company",hospital).addParams("department",office).addParams("title",profession).addParams("tags",lableId).addParams("sex",sexTag).build().execute(new MyStringCallback(this) {
                            @Override
                            public void onResponse(String response, int id) {
                                super.onResponse(response, id);
                                // The dialog is dismissed before parsing, so it still closes when
                                // a malformed response or a missing code or desc field throws
                                // JSONException.
                                progressDialogUtils.dismissDialog();
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String code = jsonObject.getString("code");
                                    String desc= jsonObject.getString("desc");
                                    // Code 403 opens the conflict dialog unless the application
                                    // reports one already shown; "0" confirms the submission and
                                    // moves to the main screen; any other code shows the server's
                                    // desc text.
                                    if (code.equals("403")) {
                                        if (!HealthyApplication.getInstance().isShow()) {
                                            ShowConfictDialog.showConflictDialog(ApprovideInfoActivity.this);
                                        }
                                    } else if(code.equals("0")){
                                        ToastLing.showTime(ApprovideInfoActivity.this,"上传成功",15);
                                        startActivity(HealthyMainActivity.class);
                                        finish();
                                    }else{
                                        ToastLing.showTime(ApprovideInfoActivity.this,desc,15);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                super.onError(call, e, id);
                                progressDialogUtils.dismissDialog();
                            }
                        });



                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera and gallery results fall through with no dialog and no upload.
        if (resultCode == Activity.RESULT_OK) {
            final ProgressDialog pd = new ProgressDialog(this);
            // tag is copied into slot now, so the name and preview go to the image chosen before
            // the picker opened, even if another image is tapped while the upload runs.
            final int slot = tag;
            pd.setMessage("上传中...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // The camera branch runs on a new thread because the Glide get() below blocks until
            // the file is ready and must not be called on the main thread.
            if (requestCode == FROM_CAMERA) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Glide resolves imageUri to a local File; an interrupted or failed
                            // load lands in the catch blocks, which close the dialog and show the
                            // failure toast.
                            final File file = Glide.with(getApplicationContext())
                                    .load(imageUri)
                                    .downloadOnly(40, 40)
                                    .get();
                            // Luban compresses the file at THIRD_GEAR into a file named by the
                            // current milliseconds and reports through the listener once launch()
                            // is called.
                            Luban.get(ApprovideInfoActivity.this)
                                    .putGear(Luban.THIRD_GEAR)
                                    .load(file)
                                    .setFilename(System.currentTimeMillis() + "")
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onSuccess(final File file) {
                                            // ImageUpload.uploadFile returns its result directly,
                                            // so it runs on yet another thread; a null result
                                            // counts as a failed upload.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    final UploadedImage uploadedImage = ImageUpload.uploadFile(file, Constant.UPLOAD_PIC_URL);

                                                    if (uploadedImage != null) {
                                                        /*
                                                        * 这里获取上传图片成功返回的路径。
                                                        * 将此路径放入相应的字段
                                                        * */
                                                        imageName = uploadedImage.getName();
                                                        // slot picks both the name field and the preview
                                                        // view; for example, slot 2 stores the name in
                                                        // img_back_name and points public_img at
                                                        // img_id_back, and any other value sets neither.
                                                        switch (slot) {
                                                            case 0:
                                                                img_quality_name = imageName;
                                                                public_img = img_qualification;
                                                                break;
                                                            case 1:
                                                                img_id_frontName = imageName;
                                                                public_img = img_id_front;
                                                                break;
                                                            case 2:
                                                                img_back_name = imageName;
                                                                public_img = img_id_back;
                                                                break;
                                                        }
                                                        // Glide's into() must run on the UI thread, so the
                                                        // preview is posted there; it shows the compressed
                                                        // local file, not a copy from the server.
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (tag == 4) {
                                                                    Glide.with(getApplicationContext())
                                                                            .load(file)
                                                                            .thumbnail(0.5f)
                                                                            .transform(new CircleTransform(ApprovideInfoActivity.this))
                                                                            .into(public_img);
                                                                } else {
                                                                    Glide.with(getApplicationContext())
                                                                            .load(file)
                                                                            .thumbnail(0.5f)
                                                                            .into(public_img);
                                                                }
                                                            }
                                                        });
                                                        if (pd.isShowing()) {
                                                            pd.dismiss();
                                                        }
                                                    } else {
                                                        // On a null upload result the dialog is closed and a
                                                        // retry is requested on the UI thread, while the
                                                        // name fields keep their earlier values.
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (pd.isShowing()) {
                                                                    pd.dismiss();
                                                                }
                                                                ToastLing.showTime(ApprovideInfoActivity.this, "图片上传失败，请重试", 10);
                                                            }
                                                        });
                                                    }
                                                }
                                            }).start();

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // A compression error only closes the dialog, with no
                                            // toast and no change to the stored names.
                                            if (pd.isShowing()) {
                                                pd.dismiss();
                                            }
                                        }
                                    }).launch();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            dismissUploadFailed(pd);
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            dismissUploadFailed(pd);
                        }


                    }
                }).start();
            } else if (requestCode == FROM_FILE) {
                // The gallery result's Uri is converted to a file path, which Luban compresses
                // before the same upload and slot handling as in the camera branch.
                String str = ImageClassOfCamera.getInstance().switchUriToImagepath(data, this);
                final File file = new File(str);
                Luban.get(this)
                        .putGear(Luban.THIRD_GEAR)
                        .load(file)
                        .setFilename(System.currentTimeMillis() + "")
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(final File file) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final UploadedImage uploadedImage = ImageUpload.uploadFile(file, Constant.UPLOAD_PIC_URL);

                                        if (uploadedImage != null) {
                                            /*
                                            * 这里获取上传图片成功返回的路径。
                                            * 将此路径放入相应的字段
                                            * */
                                            imageName = uploadedImage.getName();
                                            switch (slot) {
                                                case 0:
                                                    img_quality_name = imageName;
                                                    public_img = img_qualification;
                                                    break;
                                                case 1:
                                                    img_id_frontName = imageName;
                                                    public_img = img_id_front;
                                                    break;
                                                case 2:
                                                    img_back_name = imageName;
                                                    public_img = img_id_back;
                                                    break;
                                            }
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Unlike the camera branch, the gallery preview is
                                                    // always drawn without a circle transform.
                                                    Glide.with(getApplicationContext())
                                                            .load(file)
                                                            .thumbnail(0.5f)
                                                            .into(public_img);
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
                                                    ToastLing.showTime(ApprovideInfoActivity.this, "图片上传失败，请重试", 10);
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
    /**
     * Called from the catch blocks on the camera worker thread, so the dialog dismissal and the
     * retry toast are posted to the UI thread.
     */
    private void dismissUploadFailed(final ProgressDialog pd) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                ToastLing.showTime(ApprovideInfoActivity.this, "图片上传失败，请重试", 10);
            }
        });
    }

    /**
     * Fetches earlier state with a GET on the same URL the finish button posts to, using the
     * stored token. It sets bt_code, enables or disables the image taps, and restores earlier
     * image names and previews.
     */
    public void getApprovedDetail() {
        OkHttpUtils.get().url(Constant.VALIDATE_CUSTOMER_URL).addHeader("token", HealthyApplication.getInstance().mShared.getString("token", "")).build().execute(
                new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String success = jsonObject.getString("success");
                            String code = jsonObject.getString("code");
                            // On 403 only the conflict dialog is shown; bt_code and the images are
                            // left unchanged.
                            if (code.equals("403")) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(ApprovideInfoActivity.this);
                                }
                            } else {
                                bt_code = code;
                                // Code "2" disables the three images so no new photo can be
                                // chosen; any other code enables them again.
                                if (code.equals("2")) {
                                    img_id_back.setEnabled(false);
                                    img_id_front.setEnabled(false);
                                    img_qualification.setEnabled(false);
                                } else {
                                    img_id_back.setEnabled(true);
                                    img_id_front.setEnabled(true);
                                    img_qualification.setEnabled(true);
                                }
                                // The data object is read only when success is the string "false";
                                // then each stored image is restored.
                                if (success.equals("false")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    String id_front = data.getString("cardurl");
                                    // JSON null reads as the text "null" through getString, so
                                    // both that and an empty string mean there is no earlier
                                    // image. A present URL fills the matching name field from its
                                    // *_img key, which lets finish pass the empty-name check
                                    // without a new upload, and the image is shown with zigezheng
                                    // as placeholder.
                                    if (!TextUtils.isEmpty(id_front) && !id_front.equals("null")) {
                                        img_id_frontName = data.getString("cardurl_img");
                                        HealthyApplication.getInstance().displayImage(id_front, img_id_front, R.mipmap.zigezheng);
                                    }
                                    String cerurls_front = data.getString("cerurl_front");
                                    if (!TextUtils.isEmpty(cerurls_front) && !cerurls_front.equals("null")) {
                                        img_quality_name = data.getString("cerurl_front_img");
                                        HealthyApplication.getInstance().displayImage(cerurls_front, img_qualification, R.mipmap.zigezheng);
                                    }
                                    String id_back = data.getString("cardurl_back");
                                    if (!TextUtils.isEmpty(id_back) && !id_back.equals("null")) {
                                        img_back_name = data.getString("cardurl_back_img");
                                        HealthyApplication.getInstance().displayImage(id_back, img_id_back, R.mipmap.zigezheng);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A parse error is only logged; fields set before the failing key keep
                            // their values and the rest stay unset.
                            e.printStackTrace();
                        }
                    }
                });
    }

}
