/*
 * Lets a user attach up to five certification photos and submit them, along with profile values
 * read from shared preferences. The photos are qualification front and back, ID front, avatar and
 * other. On start it fetches the existing certification details, which may prefill stored image
 * names and disable editing. Tapping a photo slot records the slot in tag and opens a popup; its
 * camera or album button requests the matching permission, and the grant callback launches the
 * picker. onActivityResult compresses the chosen image with Luban, uploads it on a worker thread,
 * stores the returned name for the captured slot and shows the image on the UI thread. The finish
 * button posts all names and profile values to the validate endpoint.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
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

/**
 * 认证资料页
 */
public class ApprovideInfoActivity2 extends BaseLingActivity {
    private int rqWidth;
    private int rqHeight;
    /**
     * Photo source chooser. Its three text views are assigned in onCreate and wired in
     * setOnClickListener, so both must run before any slot is tapped.
     */
    private PopupWindowClass mPop;
    /**
     * A separately inflated copy of the page layout, used only as the anchor view passed to
     * showAtLocation.
     */
    private View parentView;
    private ImageView img_qualification, img_id_front, img_head, img_other, img_qualification_back;
    private Button bt_finish;
    /**
     * Progress dialog helper for the submit request; the image uploads use their own
     * ProgressDialog for each result instead.
     */
    ProgressDialogUtils progressDialogUtils;
    /**
     * Set just before the camera intent starts and read later on a worker thread to load the
     * captured file; a second capture before the first result is handled overwrites it.
     */
    private Uri imageUri;    //拍照回调时需要使用
    private static final int REQUEST_CODE_FILE = 99;    //相册权限的请求码
    private static final int REQUEST_CODE_CAMERA = 100; //相机权限的请求码
    /**
     * Request code for the camera intent; onActivityResult compares the result's code against this
     * and FROM_FILE to pick the branch.
     */
    private static int FROM_CAMERA = 0;
    private static int FROM_FILE = 1;
    /**
     * Set when the picker opens and captured when the result arrives, so each upload fills the
     * slot that was chosen for it.
     */
    private int tag;    //标识对哪个图标进行选择；0：资质图片 1：身份证正面 2：资质反面 3：其他图片 4：头像
    /**
     * Last uploaded server name, written inside the synchronized block and immediately copied into
     * one of the per-slot name fields.
     */
    private String imageName = "";
    /**
     * The three name fields with no empty default stay null until an upload or the details fetch
     * fills them; the submit check treats null and empty alike through TextUtils.isEmpty.
     */
    private String img_quality_name; //资质图片
    private String img_quality_back_name = ""; //资质背面图片
    private String img_head_name; //头像名称
    private String img_id_frontName; //身份证正面名称
    private String img_other_name = ""; //上传资料其他图片名称
    /**
     * Scratch holder for the ImageView that matches the current slot; it is copied to a local
     * under the lock so the UI runnable does not see a later upload's view.
     */
    private ImageView public_img;
    private EditText tv_inviteCode;
    private String inviteCode;
    /**
     * Status code from the details response; "2" makes the finish button skip the upload and go
     * straight to the main screen.
     */
    private String bt_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approvide_info2);
        progressDialogUtils = new ProgressDialogUtils(this);
        parentView = getLayoutInflater().inflate(R.layout.activity_approvide_info2, null);
        rqHeight = super.rqHeight;
        rqWidth = super.rqWidth;
        img_qualification = (ImageView) findViewById(R.id.img_qualification);
        img_qualification_back = (ImageView) findViewById(R.id.img_qualification_back);
        img_head = (ImageView) findViewById(R.id.img_head_approved);
        img_other = (ImageView) findViewById(R.id.img_other);
        img_id_front = (ImageView) findViewById(R.id.img_id_front);
        bt_finish = (Button) findViewById(R.id.bt_finish);
        //初始化选择框的布局和控件
        View contentView = getLayoutInflater().inflate(R.layout.photograph_pop_item, null);
        // The popup's camera, cancel and album views are looked up from its content view and
        // stored on mPop before setOnClickListener reads them.
        mPop = new PopupWindowClass(this, contentView);
        mPop.camera_tv = (TextView) contentView.findViewById(R.id.camer_bt);
        mPop.cancle_tv = (TextView) contentView.findViewById(R.id.cancle_bt);
        mPop.file_tv = (TextView) contentView.findViewById(R.id.file_bt);
        // The details request is asynchronous; its response can arrive after the user has started
        // picking images, and it then assigns the slot names it finds on the server.
        getApprovedDetail();
        setOnClickListener();
    }


    /**
     * 给pop的布局控件加监听事件
     */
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
                // The camera permission is requested only when
                // shouldShowRequestPermissionRationale returns false; when it returns true, this
                // listener does nothing further. Code 100 routes the outcome through the proxy to
                // requestCameraSuccess or requestCameraFailed.
                if (!MPermissions.shouldShowRequestPermissionRationale(ApprovideInfoActivity2.this, Manifest.permission.CAMERA, 100)) {
                    MPermissions.requestPermissions(ApprovideInfoActivity2.this, 100, Manifest.permission.CAMERA);
                }
            }
        });
        mPop.file_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the camera button, with code 99 routing to requestFileSuccess or
                // requestFileFail.
                if (!MPermissions.shouldShowRequestPermissionRationale(ApprovideInfoActivity2.this, Manifest.permission.READ_EXTERNAL_STORAGE, 99)) {
                    MPermissions.requestPermissions(ApprovideInfoActivity2.this, 99, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        });
    }

    @PermissionGrant(100)
    public void requestCameraSuccess() {
        // A fresh output Uri is created so the camera writes the full image there;
        // onActivityResult then reads from imageUri rather than from the returned Intent.
        Intent idIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageUri = ImageClassOfCamera.getImageUri(this);
        idIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(idIntent, FROM_CAMERA);
        // The chooser is closed only once permission is granted; on denial it stays open, so the
        // user can pick the other source.
        if (mPop.popupWindow.isShowing()) {
            mPop.popupWindow.dismiss();
        }
    }

    @PermissionDenied(100)
    public void requestCameraFailed() {
        ToastLing.showTime(this, "无使用相机权限", 15);
    }

    @PermissionGrant(99)
    public void requestFileSuccess() {
        // ACTION_PICK on the external images collection returns the chosen image's content Uri in
        // the result Intent, which onActivityResult converts to a file path.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, FROM_FILE);
        if (mPop.popupWindow.isShowing()) {
            mPop.popupWindow.dismiss();
        }

    }

    @PermissionDenied(99)
    public void requestFileFail() {
        ToastLing.showTime(this, "无读取文件权限", 15);
    }


    /**
     * 控件的点击事件监听
     */
    public void onClickofApproved(View view) {
        // Dispatches by view id. Each of the five image slots shows the chooser at the bottom of
        // the screen and sets tag to its slot number; for example, tapping the avatar sets 4,
        // which onActivityResult later copies into slot.
        switch (view.getId()) {
            case R.id.img_return:
                // Leaving here sends nothing; names already held in the slot fields are not
                // submitted.
                finish();
                break;
            case R.id.img_qualification:
                //资质
                mPop.setAlpha();
                mPop.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                tag = 0;
                break;
            case R.id.img_id_front:
                //身份证正面
                mPop.setAlpha();
                mPop.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                tag = 1;
                break;
            case R.id.bt_finish:
                // The invite code is read at submit time, so whatever is typed at that moment is
                // sent, trimmed; an empty field sends an empty string.
                tv_inviteCode = (EditText) findViewById(R.id.tv_invitecode);
                inviteCode = tv_inviteCode.getText().toString().trim();
                // bt_code holds the details response code; "2" means getApprovedDetail locked the
                // images, so submission is skipped and the user goes to the main screen. A null
                // bt_code, as when the details have not yet returned, fails equals and takes the
                // upload path.
                if ("2".equals(bt_code)) {
                    startActivity(HealthyMainActivity.class);
                    finish();
                } else {
                    // Avatar, ID front and qualification front are required. The back and other
                    // images default to empty strings and may be sent empty. The single |
                    // evaluates all three checks, which gives the same result as || here.
                    if (TextUtils.isEmpty(img_head_name) | TextUtils.isEmpty(img_id_frontName) | TextUtils.isEmpty(img_quality_name)) {
                        ToastLing.showTime(this, "请上传相关相片", 15);
                    } else {
                        // Profile values are read from the application's shared preferences with
                        // empty-string defaults, so a missing key is sent as an empty parameter
                        // rather than failing.
                        String usename = HealthyApplication.getInstance().mShared.getString("usename", "");
                        String city = HealthyApplication.getInstance().mShared.getString("city", "");
                        String hospital = HealthyApplication.getInstance().mShared.getString("hospital", "");
                        String office = HealthyApplication.getInstance().mShared.getString("office", "");
                        String profession = HealthyApplication.getInstance().mShared.getString("profession", "");
                        String lableId = HealthyApplication.getInstance().mShared.getString("lableId", "");
                        boolean sex = HealthyApplication.getInstance().mShared.getBoolean("sex", true);
                        String sexTag;
                        // The stored boolean defaults to true, so a user with no saved sex is sent
                        // as "1".
                        if (sex) {
                            sexTag = "1";
                        } else {
                            sexTag = "0";
                        }
                        progressDialogUtils.showDialog("资料料上传中...");
                        // The token header comes from the same preferences. Parameter names are
                        // the server's field names mapped from the local slot fields; for example,
                        // img_quality_name is sent as cerurl_front and img_id_frontName as
                        // cardurl.
                        OkHttpUtils.post().url(Constant.VALIDATE_CUSTOMER_URL).addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                                .addParams("headurl", img_head_name)
                                .addParams("cerurl_front", img_quality_name)
                                .addParams("cerurl_back", img_quality_back_name)
                                .addParams("cardurl", img_id_frontName)
                                .addParams("othurl", img_other_name)
                                .addParams("nickname", usename)
                                .addParams("location", city)
                                .addParams("company", hospital)
                                .addParams("department", office)
                                .addParams("title", profession)
                                .addParams("tags", lableId)
                                .addParams("sex", sexTag)
                                .addParams("invite_code", inviteCode)
                                .build().execute(new MyStringCallback(this) {
                            @Override
                            public void onResponse(String response, int id) {
                                super.onResponse(response, id);
                                // The progress dialog is dismissed before parsing, so a malformed
                                // response still clears it; a JSONException is only printed, and
                                // the user stays on the page.
                                progressDialogUtils.dismissDialog();
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String code = jsonObject.getString("code");
                                    String desc = jsonObject.getString("desc");
                                    // Code "403" shows the account-conflict dialog, but only when
                                    // isShow returns false.
                                    if (code.equals("403")) {
                                        //账号冲突时弹出提示
                                        if (!HealthyApplication.getInstance().isShow()) {
                                            ShowConfictDialog.showConflictDialog(ApprovideInfoActivity2.this);
                                        }
                                    } else {
                                        // Only code "0" counts as success and leaves for the main
                                        // screen; any other code shows the server's desc text.
                                        if (code.equals("0")) {
                                            ToastLing.showTime(ApprovideInfoActivity2.this, "上传成功", 15);
                                            startActivity(HealthyMainActivity.class);
                                            finish();
                                        } else {
                                            ToastLing.showTime(ApprovideInfoActivity2.this, desc, 15);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                super.onError(call, e, id);
                                // On network failure only the dialog is closed here; the user
                                // stays on the page and can submit again.
                                progressDialogUtils.dismissDialog();
                            }
                        });


                    }
                }
                break;
            case R.id.img_head_approved:
                //头像
                mPop.setAlpha();
                mPop.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                tag = 4;
                break;
            case R.id.img_qualification_back:
                //资质背面
                mPop.setAlpha();
                mPop.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                tag = 2;
                break;
            case R.id.img_other:
                //其他图片
                mPop.setAlpha();
                mPop.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                tag = 3;
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker returns without showing the dialog, so no upload starts and
        // the slot keeps its previous image.
        if (resultCode == RESULT_OK) {
            // A new dialog is made for each result, and each branch below dismisses it on both its
            // success and failure paths.
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage("上传中...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // tag is copied now because the user may tap another slot and change tag before the
            // asynchronous compression and upload finish; the callbacks use slot, so the image
            // lands in the slot chosen for this result. For example, if the user chooses the
            // avatar (tag 4) and then taps the ID slot (tag 1) during the upload, slot stays 4.
            final int slot = tag;
            if (requestCode == FROM_CAMERA) {
                //获取图片展示到控件上
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // downloadOnly fetches the source at imageUri into Glide's cache and
                            // returns that File. get() blocks until the file is ready and throws
                            // InterruptedException or ExecutionException, both handled below.
                            final File file = Glide.with(getApplicationContext())
                                    .load(imageUri)
                                    .downloadOnly(40, 40)
                                    .get();

                            // Luban compresses at THIRD_GEAR and names the output after the
                            // current time in milliseconds, giving each compression a time-based
                            // file name.
                            Luban.get(ApprovideInfoActivity2.this)
                                    .putGear(Luban.THIRD_GEAR)//设置压缩清晰度
                                    .load(file)
                                    .setFilename(System.currentTimeMillis() + "")//设置压缩文件名
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                            //什么都不做

                                        }

                                        @Override
                                        public void onSuccess(final File file) {
                                            // ImageUpload.uploadFile returns its result directly,
                                            // so the network upload is moved off the thread that
                                            // delivers Luban's callback.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    final UploadedImage uploadedImage = ImageUpload.uploadFile(file, Constant.UPLOAD_PIC_URL);
                                                    // A null result means the upload produced no name;
                                                    // the dialog is then closed and a retry toast shown
                                                    // on the UI thread.
                                                    if (uploadedImage != null) {
                                                        final ImageView target;
                                                        // The lock on the activity serialises two uploads
                                                        // that finish together, since both write the shared
                                                        // imageName and public_img; target captures the view
                                                        // while the lock is still held.
                                                        synchronized (ApprovideInfoActivity2.this) {
                                                        imageName = uploadedImage.getName();
                                                        // Slot numbers follow the tag comment: 0
                                                        // qualification front, 1 ID front, 2 qualification
                                                        // back, 3 other, 4 avatar. An unknown slot leaves
                                                        // public_img at its previous value.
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
                                                                img_quality_back_name = imageName;
                                                                public_img = img_qualification_back;
                                                                break;
                                                            case 3:
                                                                img_other_name = imageName;
                                                                public_img = img_other;
                                                                break;
                                                            case 4:
                                                                img_head_name = imageName;
                                                                public_img = img_head;
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        target = public_img;
                                                        }
                                                        // ImageView updates must happen on the main thread,
                                                        // so the compressed local file is displayed through
                                                        // runOnUiThread. The avatar (slot 4) is drawn
                                                        // through CircleTransform; every slot first shows a
                                                        // half-size thumbnail.
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (slot == 4) {
                                                                    Glide.with(getApplicationContext())
                                                                            .load(file)
                                                                            .thumbnail(0.5f)
                                                                            .transform(new BitmapTransformation[]{new CircleTransform(ApprovideInfoActivity2.this)})
                                                                            .into(target);
                                                                } else {
                                                                    Glide.with(getApplicationContext())
                                                                            .load(file)
                                                                            .thumbnail(0.5f)
                                                                            .into(target);
                                                                }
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
                                                                ToastLing.showTime(ApprovideInfoActivity2.this, "图片上传失败，请重试", 10);
                                                            }
                                                        });
                                                    }
                                                }
                                            }).start();


                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // A compression error only closes the dialog; the
                                            // slot's name and image stay unchanged and no message
                                            // is shown.
                                            if (pd.isShowing()) {
                                                pd.dismiss();
                                            }
                                        }

                                    }).launch();//启动压缩

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // A failed load of the captured image closes the dialog and shows the
                            // retry toast through closeAfterLoadFailure, which posts to the UI
                            // thread.
                            closeAfterLoadFailure(pd);
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            closeAfterLoadFailure(pd);
                        }
                    }
                }).start();


            } else if (requestCode == FROM_FILE) {
                //首先获取相册图片路径
                String filePath = ImageClassOfCamera.getInstance().switchUriToImagepath(data, this);
                // The album result Uri is resolved to a filesystem path first because Luban is
                // given a File; here compression starts from the main thread, unlike the camera
                // branch.
                File file = new File(filePath);
                Luban.get(this)
                        .putGear(Luban.THIRD_GEAR)//设置压缩清晰度
                        .load(file)
                        .setFilename(System.currentTimeMillis() + "")//设置压缩文件名
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                                //什么都不做

                            }

                            @Override
                            public void onSuccess(final File file) {
                                // These are the same upload and slot-assignment steps as in the
                                // camera branch, so any change to one branch's slot mapping must
                                // be mirrored in the other.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final UploadedImage uploadedImage = ImageUpload.uploadFile(file, Constant.UPLOAD_PIC_URL);
                                        if (uploadedImage != null) {
                                            final ImageView target;
                                            synchronized (ApprovideInfoActivity2.this) {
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
                                                    img_quality_back_name = imageName;
                                                    public_img = img_qualification_back;
                                                    break;
                                                case 3:
                                                    img_other_name = imageName;
                                                    public_img = img_other;
                                                    break;
                                                case 4:
                                                    img_head_name = imageName;
                                                    public_img = img_head;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            target = public_img;
                                            }
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (slot == 4) {
                                                        Glide.with(getApplicationContext())
                                                                .load(file)
                                                                .thumbnail(0.5f)
                                                                .transform(new BitmapTransformation[]{new CircleTransform(ApprovideInfoActivity2.this)})
                                                                .into(target);
                                                    } else {
                                                        Glide.with(getApplicationContext())
                                                                .load(file)
                                                                .thumbnail(0.5f)
                                                                .into(target);
                                                    }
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
                                                    ToastLing.showTime(ApprovideInfoActivity2.this, "图片上传失败，请重试", 10);
                                                }
                                            });
                                        }
                                    }
                                }).start();


                            }

                            @Override
                            public void onError(Throwable e) {
                                // As in the camera branch, a compression error only closes the
                                // dialog.
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                }
                            }

                        }).launch();//启动压缩


            }
        }

    }

    /**
     * Shared failure path for the camera branch's catch blocks. It is called from a worker thread,
     * so it posts to the UI thread before touching the dialog and the toast.
     */
    private void closeAfterLoadFailure(final ProgressDialog pd) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                ToastLing.showTime(ApprovideInfoActivity2.this, "图片上传失败，请重试", 10);
            }
        });
    }

    /**
     * 获取认证详情
     */
    public void getApprovedDetail() {
        // Sends a GET with the stored token to the same endpoint the submit button posts to. The
        // response decides whether the slots are editable and may prefill stored names and images.
        OkHttpUtils.get().url(Constant.VALIDATE_CUSTOMER_URL)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build().execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String success = jsonObject.getString("success");
                    String code = jsonObject.getString("code");
                    // A 403 shows the conflict dialog and leaves bt_code unset, so a later submit
                    // takes the upload path.
                    if (code.equals("403")) {
                        //账号冲突时弹出提示
                        if (!HealthyApplication.getInstance().isShow()) {
                            ShowConfictDialog.showConflictDialog(ApprovideInfoActivity2.this);
                        }
                    } else {
                        // Any code other than 403 is remembered for the finish button.
                        bt_code = code;
                        //code为2时图片不可再修改
                        if (code.equals("2")) {
                            // Disabling the views stops their clicks from reaching
                            // onClickofApproved, so tag cannot change and no picker opens.
                            img_qualification_back.setEnabled(false);
                            img_head.setEnabled(false);
                            img_other.setEnabled(false);
                            img_id_front.setEnabled(false);
                            img_qualification.setEnabled(false);
                        } else {
                            img_qualification_back.setEnabled(true);
                            img_head.setEnabled(true);
                            img_other.setEnabled(true);
                            img_id_front.setEnabled(true);
                            img_qualification.setEnabled(true);
                        }
                        // The prefill below runs only when success is the string "false"; any
                        // other value leaves the name fields as they are.
                        if (success.equals("false")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String cardurls = data.getString("cardurl");
                            // Each server field is checked both for an empty value and for the
                            // literal text "null", which is how a JSON null reads through
                            // getString; only then is the _img name stored and the url displayed.
                            // For example, a cardurl of "null" leaves img_id_frontName unset, so
                            // submit still asks for that photo.
                            if (!TextUtils.isEmpty(cardurls) && !cardurls.equals("null")) {
                                img_id_frontName = data.getString("cardurl_img"); //身份证正面图片
                                //加载身份证正面图片
                                HealthyApplication.getInstance().displayImage(cardurls, img_id_front, R.mipmap.zigezheng);
                            }
                            String cerurls_front = data.getString("cerurl_front");
                            if (!TextUtils.isEmpty(cerurls_front) && !cerurls_front.equals("null")) {
                                img_quality_name = data.getString("cerurl_front_img"); //证书正面图片
                                //加载资质证书
                                HealthyApplication.getInstance().displayImage(cerurls_front, img_qualification, R.mipmap.zigezheng);
                            }
                            String cerurl_back = data.getString("cerurl_back");
                            if (!TextUtils.isEmpty(cerurl_back) && !cerurl_back.equals("null")) {
                                img_quality_back_name = data.getString("cerurl_back_img"); //证书背面图片
                                //加载证书反面
                                HealthyApplication.getInstance().displayImage(cerurl_back, img_qualification_back, R.mipmap.zigezheng);
                            }
                            String head_url = data.getString("headurl");
                            if (!TextUtils.isEmpty(head_url) && !head_url.equals("null")) {
                                img_head_name = data.getString("headurl_img");//头像图片
                                //加载头像
                                HealthyApplication.getInstance().displayImage2(head_url, img_head, 360);
                            }
                            String other_url = data.getString("othurl");
                            if (!TextUtils.isEmpty(other_url) && !other_url.equals("null")) {
                                img_other_name = data.getString("othurl_img");//其他图片
                                //加载其他图片
                                HealthyApplication.getInstance().displayImage(other_url, img_other, R.mipmap.default_image);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // getString throws on a missing key, so a missing key or malformed body stops
                    // the prefill at that point, and fields already set keep their values.
                    e.printStackTrace();
                }
            }
        });
    }
}
