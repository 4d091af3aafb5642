/*
 * An activity for editing an article that has already been published. On start it fetches the
 * label choices and, when an article id is passed in, loads that article's title, text, tags and
 * images into the form. The user can toggle at most two of six labels, add or preview images, and
 * post the update. Each image change sends the whole image list to the upload endpoint on a
 * background thread, and the path it returns is stored in imagePath. Posting and leaving both read
 * the same shared fields. Those are the index-aligned tv_List and lableList, the selection flags,
 * selectNum, selectId and imagePath.
 */
package com.bradaza.healthy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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

public class ResetPublishArticalActivity3 extends BaseLingActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {

    /**
     * The six label views. They are also put into tv_List in this order, so view i shows, and is
     * matched against, lableList entry i.
     */
    TextView tv_first, tv_second, tv_third, tv_four, tv_five, tv_six;
    /**
     * Selection flags, one per label view in the same order. The click handler reads them to
     * decide whether a tap selects or deselects, and setSelected(int) sets them when an existing
     * article's tags are restored.
     */
    private boolean isSelected1 = false, isSelected2 = false, isSelected3 = false,
            isSelected4 = false, isSelected5 = false, isSelected6 = false;
    private EditText etv_content, etv_title;
    private String content_first, content_second, content_third, content_four, content_five, content_six, title;
    /**
     * Background drawables for a newly selected label, filled in initView. Only indices 0 to 2 are
     * ever drawn, because the click handler picks with nextInt(3).
     */
    private ArrayList<Integer> colorList = new ArrayList<>();

    /**
     * Labels from the server in response order. Their positions must match tv_List, because a
     * selected view at index i contributes lableList.get(i).getId() to selectId.
     */
    private ArrayList<LableInfo> lableList = new ArrayList<>();
    private ArrayList<TextView> tv_List = new ArrayList<>();
    private ArrayList<Boolean> select_List = new ArrayList<>();

    private RecyclerView recyclerView;
    private ImagePickerAdapter adapter;
    /**
     * Position value that onItemClick handles as the "add image" tile rather than an image to
     * preview.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    private Uri imageUri;
    public ArrayList<Object> imageList = new ArrayList<>();
    /**
     * Images shown in the grid and sent to the upload endpoint. It is passed to the adapter in
     * initWidget and later appended to, or replaced, by picker results and by the loaded article's
     * albums.
     */
    private ArrayList<ImageItem> selImageList;
    private PopupWindowClass mPop, mPopup;
    /**
     * Request codes for the popup's camera and gallery intents. They differ from
     * REQUEST_CODE_SELECT and REQUEST_CODE_PREVIEW, so onActivityResult can tell the sources
     * apart.
     */
    private static int FROM_CAMERA = 0;
    private static int FROM_FILE = 1;
    /**
     * Anchor view used when the two popups are shown with showAtLocation. It ends up holding the
     * second inflation, of activity_publish_artical.
     */
    private View parentView;
    private String content;
    private String articalFailId = "";  //要修改的文章ID
    /**
     * Comma-joined image paths sent as imageUrl. It is filled from the loaded article's albums and
     * then overwritten by each successful upload on the upload thread.
     */
    private ArrayList<String> imgPathList = new ArrayList<>();
    private String imagePath = "";
    private String selectId = "";//选中标签的id

    /**
     * Kept between 0 and 2: selecting is refused at 2, and deselecting never takes it below 0.
     */
    private int selectNum = 0;//记录选中标签的个数

