/*
 * Lets the user keep a server-side list of stock phrases: it lists them in a swipe-menu list with
 * edit and delete actions, and adds new ones under a label chosen from a four-column grid of
 * labels. onResume fetches the labels and the phrases, and each successful add, edit or delete
 * fetches the phrases again so the list follows the server. Grid taps set mLabelid, which the add
 * button and the edit popup read; the edit menu item sets id, which the popup's confirm button
 * sends. Every request carries the saved token header. A code of "403" opens the conflict dialog
 * unless the application reports one already showing.
 */
package com.bradaza.healthy.activity.header;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.adapter.CommonLanguageLabelAdapter;
import com.bradaza.healthy.adapter.UsefullAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.PopupWindowClass;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.beans.UploadAnalysis;
import com.bradaza.healthy.infos.CommonLanguageLabelInfo;
import com.bradaza.healthy.infos.LableInfo;
import com.bradaza.healthy.infos.UsefulWordInfo;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.listviewlibary.SwipeMenu;
import com.bradaza.healthy.listviewlibary.SwipeMenuCreator;
import com.bradaza.healthy.listviewlibary.SwipeMenuItem;
import com.bradaza.healthy.listviewlibary.SwipeMenuListView;
import com.bradaza.healthy.utils.KeyBoardUtils;
import com.bradaza.healthy.utils.LogUtils;
import com.bradaza.healthy.utils.ProgressDialogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交常用语
 */
public class AddUsefulwordActivity extends BaseLingActivity {
    /**
     * Container whose click hides the soft keyboard.
     */
    private LinearLayout hide_keyboard;
    /**
     * Built in onCreate over dataInfo, so refilling dataInfo in place and calling
     * notifyDataSetChanged is what updates the visible list.
     */
    UsefullAdapter arrayAdapter;
    private SwipeMenuListView listView;
    /**
     * Content text of each entry, filled in the same order as dataInfo.
     */
    private ArrayList<String> data = new ArrayList<>();
    /**
     * Rows shown by the list; swipe-menu positions index straight into this list.
     */
    private ArrayList<UsefulWordInfo> dataInfo = new ArrayList<>();
    /**
     * Edit popup, built once in onCreate and reused for every edit.
     */
    private PopupWindowClass mPropup_update;
    /**
     * Server id of the phrase being edited, set when the edit menu item opens the popup and sent
     * when the popup is confirmed.
     */
    private String id;
    private EditText etv_usefulWord;
    /**
     * Anchor for showing the popup; it is a separate inflation of the layout, not the content view
     * set in onCreate.
     */
    private View parentView;
    /**
     * Nine label check boxes; their index in checkBoxes, 0 to 8, matches radio1 to radio9 and the
     * index into lableInfoArrayList.
     */
    private CheckBox checkBox1;

    private CheckBox checkBox2;
    private CheckBox checkBox3;
    private CheckBox checkBox4;
    ProgressDialogUtils progressDialogUtils;
    private CheckBox checkBox5;
    private CheckBox checkBox6;
    private CheckBox checkBox7;
    private CheckBox checkBox8;
    private CheckBox checkBox9;

    private ArrayList<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * Up to nine labels taken from the label response, reversed, one for each check box at the
     * same index.
     */
    private ArrayList<LableInfo> lableInfoArrayList = new ArrayList<LableInfo>();
    /**
     * Label id of the checked box, or "" when the last click unchecked it.
     */
    private String currentId = "";
    private ScrollView scrollView;
    private RecyclerView mRecyclerViewLabel;
    /**
     * Replaced by the list parsed from each label response; grid taps read ids from it by
     * position.
     */
    private List<CommonLanguageLabelInfo.DataBean.ListBean> mLabelDataList = new ArrayList<>();
    private CommonLanguageLabelAdapter mCommonLanguageLabelAdapter;
    /**
     * Text view of the last tapped grid label, deselected after a successful add.
     */
    private TextView mTvCommonLanguageLabel;
    /**
     * Id of the selected grid label, or "" for none. The add button refuses an empty value, and
     * the edit popup uses it to decide whether to send label_id.
     */
    private String mLabelid = "";

