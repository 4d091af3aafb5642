package com.bradaza.healthy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.ExchangeGiftsActivity;
import com.bradaza.healthy.activity.header.ConcernManagerActivity;
import com.bradaza.healthy.activity.header.QRActivity;
import com.bradaza.healthy.activity.header.QROwnActivity;
import com.bradaza.healthy.activity.header.QRUnOwnedActivity;
import com.bradaza.healthy.activity.mine.BankActivity_4_3_1;
import com.bradaza.healthy.activity.mine.CommentActivity;
import com.bradaza.healthy.activity.mine.InviteActivity;
import com.bradaza.healthy.activity.mine.MyLabelActivity;
import com.bradaza.healthy.activity.mine.OrderRecordlActivity;
import com.bradaza.healthy.activity.mine.QRDetailActivity;
import com.bradaza.healthy.activity.mine.ReadRecoderActivity;
import com.bradaza.healthy.activity.mine.RewardActivity;
import com.bradaza.healthy.activity.mine.SettingActivity_4_3_1;
import com.bradaza.healthy.activity.mine.SystemMessageActivity_4_5_0;
import com.bradaza.healthy.activity.mine.UpdateInfoActivity_4_3_1;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.CircleTransform;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.beans.UploadAnalysis;
import com.bradaza.healthy.imageload.ImageLoaderManager;
import com.bradaza.healthy.imageload.ImageLoaderOptions;
import com.bradaza.healthy.infos.PersonCenterInfo;
import com.bradaza.healthy.infos.SystemMessageInfo_4_3_1;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.view.SaveStateBaseFragment;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MineFragment_4_3_1 extends SaveStateBaseFragment implements View.OnClickListener {
    private View view;
    public static MineFragment_4_3_1 instance;

    /**
     * Lazily creates one shared fragment and returns that same object on every later call.
     */
    public static MineFragment_4_3_1 getInstance() {
        if (instance == null) instance = new MineFragment_4_3_1();
        return instance;
    }

    private View mMineFragmentView;
    private ImageView mIvMineMessageDoctor;
    private ImageView mIvMineHeadDoctor;
    private ImageView mIvMineInfoDetailDoctor;
    private ImageView mIvMineHeadGov;
    private ImageView mIvMineInfoDetailGov;
    private RelativeLayout mRlMyBankCard;
    private RelativeLayout mRlMyOrderRecord;
    private RelativeLayout mRlMyComment;
    private RelativeLayout mRlMyReward;
    private RelativeLayout mRlMyReading;
    private RelativeLayout mRlMyExchangeCenter;
    private RelativeLayout mRlMyLovePrompt;
    private RelativeLayout mRlMyInviteGift;
    private RelativeLayout mRlMySetting;
    private TextView mTvMineNameDoctor;
    private TextView mTvMineOfficeDoctor;
    private LinearLayout mLlMineNameAndOfficeDoctor;
    private TextView mTvOrderCountDoctor;
    private TextView mTvOrderGoodRateDoctor;
    private TextView mTvQrCodeCountDoctor;
    private ImageView mIvDoctorStarLevel;
    private TextView mTvDoctorStarLevel;
    private TextView mTvMineNameGov;
    private TextView mTvMineOfficeGov;
    private LinearLayout mLlMineNameAndOfficeGov;
    public RelativeLayout mRlPersonalTitleDoctor;
    public RelativeLayout mRlPersonalTitleGov;
    private ImageView mIvIsApprovedGov;
    public RelativeLayout mRlQrCodeGov;
    private LinearLayout mLlQrCodeCountDoctor;
    private RelativeLayout mRlMyLabel;
    private RelativeLayout mRlMineTitleDoctor;
    private RelativeLayout mRlMineTitleGov;
    private PersonCenterInfo.DataBean mDataObj;
    private ImageView mIvMineHeadDoctorGray;
    private ImageView mIvMineHeadGovGray;
    /**
     * One bundle is reused across clicks, so personCenterData always holds the most recently
     * loaded data.
     */
    private Bundle mBundle=new Bundle();
    private Intent mIntent;
    private View mPointMineMessageDoctor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mMineFragmentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_mine_4_3_1, null);
        initView(mMineFragmentView);
        // A missing "type" key falls back to "1", so the doctor header is the default. Only the
        // government layout shows the QR code row.
        String type = HealthyApplication.getInstance().mShared.getString("type", "1");//类型为1显示医生界面，否则显示政府界面
        if (type.equals("1")) {
            if (mRlMineTitleDoctor != null)
                mRlMineTitleDoctor.setVisibility(View.VISIBLE);
            if (mRlMineTitleGov != null)
                mRlMineTitleGov.setVisibility(View.GONE);
            if (mRlQrCodeGov != null)
                mRlQrCodeGov.setVisibility(View.GONE);
        } else {
            if (mRlMineTitleGov != null)
                mRlMineTitleGov.setVisibility(View.VISIBLE);
            if (mRlMineTitleDoctor != null)
                mRlMineTitleDoctor.setVisibility(View.GONE);
            if (mRlQrCodeGov != null)
                mRlQrCodeGov.setVisibility(View.VISIBLE);
        }
        return mMineFragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Every id looked up here must exist in fragment_mine_4_3_1, because the listeners are
     * attached without null checks.
     */
    private void initView(View mMineFragmentView) {
        mIvMineMessageDoctor = (ImageView) mMineFragmentView.findViewById(R.id.iv_mine_message_doctor);
        mIvMineMessageDoctor.setOnClickListener(this);
        mIvMineHeadDoctor = (ImageView) mMineFragmentView.findViewById(R.id.iv_mine_head_doctor);
        mIvMineHeadDoctor.setOnClickListener(this);
        mTvMineNameDoctor = (TextView) mMineFragmentView.findViewById(R.id.tv_mine_name_doctor);
        mTvMineOfficeDoctor = (TextView) mMineFragmentView.findViewById(R.id.tv_mine_office_doctor);
        mLlMineNameAndOfficeDoctor = (LinearLayout) mMineFragmentView.findViewById(R.id.ll_mine_name_and_office_doctor);
        mIvDoctorStarLevel = (ImageView) mMineFragmentView.findViewById(R.id.iv_doctor_star_level);
        mTvDoctorStarLevel = (TextView) mMineFragmentView.findViewById(R.id.tv_doctor_star_level);
        mIvMineInfoDetailDoctor = (ImageView) mMineFragmentView.findViewById(R.id.iv_mine_info_detail_doctor);
        mIvMineInfoDetailDoctor.setOnClickListener(this);
        mRlPersonalTitleDoctor = (RelativeLayout) mMineFragmentView.findViewById(R.id.rl_personal_title_doctor);
        mTvOrderCountDoctor = (TextView) mMineFragmentView.findViewById(R.id.tv_order_count_doctor);
        mTvOrderGoodRateDoctor = (TextView) mMineFragmentView.findViewById(R.id.tv_order_good_rate_doctor);
        mTvQrCodeCountDoctor = (TextView) mMineFragmentView.findViewById(R.id.tv_qr_code_count_doctor);
        mLlQrCodeCountDoctor = (LinearLayout) mMineFragmentView.findViewById(R.id.ll_qr_code_count_doctor);
        mLlQrCodeCountDoctor.setOnClickListener(this);
        mRlMineTitleDoctor = (RelativeLayout) mMineFragmentView.findViewById(R.id.rl_mine_title_doctor);
        mIvMineHeadGov = (ImageView) mMineFragmentView.findViewById(R.id.iv_mine_head_gov);
        mIvMineHeadGov.setOnClickListener(this);
        mTvMineNameGov = (TextView) mMineFragmentView.findViewById(R.id.tv_mine_name_gov);
        mTvMineOfficeGov = (TextView) mMineFragmentView.findViewById(R.id.tv_mine_office_gov);
        mLlMineNameAndOfficeGov = (LinearLayout) mMineFragmentView.findViewById(R.id.ll_mine_name_and_office_gov);
        mIvIsApprovedGov = (ImageView) mMineFragmentView.findViewById(R.id.iv_is_approved_gov);
        mIvMineInfoDetailGov = (ImageView) mMineFragmentView.findViewById(R.id.iv_mine_info_detail_gov);
        mIvMineInfoDetailGov.setOnClickListener(this);
        mRlPersonalTitleGov = (RelativeLayout) mMineFragmentView.findViewById(R.id.rl_personal_title_gov);
        mRlQrCodeGov = (RelativeLayout) mMineFragmentView.findViewById(R.id.rl_qr_code_gov);
        mRlQrCodeGov.setOnClickListener(this);
        mRlMineTitleGov = (RelativeLayout) mMineFragmentView.findViewById(R.id.rl_mine_title_gov);
        mRlMyBankCard = (RelativeLayout) mMineFragmentView.findViewById(R.id.rl_my_bank_card);
        mRlMyBankCard.setOnClickListener(this);
        mRlMyOrderRecord = (RelativeLayout) mMineFragmentView.findViewById(R.id.rl_my_order_record);
        mRlMyOrderRecord.setOnClickListener(this);
        mRlMyComment = (RelativeLayout) mMineFragmentView.findViewById(R.id.rl_my_comment);
        mRlMyComment.setOnClickListener(this);
        mRlMyReward = (RelativeLayout) mMineFragmentView.findViewById(R.id.rl_my_reward);
        mRlMyReward.setOnClickListener(this);
        mRlMyReading = (RelativeLayout) mMineFragmentView.findViewById(R.id.rl_my_reading);
        mRlMyReading.setOnClickListener(this);
        mRlMyExchangeCenter = (RelativeLayout) mMineFragmentView.findViewById(R.id.rl_my_exchange_center);
        mRlMyExchangeCenter.setOnClickListener(this);
        mRlMyLovePrompt = (RelativeLayout) mMineFragmentView.findViewById(R.id.rl_my_love_prompt);
        mRlMyLovePrompt.setOnClickListener(this);
        mRlMyInviteGift = (RelativeLayout) mMineFragmentView.findViewById(R.id.rl_my_invite_gift);
        mRlMyInviteGift.setOnClickListener(this);
        mRlMySetting = (RelativeLayout) mMineFragmentView.findViewById(R.id.rl_my_setting);
        mRlMySetting.setOnClickListener(this);
        mRlMyLabel = (RelativeLayout) mMineFragmentView.findViewById(R.id.rl_my_label);
        mRlMyLabel.setOnClickListener(this);
        mIvMineHeadDoctorGray= (ImageView) mMineFragmentView.findViewById(R.id.iv_mine_head_doctor_gray);
        mIvMineHeadGovGray=(ImageView) mMineFragmentView.findViewById(R.id.iv_mine_head_gov_gray);
        mPointMineMessageDoctor = mMineFragmentView.findViewById(R.id.point_mine_message_doctor);
        // This header count opens the order record just like the menu row and needs loaded data
        // too.
        mMineFragmentView.findViewById(R.id.ll_order_count_doctor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIntent=new Intent(getActivity(),OrderRecordlActivity.class);
                if(mDataObj!=null){
                    startActivity(mIntent);}else{
                    Toast.makeText(getActivity(),"当前网络已断开",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Messages, QR detail, label, concern and settings open without waiting for mDataObj.
            case R.id.iv_mine_message_doctor:
                startActivity(new Intent(getActivity(), SystemMessageActivity_4_5_0.class));

                break;
            case R.id.iv_mine_info_detail_doctor:
                // identity 0 marks the doctor editor and 1 the government one. The screen opens
                // even before data loads, just without the personCenterData extra.
                mIntent = new Intent(getActivity(), UpdateInfoActivity_4_3_1.class);
                mIntent.putExtra("identity", 0);
                if (mDataObj != null) {
                    mBundle.putSerializable("personCenterData", mDataObj);
                    mIntent.putExtras(mBundle);
                }
                startActivity(mIntent);
                break;
            case R.id.iv_mine_info_detail_gov:
                mIntent = new Intent(getActivity(), UpdateInfoActivity_4_3_1.class);
                mIntent.putExtra("identity", 1);
                if (mDataObj != null) {
                    mBundle.putSerializable("personCenterData", mDataObj);
                    mIntent.putExtras(mBundle);
                }
                startActivity(mIntent);
                break;
            case R.id.rl_qr_code_gov:
                if (mDataObj != null) {
                    // Status 0 opens the QR apply screen, 1 the owned screen and 2 the unowned
                    // screen. The value is read from preferences, not from mDataObj, which only
                    // gates the click.
                    int qrcode_staus = HealthyApplication.getInstance().mShared.getInt("qrcode_staus", 0);
                    if (qrcode_staus == 0) {
                        mIntent = new Intent(getActivity(), QRActivity.class);
                    } else if (1 == qrcode_staus) {
                        mIntent = new Intent(getActivity(), QROwnActivity.class);
                    } else if (2 == qrcode_staus) {
                        mIntent = new Intent(getActivity(), QRUnOwnedActivity.class);
                    }
                    startActivity(mIntent);
                }else{
                    Toast.makeText(getActivity(),"当前网络已断开",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_qr_code_count_doctor:
                startActivity(new Intent(getActivity(), QRDetailActivity.class));
                break;
            case R.id.rl_my_bank_card:
                mIntent = new Intent(getActivity(), BankActivity_4_3_1.class);
                if (mDataObj != null) {
                    mBundle.putSerializable("personCenterData", mDataObj);
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                }else {
                    Toast.makeText(getActivity(),"当前网络已断开",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_my_order_record:
                mIntent = new Intent(getActivity(), OrderRecordlActivity.class);
                if(mDataObj!=null){
                    startActivity(mIntent);}else {
                    Toast.makeText(getActivity(),"当前网络已断开",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_my_comment:
                if(mDataObj!=null){
                    startActivity(new Intent(getActivity(), CommentActivity.class));}else {
                    Toast.makeText(getActivity(),"当前网络已断开",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_my_reward:
                mIntent = new Intent(getActivity(), RewardActivity.class);
                if(mDataObj!=null){
                    startActivity(mIntent);}else {
                    Toast.makeText(getActivity(),"当前网络已断开",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_my_reading:
                if (mDataObj != null) {
                    startActivity(new Intent(getActivity(), ReadRecoderActivity.class));
                }else {
                    Toast.makeText(getActivity(),"当前网络已断开",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_my_label:
                mIntent = new Intent(getActivity(), MyLabelActivity.class);
                startActivity(mIntent);
                break;
            case R.id.rl_my_exchange_center:
                if (mDataObj != null) {
                    startActivity(new Intent(getActivity(), ExchangeGiftsActivity.class));
                }else {
                    Toast.makeText(getActivity(),"当前网络已断开",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_my_love_prompt:
                mIntent = new Intent(getActivity(), ConcernManagerActivity.class);
                startActivity(mIntent);
                break;
            case R.id.rl_my_invite_gift:
                mIntent = new Intent(getActivity(), InviteActivity.class);
                if (mDataObj != null) {
                    String invitecode = mDataObj.getInvitecode();
                    // With loaded data but an empty invite code, the click does nothing and shows
                    // no toast.
                    if (!TextUtils.isEmpty(invitecode)) {
                        mIntent.putExtra("invite_code", invitecode);
                        startActivity(mIntent);
                    }
                }else {
                    Toast.makeText(getActivity(),"当前网络已断开",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_my_setting:
                mIntent = new Intent(getActivity(), SettingActivity_4_3_1.class);
                startActivity(mIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The analytics step is uploaded only when the fragment becomes visible, not on
            // resume.
            new UploadAnalysis().uploadAnalsysis(10, (AppCompatActivity) (getActivity()));//步骤
            getCustomerDetailData();
            initSystemNoticeData();//获取系统消息
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        getCustomerDetailData();
        initSystemNoticeData();//获取系统消息
    }

    private void getCustomerDetailData() {
        OkHttpUtils.get().url(Constant.GET_CENTER_INFORMATION).addHeader("token", HealthyApplication.getInstance().mShared.getString("token", "")).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // A blank body is skipped and any parse or binding exception is swallowed, so the
                // previous mDataObj and header texts stay as they were.
                if (response != null && response.trim().length() != 0)
                    try {
                        Gson gson = new Gson();
                        PersonCenterInfo personCenterInfo = gson.fromJson(response, PersonCenterInfo.class);
                        if (personCenterInfo != null) {
                            int code = personCenterInfo.getCode();
                            if (code == 0) {
                                // mDataObj is replaced before its null check, so a code-0 reply
                                // without data clears it and every guarded menu entry then shows
                                // the disconnected toast.
                                mDataObj = personCenterInfo.getData();
                                if (mDataObj != null) {
                                    // The head is cached to preferences and loaded only for a
                                    // non-empty URL that is not the default image. The gray
                                    // overlay update is nested here, so with a default head it
                                    // keeps its last visibility.
                                    if (!TextUtils.isEmpty(mDataObj.getHeadurl()) && !mDataObj.getHeadurl().contains("default_head.jpg")) {
                                        HealthyApplication.getInstance().editor.putString("headUrl", mDataObj.getHeadurl()).commit();
                                        if (mIvMineHeadDoctor != null) {
                                            ImageLoaderOptions options = new ImageLoaderOptions.Builder(mIvMineHeadDoctor, mDataObj.getHeadurl()).placeholder(R.mipmap.default_image).thumbnail(0.5f).transform(new CircleTransform(getActivity())).build();
                                            ImageLoaderManager.getInstance().showImage(options);
                                        }
                                        // isValidate 0 hides the gray head overlay and 1 shows it.
                                        // Any other value leaves the overlay untouched.
                                        if(mDataObj.getIsValidate()==0){
                                            if(mIvMineHeadDoctorGray!=null){
                                                mIvMineHeadDoctorGray.setVisibility(View.GONE);
                                            }
                                        }else   if(mDataObj.getIsValidate()==1){
                                            if(mIvMineHeadDoctorGray!=null){
                                                mIvMineHeadDoctorGray.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                    // An empty nickname leaves both headers unchanged. A non-empty
                                    // one is written to both, while department goes only to the
                                    // doctor header and title only to the government header.
                                    if (!TextUtils.isEmpty(mDataObj.getNickname())) {
                                        if (mTvMineNameDoctor != null)
                                            mTvMineNameDoctor.setText(mDataObj.getNickname());
                                        if (mTvMineNameGov != null)
                                            mTvMineNameGov.setText(mDataObj.getNickname());
                                    }
                                    if (!TextUtils.isEmpty(mDataObj.getDepartment())) {
                                        if (mTvMineOfficeDoctor != null)
                                            mTvMineOfficeDoctor.setText(mDataObj.getDepartment());
                                    }
                                    if (!TextUtils.isEmpty(mDataObj.getTitle())) {
                                        if (mTvMineOfficeGov != null) {
                                            mTvMineOfficeGov.setText(mDataObj.getTitle());
                                        }
                                    }
                                    if (mTvOrderCountDoctor != null) {
                                        // Concatenating with "" turns the count into text, e.g. 12
                                        // gives "12". Passing the number to setText directly would
                                        // be read as a resource id.
                                        mTvOrderCountDoctor.setText("" + mDataObj.getService_times());
                                    }
                                    if (mTvOrderGoodRateDoctor != null) {
                                        // The rate is shown as a bare percentage, e.g.
                                        // getPerGoods() of 98 gives "98%".
                                        mTvOrderGoodRateDoctor.setText(mDataObj.getPerGoods() + "%");
                                    }
                                    if (mTvQrCodeCountDoctor != null) {
                                        mTvQrCodeCountDoctor.setText("" + mDataObj.getFollows());
                                    }
                                }
                            } else if (code == 403) {
                                // A 403 reply opens the conflict dialog only while isShow() is
                                // false. Codes other than 0 and 403 are ignored.
                                if (!HealthyApplication.getInstance().isShow())
                                    ShowConfictDialog.showConflictDialog((AppCompatActivity) (getActivity()));
                            }
                        }
                    } catch (Exception e) {
                    }
            }
        });
    }

    private void initSystemNoticeData() {
        OkHttpUtils.post().url(Constant.MINE_SYSTEM_NOTICE).addHeader("token", HealthyApplication.getInstance().mShared.getString("token", "")).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Gson gson = new Gson();
                // Gson returns null for an empty body, which the null check below then ignores.
                SystemMessageInfo_4_3_1 systemMessageInfo_4_3_1;
                try {
                    systemMessageInfo_4_3_1 = gson.fromJson(response, SystemMessageInfo_4_3_1.class);
                } catch (JsonParseException e) {
                    return;
                }
                if (systemMessageInfo_4_3_1 != null) {
                    boolean success = systemMessageInfo_4_3_1.isSuccess();
                    // The code is compared as text, so a code of 403 becomes "403" and matches.
                    // Every other code falls through to the success flag.
                    String code = "" + systemMessageInfo_4_3_1.getCode();
                    String desc = systemMessageInfo_4_3_1.getDesc();
                    // A 403 reply opens the conflict dialog only while isShow() returns false.
                    // Both requests fire together on each refresh, so both may land here.
                    if (code.equals("403")) {
                        if (!HealthyApplication.getInstance().isShow())
                            ShowConfictDialog.showConflictDialog((AppCompatActivity) (getActivity()));
                    } else {
                        if (success) {
                            SystemMessageInfo_4_3_1.DataBean systemMessageInfoData_4_3_1 = systemMessageInfo_4_3_1.getData();
                            if (systemMessageInfoData_4_3_1 != null) {
                                List<SystemMessageInfo_4_3_1.DataBean.ListBean> dataList = systemMessageInfoData_4_3_1.getList();
                                // The unread dot is shown when any message has status 0. An empty
                                // list hides it, and a null list leaves it as it was.
                                ArrayList<Integer> statusList = new ArrayList<>();
                                if (dataList != null) {
                                    for (int i = 0; i < dataList.size(); i++) {
                                        int status = dataList.get(i).getStatus();
                                        statusList.add(status);
                                    }
                                    if (statusList.contains(0)) {
                                        if (mPointMineMessageDoctor != null) {
                                            mPointMineMessageDoctor.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        if (mPointMineMessageDoctor != null) {
                                            mPointMineMessageDoctor.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        } else {
                            // A failed reply shows the server's desc text and leaves the unread
                            // dot unchanged.
                            ToastLing.showTime(getActivity(), desc, 12);
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        });
    }
}
