/*
 * Collects a feedback text, a contact phone and up to nine images, and posts them to the feedback
 * endpoint. Images come either from the picker grid or from a popup that offers camera and
 * gallery. Each batch is uploaded on a worker thread as soon as it is chosen, and the server paths
 * it returns build up in imagePath as a comma-separated string. The camera and gallery buttons go
 * through runtime permission requests, and the generated proxy routes their results back to the
 * annotated methods. Submit sends whatever imagePath holds at that moment, so an upload must
 * finish before submit for its path to be included.
 */
package com.bradaza.healthy.activity.header;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.adapter.ImagePickerAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.GlideImageLoaders;
import com.bradaza.healthy.beans.ImageClassOfCamera;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.PopupWindowClass;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.beans.UploadAnalysis;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.utils.CameraUtils;
import com.bradaza.healthy.utils.ImageUploadMore;
import com.bradaza.healthy.utils.LogUtils;
import com.bradaza.healthy.utils.ProgressDialogUtils;
import com.bradaza.healthy.utils.UploadedImage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SendQuestionActivityNew extends BaseLingActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {

    /**
     * A second inflation of the same layout that is never attached; it is used only as the anchor
     * view when the photo popup is shown.
     */
    private View parentView;

    /**
     * Position value that onItemClick treats as the add tile: it opens the picker instead of a
     * preview.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * REQUEST_CODE_SELECT shares the value 100 with REQUEST_CODE_CAMERA and FROM_CAMERA, and
     * REQUEST_CODE_PREVIEW shares 101 with FROM_FILE, so onActivityResult tells them apart by
     * resultCode first.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;

    private static final int REQUEST_CODE_READ_CALENDAR = 98;
    /**
     * 99 and 100 are the values the permission proxy switches on to call the file and camera
     * handlers.
     */
    private static final int REQUEST_CODE_FILE = 99;
    private static final int REQUEST_CODE_CAMERA = 100;

    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    private int maxImgCount = 9;               //允许选择图片最大数
    private ImageView uploadImage;
    private PopupWindowClass mPopupHead;
    private ImagePickerAdapter adapter;
    /**
     * Comma-separated server paths of the uploaded images, sent as the image parameter on submit.
     * Upload threads write it, so writes take the activity's monitor, and volatile lets the main
     * thread read the latest value without locking.
     */
    private volatile String imagePath = "";
    /**
     * Request codes for camera and gallery results, handled by the RESULT_OK branch of
     * onActivityResult.
     */
    private static int FROM_CAMERA = 100;
    private static int FROM_FILE = 101;
    private EditText etv_question;
    private Uri imageUri;
    private boolean isApproved;
    private EditText phone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_question_new);
        etv_question = (EditText) findViewById(R.id.etv_question);
        phone = (EditText) findViewById(R.id.phone);
        uploadImage = (ImageView) findViewById(R.id.uploadImage);

        parentView = getLayoutInflater().inflate(R.layout.activity_send_question_new, null);
        View popView = getLayoutInflater().inflate(R.layout.photograph_pop_item, null);
        // The popup's three buttons are looked up here and stored in the PopupWindowClass fields,
        // so that setOnClickListener can attach handlers to them.
        mPopupHead = new PopupWindowClass(this, popView);
        mPopupHead.camera_tv = (TextView) popView.findViewById(R.id.camer_bt);
        mPopupHead.cancle_tv = (TextView) popView.findViewById(R.id.cancle_bt);
        mPopupHead.file_tv = (TextView) popView.findViewById(R.id.file_bt);

        // The order matters: setOnClickListener uses the popup views and uploadImage assigned
        // above, and initWidget creates selImageList before any result can arrive.
        initImagePicker();
        initWidget();
        setOnClickListener();

        new UploadAnalysis().uploadAnalsysis(17,this);
    }

    private void initImagePicker() {
        // ImagePicker is a shared singleton, so these settings persist; onItemClick lowers the
        // selection limit set here on each visit to the picker.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoaders());   //设置图片加载器
        imagePicker.setShowCamera(false);                      //是否显示拍照按钮
        imagePicker.setCrop(false);                            //是否允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    private void initWidget() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        selImageList = new ArrayList<>();                          // 数据
        // The adapter gets the same list object as selImageList, with maxImgCount as its cap; the
        // result handlers change this list and then pass it back through setImages.
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount, true);  // 适配器
        adapter.setOnItemClickListener(this);
        // Four thumbnails per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            // Only the remaining slots may be picked: with 3 images already chosen, the limit
            // becomes 9 - 3 = 6.
            case IMAGE_ITEM_ADD:
                //打开选择,本次允许选择的数量
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                break;
            default:
                //打开预览
                LogUtils.e("SendQuestionActivityNew", "onItemClick: 打开预览图");
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                // The preview gets the adapter's current images and the tapped position; its
                // result comes back with resultCode 1005 and a list that deletions may have
                // shortened.
                intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra("selected_image_position", position);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A dialog object is created for every result, but only the branches that upload show it.
        final ProgressDialogUtils pro = new ProgressDialogUtils(this);
        // Results are split by resultCode first and only then by requestCode. A photo from the
        // popup's camera or gallery comes with RESULT_OK. Any other resultCode, including a
        // cancel, is ignored.
        if (resultCode == 1004) {
            //添加图片返回
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                // New picks are added after the existing selection, but only the new batch is
                // uploaded, and upload appends that batch's path to imagePath.
                pro.showDialog("图片上传中...");
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                int size = images.size();
                selImageList.addAll(images);
                adapter.setImages(selImageList);
                upload(pro, images);
            }
        } else if (resultCode == 1005) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                LogUtils.e("SendQuestionActivityNew", "onActivityResult: 从预览图返回");
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                int size = images.size();
                // Deletions in the preview can leave earlier upload paths out of date, so the list
                // is replaced and everything still selected is uploaded again, with imagePath
                // reset first.
                selImageList.clear();
                selImageList.addAll(images);
                adapter.setImages(selImageList);
                // No progress dialog is shown here: the upload runs silently, and if it fails
                // imagePath stays empty.
                uploadInBackground(selImageList);
            }
        } else if (resultCode == RESULT_OK && (requestCode == FROM_CAMERA || requestCode == FROM_FILE)) {
            pro.showDialog("图片上传中...");
            ImageItem image = new ImageItem();
            // For a gallery pick, the returned intent carries the chosen Uri. For a camera shot,
            // the result intent is not used; a new intent wrapping CameraUtils.imageUri is built
            // instead, so both cases reach switchUriToImagepath the same way.
            image.path = ImageClassOfCamera.getInstance().switchUriToImagepath(requestCode == FROM_FILE ? data : new Intent().setData(CameraUtils.imageUri), this);
            ArrayList<ImageItem> images = new ArrayList<>();
            images.add(image);
            selImageList.addAll(images);
            adapter.setImages(selImageList);
            upload(pro, images);
        }
    }

    /*
     * 后台上传图片列表
     */
    private void uploadInBackground(final ArrayList<ImageItem> imagesList) {
        // The reset takes the same monitor that upload uses, so an append from another thread
        // cannot interleave with it.
        synchronized (SendQuestionActivityNew.this) {
            imagePath = "";
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // uploadFile returns its UploadedImage directly, so the call is kept off the main
                // thread; a null result means the upload failed.
                UploadedImage uploadedImage = ImageUploadMore.uploadFile(imagesList, Constant.UPLOAD_PIC_URL, SendQuestionActivityNew.this);
                if (uploadedImage != null) {
                    synchronized (SendQuestionActivityNew.this) {
                        imagePath = uploadedImage.getPath();
                    }
                }
            }
        }).start();
    }

    /**
     * Uploads one batch and appends the returned path to imagePath: starting from empty, a first
     * batch gives "p1" and a second gives "p1,p2". Both outcomes dismiss the dialog passed in;
     * only a failure shows a toast, which is posted to the main thread.
     */
    public void upload(final ProgressDialogUtils pro, final ArrayList<ImageItem> imagesList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UploadedImage uploadedImage = ImageUploadMore.uploadFile(imagesList, Constant.UPLOAD_PIC_URL, SendQuestionActivityNew.this);
                if (uploadedImage != null) {
                    synchronized (SendQuestionActivityNew.this) {
                        if (TextUtils.isEmpty(imagePath)) {
                            imagePath = uploadedImage.getPath();
                        } else {
                            imagePath = imagePath + "," + uploadedImage.getPath();
                        }
                    }
                    LogUtils.e("SendQuestionActivityNew", "上传图片返回值: " + imagePath);
                    pro.dismissDialog();
                } else {
                    // 在主线程中执行
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pro.dismissDialog();
                            ToastLing.showTime(SendQuestionActivityNew.this, "图片上传失败，请重试", 15);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Click handler for the return and submit views. Submit checks, in order, that the trimmed
     * feedback is not empty, that it has at least 15 characters (14 is rejected), and that a phone
     * number is entered; the first check that fails shows a toast and stops.
     */
    public void onClickpfSend(View view){
        switch (view.getId()) {
            // 返回
            case R.id.img_return:
                finish();
                break;
            //发送
            case R.id.bt_commit:
                String content = etv_question.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastLing.showTime(this, "请输入反馈内容", 12);
                    return ;
                }
                if (content.length()<15){
                    ToastLing.showTime(this, "反馈内容不能低于15个字", 12);
                    return;
                }
                if(TextUtils.isEmpty(phone.getText().toString().trim())){
                    ToastLing.showTime(this, "请输入联系方式", 12);
                    return;
                }
                final ProgressDialogUtils progressDialogUtils = new ProgressDialogUtils(this);
                progressDialogUtils.showDialog("反馈中...");
                // Posts with the stored token as a header; the image parameter carries imagePath
                // as it stands, which is empty when no upload has completed.
                OkHttpUtils.post().url(Constant.SEND_PROBLEM)
                        .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                        .addParams("phone", phone.getText().toString().trim())
                        .addParams("content", content)
                        .addParams("image", imagePath)
                        .build()
                        .execute(new MyStringCallback(this) {
                            @Override
                            public void onResponse(String response, int id) {
                                super.onResponse(response, id);
                                progressDialogUtils.dismissDialog();
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Both code and desc are read before any branch runs, so a
                                    // response missing either key lands in the catch with only the
                                    // dialog dismissed.
                                    String code = jsonObject.getString("code");
                                    String desc = jsonObject.getString("desc");
                                    // 403 shows the conflict dialog unless
                                    // HealthyApplication.isShow() is true; a code other than 403,
                                    // 0 or 1 gives the user no feedback.
                                    if (code.equals("403")) {
                                        if (!HealthyApplication.getInstance().isShow()) {
                                            ShowConfictDialog.showConflictDialog(SendQuestionActivityNew.this);
                                        }
                                    } else if (code.equals("0")) {
                                        ToastLing.showTime(SendQuestionActivityNew.this, "反馈成功", 12);
                                        // On success the paths are cleared before moving on to
                                        // GetQuestionAnswerActivity and closing this screen.
                                        imagePath = "";
                                        startActivity(GetQuestionAnswerActivity.class);
                                        finish();
                                    } else if (code.equals("1")) {
                                        ToastLing.showTime(SendQuestionActivityNew.this, desc + "", 12);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                super.onError(call, e, id);
                                // After the superclass has handled the error, a failed request
                                // only closes the dialog here.
                                progressDialogUtils.dismissDialog();
                            }
                        });
                break;
        }
    }

    private void setOnClickListener() {
        mPopupHead.cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupHead.popupWindow.dismiss();
            }
        });
        mPopupHead.camera_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is requested only when the library says no rationale is needed;
                // otherwise the tap does nothing. A grant or a denial comes back through the proxy
                // to requestCameraSuccess or requestCameraFailed.
                if (!MPermissions.shouldShowRequestPermissionRationale(SendQuestionActivityNew.this, Manifest.permission.CAMERA, REQUEST_CODE_CAMERA)) {
                    MPermissions.requestPermissions(SendQuestionActivityNew.this, REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);
                }
            }
        });
        mPopupHead.file_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same pattern for read access to storage, ending in requestFileSuccess or
                // requestFileFail.
                if (!MPermissions.shouldShowRequestPermissionRationale(SendQuestionActivityNew.this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_FILE)) {
                    MPermissions.requestPermissions(SendQuestionActivityNew.this, REQUEST_CODE_FILE, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        });
        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls setAlpha on the popup holder, then shows the camera and gallery popup at
                // the bottom of the screen.
                mPopupHead.setAlpha();
                mPopupHead.popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
            }
        });

        etv_question.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                temp = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                editStart = etv_question.getSelectionStart();//光标位置
                editEnd = etv_question.getSelectionEnd();
                // Caps the question at 100 characters: when an edit takes it past 100, a toast is
                // shown and the character just before the cursor is removed, together with any
                // selected text.
                if (editable.toString().length() > 100) {
                    ToastLing.showTime(SendQuestionActivityNew.this, "最多输入100字", 15);
                    editable.delete(editStart-1, editEnd);
                    int tempSelection = editStart;
                    // Re-setting the text moves the cursor, so the saved position is restored
                    // next. The run of this watcher that the delete set off has already moved it
                    // to the new end.
                    etv_question.setText(editable);
                    etv_question.setSelection(tempSelection);
                }
            }
        });
    }

    //拍照
    @PermissionGrant(REQUEST_CODE_CAMERA)
    public void requestCameraSuccess() {
        // Reached through the proxy when code 100 is granted; onActivityResult later reads the
        // shot from CameraUtils.imageUri.
        CameraUtils.openCamera(this);
    }

    @PermissionDenied(REQUEST_CODE_CAMERA)
    public void requestCameraFailed() {
        ToastLing.showTime(SendQuestionActivityNew.this, "无使用相机权限", 15);
    }

    /**
     * 从本地相册获取图片
     */
    @PermissionGrant(REQUEST_CODE_FILE)
    public void requestFileSuccess() {
        // Gallery pick: the result arrives as RESULT_OK with requestCode FROM_FILE, and the picked
        // Uri is in the returned intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, FROM_FILE);
        // The popup is closed only after the pick has been started.
        if (mPopupHead.popupWindow.isShowing()) {
            mPopupHead.popupWindow.dismiss();
        }
    }

    @PermissionDenied(REQUEST_CODE_FILE)
    public void requestFileFail() {
        ToastLing.showTime(this, "无读取文件权限", 15);
    }
}
