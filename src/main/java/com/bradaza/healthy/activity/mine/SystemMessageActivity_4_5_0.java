/*
 * Shows the signed-in user's system notices in a list that is reloaded from the server each time
 * the screen resumes; tapping a notice opens it in a web detail screen. initData posts the stored
 * token and parses the JSON reply with Gson. On code 0 it swaps the parsed list into the adapter
 * and toggles the empty placeholder. Code 403 or a network error raises the conflict dialog unless
 * one is already showing, and any other code toasts the server's description. Tapping a row hides
 * its unread dot, reports the notice as read when its status is 0, and starts the detail screen
 * with the notice's url.
 */
package com.bradaza.healthy.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.activity.WebNoticeDetailActivity;
import com.bradaza.healthy.adapter.SystemMessageAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.infos.SystemMessageInfo_4_3_1;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

public class SystemMessageActivity_4_5_0 extends BaseLingActivity implements View.OnClickListener {

    private ImageView mImgReturnInSystemMessage;
    /**
     * Backing list shared with the adapter. initData replaces this reference with the parsed list
     * and passes it to the adapter through setList, so the field and the adapter must be updated
     * together.
     */
    private ArrayList<SystemMessageInfo_4_3_1.DataBean.ListBean> mDataList = new ArrayList<>();
    private ListView mLvSystemNotice;
    private SystemMessageAdapter mSystemMessageAdapter;
    private ImageView mNoImage;//没有数据的展位图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message_4_3_1);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mImgReturnInSystemMessage = (ImageView) findViewById(R.id.img_return_in_system_message);
        mImgReturnInSystemMessage.setOnClickListener(this);
        mNoImage = (ImageView) findViewById(R.id.noImage);
        mLvSystemNotice = (ListView) findViewById(R.id.lv_system_notice);
        // The adapter starts with the empty list, so rows appear only after initData's first
        // successful reply.
        mSystemMessageAdapter = new SystemMessageAdapter(this, mDataList);
        mLvSystemNotice.setAdapter(mSystemMessageAdapter);


        mLvSystemNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //消息已经设为已读
                View viewIv = view.findViewById(R.id.iv_unread_message);
                viewIv.setVisibility(View.INVISIBLE);

                // Only status 0 sends the read request; any other status skips it and only opens
                // the detail screen.
                if (mDataList.get(position).getStatus() == 0) {
                    //标记为已读
                    OkHttpUtils.post()
                            .url(Constant.NOTICE_ISREAD)
                            .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                            .addParams("notice_id", mDataList.get(position).getId() + "")
                            .build()
                            .execute(new MyStringCallback(SystemMessageActivity_4_5_0.this));
                }

                // The detail screen opens right away, without waiting for the read request's
                // reply.
                Intent intent = new Intent(SystemMessageActivity_4_5_0.this, WebNoticeDetailActivity.class);
                String url = mDataList.get(position).getUrl();
                intent.putExtra("url", url);
                startActivity(intent);


                TextView viewTv = (TextView) view.findViewById(R.id.tv_system_messgae_content);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return_in_system_message:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate also refreshes the list, including read states,
        // when the user comes back from the detail screen.
        initData();
    }

    private void initData() {
        OkHttpUtils.post()
                .url(Constant.MINE_SYSTEM_NOTICE)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        Gson gson = new Gson();
                        SystemMessageInfo_4_3_1 systemMessageInfo_4_3_1
                                = gson.fromJson(response, SystemMessageInfo_4_3_1.class);
                        // The code is compared as text after concatenation, so a numeric 403
                        // becomes "403" and 0 becomes "0".
                        String code = systemMessageInfo_4_3_1.getCode()+"";
                        String desc = systemMessageInfo_4_3_1.getDesc();
                        if (code.equals("403")) {
                            // The conflict dialog opens only when isShow reports false, so a
                            // second one is not stacked on top.
                            if (!HealthyApplication.getInstance().isShow()) {
                                ShowConfictDialog.showConflictDialog(SystemMessageActivity_4_5_0.this);
                            }
                        }else if (code.equals("0")) {
                            // The list is emptied and redrawn first, so a reply with null data
                            // leaves the screen blank instead of showing old rows; in that case
                            // the placeholder keeps its previous visibility.
                            mDataList.clear();
                            mSystemMessageAdapter.notifyDataSetChanged();
                            SystemMessageInfo_4_3_1.DataBean systemMessageInfoData_4_3_1 = systemMessageInfo_4_3_1.getData();
                            if (systemMessageInfoData_4_3_1 != null) {
                                // The reference is replaced by the server's list, and the cast
                                // requires the parsed list to be an ArrayList.
                                mDataList = (ArrayList<SystemMessageInfo_4_3_1.DataBean.ListBean>) systemMessageInfoData_4_3_1.getList();
                                //判断数据是否为空显示展位图
                                if (mNoImage != null) {
                                    // For example, an empty list shows the placeholder image,
                                    // while one or more notices hide it with GONE so it takes no
                                    // space.
                                    if (mDataList.size() == 0) {
                                        mNoImage.setVisibility(View.VISIBLE);
                                    } else {
                                        mNoImage.setVisibility(View.GONE);
                                    }
                                }
                                mSystemMessageAdapter.setList(mDataList);
                                mSystemMessageAdapter.notifyDataSetChanged();
                            }
                        }else {
                            // Any code other than 403 and 0 shows the server's desc as a toast.
                            ToastLing.showTime(SystemMessageActivity_4_5_0.this, desc, 12);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // A failed request is handled the same way as a 403 reply.
                        if (!HealthyApplication.getInstance().isShow()) {
                            ShowConfictDialog.showConflictDialog(SystemMessageActivity_4_5_0.this);
                        }
                    }
                });
    }


}