    /**
     * Wires views, the edit popup, the check boxes, the swipe menu and the label grid. No data is
     * loaded here: onResume, which follows, fetches labels and phrases.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_usefulword);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        mRecyclerViewLabel = (RecyclerView) findViewById(R.id.recyclerView_label);
        parentView = getLayoutInflater().inflate(R.layout.activity_add_usefulword, null);
        progressDialogUtils = new ProgressDialogUtils(this);
        hide_keyboard = (LinearLayout) findViewById(R.id.linear_keyboard);
        etv_usefulWord = (EditText) findViewById(R.id.etv_question);
        listView = (SwipeMenuListView) findViewById(R.id.listview);
        arrayAdapter = new UsefullAdapter(this, dataInfo);
        listView.setAdapter(arrayAdapter);
        new UploadAnalysis().uploadAnalsysis(19, this);
        View popView2 = LayoutInflater.from(this).inflate(R.layout.useful_popup_item2, null);
        // The popup's edit field, buttons and title are looked up in popView2 and stored on the
        // popup object, so resetEdit and the text watcher can reach them later.
        mPropup_update = new PopupWindowClass(this, popView2);
        mPropup_update.content_edit = (EditText) popView2.findViewById(R.id.popup_title);
        mPropup_update.text_sure = (TextView) popView2.findViewById(R.id.bt_true);
        mPropup_update.text_cancel = (TextView) popView2.findViewById(R.id.text_cancle);
        mPropup_update.text_title = (TextView) popView2.findViewById(R.id.popName);
        mPropup_update.text_title.setText("编辑常用语");
        //标签
        checkBox1 = (CheckBox) findViewById(R.id.radio1);
        checkBox2 = (CheckBox) findViewById(R.id.radio2);
        checkBox3 = (CheckBox) findViewById(R.id.radio3);
        checkBox4 = (CheckBox) findViewById(R.id.radio4);
        checkBox5 = (CheckBox) findViewById(R.id.radio5);
        checkBox6 = (CheckBox) findViewById(R.id.radio6);
        checkBox7 = (CheckBox) findViewById(R.id.radio7);
        checkBox8 = (CheckBox) findViewById(R.id.radio8);
        checkBox9 = (CheckBox) findViewById(R.id.radio9);
        // The order of these adds fixes the index used by onCheck, setChecked and the label loop
        // in getLabel.
        checkBoxes.add(checkBox1);
        checkBoxes.add(checkBox2);
        checkBoxes.add(checkBox3);
        checkBoxes.add(checkBox4);
        checkBoxes.add(checkBox5);
        checkBoxes.add(checkBox6);
        checkBoxes.add(checkBox7);
        checkBoxes.add(checkBox8);
        checkBoxes.add(checkBox9);
        // Each row gets two swipe buttons: index 0 is edit and index 1 is delete, matching the
        // switch in the menu click listener.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
                // set item width
                openItem.setWidth(dp2px(90));

                // set item title
                openItem.setTitle("编辑");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        // 设置SwipeMenuListView的菜单子项的点击监听器
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The position is read before the switch so that both actions use the same row of
                // dataInfo.
                UsefulWordInfo item = dataInfo.get(position);
                switch (index) {
                    case 0:
                        // 编辑
                        mPropup_update.setAlpha();
                        mPropup_update.popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
                        mPropup_update.content_edit.setText(item.getContent());
                        id = item.getUsefulId();
                        break;
                    case 1:
                        // 删除
                        deleteItem(item.getUsefulId());
                        break;
                    default:
                        break;
                }
            }
        });
        setOnClickListener();
        // The grid shows four labels per row; the adapter starts on the empty mLabelDataList and
        // is filled by getLabel.
        mCommonLanguageLabelAdapter = new CommonLanguageLabelAdapter(this, mLabelDataList);
        mRecyclerViewLabel.setAdapter(mCommonLanguageLabelAdapter);
        mRecyclerViewLabel.setLayoutManager(new GridLayoutManager(this, 4));
        mCommonLanguageLabelAdapter.setItemClickLister(new CommonLanguageLabelAdapter.OnRecyclerItemClickListener() {
            // The last tapped view and its position, kept so that only one label appears selected
            // at a time.
            TextView lastChoose = null;
            int lastPos = 0;

            /**
             * 点击监听
             * @param view
             * @param position
             */
            @Override
            public void onItemClick(View view, int position) {
                mTvCommonLanguageLabel
                        = (TextView) view.findViewById(R.id.tv_common_language_label);
                mTvCommonLanguageLabel.setSelected(true);
                // Appending "" turns the id into the string form that the requests send.
                mLabelid = mLabelDataList.get(position).getId() + "";
                // The previous view is cleared only when a different position is tapped; tapping
                // the same label again leaves it selected.
                if (lastChoose != null && lastPos != position) {
                    lastChoose.setSelected(false);
                }
                lastChoose = mTvCommonLanguageLabel;
                lastPos = position;
                LogUtils.e("AddUsefulwordActivity", "标签labelId: " + mLabelid);
            }

