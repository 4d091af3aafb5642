/*
 * Screen for composing and publishing an article with a title, body text, up to two of six
 * server-supplied tags and up to nine images. onCreate builds the views and popups, configures the
 * shared ImagePicker, sets up the image grid, requests the tag list and wires the listeners, in
 * that order. Picked, previewed or captured images arrive in onActivityResult, which updates
 * selImageList and calls upload; upload stores the server's returned path in imagePath on a
 * background thread. commitNewPublish validates the input and posts it with that path, while
 * finishActivity asks for confirmation before leaving if anything was entered.
 */
package com.bradaza.healthy.activity;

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
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.adapter.ImagePickerAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.GlideImageLoaders;
import com.bradaza.healthy.beans.ImageClassOfCamera;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.PopupWindowClass;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.infos.LableInfo;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.utils.ImageUploadMore;
import com.bradaza.healthy.utils.KeyBoardUtils;
import com.bradaza.healthy.utils.ProgressDialogUtils;
import com.bradaza.healthy.utils.UploadedImage;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表文章
 */
public class PublishArticalActivity extends BaseLingActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {
    private EditText etv_content;
    private EditText etv_title;
    /**
     * Output location handed to the camera when it is launched; it is read back in
     * onActivityResult, because the photo is written there.
     */
    private Uri imageUri;
    /**
     * Popup offering camera, gallery or cancel as the photo source.
     */
    private PopupWindowClass mPop;
    private PopupWindowClass mPopup;//退出编辑的弹出框
    private View parentView;
    /**
     * Selection flags for the six tag views, kept in step with each view's selected state, which
     * is what the submit and exit paths actually read.
     */
    private boolean isSelected1 = false;
    private boolean isSelected2 = false;
    private boolean isSelected3 = false;
    private boolean isSelected4 = false;
    private boolean isSelected5 = false;
    private boolean isSelected6 = false;
    private TextView tv_first, tv_second, tv_third, tv_four, tv_five, tv_six;
    /**
     * Request codes for the camera and gallery intents, distinct from REQUEST_CODE_SELECT and
     * REQUEST_CODE_PREVIEW so onActivityResult can tell the four sources apart.
     */
    private static int FROM_CAMERA = 0;
    private static int FROM_FILE = 1;
    /**
     * Tag backgrounds; a selected tag gets one of these at random.
     */
    private ArrayList<Integer> colorList = new ArrayList<>();
    /**
     * Tags from the server, in response order; tag i is shown in tv_List.get(i), and that index is
     * how a selected view is mapped back to its tag id.
     */
    private ArrayList<LableInfo> lableList = new ArrayList<>();
    private ArrayList<TextView> tv_List = new ArrayList<>();
    public ArrayList<Object> imageList = new ArrayList<>();


    public static final int IMAGE_ITEM_ADD = -1;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Points at the live activity; onDestroy clears it only if it still refers to this one.
     */
    public static PublishArticalActivity instance;

