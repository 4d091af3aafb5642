/*
 * Loads one order's health record from the server and lets the doctor write advice for it, then
 * posts that advice. onCreate builds the views first and only then calls initData, because the
 * network callback writes into those views. The question text sits under its type label, so it is
 * indented with spaces sized from two measurements taken after layout: the label's width and the
 * width of a hidden one-space TextView. Advice is typed or built by tapping common-word chips.
 * Submitting needs at least 6 characters, and success returns resultCode 102 with "isCommitted" =
 * "yes" to the caller.
 */
package com.bradaza.healthy.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.infos.BaseResultInfo;
import com.bradaza.healthy.infos.HealthyRecordInfo;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.widget.EditTextWithScrollView;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class HealthyRecordActivity extends BaseLingActivity implements View.OnClickListener {
    //返回按钮
    private ImageView mImgReturnInHealthyRecord;
    //病情描述【标题】
    private TextView mTvProblemLabel;
    //病情描述【内容】
    private TextView mTvProblemDescribe;
    //【修改】病情
    private TextView mTvSituationDescribe;
    //输入建议的输入框
    private EditTextWithScrollView mEtEnterHealthyAdvise;
    //您的建议
    private TextView mTvYourAdvise;
    //常用词汇
    private TextView mTvCommonWordEnter;
    //用药
    private TextView mTvCommonWordUse;
    //超出
    private TextView mTvCommonWordAdd;
    //加强
    private TextView mTvCommonWordSupplement;
    //儿童
    private TextView mTvCommonWordChild;
    //成人
    private TextView mTvCommonWordAdult;
    //就医
    private TextView mTvCommonWordHospital;
    //结尾
    private TextView mTvCommonWordAdvise;
    //提交健康档案建议按钮
    private TextView mTvCommitHealthyRecordAdvise;
    //使用【注意】处最外层    LinearLayout
    private LinearLayout mLlHealthyRecordMainRoot;
    //使用【注意】处最外层    RelativeLayout
    private RelativeLayout mRlCommonWordContainer;
    //宝宝
    private TextView mTvCommonWordBaby;
    //伪造空格  用于测量空格宽度
    private TextView mTvForMeasureSpace;
    //伪造空格  用于测量空格宽度  的宽度
    private int mTvForMeasureSpaceWidth;
    //提交按钮的代表返回成功的resultCode
    private int resultCode = 102;
    //孕妈咪
    private TextView mTvCommonWordMom;
    //钙
    private TextView mTvCommonWordCalcium;
    //铁
    private TextView mTvCommonWordIron;
    //维他命d
    private TextView mTvCommonWordVitamin;
    //益生菌
    private TextView mTvCommonWordProbiotics;
    //锌
    private TextView mTvCommonWordZinc;
    //硒
    private TextView mTvCommonWordSelenium;
    private String mTempString;
    //orderid
    private String mOrderId = "";
    //医生咨询id
    private String mConsulterId = "";
    //病症描述的类型
    private String mType = "";
    //病症描述的内容
    private String mQuestion = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthy_record);
        initView();
        Intent getIntent = getIntent();
        // Both ids come from string extras; the order id is what initData and commitAdvise send as
        // order_id.
        if(getIntent!=null){
            mOrderId = getIntent.getStringExtra("orderId");
            mConsulterId = getIntent.getStringExtra("consulterId");
        }
        initData();
    }

    private void initView() {
        this.mImgReturnInHealthyRecord = (ImageView) this.findViewById(R.id.img_return_in_healthy_record);
        mImgReturnInHealthyRecord.setOnClickListener(this);
        //病症描述
        this.mTvProblemLabel = ((TextView) this.findViewById(R.id.tv_problem_label));
        this.mTvProblemDescribe = ((TextView) this.findViewById(R.id.tv_problem_describe));
        this.mTvSituationDescribe = ((TextView) this.findViewById(R.id.tv_situation_describe));

        //编辑建议的输入框
        this.mEtEnterHealthyAdvise = (EditTextWithScrollView) this.findViewById(R.id.et_enter_healthy_advise);

        this.mTvYourAdvise = (TextView) this.findViewById(R.id.tv_your_advise);
        this.mTvCommonWordEnter = (TextView) this.findViewById(R.id.tv_common_word_enter);
        this.mTvCommitHealthyRecordAdvise = (TextView) this.findViewById(R.id.tv_commit_healthy_record_advise);
        mTvCommitHealthyRecordAdvise.setOnClickListener(this);

        //healthRecord的根部
        this.mLlHealthyRecordMainRoot = ((LinearLayout) this.findViewById(R.id.ll_healthy_record_main_root));
        //编辑框以外地点击事件
        mLlHealthyRecordMainRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The root is made focusable so requestFocus can take focus from the edit text.
                mLlHealthyRecordMainRoot.setFocusable(true);
                mLlHealthyRecordMainRoot.setFocusableInTouchMode(true);
                mLlHealthyRecordMainRoot.requestFocus();
                clearEditTextFocus();
                // Returning false lets the touch go on to the normal handling instead of consuming
                // it.
                return false;
            }
        });
        //常用语的容器
        this.mRlCommonWordContainer = ((RelativeLayout) this.findViewById(R.id.rl_common_word_container));
        handleCommonWordClick(mRlCommonWordContainer);
        this.mTvForMeasureSpace = ((TextView) this.findViewById(R.id.tv_for_measure_space));
        // post defers the read until the view has been laid out, when getMeasuredWidth gives its
        // real size instead of 0.
        mTvForMeasureSpace.post(new Runnable() {
            @Override
            public void run() {
                mTvForMeasureSpaceWidth = mTvForMeasureSpace.getMeasuredWidth();
            }
        });
    }

    /**
     * 生成与给定宽度相当的空格字符串
     *
     * @param spaceNum 需要占用的宽度
     * @return 空格字符串
     */
    private String getSpaceString(int spaceNum) {
        // The division is on ints, so the quotient is truncated: a label 90 px wide with a 20 px
        // space gives 90 / 20 = 4.
        int spaceSize = (int) Math.ceil(spaceNum / mTvForMeasureSpaceWidth);
        String spaceString = "";
        // Two spaces are added beyond the quotient, so the example above yields 6 spaces, which
        // keeps the text clear of the label's edge.
        for (int i = 0; i < (spaceSize + 2); i++) {
            spaceString += " ";
        }
        return spaceString;
    }


    /**
     * 获取这个页面的数据
     */

    private void initData() {
        // The token comes from the app's shared preferences rather than the intent, and defaults
        // to "" when none is stored.
        OkHttpUtils.get().url(Constant.GetHealthyRecordInfo)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("order_id", mOrderId)
                .build().execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Gson gson = new Gson();
                HealthyRecordInfo healthyRecordInfo = gson.fromJson(response, HealthyRecordInfo.class);
                if (healthyRecordInfo != null) {
                    int code = healthyRecordInfo.getCode();
                    // Code 403 brings up the conflict dialog, but only while
                    // HealthyApplication.isShow() is false, so repeated 403 replies do not stack
                    // dialogs.
                    if (code == 403) {
                        if (!HealthyApplication.getInstance().isShow()) {
                            ShowConfictDialog.showConflictDialog(HealthyRecordActivity.this);
                        }
                    } else if (code == 0) {
                        HealthyRecordInfo.DataBean healthyRecordInfoData = healthyRecordInfo.getData();
                        if (healthyRecordInfoData != null) {
                            mType = healthyRecordInfoData.getType();
                            mQuestion = healthyRecordInfoData.getQuestion();
                            // An empty type still shows a label, the fallback "其他", so the indent
                            // below always has a width to measure.
                            if (!TextUtils.isEmpty(mType)) {
                                mTvProblemLabel.setText(mType);
                            }else {
                                mTvProblemLabel.setText("其他");
                            }

                            if (!TextUtils.isEmpty(mQuestion)) {
                                // The padding is computed in a post so the label has been laid out
                                // with its new text before its width is read.
                                mTvProblemLabel.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int tvProblemLabelWidth = mTvProblemLabel.getMeasuredWidth();
                                        //用空格让出标题所占的位置
                                        String spaceString = getSpaceString(tvProblemLabelWidth);
                                        // The question is drawn after the spaces, so its first
                                        // line starts to the right of the overlapping label.
                                        mTvProblemDescribe.setText(spaceString + mQuestion);

                                    }
                                });
                            } else {
                                mTvProblemLabel.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int tvProblemLabelWidth = mTvProblemLabel.getMeasuredWidth();
                                        getSpaceString(tvProblemLabelWidth);
                                        // An empty question shows the placeholder text with no
                                        // indent.
                                        mTvProblemDescribe.setText("暂无");
                                    }
                                });
                            }
                        }
                    } else {
                        // Any other code shows the server's desc, if it sent one.
                        String desc = healthyRecordInfo.getDesc();
                        if (!TextUtils.isEmpty(desc)) {
                            ToastLing.showTime(HealthyRecordActivity.this, desc, 12);
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                ToastLing.showTime(HealthyRecordActivity.this, "网络不佳，请稍后重试", 12);
            }
        });
    }

    /**
     * 实现常用语的点击事件
     *
     * @param rlCommonWordContainer
     */
    private void handleCommonWordClick(RelativeLayout rlCommonWordContainer) {
        // The container is expected to hold only LinearLayout rows of TextView chips; any other
        // child type fails the casts below.
        int llChildrenSize = rlCommonWordContainer.getChildCount();
        for (int i = 0; i < llChildrenSize; i++) {
            LinearLayout ll_Child = (LinearLayout) rlCommonWordContainer.getChildAt(i);
            int tvChildrenSize = ll_Child.getChildCount();
            for (int j = 0; j < tvChildrenSize; j++) {
                //第一个按钮【常用语按钮】不能添加点击事件。   rlCommonWordContainer
                if (i == 0 && j == 0) {
                    continue;
                }
                final TextView tvCommonWord = (TextView) ll_Child.getChildAt(j);
                tvCommonWord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both the current text and the chip text are trimmed and joined with no
                        // separator: "ab " plus " cd" gives "abcd", and trailing spaces the doctor
                        // typed are dropped.
                        String adviseString = mEtEnterHealthyAdvise.getText().toString().trim();
                        adviseString += tvCommonWord.getText().toString().trim();
                        // The result is empty only when the box and the chip are both blank, and
                        // in that case the box is left as it is.
                        if (!TextUtils.isEmpty(adviseString)) {
                            mEtEnterHealthyAdvise.setText(adviseString);
                            //设置光标位置【显示输入框末尾】
                            mEtEnterHealthyAdvise.setSelection(adviseString.length());
                        }
                    }
                });
            }
        }
    }

    /**
     * 清除编辑框的焦点并隐藏软键盘
     */
    private void clearEditTextFocus() {
        this.mEtEnterHealthyAdvise.clearFocus();
        // Hiding the keyboard uses the edit text's window token, so this works even after focus
        // has moved to the root.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtEnterHealthyAdvise.getWindowToken(), 0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return_in_healthy_record:
                finish();
                break;
            case R.id.tv_commit_healthy_record_advise:
                //建议至少需要6个字
                String adviseString = mEtEnterHealthyAdvise.getText().toString().trim();
                // The length is counted in chars after trimming, so "12345" or six spaces are both
                // rejected.
                if (adviseString.length() < 6) {
                    ToastLing.showTime(HealthyRecordActivity.this, "您的建议最少不得低于6个字", 12);
                } else {
                    //提交到服务器上边去
                    commitAdvise(adviseString);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交到服务器上边去
     *
     * @param adviseString
     */
    private void commitAdvise(String adviseString) {
        // Besides the advice, the type and question loaded in initData are posted back, so a
        // failed load sends "" for both.
        OkHttpUtils.post().url(Constant.CommitAdvise)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("order_id", mOrderId)
                .addParams("advice", adviseString)
                .addParams("type", mType)
                .addParams("question", mQuestion)
                .build().execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Gson gson = new Gson();
                BaseResultInfo baseResultInfo = gson.fromJson(response, BaseResultInfo.class);
                if (baseResultInfo != null) {
                    int code = baseResultInfo.getCode();
                    if (code == 403) {
                        if (!HealthyApplication.getInstance().isShow()) {
                            ShowConfictDialog.showConflictDialog(HealthyRecordActivity.this);
                        }
                    } else if (code == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("isCommitted", "yes");
                        setResult(resultCode, intent);
                        ToastLing.showTime(HealthyRecordActivity.this, "提交成功", 12);
                        finish();
                    } else {
                        String desc = baseResultInfo.getDesc();
                        if (!TextUtils.isEmpty(desc)) {
                            ToastLing.showTime(HealthyRecordActivity.this, desc, 12);
                        }
                    }
                }


            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // A network failure leaves the screen and the typed advice in place for another
                // attempt.
                ToastLing.showTime(HealthyRecordActivity.this, "网络不佳，请稍后重试", 12);
            }
        });

    }
}
