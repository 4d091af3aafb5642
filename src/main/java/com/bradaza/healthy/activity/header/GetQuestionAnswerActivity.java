/*
 * Shows the user's feedback question and the server's reply, and lets the user mark whether the
 * reply solved the problem. onCreate binds the views, creates the progress dialog and then calls
 * initData, which fetches the feedback with a GET carrying the stored token. The response fills
 * the question text and, only when a reply exists, reveals the reply views and the
 * solved/not-solved radio group. Tapping either radio button calls commitIsSolve, which sends the
 * choice and closes the screen when the server returns code 0. Both requests treat code 403 as a
 * conflict (showing a dialog) and code 1 as an error whose desc is toasted.
 */
package com.bradaza.healthy.activity.header;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.CircleTransform;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.imageload.ImageLoaderManager;
import com.bradaza.healthy.imageload.ImageLoaderOptions;
import com.bradaza.healthy.infos.BaseResultInfo;
import com.bradaza.healthy.infos.NotSolveFeedBackInfo;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.utils.ProgressDialogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class GetQuestionAnswerActivity extends BaseLingActivity implements View.OnClickListener {


    /**
     * Shown only when the server returned a reply, so the user can rate only answered feedback.
     */
    private RadioGroup mRgIsSolve;
    private ImageView mIvAskerHead;
    private TextView mTvAskerWord;
    private ImageView mIvAnswererHead;
    private TextView mTvAnswerWord;
    /**
     * Created in onCreate before any click can reach commitIsSolve, which relies on it being
     * non-null.
     */
    private ProgressDialogUtils mProgressDialogUtils;
    private ImageView mImgReturnInAnswerQuestion;
    private RadioButton mRbHaveSolveProblem;
    private RadioButton mRbHaveNotSolveProblem;
    private TextView mTvIsSolve;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_question_answer);
        initView();

        mProgressDialogUtils = new ProgressDialogUtils(this);
        initData();
    }


    private void initView() {
        mImgReturnInAnswerQuestion = (ImageView) findViewById(R.id.img_return_in_answer_question);
        mIvAskerHead = (ImageView) findViewById(R.id.iv_asker_head);
        mTvAskerWord = (TextView) findViewById(R.id.tv_asker_word);
        mIvAnswererHead = (ImageView) findViewById(R.id.iv_answerer_head);
        mTvAnswerWord = (TextView) findViewById(R.id.tv_answer_word);
        mRbHaveSolveProblem = (RadioButton) findViewById(R.id.rb_have_solve_problem);
        mRbHaveSolveProblem.setOnClickListener(this);
        mRbHaveNotSolveProblem = (RadioButton) findViewById(R.id.rb_have_not_solve_problem);
        mRbHaveNotSolveProblem.setOnClickListener(this);
        mImgReturnInAnswerQuestion.setOnClickListener(this);

        mRgIsSolve = (RadioGroup) findViewById(R.id.rg_is_solve);
        // The answerer avatar always uses the bundled default drawable, cropped to a circle; no
        // URL is loaded for it.
        ImageLoaderOptions answerOptions = new ImageLoaderOptions.Builder(mIvAnswererHead,R.drawable.ic_login_head_defult).transform(new CircleTransform(this)).isCrossFade(true).build();
        ImageLoaderManager.getInstance().showImage(answerOptions);
        mTvIsSolve = (TextView) findViewById(R.id.tv_is_solve);

        // The asker avatar comes from the "headUrl" preference; when it is missing or empty the
        // layout's own image stays in place.
        String headUrl = HealthyApplication.getInstance().mShared.getString("headUrl", "");
        if (!TextUtils.isEmpty(headUrl)) {
            ImageLoaderOptions akserOptions = new ImageLoaderOptions.Builder(mIvAskerHead, headUrl)
                    .placeholder(R.drawable.ic_login_head_defult)
                    .transform(new CircleTransform(this)).isCrossFade(true).build();
            ImageLoaderManager.getInstance().showImage(akserOptions);
        }
    }

    private void initData() {

        // The token header is read from shared preferences at request time; with no saved token an
        // empty string is sent.
        OkHttpUtils.get().url(Constant.NOTSOLVEFEEDBACK).addHeader("token", HealthyApplication.getInstance().mShared.getString("token", "")).build().execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Gson gson = new Gson();
                NotSolveFeedBackInfo notSolveFeedBackInfo = gson.fromJson(response, NotSolveFeedBackInfo.class);
                if (notSolveFeedBackInfo != null) {
                    int code = notSolveFeedBackInfo.getCode();
                    // Code 403 opens the conflict dialog, guarded by the application-wide isShow
                    // flag so repeated responses do not stack dialogs.
                    if (code == 403) {
                        if (!HealthyApplication.getInstance().isShow()) {
                            //若单例模式中的标志位为false，说明未弹出对话框，则弹出对话框
                            ShowConfictDialog.showConflictDialog(GetQuestionAnswerActivity.this);
                        }
                    } else if (code == 0) {
                        NotSolveFeedBackInfo.DataBean data = notSolveFeedBackInfo.getData();
                        if (data != null) {
                            String content = data.getContent();
                            String content_back = data.getContent_back();

                            // An empty question leaves the layout's default text unchanged rather
                            // than blanking it.
                            if (!TextUtils.isEmpty(content)) {
                                mTvAskerWord.setText(content);
                            }
                            // A non-empty reply makes all four reply-related views visible;
                            // otherwise they are set to GONE so they take no space and the rating
                            // buttons cannot be tapped.
                            if (!TextUtils.isEmpty(content_back)) {
                                mTvAnswerWord.setText(content_back);
                                mTvAnswerWord.setVisibility(View.VISIBLE);
                                mIvAnswererHead.setVisibility(View.VISIBLE);
                                mTvIsSolve.setVisibility(View.VISIBLE);
                                mRgIsSolve.setVisibility(View.VISIBLE);

                            } else {
                                mTvAnswerWord.setVisibility(View.GONE);
                                mIvAnswererHead.setVisibility(View.GONE);
                                mRgIsSolve.setVisibility(View.GONE);
                                mTvIsSolve.setVisibility(View.GONE);
                            }

                        }
                    } else if (code == 1) {
                        // Prefixing "" turns a null desc into the text "null" instead of throwing.
                        ToastLing.showTime(GetQuestionAnswerActivity.this, "" + notSolveFeedBackInfo.getDesc(), 12);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Any transport failure (no network, timeout) ends here with a generic retry
                // message; the views keep their layout defaults.
                ToastLing.showTime(GetQuestionAnswerActivity.this, "网络不佳，请重试", 12);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id because one listener serves the back image and both radio buttons.
        switch (v.getId()) {
            case R.id.img_return_in_answer_question:
                finish();
                break;
            case R.id.rb_have_solve_problem:
                // The string "1" or "0" is sent unchanged as the "solve" query parameter.
                commitIsSolve("1");
                break;
            case R.id.rb_have_not_solve_problem:
                commitIsSolve("0");
                break;
            default:
                break;
        }

    }

    private void commitIsSolve(String isSolve) {
        // The dialog is dismissed in both onResponse and onError, so every completed request
        // closes it.
        mProgressDialogUtils.showDialog("提交中...");
        OkHttpUtils.get().url(Constant.SOLVEFEEDBACK).addHeader("token", HealthyApplication.getInstance().mShared.getString("token", "")).addParams("solve",isSolve).build().execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                mProgressDialogUtils.dismissDialog();
                Gson gson = new Gson();
                BaseResultInfo isSolveInfo = gson.fromJson(response, BaseResultInfo.class);
                if (isSolveInfo != null) {
                    int code = isSolveInfo.getCode();
                    if (code == 403) {
                        if (!HealthyApplication.getInstance().isShow()) {
                            //若单例模式中的标志位为false，说明未弹出对话框，则弹出对话框
                            ShowConfictDialog.showConflictDialog(GetQuestionAnswerActivity.this);
                        }
                    } else if (code == 0) {
                        // On success the screen closes immediately and the toast confirms the
                        // submission.
                        finish();
                        ToastLing.showTime(GetQuestionAnswerActivity.this, "提交成功",12);
                    } else if (code == 1) {
                        // Code 1 leaves the screen open and shows the server's desc so the user
                        // can try again.
                        ToastLing.showTime(GetQuestionAnswerActivity.this, "" + isSolveInfo.getDesc(), 12);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                mProgressDialogUtils.dismissDialog();
                ToastLing.showTime(GetQuestionAnswerActivity.this, "网络不佳，请重试",12);

            }
        });
    }
}
