/*
 * Lets a doctor view and edit their "good at" labels. Each onResume shows a progress dialog, posts
 * to the label endpoint, puts a "全部" entry at the head of every label group and hands the parsed
 * data to MyLabelAdapter. Edit mode lives in the static MyLabelAdapter.editor flag, which
 * updataView mirrors by showing the save button and switching the title. The flag is turned on
 * when the server returns no good_label and turned off on save, return or back. Saving posts
 * good_label and, on success, fetches again, so the dialog opened in onClick stays up until that
 * reload answers.
 */
package com.bradaza.healthy.activity.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.adapter.CustomDecoration;
import com.bradaza.healthy.adapter.MyLabelAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.infos.BaseResultInfo;
import com.bradaza.healthy.infos.DoctorLabelInfo;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.utils.LogUtils;
import com.bradaza.healthy.utils.ProgressDialogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.Call;

public class MyLabelActivity extends BaseLingActivity implements View.OnClickListener {

    private ImageView mImgReturnInMyLabel;
    private TextView mTvChooseLabel;
    private TextView mTvSaveLabel;
    /**
     * Static, so it can outlive the activity; onDestroy drops it only while it still holds this
     * instance's view.
     */
    public static RecyclerView mRecyclerViewChooseLabel;
    private MyLabelAdapter mMyLabelAdapter;
    /**
     * Starts as an empty data object and is replaced by the server response. That response is
     * passed to the adapter through setmDataList, so this field and the adapter refer to the same
     * object, and good_label read on save comes from it.
     */
    private DoctorLabelInfo.data mDataList = new DoctorLabelInfo.data();
    /**
     * Joined by getCommitIds into a comma-separated id string.
     */
    private ArrayList<String> mLabelIdList = new ArrayList<>();
    private String mLabelIds = "";
    /**
     * Recreated on every onResume; the fetch and save callbacks dismiss whichever instance this
     * field holds at that moment.
     */
    private ProgressDialogUtils updataTable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_label);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismiss the dialog from the previous resume before replacing the reference, otherwise it
        // would stay on screen with nothing left to dismiss it.
        if (updataTable != null)
            updataTable.dismissDialog();
        updataTable = new ProgressDialogUtils(MyLabelActivity.this);
        updataTable.showDialog("拉取数据中...");
        // Fetching here rather than in onCreate reloads the labels every time the screen comes
        // back to the front.
        initLabelData_4_3_1();
    }

    @Override
    protected void onDestroy() {
        // The context check keeps a newer MyLabelActivity's list from being nulled when an older
        // instance is destroyed after it.
        if (mRecyclerViewChooseLabel != null && mRecyclerViewChooseLabel.getContext() == this)
            mRecyclerViewChooseLabel = null;
        super.onDestroy();
    }

    private void initView() {

        mImgReturnInMyLabel = (ImageView) findViewById(R.id.img_return_in_my_label);
        mImgReturnInMyLabel.setOnClickListener(this);

        mTvChooseLabel = (TextView) findViewById(R.id.tv_choose_label);

        mTvSaveLabel = (TextView) findViewById(R.id.tv_save_label);
        mTvSaveLabel.setOnClickListener(this);

        mRecyclerViewChooseLabel = (RecyclerView) findViewById(R.id.recyclerView_choose_label);
        // The adapter is built over the initial empty mDataList; real data arrives later through
        // setmDataList in the fetch callback.
        mMyLabelAdapter = new MyLabelAdapter(MyLabelActivity.this, mDataList, R.layout.item_choose_my_label);
        mMyLabelAdapter.SetFoodView(R.layout.table_food_view);
        mRecyclerViewChooseLabel.setAdapter(mMyLabelAdapter);
        mRecyclerViewChooseLabel.addItemDecoration(new CustomDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.dash_line, 1));
        mRecyclerViewChooseLabel.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mRecyclerViewChooseLabel.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewChooseLabel.setItemAnimator(null);
        HashMap<String, Integer> stringIntegerHashMap = new HashMap<>();
        stringIntegerHashMap.put("top_decoration", 0);//头部是0
        stringIntegerHashMap.put("bottom_decoration", 50);
        stringIntegerHashMap.put("left_decoration", 0);
        stringIntegerHashMap.put("right_decoration", 22);
        // Syncs the save button and title with the static editor flag, which may still hold a
        // value set elsewhere.
        updataView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return_in_my_label:
                // Reset the static flag before leaving so the next opening of this screen does not
                // start in edit mode.
                MyLabelAdapter.editor = false;
                mMyLabelAdapter.SetFoodView(R.layout.table_food_view);
                updataView();
                finish();
                break;
            case R.id.tv_save_label:
                // A null or empty good_label means nothing is selected, so no request is sent.
                if (TextUtils.isEmpty(mDataList.getGood_label()))
                    ToastLing.showTime(this, "请选择至少一个标签", 12);
                else {
                    // Leave edit mode before the request so the save button hides at once. The
                    // dialog shown next is dismissed by saveLabel on failure or by the reload on
                    // success.
                    MyLabelAdapter.editor = false;
                    mMyLabelAdapter.SetFoodView(R.layout.table_food_view);
                    updataView();
                    updataTable.showDialog("保存数据中...");
                    saveLabel(mDataList.getGood_label());
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Same reset as the return button; updataView is skipped because the activity is
                // finishing.
                MyLabelAdapter.editor = false;
                mMyLabelAdapter.SetFoodView(R.layout.table_food_view);
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @NonNull
    private String getCommitIds() {
        // Joins the ids with commas and no trailing separator, e.g. ["3","7","9"] gives "3,7,9";
        // an empty list gives "".
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < mLabelIdList.size(); i++) {
            if (i == mLabelIdList.size() - 1)
                stringBuffer.append(mLabelIdList.get(i));
            else
                stringBuffer.append(mLabelIdList.get(i) + ",");
        }
        return "" + stringBuffer.toString();
    }

    /**
     * @Instructions: 4.3.1获取医生标签
     */
    private void initLabelData_4_3_1() {
        OkHttpUtils
                .post()
                .url(Constant.DOCTOR_LABEL)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        LogUtils.e("MyLabelActivity", "onResponse: " + "请求标签数据");
                        Gson gson = new Gson();
                        DoctorLabelInfo docData = gson.fromJson(response, DoctorLabelInfo.class);
                        if (docData != null) {
                            int code = docData.getCode();
                            if (code == 0) {
                                DoctorLabelInfo.data doctorLabelInfoData = docData.getData();
                                if (doctorLabelInfoData != null) {
                                    //插入手动创建“全部”项
                                    DoctorLabelInfo.data.label.sublable appendItem = new DoctorLabelInfo.data.label.sublable();
                                    appendItem.setContent("全部");
                                    appendItem.setId(-1);
                                    appendItem.setP_code("ALL");
                                    mDataList = docData.getData();
                                    mDataList = appendTable(mDataList, appendItem);
                                    LogUtils.e("MyLabelActivity", mDataList.toString());
                                    // Turn null into "" so the emptiness test below and the
                                    // isEmpty check on save treat a missing value like an empty
                                    // one.
                                    if (mDataList.getGood_label() == null)
                                        mDataList.setGood_label("");
                                    // No stored labels means none have been chosen yet, so the
                                    // screen opens straight in edit mode.
                                    if ("".equals(mDataList.getGood_label())) {
                                        MyLabelAdapter.editor = true;
                                        updataView();
                                    }
                                    mMyLabelAdapter.setmDataList(mDataList);
                                }
                            }
                        }
                        // Dismissed after every parsed response, including non-zero codes and null
                        // data.
                        updataTable.dismissDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        updataTable.dismissDialog();
                        ToastLing.showTime(MyLabelActivity.this, "网络不佳，请稍后重试", 12);
                    }
                });
    }


    /**
     * Rebuilds each group's sublable array with appendItem first, e.g. a group [A, B] becomes [全部,
     * A, B]. The same appendItem instance is shared by all groups, and labelData is changed in
     * place and returned.
     */
    private DoctorLabelInfo.data appendTable(DoctorLabelInfo.data labelData, DoctorLabelInfo.data.label.sublable appendItem) {
        DoctorLabelInfo.data.label[] reData = labelData.getLabel();
        for (int i = 0; i < labelData.getLabel().length; i++) {
            ArrayList<DoctorLabelInfo.data.label.sublable> appendAll = new ArrayList<>();
            appendAll.add(appendItem);
            appendAll.addAll(Arrays.asList(labelData.getLabel()[i].getSublable()));
            // Passing a sized array to toArray keeps the sublable element type instead of
            // Object[].
            reData[i].setSublable(appendAll.toArray(new DoctorLabelInfo.data.label.sublable[appendAll.size()]));
        }
        labelData.setLabel(reData);
        return labelData;
    }

    /**
     * @Instructions: 4.3.2保存医生标签
     */
    public void saveLabel(String commitIds) {
        LogUtils.e("MyLabelActivity", "提交的标签id是这一些: " + commitIds);
        OkHttpUtils
                .post()
                .url(Constant.SAVE_DOCTOR_LABEL)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("good_label", commitIds)
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        LogUtils.e("HealthyMainActivity", "onResponse: " + "提交了id到服务器");
                        Gson gson = new Gson();
                        BaseResultInfo baseResultInfo = gson.fromJson(response, BaseResultInfo.class);
                        if (baseResultInfo != null) {
                            int code = baseResultInfo.getCode();
                            // 403 brings up the conflict dialog, guarded by isShow so a second
                            // copy is not opened.
                            if (code == 403) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(MyLabelActivity.this);
                                }
                            } else if (code == 0) {
                                // On success, reload from the server; that reload's response
                                // dismisses the dialog, so it is left showing here.
                                initLabelData_4_3_1();
                            }
                        }
                        // Any other outcome, a null parse, 403 or another non-zero code, ends the
                        // save and closes the dialog here.
                        if (baseResultInfo == null || baseResultInfo.getCode() != 0)
                            updataTable.dismissDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        updataTable.dismissDialog();
                        ToastLing.showTime(MyLabelActivity.this, "网络不佳，请稍后重试", 12);
                    }

                });
    }

    /**
     * Edit mode shows the save button and the "请选择您擅长的标签" prompt; otherwise the button is gone and
     * the title reads "您擅长的标签".
     */
    public void updataView(){
        if (MyLabelAdapter.editor) {
            mTvSaveLabel.setVisibility(View.VISIBLE);
            mTvChooseLabel.setText("请选择您擅长的标签");
        } else {
            mTvSaveLabel.setVisibility(View.GONE);
            mTvChooseLabel.setText("您擅长的标签");
        }
    }
}