            /**
             * 第一次默认选中
             * @param view
             * @param position
             */
            @Override
            public void onFirstSelected(View view, int position) {

            }
        });
    }


    /**
     * Maps each check box's view id to its index 0 to 8 for setChecked; any other id is ignored.
     */
    public void onCheck(View v) {
        switch (v.getId()) {
            case R.id.radio1:
                setChecked(0);
                break;
            case R.id.radio2:
                setChecked(1);
                break;

            case R.id.radio3:
                setChecked(2);
                break;
            case R.id.radio4:
                setChecked(3);
                break;
            case R.id.radio5:
                setChecked(4);
                break;
            case R.id.radio6:
                setChecked(5);
                break;
            case R.id.radio7:
                setChecked(6);
                break;
            case R.id.radio8:
                setChecked(7);
                break;
            case R.id.radio9:
                setChecked(8);
                break;
            default:
                break;
        }
    }


    /**
     * Reads the state the click has already toggled. If the box is now unchecked, currentId
     * becomes ""; if checked, it takes the id of the label at the same index, and every other box
     * is then unchecked so at most one stays checked. With only five labels loaded, checking box
     * index 7 makes lableInfoArrayList.get(7) throw. The catch swallows it, so currentId keeps its
     * old value and the other boxes are not cleared.
     */
    private void setChecked(int j) {
        try {
            if (!checkBoxes.get(j).isChecked()) {
                checkBoxes.get(j).setChecked(false);
                currentId = "";
            } else {
                checkBoxes.get(j).setChecked(true);
                currentId = lableInfoArrayList.get(j).getId();
                LogUtils.e("AddUsefulwordActivity", "标签id是: " + currentId);
            }
            for (int i = 0; i < checkBoxes.size(); i++) {
                if (i != j) {
                    checkBoxes.get(i).setChecked(false);
                }
            }
        } catch (IndexOutOfBoundsException o) {

        }
    }


    /**
     * Converts dp to whole pixels for the current display; the result is truncated, not rounded.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }


    /**
     * Fetches the user's phrases. On success it clears dataInfo and data and refills them from
     * data.data, where each element must have content, id, labelName and type. A missing key
     * throws JSONException and ends the parse through the catch, and in that case the adapter is
     * not notified.
     */
    private void getUsefulData() {
        OkHttpUtils.post()
                .url(Constant.ADDUSEFULLWORD)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build()
                .execute(new MyStringCallback(this) {

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject object = new JSONObject(response);
                            String success = object.getString("success");
                            // The value is discarded, but getString still throws when desc is
                            // absent, so such a response goes straight to the catch.
                            object.getString("desc");
                            // The "403" code is checked before the success flag, so it takes
                            // precedence whatever success holds.
                            if (object.getString("code").equals("403")) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(AddUsefulwordActivity.this);
                                }
                            } else if (success.equals("true")) {
                                // Both lists are cleared first so a refresh replaces the rows
                                // instead of appending to them.
                                dataInfo.clear();
                                data.clear();
                                JSONArray jsonArray = object.getJSONObject("data").getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jso = (JSONObject) jsonArray.get(i);
                                    UsefulWordInfo info = new UsefulWordInfo();
                                    String content = jso.getString("content");
                                    String contentId = jso.getString("id");
                                    String labelName = jso.getString("labelName");
                                    String contentType = jso.getString("type");
                                    info.setContent(content);
                                    info.setLabelName(labelName);
                                    info.setUsefulId(contentId);
                                    info.setUsefulType(contentType);
                                    dataInfo.add(info);
                                    data.add(content);
                                }
                                if (arrayAdapter == null) {
                                    arrayAdapter = new UsefullAdapter(AddUsefulwordActivity.this, dataInfo);
                                    listView.setAdapter(arrayAdapter);
                                } else {
                                    arrayAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Any other non-success response also opens the conflict dialog.
                                ShowConfictDialog.showConflictDialog(AddUsefulwordActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取常用语标签
     */
    public void getLabel() {
        // Parses one response twice. Gson builds the whole label list for the grid, and a manual
        // JSONArray pass builds at most nine LableInfo entries for the check boxes.
        OkHttpUtils.post()
                .url(Constant.USEFULLLABEL)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject object = new JSONObject(response);
                            String success = object.getString("success");
                            object.getString("desc");
                            String code = object.getString("code");
                            if (code.equals("403")) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(AddUsefulwordActivity.this);
                                }
                            } else if (success.equals("true")) {

                                //标签列表数据
                                mCommonLanguageLabelAdapter.clear();
                                Gson gson = new Gson();
                                CommonLanguageLabelInfo commonLanguageLabelInfo = gson.fromJson(response, CommonLanguageLabelInfo.class);
                                mLabelDataList = commonLanguageLabelInfo.getData().getList();
                                // The reverse is done in place on the list now held in
                                // mLabelDataList, so grid position 0 is the last label in the
                                // response, and onItemClick reads ids in this same reversed order.
                                Collections.reverse(mLabelDataList);
                                mCommonLanguageLabelAdapter.setList(mLabelDataList);
                                mCommonLanguageLabelAdapter.notifyDataSetChanged();

                                lableInfoArrayList.clear();
                                JSONObject dataJson = object.getJSONObject("data");
                                JSONArray jsonArray = dataJson.getJSONArray("list");
                                int len;
                                // Capped at nine because there are nine check boxes. With 12
                                // labels, only the first nine are taken and then reversed, so box
                                // 0 shows the ninth label while the grid's first cell shows the
                                // twelfth.
                                if (jsonArray.length() > 9) {
                                    len = 9;
                                } else {
                                    len = jsonArray.length();
                                }
                                for (int i = 0; i < len; i++) {
                                    JSONObject jso = (JSONObject) jsonArray.get(i);
                                    LableInfo info = new LableInfo();
                                    String content = jso.getString("content");
                                    String contentId = jso.getString("id");


                                    info.setId(contentId);
                                    info.setContent(content);
                                    lableInfoArrayList.add(info);
                                }
                                Collections.reverse(lableInfoArrayList);
                                // The bound is the list size, at most nine, so checkBoxes.get(i)
                                // stays in range; boxes beyond that count keep their earlier text.
                                for (int i = 0; i < lableInfoArrayList.size(); i++) {
                                    String content = lableInfoArrayList.get(i).getContent();
                                    checkBoxes.get(i).setText(content);
                                }

                            } else {
                                ShowConfictDialog.showConflictDialog(AddUsefulwordActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Installs the list's touch handling, the keyboard-hiding click, the 80-character watchers on
     * both edit fields and, through resetEdit, the popup's buttons.
     */
    private void setOnClickListener() {
        // The list sits inside scrollView. While a finger is down or moving, the scroll view is
        // asked not to intercept, so the list gets swipes and scrolling. On ACTION_UP interception
        // is allowed again. Returning false leaves the event to the list's own handling.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        //收键盘
        hide_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.hideKeyboard(AddUsefulwordActivity.this);
            }
        });
        etv_usefulWord.addTextChangedListener(new TextWatcher() {
            // 输入的内容
            private CharSequence temp;
            private int editStart;// 光标开始位置
            private int editEnd;// 光标结束位置

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The selection is read after the change has been applied, so it sits just past
                // the typed text.
                editStart = etv_usefulWord.getSelectionStart();
                editEnd = etv_usefulWord.getSelectionEnd();
                // Once the text reaches 80 characters, it toasts and deletes from one before the
                // cursor up to the selection end. Typing the 80th character at the end deletes the
                // range 79 to 80, leaving 79 characters. setText then runs this watcher again, and
                // that pass stops because the length is now below 80.
                if (s.toString().length() >= 80) {
                    ToastLing.showTime(AddUsefulwordActivity.this, "最多输入80字", 15);
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    etv_usefulWord.setText(s);
                    etv_usefulWord.setSelection(tempSelection);

                }
            }
        });

        // Same limit and same trimming as the add field, applied to the popup's edit field.
        mPropup_update.content_edit.addTextChangedListener(new TextWatcher() {
            // 输入的内容
            private CharSequence temp;
            private int editStart;// 光标开始位置
            private int editEnd;// 光标结束位置

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mPropup_update.content_edit.getSelectionStart();
                editEnd = mPropup_update.content_edit.getSelectionEnd();
                if (s.toString().length() >= 80) {
                    ToastLing.showTime(AddUsefulwordActivity.this, "最多输入80字", 15);
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mPropup_update.content_edit.setText(s);
                    mPropup_update.content_edit.setSelection(tempSelection);

                }
            }
        });
        // The popup's buttons are wired here, once, during onCreate.
        resetEdit();
    }

    /**
     * Handles the back image and the add button. The add button checks its input in order: empty
     * text, fewer than 6 characters after trim (for example, "hello" is rejected), then no label
     * chosen. Only when all pass does it post content and label_id.
     */
    public void onClickofusefu(View v) {
        switch (v.getId()) {
            case R.id.img_return:
                this.finish();
                break;

            case R.id.bt_commit:
                String content = etv_usefulWord.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastLing.showTime(this, "请输入内容", 13);
                } else if (content.length() < 6) {
                    ToastLing.showTime(this, "最少输入6个字", 13);
                } else if (TextUtils.isEmpty(mLabelid)) {
                    ToastLing.showTime(this, "请选择标签", 13);
                } else {
                    progressDialogUtils.showDialog("添加中...");
                    LogUtils.e("AddUsefulwordActivity", "提交标签的id是: " + mLabelid);
                    OkHttpUtils.post()
                            .url(Constant.ADD_ERESSION)
                            .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                            .addParams("content", content)
                            .addParams("label_id", mLabelid)
                            .build()
                            .execute(new MyStringCallback(this) {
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
                                                ShowConfictDialog.showConflictDialog(AddUsefulwordActivity.this);
                                            }
                                        } else if (code.equals("0")) {
                                            ToastLing.showTime(AddUsefulwordActivity.this, "添加成功", 10);
                                            etv_usefulWord.setText("");
                                            // The add button passes only when mLabelid is
                                            // non-empty, and the only place that sets it,
                                            // onItemClick, also sets this view, so the view is
                                            // non-null here.
                                            mTvCommonLanguageLabel.setSelected(false);
                                            mLabelid = "";
                                            // After the form is reset, the list is fetched again
                                            // to show the new phrase.
                                            getUsefulData();
                                        } else {
                                            ToastLing.showTime(AddUsefulwordActivity.this, desc, 10);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    super.onError(call, e, id);
                                    // Without this, a failed request would leave the progress
                                    // dialog on screen.
                                    progressDialogUtils.dismissDialog();
                                }
                            });
                    // Runs right after the request is queued and before any response arrives; the
                    // new row appears through getUsefulData in the callback.
                    arrayAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }


    }

    /**
     * Runs every time the screen comes to the front, so labels and phrases are reloaded. The two
     * requests are independent and may complete in either order.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getLabel();
        getUsefulData();
    }

    /**
     * 删除item
     */
    public void deleteItem(String itemId) {
        progressDialogUtils.showDialog("删除中...");
        int itemID = Integer.parseInt(itemId);
        OkHttpUtils.post()
                .url(Constant.DELETE_ERESSION)
                .tag(this)
                .addParams("id", itemID + "")
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        progressDialogUtils.dismissDialog();
                        try {
                            JSONObject object = new JSONObject(response);
                            String success = object.getString("success");
                            String code = object.getString("code");
                            String desc = object.getString("desc");
                            if (code.equals("403")) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(AddUsefulwordActivity.this);
                                }
                            } else if (success.equals("true")) {
                                getUsefulData();
                                ToastLing.showTime(AddUsefulwordActivity.this, desc, 13);
                            } else {
                                ToastLing.showTime(AddUsefulwordActivity.this, desc, 13);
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


    /**
     * 编辑常用语弹窗的按钮监听
     */
    private void resetEdit() {
        mPropup_update.text_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPropup_update.setAlphatoNormal();
                mPropup_update.popupWindow.dismiss();
            }
        });


        mPropup_update.text_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String content = mPropup_update.content_edit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastLing.showTime(AddUsefulwordActivity.this, "请输入内容", 15);
                } else if (content.length() < 6) {
                    ToastLing.showTime(AddUsefulwordActivity.this, "不能少于6个字", 15);
                } else {
                    if (TextUtils.isEmpty(mLabelid)) {
                        if (mPropup_update.popupWindow.isShowing()) {
                            mPropup_update.setAlphatoNormal();
                            mPropup_update.popupWindow.dismiss();
                        }
                        progressDialogUtils.showDialog("编辑中...");
                        OkHttpUtils.post()
                                .url(Constant.EDITUSEFULLWORD)
                                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                                .tag(this)
                                .addParams("id", id + "")
                                .addParams("content", content)
                                .build()
                                .execute(new MyStringCallback(AddUsefulwordActivity.this) {
                                    @Override
                                    public void onResponse(String response, int id) {
                                        super.onResponse(response, id);
                                        progressDialogUtils.dismissDialog();
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            String success = jsonObject.getString("success");
                                            String desc = jsonObject.getString("desc");
                                            if (jsonObject.getString("code").equals("403")) {
                                                if (!HealthyApplication.getInstance().isShow()) {
                                                    ShowConfictDialog.showConflictDialog(AddUsefulwordActivity.this);
                                                }
                                            } else if (success.equals("true")) {
                                                // On success the popup field is emptied so the next
                                                // edit starts from the text filled in by the menu,
                                                // and the list is fetched again.
                                                mPropup_update.content_edit.setText("");
                                                getUsefulData();
                                                ToastLing.showTime(AddUsefulwordActivity.this, "编辑成功", 15);
                                            } else {
                                                ToastLing.showTime(AddUsefulwordActivity.this, desc, 15);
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
                    } else {
                        if (mPropup_update.popupWindow.isShowing()) {
                            mPropup_update.setAlphatoNormal();
                            mPropup_update.popupWindow.dismiss();
                        }
                        progressDialogUtils.showDialog("编辑中...");
                        OkHttpUtils.post()
                                .url(Constant.EDITUSEFULLWORD)
                                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                                .tag(this)
                                .addParams("id", id + "")
                                .addParams("content", content)
                                .addParams("label_id", mLabelid)
                                .build()
                                .execute(new MyStringCallback(AddUsefulwordActivity.this) {
                                    @Override
                                    public void onResponse(String response, int id) {
                                        super.onResponse(response, id);
                                        progressDialogUtils.dismissDialog();
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            String success = jsonObject.getString("success");
                                            String desc = jsonObject.getString("desc");
                                            if (jsonObject.getString("code").equals("403")) {
                                                if (!HealthyApplication.getInstance().isShow()) {
                                                    ShowConfictDialog.showConflictDialog(AddUsefulwordActivity.this);
                                                }
                                            } else if (success.equals("true")) {
                                                mPropup_update.content_edit.setText("");
                                                getUsefulData();
                                                ToastLing.showTime(AddUsefulwordActivity.this, "编辑成功", 15);
                                            } else {
                                                ToastLing.showTime(AddUsefulwordActivity.this, desc, 15);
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
            }
        });
    }
}