    private RecyclerView recyclerView;
    private ImagePickerAdapter adapter;
    /**
     * Shared with the adapter, which is told of every change through setImages.
     */
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    /**
     * imagePath holds the path returned by the last successful upload and stays empty until one
     * succeeds; selectId is the comma-joined ids of the selected tags.
     */
    private String content, imagePath = "", selectId = "", title;
    /**
     * Number of tags currently selected, kept between 0 and 2 by the click handlers.
     */
    private int selectNum = 0;
    private int maxImgCount = 9;               //允许选择图片最大数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_artical);
        instance = this;
        // initView must run before setOnClickListener, which attaches listeners to the popup views
        // it creates.
        initView();
        initImagePicker();
        initWidget();
        getLableData();//获取标签列表
        setOnClickListener();
    }

    /**
     * Finds the editors and tag views, fills colorList and tv_List, and builds both popups from
     * their own layouts, storing each popup's buttons on its PopupWindowClass for
     * setOnClickListener to wire.
     */
    private void initView() {
        etv_content = (EditText) findViewById(R.id.etv_publish);
        etv_title = (EditText) findViewById(R.id.etv_title);
        colorList.add(R.drawable.shape_select_first);
        colorList.add(R.drawable.shape_select_second);
        colorList.add(R.drawable.shape_select_third);
        colorList.add(R.drawable.shape_select_forthy);
        tv_first = (TextView) findViewById(R.id.tv_first);
        tv_second = (TextView) findViewById(R.id.tv_second);
        tv_third = (TextView) findViewById(R.id.tv_third);
        tv_four = (TextView) findViewById(R.id.tv_four);
        tv_five = (TextView) findViewById(R.id.tv_five);
        tv_six = (TextView) findViewById(R.id.tv_six);
        tv_List.add(tv_first);
        tv_List.add(tv_second);
        tv_List.add(tv_third);
        tv_List.add(tv_four);
        tv_List.add(tv_five);
        tv_List.add(tv_six);

        View popView = getLayoutInflater().inflate(R.layout.photograph_pop_item, null);
        parentView = getLayoutInflater().inflate(R.layout.activity_publish_artical2, null);
        mPop = new PopupWindowClass(this, popView);
        mPop.camera_tv = (TextView) popView.findViewById(R.id.camer_bt);
        mPop.cancle_tv = (TextView) popView.findViewById(R.id.cancle_bt);
        mPop.file_tv = (TextView) popView.findViewById(R.id.file_bt);
        // popView is reused for the second popup; mPop already holds the first one.
        popView = getLayoutInflater().inflate(R.layout.useful_delete_popup_item, null);
        parentView = getLayoutInflater().inflate(R.layout.activity_publish_artical, null);
        mPopup = new PopupWindowClass(this, popView);
        mPopup.text_title = ((TextView) popView.findViewById(R.id.popup_title));
        mPopup.popupWindow.setAnimationStyle(R.style.AnimationPreview);
        mPopup.text_title.setText("确定退出编辑？");
        mPopup.text_sure = (TextView) popView.findViewById(R.id.bt_delete_true);
        mPopup.text_cancel = (TextView) popView.findViewById(R.id.bt_delete_false);
    }

    /**
     * ImagePicker is a singleton, so these settings hold for every later picker launch until
     * changed; onItemClick later lowers the selection limit.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoaders());
        imagePicker.setShowCamera(false);  //不显示拍照按钮
        imagePicker.setCrop(false);        //不允许裁剪
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    /**
     * Four-column grid over selImageList; the adapter gets maxImgCount so it knows the image cap.
     */
    private void initWidget() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount, false);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A position equal to IMAGE_ITEM_ADD opens the picker; any other position previews the current
     * images starting at that one.
     */
    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            case IMAGE_ITEM_ADD:
                //打开选择,本次允许选择的数量
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                // On a 1005 result the preview sends back the images still kept under the same
                // extra key, which onActivityResult uses to replace the list.
                intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra("selected_image_position", position);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }

    /**
     * 获取标签信息
     */
    private void getLableData() {
        // The token header falls back to an empty string when none is stored.
        OkHttpUtils.post().url(Constant.GET_PUBLISH_LABLE)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            String desc = jsonObject.getString("desc");
                            // Code 403 shows the conflict dialog unless
                            // HealthyApplication.isShow() returns true; code 0 carries the tag
                            // list; any other code shows the server's desc.
                            if (code.equals("403")) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(PublishArticalActivity.this);
                                }
                            } else if (code.equals("0")) {
                                JSONObject obj = jsonObject.getJSONObject("data");
                                JSONArray jsonArray = obj.getJSONArray("list");
                                // Clearing first keeps a repeated response from appending
                                // duplicate tags.
                                lableList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                    LableInfo lableInfo = new LableInfo();
                                    String lableId = jsonObject1.getString("id");
                                    String lableContent = jsonObject1.getString("content");
                                    String lableType = jsonObject1.getString("type");
                                    lableInfo.setType(lableType);
                                    lableInfo.setContent(lableContent);
                                    lableInfo.setId(lableId);
                                    lableList.add(lableInfo);
                                }
                                // Fills the six tag views by index, so text view i always shows
                                // tag i of lableList.
                                for (int i = 0; i < tv_List.size(); i++) {
                                    tv_List.get(i).setText(lableList.get(i).getContent()+"");
                                }
                            } else {
                                ToastLing.showTime(PublishArticalActivity.this, desc, 12);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void setOnClickListener() {
        //取消退出
        mPopup.text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopup.popupWindow.dismiss();
                mPopup.setAlphatoNormal();
            }
        });
        //确定退出编辑
        mPopup.text_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before finish so it is not left showing over a finishing
                // activity.
                if (mPopup.popupWindow.isShowing()) {
                    mPopup.popupWindow.dismiss();
                }
                finish();
            }
        });
        //取消
        mPop.cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.popupWindow.dismiss();
            }
        });
        //在线拍照
        mPop.camera_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent idIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The URI is created before the camera starts so onActivityResult can later read
                // the photo from it.
                imageUri = ImageClassOfCamera.getImageUri(PublishArticalActivity.this);
                idIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(idIntent, FROM_CAMERA);
                if (mPop.popupWindow.isShowing()) {
                    mPop.popupWindow.dismiss();
                }
            }
        });
        //本地图片
        mPop.file_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, FROM_FILE);
                if (mPop.popupWindow.isShowing()) {
                    mPop.popupWindow.dismiss();
                }
            }
        });
        //EditText字数限制
        etv_content.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = etv_content.getSelectionStart();
                editEnd = etv_content.getSelectionEnd();
                if (s.toString().length() >= 1000) {
                    ToastLing.showTime(PublishArticalActivity.this, "最多输入1000字", 15);
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    etv_content.setText(s);
                    etv_content.setSelection(tempSelection);
                }
            }
        });
    }

    /**
     * Dispatches clicks by view id: the back arrow, the six tag toggles, the publish button and
     * the image button.
     */
    public void onClickofPublishac(View v) {
        Random rand = new Random();
        // nextInt(3) returns 0, 1 or 2, so a tag gets one of the first three drawables in
        // colorList.
        int colorResoure = rand.nextInt(3);//获取一个随机数
        switch (v.getId()) {
            case R.id.img_return:
                finishActivity();
                break;
            case R.id.tv_first:
                // Each tag case works the same way: an unselected tag is selected only while fewer
                // than two are selected, and a selected tag is unselected with selectNum lowered
                // but never below zero. The view's selected state and the matching isSelected flag
                // change together.
                if (!isSelected1) {
                    if (selectNum >= 2) {
                        ToastLing.showTime(PublishArticalActivity.this, "最多选择2个标签", 10);
                    } else {
                        tv_first.setBackgroundResource(colorList.get(colorResoure));
                        tv_first.setSelected(true);
                        isSelected1 = true;
                        selectNum++;
                    }
                } else {
                    tv_first.setSelected(false);
                    isSelected1 = false;
                    if (selectNum > 0) selectNum--;
                }
                break;
            case R.id.tv_second:
                if (!isSelected2) {
                    if (selectNum >= 2) {
                        ToastLing.showTime(PublishArticalActivity.this, "最多选择2个标签", 10);
                    } else {
                        tv_second.setBackgroundResource(colorList.get(colorResoure));
                        tv_second.setSelected(true);
                        isSelected2 = true;
                        selectNum++;
                    }
                } else {
                    tv_second.setSelected(false);
                    isSelected2 = false;
                    if (selectNum > 0) selectNum--;
                }
                break;
            case R.id.tv_third:
                if (!isSelected3) {
                    if (selectNum >= 2) {
                        ToastLing.showTime(PublishArticalActivity.this, "最多选择2个标签", 10);
                    } else {
                        tv_third.setBackgroundResource(colorList.get(colorResoure));
                        tv_third.setSelected(true);
                        isSelected3 = true;
                        selectNum++;
                    }
                } else {
                    tv_third.setSelected(false);
                    isSelected3 = false;
                    if (selectNum > 0) selectNum--;
                }
                break;
            case R.id.tv_four:
                if (!isSelected4) {
                    if (selectNum >= 2) {
                        ToastLing.showTime(PublishArticalActivity.this, "最多选择2个标签", 10);
                    } else {
                        tv_four.setBackgroundResource(colorList.get(colorResoure));
                        tv_four.setSelected(true);
                        isSelected4 = true;
                        selectNum++;
                    }
                } else {
                    tv_four.setSelected(false);
                    isSelected4 = false;
                    if (selectNum > 0) selectNum--;
                }
                break;
            case R.id.tv_five:
                if (!isSelected5) {
                    if (selectNum >= 2) {
                        ToastLing.showTime(PublishArticalActivity.this, "最多选择2个标签", 10);
                    } else {
                        tv_five.setBackgroundResource(colorList.get(colorResoure));
                        tv_five.setSelected(true);
                        isSelected5 = true;
                        selectNum++;
                    }
                } else {
                    tv_five.setSelected(false);
                    isSelected5 = false;
                    if (selectNum > 0) selectNum--;
                }
                break;
            case R.id.tv_six:
                if (!isSelected6) {
                    if (selectNum >= 2) {
                        ToastLing.showTime(PublishArticalActivity.this, "最多选择2个标签", 10);
                    } else {
                        tv_six.setBackgroundResource(colorList.get(colorResoure));
                        tv_six.setSelected(true);
                        isSelected6 = true;
                        selectNum++;
                    }
                } else {
                    tv_six.setSelected(false);
                    isSelected6 = false;
                    if (selectNum > 0) selectNum--;
                }
                break;
            case R.id.tv_publsih:
                commitNewPublish();//提交发表信息
                break;
            case R.id.imgSelect:
                KeyBoardUtils.hideKeyboard(PublishArticalActivity.this);
                // Hides the keyboard, then shows the photo source popup at the bottom of
                // parentView unless imageList already holds 9 entries.
                if (imageList.size() >= 9) {
                    ToastLing.showTime(PublishArticalActivity.this, "最多添加9张图", 15);
                    return;
                }
                mPop.setAlpha();
                mPop.popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the same tag id string as commitNewPublish, then leaves at once if nothing was
     * entered, or asks for confirmation through mPopup.
     */
    private void finishActivity() {
        content = etv_content.getText().toString().trim();
        title = etv_title.getText().toString().trim();
        selectId = "";
        for (int i = 0; i < tv_List.size(); i++) {
            if (tv_List.get(i).isSelected() == true) {
                // Joins the selected tag ids in view order; for example, with the second and fifth
                // tags selected and ids "7" and "12", selectId becomes "7,12".
                if (selectId.equals("")) {
                    selectId = lableList.get(i).getId();
                } else {
                    selectId = selectId + ",";
                    selectId = selectId + lableList.get(i).getId();
                }
            }
        }
        // num ends up as 1 if any of title, content, uploaded image path or tag ids is non-empty,
        // and 0 only when all four are empty; for example, a typed title alone gives num = 1 and
        // shows the popup.
        int num = (TextUtils.isEmpty(title)) ? 0 : 1;
        num = num | ((TextUtils.isEmpty(content)) ? 0 : 1);
        num = num | ((TextUtils.isEmpty(imagePath)) ? 0 : 1);
        num = num | ((TextUtils.isEmpty(selectId)) ? 0 : 1);
        if (num != 0) {
            mPopup.setAlpha();
            mPopup.popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        } else {
            finish();
        }
    }

    /**
     * 提交新文章信息
     */
    private void commitNewPublish() {
        // Reads the current title and body, rebuilds selectId from the selected tag views,
        // validates, then posts everything to the server behind a progress dialog.
        content = etv_content.getText().toString().trim();
        title = etv_title.getText().toString().trim();
        selectId = "";
        for (int i = 0; i < tv_List.size(); i++) {
            if (tv_List.get(i).isSelected() == true) {
                if (selectId.equals("")) {
                    selectId = lableList.get(i).getId();
                } else {
                    selectId = selectId + ",";
                    selectId = selectId + lableList.get(i).getId();
                }
            }
        }
        boolean flag;
        // With no uploaded image the body must be at least 80 characters and the title is not
        // checked; with an image the title is required and the body length is not checked. For
        // example, 50 characters of text and no image shows the "at least 80 characters" toast and
        // stops.
        if (TextUtils.isEmpty(imagePath)) {
            flag = TextUtils.isEmpty(content);
            if (content.length() < 80 | flag) {
                ToastLing.showTime(PublishArticalActivity.this, "最少输入80个字", 13);
                return;
            }
        } else if (TextUtils.isEmpty(title)) {
            ToastLing.showTime(PublishArticalActivity.this, "尚未输入文章标题", 13);
            return;
        }
        final ProgressDialogUtils progressDialogUtils = new ProgressDialogUtils(PublishArticalActivity.this);
        progressDialogUtils.showDialog("发表中...");
        // imagePath is sent as imageUrl; it is an empty string when no upload has succeeded.
        OkHttpUtils.post().url(Constant.COMMIT_PUBLISH_IMGURL)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("imageUrl", imagePath)
                .addParams("content", content)
                .addParams("title", title)
                .addParams("tagsIds", selectId)
                .build().execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                progressDialogUtils.dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    String desc = jsonObject.getString("desc");
                    if (code.equals("403")) {
                        if (!HealthyApplication.getInstance().isShow()) {
                            ShowConfictDialog.showConflictDialog(PublishArticalActivity.this);
                        }
                    } else if (code.equals("0")) {
                        ToastLing.showTime(PublishArticalActivity.this, "发表成功", 10);
                        // The request already held these values, so they are cleared only once the
                        // post has succeeded.
                        selectId = "";
                        imagePath = "";
                        // finish is posted 500 ms later instead of being called at once.
                        etv_content.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);
                    } else {
                        ToastLing.showTime(PublishArticalActivity.this, desc, 10);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The progress dialog is also dismissed on a network error, so it does not stay open
            // after a failed request.
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                progressDialogUtils.dismissDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A progress dialog is created on every call but shown only in the branches that start an
        // upload, and upload dismisses it.
        final ProgressDialogUtils pro = new ProgressDialogUtils(this);
        // Result 1004 with the select request appends the newly picked images. Result 1005 with
        // the preview request replaces the list with the images left after preview. A photo from
        // the popup's camera or gallery is appended. Other results are ignored.
        if (resultCode == 1004) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                pro.showDialog("图片上传中...");
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                selImageList.addAll(images);
                adapter.setImages(selImageList);
                upload(pro);
            }
        } else if (resultCode == 1005) {
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                pro.showDialog("图片上传中...");
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                selImageList.clear();
                selImageList.addAll(images);
                adapter.setImages(selImageList);
                upload(pro);
            }
        } else if (resultCode == RESULT_OK && (requestCode == FROM_CAMERA || requestCode == FROM_FILE)) {
            pro.showDialog("图片上传中...");
            ImageItem image = new ImageItem();
            // For a gallery pick the returned intent holds the image URI; for the camera the photo
            // was written to imageUri, so that URI is wrapped in a new Intent for the same
            // conversion to a file path.
            image.path = ImageClassOfCamera.getInstance().switchUriToImagepath(requestCode == FROM_FILE ? data : new Intent().setData(imageUri), this);
            selImageList.add(image);
            adapter.setImages(selImageList);
            upload(pro);
        }
    }

    /**
     * Uploads the whole selImageList on a new thread, keeping the network call off the main
     * thread. On success imagePath is replaced with the single path the server returns; on failure
     * the dialog is closed and a retry toast is shown on the UI thread.
     */
    public void upload(final ProgressDialogUtils pro) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UploadedImage uploadedImage = ImageUploadMore.uploadFile(selImageList, Constant.UPLOAD_PIC_URL, PublishArticalActivity.this);
                if (uploadedImage != null) {
                    imagePath = uploadedImage.getPath();
                    pro.dismissDialog();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pro.dismissDialog();
                            ToastLing.showTime(PublishArticalActivity.this, "图片上传失败，请重试", 15);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points to this activity, so a newer
        // instance registered in its own onCreate stays referenced.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }
}
