/*
 * Lets the user add a new personal common phrase or edit an existing one, with each phrase tied to
 * one label picked from a server-supplied grid. onCreate builds the views and requests the label
 * list. It then reads optional intent extras that prefill the text, name the label to preselect
 * and, when present, give the id of the phrase being edited. The adapter's first-selection
 * callback and item clicks both write the chosen label id into mLabelid. The confirm button checks
 * the text and the label choice, then posts an add request, or an edit request when a phrase id
 * was passed, with the stored token as a header.
 */
package com.bradaza.healthy.activity.header;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.adapter.CommonLanguageLabelAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.infos.BaseResultInfo;
import com.bradaza.healthy.infos.CommonLanguageLabelInfo;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.utils.LogUtils;
import com.bradaza.healthy.utils.ProgressDialogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

/**
 * The activity is its own click listener, so the back icon and the confirm button share one
 * onClick that dispatches on view id.
 */
public class AddCommonWordActivity extends BaseLingActivity implements View.OnClickListener {
    private EditText mEtEnterUsefulWord;
    private Button mBtConfirmSelectLabel;
    /**
     * Root layout; touching it moves focus off the text field and hides the keyboard.
     */
    private LinearLayout mLlAddCommonWordMain;
    // 从标签列表获取的数据
    private List<CommonLanguageLabelInfo.DataBean.ListBean> mLabelDataList = new ArrayList<>();
    private RecyclerView mRecyclerViewSelectLabel;
    /**
     * The adapter is built over mLabelDataList itself, so positions it reports index directly into
     * that list.
     */
    private CommonLanguageLabelAdapter mCommonLanguageLabelAdapter;
    /**
     * Label view most recently selected, by a tap or by the preselect match; a successful add
     * clears its selected state.
     */
    private TextView mTvCommonLanguageLabel;
    /**
     * Id of the chosen label, kept as a string; empty means no label is chosen, which blocks
     * submission, and a successful add resets it to empty.
     */
    private String mLabelid = "";
    /**
     * Created at the end of onCreate and used only by commitCommonWord, which runs on a later
     * button click.
     */
    private ProgressDialogUtils mProgressDialogUtils;
    // 请求标签的时候过来的label名字
    private String mLabelName = "";
    /**个人标签的id*/
    private String mPersonLabelId = "";
    private ImageView mIvReturnInAddUsefulWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_common_word);
        // Views must exist before getLabelData, whose callback refreshes the adapter, and before
        // handleIntentData writes into the text field.
        initView();
        getLabelData();
        // 拿到意图传递过来的数据
        handleIntentData();
        // 创建dialog工具类
        mProgressDialogUtils = new ProgressDialogUtils(this);
    }

    private void handleIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // 编辑的内容
            String labelContent = intent.getStringExtra("labelContent");
            // 标签名字
            mLabelName = intent.getStringExtra("labelName");
            // id
            mPersonLabelId = intent.getStringExtra("personLabelId");
            LogUtils.e("AddCommonWordActivity", "handleIntentData: " + labelContent);
            LogUtils.e("AddCommonWordActivity", "handleIntentData: " + mLabelName);
            LogUtils.e("AddCommonWordActivity", "handleIntentData: " + mPersonLabelId);
            // The field is filled only when content was passed, so add mode starts with an empty
            // field.
            if (!TextUtils.isEmpty(labelContent)) {
                mEtEnterUsefulWord.setText("" + labelContent);
            }
        }
    }

    private void initView() {
        mIvReturnInAddUsefulWord = (ImageView) findViewById(R.id.iv_return_in_add_useful_word);
        mIvReturnInAddUsefulWord.setOnClickListener(this);
        // 输入要添加的常用语
        mEtEnterUsefulWord = (EditText) findViewById(R.id.et_enter_useful_word);
        // 确认添加
        mBtConfirmSelectLabel = (Button) findViewById(R.id.bt_confirm_select_label);
        mBtConfirmSelectLabel.setOnClickListener(this);
        mLlAddCommonWordMain = (LinearLayout) findViewById(R.id.ll_add_common_word_main);

        // 输入框限制字数
        mEtEnterUsefulWord.addTextChangedListener(new TextWatcher() {
            // Latest full text seen in onTextChanged; afterTextChanged measures it against the
            // 80-character cap.
            CharSequence contentLenOfExitChat = null;

            private int editStartOfExitChat = 0;
            private int editEndOfExitChat = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contentLenOfExitChat = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The selection is read after the edit, so for normal typing the start sits just
                // past the newly inserted character.
                editStartOfExitChat = mEtEnterUsefulWord.getSelectionStart();
                editEndOfExitChat = mEtEnterUsefulWord.getSelectionEnd();
                // The whole text is measured, so any edit that pushes it past 80 characters shows
                // a toast and trims.
                if (contentLenOfExitChat.length() > 80) {
                    ToastLing.showTime(AddCommonWordActivity.this, "最多输入80字", 15);
                    // Removes the character just before the cursor: typing an 81st character at
                    // the end leaves start and end at 81, so the range 80 to 81 is deleted and the
                    // length drops back to 80.
                    s.delete(editStartOfExitChat - 1, editEndOfExitChat);
                    int tempSelection = editStartOfExitChat;
                    mEtEnterUsefulWord.setText(s);
                    mEtEnterUsefulWord.setSelection(tempSelection);
                }
            }
        });
        // 选择常用语标签
        mRecyclerViewSelectLabel = (RecyclerView) findViewById(R.id.recyclerView_select_label);
        mCommonLanguageLabelAdapter = new CommonLanguageLabelAdapter(this, mLabelDataList);
        mRecyclerViewSelectLabel.setAdapter(mCommonLanguageLabelAdapter);
        // Four labels per row.
        mRecyclerViewSelectLabel.setLayoutManager(new GridLayoutManager(this, 4));
        // lastChoose and lastPos are shared by both callbacks, so a label preselected from the
        // intent is deselected when the user taps a different one.
        mCommonLanguageLabelAdapter.setItemClickLister(new CommonLanguageLabelAdapter.OnRecyclerItemClickListener() {
            /**
             * 上次选中的标签
             */
            TextView lastChoose = null;

            /**
             * 上次选中的position
             */
            int lastPos = 0;

            @Override
            public void onItemClick(View view, int position) {

                mTvCommonLanguageLabel = (TextView) view.findViewById(R.id.tv_common_language_label);
                mTvCommonLanguageLabel.setSelected(true);
                // The grid position indexes the same list the adapter shows, so it picks the
                // tapped label's data.
                CommonLanguageLabelInfo.DataBean.ListBean listBean = mLabelDataList.get(position);
                if (listBean != null) {
                    mLabelid = "" + listBean.getId();
                }

                // Tapping the already selected position leaves it selected; with lastChoose
                // starting as null, the first tap has nothing to deselect.
                if (lastChoose != null && lastPos != position) {
                    lastChoose.setSelected(false);
                }

                lastChoose = mTvCommonLanguageLabel;
                lastPos = position;
                LogUtils.e("AddCommonWordActivity", "标签labelId: " + mLabelid);
            }

            @Override
            public void onFirstSelected(View view, int position) {
                // 默认选中传递过来的标签
                mTvCommonLanguageLabel = (TextView) view.findViewById(R.id.tv_common_language_label);
                // A label is selected only when its trimmed text equals the name passed in the
                // intent, and its id becomes mLabelid, so an edit starts with the phrase's current
                // label already chosen.
                String defaultLabelName = mTvCommonLanguageLabel.getText().toString().trim();
                LogUtils.e("AddCommonWordActivity", "onFirstSelected: 初始化" + position + defaultLabelName);
                if (defaultLabelName.equals(mLabelName)) {
                    mTvCommonLanguageLabel.setSelected(true);
                    CommonLanguageLabelInfo.DataBean.ListBean listBean = mLabelDataList.get(position);
                    if (listBean != null) {
                        mLabelid = "" + listBean.getId();
                    }

                    if (lastChoose != null && lastPos != position) {
                        lastChoose.setSelected(false);
                    }
                    lastChoose = mTvCommonLanguageLabel;
                    lastPos = position;
                }
            }
        });

        // 触摸主布局的时候清除输入框焦点
        mLlAddCommonWordMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Making the root focusable and requesting focus draws focus away from the text
                // field; returning false lets the touch carry on to child views.
                mLlAddCommonWordMain.setFocusable(true);
                mLlAddCommonWordMain.setFocusableInTouchMode(true);
                mLlAddCommonWordMain.requestFocus();
                clearEditTextFocus();
                return false;
            }
        });
    }

    private void clearEditTextFocus() {
        mEtEnterUsefulWord.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the text field's window token.
        inputMethodManager.hideSoftInputFromWindow(mEtEnterUsefulWord.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return_in_add_useful_word:
                // 返回按钮
                finish();
                break;
            case R.id.bt_confirm_select_label:
                commitCommonWord();
                break;
        }
    }

    /**
     * 提交常用语
     */
    private void commitCommonWord() {
        // Trimming means leading and trailing spaces count toward neither the empty check nor the
        // six-character minimum.
        final String content = mEtEnterUsefulWord.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastLing.showTime(AddCommonWordActivity.this, "请输入内容", 13);
            return;
        }
        // Example: "  abcde " trims to "abcde", which has 5 characters and is rejected here.
        if (content.length() < 6) {
            ToastLing.showTime(AddCommonWordActivity.this, "最少输入6个字", 13);
            return;
        }
        // The text is checked first, so with both problems present the user sees only the text
        // prompt.
        if (TextUtils.isEmpty(mLabelid)) {
            ToastLing.showTime(AddCommonWordActivity.this, "请选择标签", 13);
            return;
        }
        // id等于空就添加常用语
        if (TextUtils.isEmpty(mPersonLabelId)) {
            LogUtils.e("AddCommonWordActivity", "提交标签的个人标签内容是: " + content);
            LogUtils.e("AddCommonWordActivity", "提交标签的id是: " + mLabelid);
            // 开启dialog,代表添加中
            mProgressDialogUtils.showDialog("添加中...");
            // The add request sends the content and label_id; when no token is stored, the header
            // is an empty string.
            OkHttpUtils
                    .post()
                    .url(Constant.ADD_ERESSION)
                    .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                    .addParams("content", content)
                    .addParams("label_id", mLabelid)
                    .build()
                    .execute(new MyStringCallback(this) {
                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            // The dialog is closed before parsing, so it goes away whatever code
                            // comes back.
                            mProgressDialogUtils.dismissDialog();
                            Gson gson = new Gson();
                            BaseResultInfo addCommonWordInfo = gson.fromJson(response, BaseResultInfo.class);
                            int code = addCommonWordInfo.getCode();
                            // Code 403 opens the conflict dialog unless the application reports
                            // that one is already showing.
                            if (code == 403) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(AddCommonWordActivity.this);
                                }
                            } else if (code == 0) {
                                // After a successful add, the field, the label highlight and
                                // mLabelid are all reset, so another phrase can be added on the
                                // same screen.
                                ToastLing.showTime(AddCommonWordActivity.this, "添加成功", 12);
                                // 输入框置空
                                mEtEnterUsefulWord.setText("");
                                // 取消标签选中状态
                                mTvCommonLanguageLabel.setSelected(false);
                                // 标签id置空，取消选择
                                mLabelid = "";
                            } else {
                                // Any other code shows the server's desc text.
                                ToastLing.showTime(AddCommonWordActivity.this, "" + addCommonWordInfo.getDesc(), 13);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            // A network failure also closes the dialog, leaving the text and the
                            // label choice as they were so the user can retry.
                            mProgressDialogUtils.dismissDialog();
                            ToastLing.showTime(AddCommonWordActivity.this, "网络不佳，请稍后重试", 13);
                        }
                    });
        } else {
            // 编辑常用语
            LogUtils.e("AddCommonWordActivity", "编辑标签的个人标签id是: " + mPersonLabelId);
            LogUtils.e("AddCommonWordActivity", "编辑标签的个人标签内容是: " + content);
            LogUtils.e("AddCommonWordActivity", "编辑标签的id是: " + mLabelid);
            // 开启dialog,代表编辑中
            mProgressDialogUtils.showDialog("编辑中...");
            // The edit request also sends the phrase id, so the server updates that phrase rather
            // than creating a new one.
            OkHttpUtils
                    .post()
                    .url(Constant.EDITUSEFULLWORD)
                    .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                    .addParams("id", ""+mPersonLabelId)
                    .addParams("content", content)
                    .addParams("label_id", mLabelid)
                    .build()
                    .execute(new MyStringCallback(this) {
                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            mProgressDialogUtils.dismissDialog();
                            Gson gson = new Gson();
                            BaseResultInfo addCommonWordInfo = gson.fromJson(response, BaseResultInfo.class);
                            int code = addCommonWordInfo.getCode();
                            if (code == 403) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(AddCommonWordActivity.this);
                                }
                            } else if (code == 0) {
                                // Unlike add, a successful edit closes the screen after resetting
                                // its state.
                                ToastLing.showTime(AddCommonWordActivity.this, "编辑成功", 12);
                                // 输入框置空
                                mEtEnterUsefulWord.setText("");
                                // 取消标签选中状态
                                mTvCommonLanguageLabel.setSelected(false);
                                // 标签id置空，取消选择
                                mLabelid = "";
                                // 编辑成功直接结束返回
                                finish();
                            } else {
                                ToastLing.showTime(AddCommonWordActivity.this, "" + addCommonWordInfo.getDesc(), 13);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            mProgressDialogUtils.dismissDialog();
                            ToastLing.showTime(AddCommonWordActivity.this, "网络不佳，请稍后重试", 13);
                        }
                    });
        }
    }

    /**
     * Called from onCreate; needs the adapter that initView creates, because the response handler
     * refreshes it.
     */
    public void getLabelData() {
        // 获取常用标签
        OkHttpUtils
                .post()
                .url(Constant.USEFULLLABEL)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        Gson gson = new Gson();
                        CommonLanguageLabelInfo commonLanguageLabelInfo = gson.fromJson(response, CommonLanguageLabelInfo.class);
                        int code = commonLanguageLabelInfo.getCode();
                        // Same 403 handling as the submit requests; on any other non-zero code the
                        // grid stays as it was.
                        if (code == 403) {
                            if (!HealthyApplication.getInstance().isShow()) {
                                ShowConfictDialog.showConflictDialog(AddCommonWordActivity.this);
                            }
                        } else if (code == 0) {
                            // 获取数据
                            CommonLanguageLabelInfo.DataBean commonLanguageLabelInfoData = commonLanguageLabelInfo.getData();
                            if (commonLanguageLabelInfoData != null) {
                                List<CommonLanguageLabelInfo.DataBean.ListBean> beanList = commonLanguageLabelInfoData.getList();
                                if (beanList != null) {
                                    // 先清空列表数据，在添加新数据
                                    mLabelDataList.clear();
                                    // After clear the size is 0, so the new labels are inserted
                                    // from the start.
                                    mLabelDataList.addAll(mLabelDataList.size(), beanList);
                                    // Labels show in the reverse of the server's order: a list A,
                                    // B, C appears as C, B, A.
                                    Collections.reverse(mLabelDataList);
                                    // 设置数据集
                                    mCommonLanguageLabelAdapter.setList(mLabelDataList);
                                    mCommonLanguageLabelAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // On failure the label list keeps its earlier contents, which are empty on
                        // first load, so confirming then shows the select-label prompt.
                        ToastLing.showTime(AddCommonWordActivity.this, "网络不佳，请稍后重试", 13);
                    }
                });
    }
}