    /**
     * Static reference to the running screen. onDestroy clears it only if it still points to this
     * instance.
     */
    public static ResetPublishArticalActivity3 instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because initView looks up views by id in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_artical);
        instance = this;
        initView();
        initImagePicker();
        initWidget();
        // The id extra is also sent as articleId by updatePublish, so a screen opened without an
        // id posts an empty or absent article id.
        articalFailId = getIntent().getStringExtra("id");
        // The label request and the delayed article request run independently. Tags from the
        // article can only be matched against labels already held in lableList when the article
        // response arrives.
        getLableData();

        // The id extra can arrive as the literal text "null" as well as empty, and both mean there
        // is no article to edit. In that case only the labels are fetched.
        if (!TextUtils.isEmpty(articalFailId)&&!articalFailId.equals("null")) {
            // The 100 ms delay gives the label request a head start before the article is fetched.
            // Nothing waits for that request to finish.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    getFailArtical(articalFailId);
                }
            }, 100);

        }

        // Listeners are attached last because they need the popups built in initView and the text
        // field found there.
        setOnClickListener();

    }

    private int maxImgCount = 9;               //允许选择图片最大数


    /**
     * Finds the form views, fills colorList and tv_List, and builds the two popups. mPop offers
     * camera, gallery and cancel. mPopup asks whether to quit editing. setOnClickListener depends
     * on the TextView fields assigned here.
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

        View popView;

        popView = getLayoutInflater().inflate(R.layout.photograph_pop_item, null);
        parentView = getLayoutInflater().inflate(R.layout.activity_publish_artical2, null);

        mPop = new PopupWindowClass(ResetPublishArticalActivity3.this, popView);
        mPop.camera_tv = (TextView) popView.findViewById(R.id.camer_bt);
        mPop.cancle_tv = (TextView) popView.findViewById(R.id.cancle_bt);
        mPop.file_tv = (TextView) popView.findViewById(R.id.file_bt);

        // popView is reused for the second popup's layout. mPop already holds the first view, so
        // the first popup is not affected.
        popView = getLayoutInflater().inflate(R.layout.useful_delete_popup_item, null);
        parentView = getLayoutInflater().inflate(R.layout.activity_publish_artical, null);

        mPopup = new PopupWindowClass(ResetPublishArticalActivity3.this, popView);
        mPopup.text_title = (TextView) popView.findViewById(R.id.popup_title);
        mPopup.popupWindow.setAnimationStyle(R.style.AnimationPreview);
        mPopup.text_title.setText("确定退出编辑？");
        mPopup.text_sure = (TextView) popView.findViewById(R.id.bt_delete_true);
        mPopup.text_cancel = (TextView) popView.findViewById(R.id.bt_delete_false);


    }

    /**
     * Configures the shared ImagePicker singleton. The select limit set here is later overwritten
     * in onItemClick with the number of slots left.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoaders());   //设置图片加载器
        imagePicker.setShowCamera(false);                       //不显示拍照按钮
        imagePicker.setCrop(false);                             //不裁剪
        imagePicker.setSaveRectangle(true);                    //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);   //裁剪框的形状
        imagePicker.setFocusWidth(800);                         //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                        //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                           //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                          //保存文件的高度。单位像素
    }

    /**
     * Creates selImageList and gives it to the adapter as a four-column grid. The adapter is
     * created with the same maxImgCount of 9 that bounds picking.
     */
    private void initWidget() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount,false);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 图片条目的点击事件
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {

        // Adding starts ImageGridActivity with REQUEST_CODE_SELECT. Tapping an image opens the
        // delete-capable preview with REQUEST_CODE_PREVIEW, and both results return to
        // onActivityResult.
        switch (position) {
        /*添加图片*/
            case IMAGE_ITEM_ADD:
                // Only the slots left may be picked. For example, with 3 images already in the
                // grid, maxImgCount - 3 allows 6 more.
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                break;
            default:
              /*预览*/
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                // The preview receives the adapter's current list and the tapped position. Its
                // RESULT_CODE_BACK result brings back the list after any deletions.
                intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }

    /**
     * 获取标签的数据接口
     */
    private void getLableData() {
        // Posts with the token saved in shared preferences. A missing token is sent as an empty
        // string.
        OkHttpUtils
                .post().url(Constant.GET_PUBLISH_LABLE)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build().execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    String desc = jsonObject.getString("desc");
                    // Code "403" shows the conflict dialog only if the application reports that
                    // one is not already shown. Code "0" is success, and any other code shows the
                    // server's desc text.
                    if (code.equals("403")) {
                        if (!HealthyApplication.getInstance().isShow()) {
                            ShowConfictDialog.showConflictDialog(ResetPublishArticalActivity3.this);
                        }
                    } else if (code.equals("0")) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        JSONArray list = dataObj.getJSONArray("list");
                        // The list is cleared first, so a repeated response does not append
                        // duplicates and indices stay aligned with tv_List.
                        lableList.clear();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject object = (JSONObject) list.get(i);
                            LableInfo lableInfo = new LableInfo();

                            String lableId = object.getString("id");
                            String lableContent = object.getString("content");
                            String lableType = object.getString("type");

                            lableInfo.setType(lableType);
                            lableInfo.setContent(lableContent);
                            lableInfo.setId(lableId);

                            lableList.add(lableInfo);
                        }
                        // Each of the six views gets the text of the label at its own index. The
                        // label order from the server therefore decides which view maps to which
                        // id.
                        for (int j = 0; j < tv_List.size(); j++) {
                            tv_List.get(j).setText("" + lableList.get(j).getContent());
                        }

                    } else {
                        ToastLing.showTime(ResetPublishArticalActivity3.this, desc, 12);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setOnClickListener() {
        // Cancelling the quit popup dismisses it and restores the window alpha that setAlpha
        // dimmed when it was shown.
        mPopup.text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopup.popupWindow.dismiss();
                mPopup.setAlphatoNormal();
            }
        });
        mPopup.text_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming the quit popup dismisses it if showing and closes the screen without
                // posting anything.
                if (mPopup.popupWindow.isShowing()) {
                    mPopup.popupWindow.dismiss();
                }
                finish();
            }
        });
        mPop.cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.popupWindow.dismiss();
            }
        });
        mPop.camera_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The camera writes into a Uri created here and kept in imageUri. onActivityResult
                // reads it back for FROM_CAMERA, because that result carries no usable data.
                Intent idIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                imageUri = ImageClassOfCamera.getImageUri(ResetPublishArticalActivity3.this);
                idIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(idIntent, FROM_CAMERA);
                if (mPop.popupWindow.isShowing()) {
                    mPop.popupWindow.dismiss();
                }

            }
        });
        mPop.file_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system gallery picker. The chosen image's Uri comes back in the result
                // Intent under FROM_FILE.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, FROM_FILE);
                if (mPop.popupWindow.isShowing()) {
                    mPop.popupWindow.dismiss();
                }

            }
        });

        // Caps the article text below 1000 characters. temp, editStart and editEnd are fields of
        // this watcher and are not shared with the activity.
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
                // At 1000 characters the character before the cursor is removed, along with any
                // selected range. For example, typing the 1000th character at the end leaves the
                // cursor at 1000, deletes range 999 to 1000 and leaves 999 characters. setText
                // replaces the field's text, so the cursor is then put back at the old position.
                if (s.toString().length() >= 1000) {
                    ToastLing.showTime(ResetPublishArticalActivity3.this, "最多输入1000字", 15);
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    etv_content.setText(s);
                    etv_content.setSelection(tempSelection);
                }

            }
        });

    }

    /**
     * Handles clicks for the back button, the six labels, publish and the image button, chosen by
     * view id.
     */
    public void onClickofPublishac(View view) {
        //当选中的个数为2时 若要再选中必先取消一个

        int colorResoure = new Random().nextInt(3);
        switch (view.getId()) {
            // Back reads the fields and goes through the same confirm-before-leaving path as the
            // system back key.
            case R.id.img_return:

                content = etv_content.getText().toString().trim();
                title = etv_title.getText().toString().trim();

                finishActivity();

                break;

            case R.id.tv_first:
                content_first = tv_first.getText().toString().trim();

                // The six label cases follow one pattern. A selected label is unselected and
                // selectNum drops by one, staying at or above 0. An unselected label becomes
                // selected with a random background only while fewer than 2 are selected;
                // otherwise a toast refuses it. Deselecting clears the selected state but leaves
                // the background.
                if (isSelected1 == true) {
                    tv_first.setSelected(false);

                    isSelected1 = false;

                    if (selectNum > 0) {
                        selectNum--;
                    }

                } else {
                    if (selectNum < 2) {
                        tv_first.setBackgroundResource(colorList.get(colorResoure));
                        tv_first.setSelected(true);
                        isSelected1 = true;
                        //添加标签的个数
                        selectNum++;
                    } else {
                        ToastLing.showTime(ResetPublishArticalActivity3.this, "最多选择2个标签", 10);
                    }
                }

                break;
            case R.id.tv_second:

                content_second = tv_second.getText().toString().trim();

                if (isSelected2 == true) {
                    tv_second.setSelected(false);

                    isSelected2 = false;
                    if (selectNum > 0) {
                        selectNum--;
                    }
                } else {
                    if (selectNum < 2) {
                        tv_second.setBackgroundResource(colorList.get(colorResoure));
                        tv_second.setSelected(true);
                        isSelected2 = true;
                        //添加标签的个数
                        selectNum++;
                    } else {
                        ToastLing.showTime(ResetPublishArticalActivity3.this, "最多选择2个标签", 10);
                    }
                }

                break;
            case R.id.tv_third:

                content_third = tv_third.getText().toString().trim();

                if (isSelected3 == true) {
                    tv_third.setSelected(false);

                    isSelected3 = false;
                    if (selectNum > 0) {
                        selectNum--;
                    }
                } else {
                    if (selectNum < 2) {
                        tv_third.setBackgroundResource(colorList.get(colorResoure));
                        tv_third.setSelected(true);
                        isSelected3 = true;
                        //添加标签的个数
                        selectNum++;
                    } else {
                        ToastLing.showTime(ResetPublishArticalActivity3.this, "最多选择2个标签", 10);
                    }
                }

                break;
            case R.id.tv_four:

                content_four = tv_four.getText().toString().trim();

                if (isSelected4 == true) {
                    tv_four.setSelected(false);

                    isSelected4 = false;
                    if (selectNum > 0) {
                        selectNum--;
                    }
                } else {
                    if (selectNum < 2) {
                        tv_four.setBackgroundResource(colorList.get(colorResoure));
                        tv_four.setSelected(true);
                        isSelected4 = true;
                        //添加标签的个数
                        selectNum++;
                    } else {
                        ToastLing.showTime(ResetPublishArticalActivity3.this, "最多选择2个标签", 10);
                    }
                }

                break;
            case R.id.tv_five:

                content_five = tv_five.getText().toString().trim();

                if (isSelected5 == true) {
                    tv_five.setSelected(false);

                    isSelected5 = false;
                    if (selectNum > 0) {
                        selectNum--;
                    }
                } else {
                    if (selectNum < 2) {

                        tv_five.setBackgroundResource(colorList.get(colorResoure));
                        tv_five.setSelected(true);
                        isSelected5 = true;

                        //添加标签的个数
                        selectNum++;
                    } else {
                        ToastLing.showTime(ResetPublishArticalActivity3.this, "最多选择2个标签", 10);
                    }
                }


                break;
            case R.id.tv_six:

                content_six = tv_six.getText().toString().trim();

                if (isSelected6 == true) {
                    tv_six.setSelected(false);

                    isSelected6 = false;
                    if (selectNum > 0) {
                        selectNum--;
                    }
                } else {
                    if (selectNum < 2) {
                        tv_six.setBackgroundResource(colorList.get(colorResoure));
                        tv_six.setSelected(true);
                        isSelected6 = true;
                        //添加标签的个数
                        selectNum++;
                    } else {
                        ToastLing.showTime(ResetPublishArticalActivity3.this, "最多选择2个标签", 10);
                    }
                }
                break;


            case R.id.tv_publsih:
                //调用发表接口
                updatePublish();

                break;
            case R.id.imgSelect:

                KeyBoardUtils.hideKeyboard(ResetPublishArticalActivity3.this);
                // The image source popup opens only while imageList holds fewer than 9 entries.
                // The keyboard is hidden first so the bottom popup is not covered.
                if (imageList.size() >= 9) {
                    ToastLing.showTime(ResetPublishArticalActivity3.this, "最多添加9张图", 15);

                } else {
                    mPop.setAlpha();
                    mPop.popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                }

                break;
        }
    }

    //修改已发表的文章
    private void updatePublish() {

        // Posts the edited article. It reads the form, joins the ids of the selected labels,
        // checks the text or title depending on whether any image path exists, then sends
        // everything with a progress dialog.
        content = etv_content.getText().toString().trim();
        title = etv_title.getText().toString().trim();

        // Reset before joining, so this post carries only the current selection. For example,
        // selected views at indices 1 and 4 with ids "5" and "9" produce "5,9".
        selectId = "";
        for (int i = 0; i < tv_List.size(); i++) {
            if (tv_List.get(i).isSelected()) {
                if (selectId.equals("")) {
                    selectId = lableList.get(i).getId();
                } else {
                    selectId = selectId + "," + lableList.get(i).getId();
                }
            }
        }

        // Without an image the trimmed text must have at least 80 characters. With an image path
        // the text may be short, but a title is required. In both cases a failed check returns
        // before any request is made.
        if (TextUtils.isEmpty(imagePath)) {

            if (TextUtils.isEmpty(content)|(content.length()<80)) {
                ToastLing.showTime(ResetPublishArticalActivity3.this, "最少输入80个字", 13);
                return;
            }

        } else {
            //若有图片
            if (TextUtils.isEmpty(title)) {
                ToastLing.showTime(ResetPublishArticalActivity3.this, "尚未输入文章标题", 13);
                return;
            }
        }


        final ProgressDialogUtils progressDialogUtils = new ProgressDialogUtils(ResetPublishArticalActivity3.this);
        progressDialogUtils.showDialog("发表中...");

        OkHttpUtils.post().url(Constant.UPDATE_PUBLISH)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("imageUrl", imagePath)
                .addParams("content", content)
                .addParams("title", title)
                .addParams("articleId", articalFailId)
                .addParams("tagsIds", selectId).build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        // The dialog is dismissed on both the response and the error callback, so
                        // it does not stay up after the request ends.
                        progressDialogUtils.dismissDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            String desc = jsonObject.getString("desc");
                            if (code.equals("403")) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(ResetPublishArticalActivity3.this);
                                }
                            } else if (code.equals("0")) {
                                ToastLing.showTime(ResetPublishArticalActivity3.this, "发表成功", 10);
                                // On success the toast is shown first, then the screen closes
                                // after a 500 ms pause. The request already held these values, so
                                // they are cleared only once the post has succeeded.
                                selectId = "";
                                imagePath = "";
                                etv_content.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 500);
                            } else {
                                ToastLing.showTime(ResetPublishArticalActivity3.this, desc, 10);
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

    //处理活动返回的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // A progress dialog is created for every result but shown only in the branch that matches.
        // Each matching branch then uploads the full image list again.
        super.onActivityResult(requestCode, resultCode, data);

        final ProgressDialogUtils progressDialogUtils = new ProgressDialogUtils(ResetPublishArticalActivity3.this);

        // Result from the grid picker: the picked images are appended to those already in the
        // grid.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                if (data != null && requestCode == REQUEST_CODE_SELECT) {
                    progressDialogUtils.showDialog("图片上传中...");
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);

                    upLoad(progressDialogUtils);

                }

        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                progressDialogUtils.showDialog("图片上传中...");
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                // Result from preview: the list is replaced rather than appended, so images
                // deleted in the preview also leave the grid and the next upload.
                selImageList.clear();
                selImageList.addAll(images);
                adapter.setImages(selImageList);
                upLoad(progressDialogUtils);
            }
        } else if (resultCode == RESULT_OK && (requestCode == FROM_CAMERA || requestCode == FROM_FILE)) {
            // A photo from the popup's camera or gallery is appended, as a picked one is.
            progressDialogUtils.showDialog("图片上传中...");
            ImageItem image = new ImageItem();
            // For the gallery the result Intent already carries the image Uri. For the camera a
            // new Intent is wrapped around the saved imageUri so that the same path conversion can
            // be used.
            image.path = ImageClassOfCamera.getInstance().switchUriToImagepath(requestCode == FROM_FILE ? data : new Intent().setData(imageUri), this);
            selImageList.add(image);
            adapter.setImages(selImageList);
            upLoad(progressDialogUtils);
        }

    }


    //记录标签的选中状态
    public void setSelected(int tag) {
        // Marks the flag for label index 0 to 5 as selected and ignores any other value. It must
        // be paired with setting the view's selected state, as getFailArtical does, so a later tap
        // deselects instead of selecting.
        switch (tag) {
            case 0:
                isSelected1 = true;
                break;
            case 1:
                isSelected2 = true;
                break;
            case 2:
                isSelected3 = true;
                break;
            case 3:
                isSelected4 = true;
                break;
            case 4:
                isSelected5 = true;
                break;
            case 5:
                isSelected6 = true;
                break;
        }
    }


    //获取要修改的文章
    public void getFailArtical(final String articalId) {

        // Loads the article to edit. It fills the title and text fields, restores up to two tags
        // against the loaded labels, and appends the article's album images to both the grid and
        // imagePath.
        OkHttpUtils.post().url(Constant.SEARCH_PUBLISH)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("articleId", articalId).build().execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    if (code.equals("403")) {
                        if (!HealthyApplication.getInstance().isShow()) {
                            ShowConfictDialog.showConflictDialog(ResetPublishArticalActivity3.this);
                        }
                    } else if (code.equals("0")) {

                        JSONObject data = jsonObject.getJSONObject("data");

                        // These also set the title and content fields, which finishActivity reads
                        // again before deciding whether to ask about leaving.
                        title = data.getString("title");
                        content = data.getString("desc");
                        String selectIds = data.getString("tagIds");

                        etv_title.setText(title);
                        etv_content.setText(content);


                        // tagIds is a comma-separated string. An empty value or the text "null"
                        // leaves every label unselected.
                        if (!TextUtils.isEmpty(selectIds)&&!selectIds.equals("null")) {

                            //若选中个数都只有1个
                            if (selectIds.split(",").length == 1) {
                                selectNum = 1;
                                String failId = selectIds.split(",")[0];
                                for (int i = 0; i < lableList.size(); i++) {
                                    if (lableList.get(i).getId().equals(failId)) {

                                        Log.i("TAG", "Length：" + selectIds.split(",").length);
                                        setSelected(i);
                                        tv_List.get(i).setSelected(true);
                                    }
                                }
                            } else if (selectIds.split(",").length >= 2) {

                                String failId = selectIds.split(",")[0];
                                String failId2 = selectIds.split(",")[1];

                                for (int i = 0; i < lableList.size(); i++) {
                                    selectNum = 2;
                                    if (lableList.get(i).getId().equals(failId)) {

                                        tv_List.get(i).setSelected(true);

                                        setSelected(i);
                                    }

                                    if (lableList.get(i).getId().equals(failId2)) {

                                        tv_List.get(i).setSelected(true);

                                        setSelected(i);
                                    }
                                }
                            } else {
                                // Reached only when splitting gives no parts. For example, a value
                                // of just "," gives an empty array.
                                selectNum = 0;
                            }

                        }

                            // A missing albums key throws and is caught below. The title, text and
                            // tags set above stay in place.
                            JSONArray imgArray = data.getJSONArray("albums");

                            for (int i = 0; i < imgArray.length(); i++) {

                                ImageItem imageItem = new ImageItem();

                                imageItem.path = imgArray.get(i).toString();

                                selImageList.add(imageItem);

                                // Paths are joined with commas in response order. For example,
                                // albums ["a.jpg","b.jpg"] give "a.jpg,b.jpg", appended after
                                // anything already in imagePath.
                                if (imagePath.length() > 0) {
                                    imagePath = imagePath + "," + imgArray.get(i).toString();
                                } else {
                                    imagePath = imgArray.get(i).toString();
                                }

                            }
                        // The adapter normally exists from initWidget. The null branch rebuilds it
                        // with the same list and the limit of 9.
                        if (adapter == null) {
                            adapter = new ImagePickerAdapter(ResetPublishArticalActivity3.this, selImageList, 9, false);
                            adapter.setImages(selImageList);
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.setImages(selImageList);
                            adapter.notifyDataSetChanged();
                        }

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

        });

    }


    /**
     * 上传图片并保存返回的路径
     */
    public void upLoad(final ProgressDialogUtils progressDialogUtils) {

        // Runs the blocking upload off the main thread. The toast on failure is posted back to the
        // UI thread with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The whole selImageList is sent each time, not only the images just added, so
                // imagePath is replaced by one path covering the current list.
                UploadedImage uploadedImage = ImageUploadMore.uploadFile(selImageList, Constant.UPLOAD_PIC_URL
                        , ResetPublishArticalActivity3.this);
                if (uploadedImage != null) {
                    // A successful upload overwrites imagePath on this background thread.
                    // updatePublish and finishActivity read the field later on the main thread.
                    imagePath = uploadedImage.getPath();
                    progressDialogUtils.dismissDialog();
                } else {
                    progressDialogUtils.dismissDialog();
                    ResetPublishArticalActivity3.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastLing.showTime(ResetPublishArticalActivity3.this, "图片上传失败，请重试", 15);
                        }
                    });
                }
            }
        }).start();

    }

    @Override
    protected void onDestroy() {
        // Only this instance is cleared. If a newer screen has already replaced the static
        // reference, that reference is left alone.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same check as the on-screen back button instead of
        // closing directly.
        finishActivity();
    }

    /**
     * 点击返回时候的事件
     */
    private void finishActivity() {
        // Closes directly when the form holds nothing. If there is a title, text, image path or
        // selected label, it asks first with the quit popup.
        content = etv_content.getText().toString().trim();
        title = etv_title.getText().toString().trim();

        //点击返回页面出现popuwindow提示
        for (int i = 0; i < tv_List.size(); i++) {
            // Selected labels are joined into selectId. Unlike in updatePublish, selectId is not
            // reset here first, so any value already in it is extended.
            if (tv_List.get(i).isSelected()) {
                if (selectId.equals("")) {
                    selectId = lableList.get(i).getId();
                } else {
                    selectId = selectId + "," + lableList.get(i).getId();
                }

            }
        }

        boolean titleFlag = false, contentFlag = false, isImageEmpty = false, isSelectId = false;
        if (!TextUtils.isEmpty(title)) {
            titleFlag = true;
        }

        if (!TextUtils.isEmpty(content)) {
            contentFlag = true;
        }
        if (!TextUtils.isEmpty(imagePath)) {
            isImageEmpty = true;
        }
        if (!TextUtils.isEmpty(selectId)) {
            isSelectId = true;
        }

        // The non-short-circuit | evaluates all four flags, and any single true one is enough to
        // show the popup.
        if (titleFlag | contentFlag | isImageEmpty | isSelectId) {
            // The popup is shown only if it is not already showing, so repeated back presses do
            // not stack dim layers or show it twice.
            if (!mPopup.popupWindow.isShowing()) {
                mPopup.setAlpha();
                mPopup.popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);

            }
        } else {
            finish();
        }

    }




}
