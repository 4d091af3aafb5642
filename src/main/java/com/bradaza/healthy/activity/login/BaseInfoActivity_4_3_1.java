/*
 * Lets a user enter base profile details for one of two roles, shown as two cards in a swipeable
 * gallery: position 0 is the doctor form and position 1 is the government-staff form. When the
 * screen is created it starts a single device location request and also fetches the user's stored
 * validation status. Both results write text into the cards and set the shared locationCode field.
 * Picker popups write the chosen values into the card that is currently centred. One popup is a
 * province/city/district wheel built from a bundled JSON asset; the other is a single wheel whose
 * meaning is set by the tag field. The next-step button reads those card TextViews back, stops at
 * the first empty field, and passes them with any stored server data to the validation screen for
 * that role.
 */
package com.bradaza.healthy.activity.login;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.area.CityArea;
import com.bradaza.healthy.area.CountryArea;
import com.bradaza.healthy.area.ProvinceArea;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.PopupWindowClass;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.imageload.ImageLoaderManager;
import com.bradaza.healthy.imageload.ImageLoaderOptions;
import com.bradaza.healthy.infos.UserValidateStatusInfo;
import com.bradaza.healthy.utils.AreaUtils;
import com.bradaza.healthy.utils.LogUtils;
import com.bradaza.healthy.widget.GalleryRecyclerView;
import com.bradaza.healthy.widget.Item;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.OnWheelChangedListener;
import widget.WheelView;
import widget.adapters.ArrayWheelAdapter;

/**
 * Serves as the listener for every wheel registered in setUpListener and for the return and
 * next-step buttons. The user's choices are held in the cards' TextViews rather than in fields,
 * and onClick validates and forwards those displayed strings. Any change to the text a picker
 * writes therefore also changes what the next screen receives.
 */
public class BaseInfoActivity_4_3_1 extends BaseLingActivity implements OnWheelChangedListener, View.OnClickListener {

    private static final int REQUEST_ACCESS_READ_PHONE_STATE = 94;
    public static final int REQUEST_ACCESS_COARSE_LOCATION_CODE = 95;
    private static final int REQUEST_READ_EXTRAL_STORGE = 93;
    private GalleryRecyclerView mGalleryRecyclerView;
    /**
     * Filled by initData with two Items so the gallery has exactly two positions. The adapter
     * draws position 0 as the doctor card and position 1 as the government card, and it never
     * reads the Items' contents.
     */
    private List<Item> mlist = new ArrayList<>();
    /**
     * Inflated on its own rather than taken from the content view. It is used only as the anchor
     * view passed to showAtLocation when each picker popup is shown.
     */
    private View parentView;
    private PopupWindowClass mPopupArea;
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    /**
     * Most recent location label built from the three area wheels, in the form 我来自 followed by
     * province, city and district. It is rebuilt on every district wheel change and on every
     * confirm.
     */
    private String area;
    /**
     * District code sent to the next screen as text. It starts at 0 and is set by three sources:
     * the stored server status, the geocoder's adcode or the area confirm button. Whichever of
     * these runs last wins, so a late geocoder reply can replace a code the user picked by hand.
     */
    private int locationCode = 0;

    private TextView mTvRoleDoctor;
    private TextView mTvRoleGovernment;
    private PopupWindowClass mPopupOther;
    private WheelView other_wheel;
    /**
     * Says what the single wheel currently lists and which field its confirm button writes: 1 for
     * title or government role, 2 for department, 3 for education, 4 for work years. A card row
     * sets it just before it opens the popup, so the wheel's index always refers to the array
     * loaded with it.
     */
    private int tag = 0;
    private String office;
    public MyLocationListener myListener = new MyLocationListener();
    /**
     * isAccess is set when location permission is granted. isAccesssd starts true and is set again
     * by the phone-state grant only if isAccess is already true. The storage grant restarts
     * location only while isAccesssd is true.
     */
    private boolean isAccess = false;
    private boolean isAccesssd = true;
    private PopupWindowClass mPopupOfficeOther;
    private String other_office;
    private String owen_position;
    private String public_content;
    private String education_background_position;
    private String work_yearsd_position;
    /**
     * Option arrays for the single wheel. The confirm handler indexes them by other_wheel's
     * current item, so each array must be the one setOtherData loaded for the same tag. Every
     * owen_positionData entry ends in a space. The next-step check trims the whole card text, so
     * 现任护士 followed by a space is sent as 现任护士.
     */
    private String[] officeData = {"儿科", "儿保科", "妇科", "妇产科", "公共卫生科", "预防医学科", "外科", "内科", "其他"};
    private String[] owen_positionData = {"护士 ", "护师 ", "主管护师 ", "副主任护师 ", "主任护师 ", "住院医师 ", "主治医师 ", "副主任医师 ", "主任医师 "};
    private String[] governmentRoleData = {"计生人员", "村干部", "护士", "专干", "其他"};
    private String[] education_backgroundData = {"大专", "本科", "硕士", "博士", "其他"};
    private String[] work_yearsdData = {"1-3年", "3-5年", "5-10年", "10年以上"};
    /**
     * Label arrays currently backing the province, district and city wheels. updateCities and
     * updateAreas rebuild them whenever a higher-level wheel changes, and setUpData builds proS
     * once.
     */
    private String[] proS;
    private String[] counS;
    private String[] cityS;
    /**
     * Replaced by a new instance in the storage-grant handler. onDestroy stops whichever instance
     * this field holds at that point.
     */
    public LocationClient mLocationClient = null;

    /**
     * Parsed validation status, or null until the status request returns. If the user presses next
     * step before that, only the card texts and locationCode are forwarded, with no stored profile
     * fields.
     */
    private UserValidateStatusInfo mUserValidateStatusInfo;
    private UserValidateStatusInfo mUserValidateStatusInfoToNext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_info_4_3_1);

        // initData must run before initView so the adapter is created with both items. initView
        // also builds the popups, and setOnClickListenet below adds listeners to their buttons, so
        // it needs them to exist.
        initData();
        initView();

        // Location starts as soon as the screen is created. The storage-permission grant handler
        // may replace it with another client later.
        mLocationClient = new LocationClient(getApplicationContext());
        //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);
        //注册监听函数
        setLocationOption();
        // setLocationOption sets a scan span of 0, which the location SDK treats as a single
        // request. The one result arrives in MyLocationListener.onReceiveLocation.
        mLocationClient.start();
        // Must come after initView, because it adds listeners to popup buttons and popup windows
        // that initPopView creates.
        setOnClickListenet();
        // Starts the status request last. Its card updates are posted with a 1000 ms delay, so
        // they usually land after location texts written with the 100 ms helpers and can overwrite
        // them.
        initValidateStatusData();
    }

    /**
     * Fetches the user's validation status, sending the saved token in a header (an empty string
     * if none is stored). It then updates the cards based on the status code. Codes 1 and 2
     * restore the previously submitted answers on the card matching the stored role; code 3 only
     * shows status. Cards are read by child index after a delay.
     */
    private void initValidateStatusData() {
        OkHttpUtils
                .get()
                .url(Constant.USER_VALIDATE_STATUS)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        //已经请求到了角色
                        Gson gson = new Gson();
                        // A null result, which Gson returns for an empty body, skips every UI
                        // update below and leaves locationCode unchanged.
                        mUserValidateStatusInfo = gson.fromJson(response, UserValidateStatusInfo.class);
                        if (mUserValidateStatusInfo != null) {
                            mUserValidateStatusInfoToNext = mUserValidateStatusInfo;
                            int code = mUserValidateStatusInfo.getCode();
                            UserValidateStatusInfo.DataBean userValidateStatusInfoData = mUserValidateStatusInfo.getData();
                            if (userValidateStatusInfoData != null && !TextUtils.isEmpty(userValidateStatusInfoData.getLocation_code())) {
                                // Seeds locationCode from the stored submission so a returning
                                // user can go to the next step without picking an area again. A
                                // missing or empty code leaves the current value, 0 or one already
                                // set by the geocoder.
                                locationCode = Integer.parseInt(userValidateStatusInfoData.getLocation_code());
                            }
                            // Codes 1 and 2 run the same restore and differ only in the status
                            // icon: the not-pass drawable for 1, the not-committed drawable for 2.
                            // Role "0" fills the doctor card and role "1" fills the government
                            // card. Code 3 only shows the not-committed icon and the description
                            // on both cards. Any other code leaves the screen unchanged.
                            switch (code) {
                                case 1:
                                    // After one second the gallery has laid out its children. The
                                    // runnable then treats child 0 as the doctor card; if no child
                                    // is attached at index 0 the whole update is skipped.
                                    mGalleryRecyclerView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            View doctorView = mGalleryRecyclerView.getChildAt(0);
                                            if (doctorView != null) {
                                                ImageView mIvDoctorValidateStatus = (ImageView) doctorView.findViewById(R.id.iv_is_base_info_passed_doctor);
                                                TextView mTvDoctorValidateStatus = (TextView) doctorView.findViewById(R.id.tv_is_base_info_passed_doctor);
                                                TextView tv_doctor_from_location = (TextView) doctorView.findViewById(R.id.tv_doctor_from_location);
                                                TextView tv_doctor_job = (TextView) doctorView.findViewById(R.id.tv_doctor_job);
                                                TextView tv_doctor_education = (TextView) doctorView.findViewById(R.id.tv_doctor_education);
                                                TextView tv_doctor_office = (TextView) doctorView.findViewById(R.id.tv_doctor_office);
                                                TextView tv_doctor_work_years = (TextView) doctorView.findViewById(R.id.tv_doctor_work_years);
                                                if (userValidateStatusInfoData != null) {
                                                    String role = userValidateStatusInfoData.getRole();
                                                    if (!TextUtils.isEmpty(role) && role.equals("0")) {
                                                        //是医生
                                                        ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(mIvDoctorValidateStatus, R.drawable.ic_base_info_not_pass).build());
                                                        // Prefixing the empty string turns a null
                                                        // description into the text "null" rather than
                                                        // passing null to setText.
                                                        mTvDoctorValidateStatus.setText("" + mUserValidateStatusInfo.getDesc());

                                                        if (userValidateStatusInfoData != null && !TextUtils.isEmpty(userValidateStatusInfoData.getLocationFullName())) {
                                                            // The restored texts use the same prefixes the
                                                            // pickers write (我来自, 现任 and 在…工作), because next
                                                            // step forwards these TextViews exactly as
                                                            // displayed. The restored form therefore looks the
                                                            // same to the next screen as a freshly filled one.
                                                            tv_doctor_from_location.setText("我来自" + userValidateStatusInfoData.getLocationFullName());
                                                        }
                                                        if (userValidateStatusInfoData != null && !TextUtils.isEmpty(userValidateStatusInfoData.getTitle())) {
                                                            tv_doctor_job.setText("现任" + userValidateStatusInfoData.getTitle());
                                                        }
                                                        if (userValidateStatusInfoData != null && !TextUtils.isEmpty(userValidateStatusInfoData.getEducation())) {
                                                            //"1_大专，2_本科，3_硕士，4_博士，5_其他"
                                                            String education = userValidateStatusInfoData.getEducation();
                                                            // Education arrives as a code from 1 to 5, following
                                                            // the mapping in the comment above; for example "3"
                                                            // shows 硕士. Any other value leaves the field as it
                                                            // was. If it stays empty, next step stops with the
                                                            // education prompt.
                                                            if (education.equals("1")) {
                                                                tv_doctor_education.setText("大专");
                                                            } else if (education.equals("2")) {
                                                                tv_doctor_education.setText("本科");
                                                            } else if (education.equals("3")) {
                                                                tv_doctor_education.setText("硕士");
                                                            } else if (education.equals("4")) {
                                                                tv_doctor_education.setText("博士");
                                                            } else if (education.equals("5")) {
                                                                tv_doctor_education.setText("其他");
                                                            }
                                                        }
                                                        if (userValidateStatusInfoData != null && !TextUtils.isEmpty(userValidateStatusInfoData.getDepartment())) {
                                                            tv_doctor_office.setText("在" + userValidateStatusInfoData.getDepartment() + "工作");
                                                        }
                                                        if (userValidateStatusInfoData != null && !TextUtils.isEmpty(userValidateStatusInfoData.getWork_years())) {
                                                            String work_years = userValidateStatusInfoData.getWork_years();
                                                            // Work years use a zero-based code from 0 to 3, in
                                                            // the same order as work_yearsdData, whereas
                                                            // education starts at 1. For example "2" shows 5-10年
                                                            // and "0" shows 1-3年. Any other value leaves the
                                                            // field untouched.
                                                            if (work_years.equals("0")) {
                                                                tv_doctor_work_years.setText("1-3年");
                                                            } else if (work_years.equals("1")) {
                                                                tv_doctor_work_years.setText("3-5年");
                                                            } else if (work_years.equals("2")) {
                                                                tv_doctor_work_years.setText("5-10年");
                                                            } else if (work_years.equals("3")) {
                                                                tv_doctor_work_years.setText("10年以上");
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }, 1000);
                                    // Government card counterpart, reading child 1. Putting the
                                    // stored remark into the code EditText also fires that field's
                                    // TextWatcher, which posts the same 我通过…让群众使用我们平台 text again
                                    // 100 ms later.
                                    mGalleryRecyclerView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            View govView = mGalleryRecyclerView.getChildAt(1);
                                            if (govView != null) {
                                                ImageView mIvGovValidateStatus = (ImageView) govView.findViewById(R.id.iv_is_base_info_passed_government);
                                                TextView mTvGovValidateStatus = (TextView) govView.findViewById(R.id.tv_is_base_info_passed_government);
                                                TextView tv_government_from_location = (TextView) govView.findViewById(R.id.tv_government_from_location);
                                                TextView tv_government_job = (TextView) govView.findViewById(R.id.tv_government_job);
                                                TextView tv_government_code = (TextView) govView.findViewById(R.id.tv_government_code);
                                                EditText et_government_write_your_code = (EditText) govView.findViewById(R.id.et_government_write_your_code);
                                                if (userValidateStatusInfoData!=null){
                                                    String role = userValidateStatusInfoData.getRole();
                                                    if (!TextUtils.isEmpty(role) && role.equals("1")) {
                                                        ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(mIvGovValidateStatus, R.drawable.ic_base_info_not_pass).build());
                                                        mTvGovValidateStatus.setText("" + mUserValidateStatusInfo.getDesc());
                                                        if (userValidateStatusInfoData != null && !TextUtils.isEmpty(userValidateStatusInfoData.getLocationFullName())) {
                                                            tv_government_from_location.setText("我来自" + userValidateStatusInfoData.getLocationFullName());
                                                        }
                                                        if (userValidateStatusInfoData != null && !TextUtils.isEmpty(userValidateStatusInfoData.getTitle())) {
                                                            tv_government_job.setText("现任" + userValidateStatusInfoData.getTitle());
                                                        }
                                                        if (userValidateStatusInfoData != null && !TextUtils.isEmpty(userValidateStatusInfoData.getRemark())) {
                                                            tv_government_code.setText("我通过" + userValidateStatusInfoData.getRemark() + "让群众使用我们平台");
                                                        }
                                                        if (userValidateStatusInfoData != null && !TextUtils.isEmpty(userValidateStatusInfoData.getRemark())) {
                                                            et_government_write_your_code.setText(userValidateStatusInfoData.getRemark());
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }, 1000);
                                    break;
                                // Same restore as code 1, but with the not-committed icon in place
                                // of the not-pass icon on whichever card matches the stored role.
                                case 2:
                                    mGalleryRecyclerView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            View doctorView = mGalleryRecyclerView.getChildAt(0);
                                            if (doctorView != null) {
                                                ImageView mIvDoctorValidateStatus = (ImageView) doctorView.findViewById(R.id.iv_is_base_info_passed_doctor);
                                                TextView mTvDoctorValidateStatus = (TextView) doctorView.findViewById(R.id.tv_is_base_info_passed_doctor);

                                                TextView tv_doctor_from_location = (TextView) doctorView.findViewById(R.id.tv_doctor_from_location);
                                                TextView tv_doctor_job = (TextView) doctorView.findViewById(R.id.tv_doctor_job);
                                                TextView tv_doctor_education = (TextView) doctorView.findViewById(R.id.tv_doctor_education);
                                                TextView tv_doctor_office = (TextView) doctorView.findViewById(R.id.tv_doctor_office);
                                                TextView tv_doctor_work_years = (TextView) doctorView.findViewById(R.id.tv_doctor_work_years);
                                                if (userValidateStatusInfoData != null) {
                                                    String role = userValidateStatusInfoData.getRole();
                                                    if (!TextUtils.isEmpty(role) && role.equals("0")) {
                                                        //是医生
                                                        ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(mIvDoctorValidateStatus, R.drawable.ic_not_commit_base_info).build());
                                                        mTvDoctorValidateStatus.setText("" + mUserValidateStatusInfo.getDesc());

                                                        if (userValidateStatusInfoData != null && !TextUtils.isEmpty(userValidateStatusInfoData.getLocationFullName())) {
                                                            tv_doctor_from_location.setText("我来自" + userValidateStatusInfoData.getLocationFullName());
                                                        }
                                                        if (userValidateStatusInfoData != null && !TextUtils.isEmpty(userValidateStatusInfoData.getTitle())) {
                                                            tv_doctor_job.setText("现任" + userValidateStatusInfoData.getTitle());
                                                        }
                                                        if (userValidateStatusInfoData != null && !TextUtils.isEmpty(userValidateStatusInfoData.getEducation())) {
                                                            //"1_大专，2_本科，3_硕士，4_博士，5_其他"
                                                            String education = userValidateStatusInfoData.getEducation();
                                                            if (education.equals("1")) {
                                                                tv_doctor_education.setText("大专");
                                                            } else if (education.equals("2")) {
                                                                tv_doctor_education.setText("本科");
                                                            } else if (education.equals("3")) {
                                                                tv_doctor_education.setText("硕士");
                                                            } else if (education.equals("4")) {
                                                                tv_doctor_education.setText("博士");
                                                            } else if (education.equals("5")) {
                                                                tv_doctor_education.setText("其他");
                                                            }
                                                        }
                                                        if (userValidateStatusInfoData != null && !TextUtils.isEmpty(userValidateStatusInfoData.getDepartment())) {
                                                            tv_doctor_office.setText("在" + userValidateStatusInfoData.getDepartment() + "工作");
                                                        }
                                                        if (userValidateStatusInfoData != null && !TextUtils.isEmpty(userValidateStatusInfoData.getWork_years())) {
                                                            String work_years = userValidateStatusInfoData.getWork_years();
                                                            if (work_years.equals("0")) {
                                                                tv_doctor_work_years.setText("1-3年");
                                                            } else if (work_years.equals("1")) {
                                                                tv_doctor_work_years.setText("3-5年");
                                                            } else if (work_years.equals("2")) {
                                                                tv_doctor_work_years.setText("5-10年");
                                                            } else if (work_years.equals("3")) {
                                                                tv_doctor_work_years.setText("10年以上");
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }, 1000);
                                    mGalleryRecyclerView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            View govView = mGalleryRecyclerView.getChildAt(1);
                                            if (govView != null) {
                                                ImageView mIvGovValidateStatus = (ImageView) govView.findViewById(R.id.iv_is_base_info_passed_government);
                                                TextView mTvGovValidateStatus = (TextView) govView.findViewById(R.id.tv_is_base_info_passed_government);
                                                TextView tv_government_from_location = (TextView) govView.findViewById(R.id.tv_government_from_location);
                                                TextView tv_government_job = (TextView) govView.findViewById(R.id.tv_government_job);
                                                TextView tv_government_code = (TextView) govView.findViewById(R.id.tv_government_code);
                                                EditText et_government_write_your_code = (EditText) govView.findViewById(R.id.et_government_write_your_code);
                                                if (userValidateStatusInfoData!=null){
                                                    String role = userValidateStatusInfoData.getRole();
                                                    if (!TextUtils.isEmpty(role) && role.equals("1")) {
                                                        ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(mIvGovValidateStatus, R.drawable.ic_not_commit_base_info).build());
                                                        mTvGovValidateStatus.setText("" + mUserValidateStatusInfo.getDesc());
                                                        if (userValidateStatusInfoData != null && !TextUtils.isEmpty(userValidateStatusInfoData.getLocationFullName())) {
                                                            tv_government_from_location.setText("我来自" + userValidateStatusInfoData.getLocationFullName());
                                                        }
                                                        if (userValidateStatusInfoData != null && !TextUtils.isEmpty(userValidateStatusInfoData.getTitle())) {
                                                            tv_government_job.setText("现任" + userValidateStatusInfoData.getTitle());
                                                        }
                                                        if (userValidateStatusInfoData != null && !TextUtils.isEmpty(userValidateStatusInfoData.getRemark())) {
                                                            tv_government_code.setText("我通过" + userValidateStatusInfoData.getRemark() + "让群众使用我们平台");
                                                        }
                                                        if (userValidateStatusInfoData != null && !TextUtils.isEmpty(userValidateStatusInfoData.getRemark())) {
                                                            et_government_write_your_code.setText(userValidateStatusInfoData.getRemark());
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }, 1000);
                                    break;
                                // No saved answers are restored for this code. Each attached card
                                // gets only the not-committed icon and the server's description,
                                // and the role is not checked.
                                case 3:
                                    mGalleryRecyclerView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            View doctorView = mGalleryRecyclerView.getChildAt(0);
                                            if (doctorView != null) {
                                                ImageView mIvDoctorValidateStatus = (ImageView) doctorView.findViewById(R.id.iv_is_base_info_passed_doctor);
                                                TextView mTvDoctorValidateStatus = (TextView) doctorView.findViewById(R.id.tv_is_base_info_passed_doctor);
                                                ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(mIvDoctorValidateStatus, R.drawable.ic_not_commit_base_info).build());
                                                mTvDoctorValidateStatus.setText("" + mUserValidateStatusInfo.getDesc());
                                            }
                                        }
                                    }, 1000);
                                    mGalleryRecyclerView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            View govView = mGalleryRecyclerView.getChildAt(1);
                                            if (govView != null) {
                                                ImageView mIvGovValidateStatus = (ImageView) govView.findViewById(R.id.iv_is_base_info_passed_government);
                                                TextView mTvGovValidateStatus = (TextView) govView.findViewById(R.id.tv_is_base_info_passed_government);
                                                ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(mIvGovValidateStatus, R.drawable.ic_not_commit_base_info).build());
                                                mTvGovValidateStatus.setText("" + mUserValidateStatusInfo.getDesc());
                                            }
                                        }
                                    }, 1000);
                                    break;
                            }
                        }

                    }
                });
    }

    /**
     * Adds exactly two empty Items, one per role card. The adapter's convert handles only
     * positions 0 and 1, so the item count fixes how many cards the gallery shows.
     */
    private void initData() {
        for (int i = 0; i < 2; i++) {
            Item item;
            item = new Item();
            mlist.add(item);
        }
    }

    private void initView() {
        ImageView iv_select_role_next_step = (ImageView) findViewById(R.id.iv_select_role_next_step);
        ImageView img_return = (ImageView) findViewById(R.id.img_return);
        iv_select_role_next_step.setOnClickListener(this);
        img_return.setOnClickListener(this);

        parentView = getLayoutInflater().inflate(R.layout.activity_base_info, null);

        // The gallery's current position drives several things: the area and title confirms, the
        // next-step button and the tab highlighting. Card content, however, is always reached
        // through getChildAt(0) or getChildAt(1).
        mGalleryRecyclerView = (GalleryRecyclerView) findViewById(R.id.gallery);
        //是否有隐藏或者显示效果
        mGalleryRecyclerView.setCanAlpha(true);
        mGalleryRecyclerView.setCanScale(true);

        // Base scale and alpha handed to GalleryRecyclerView for the scale and alpha effects
        // enabled just above.
        mGalleryRecyclerView.setBaseScale(0.5f);
        mGalleryRecyclerView.setBaseAlpha(0.95f);
        //选择医生还是政府视图
        mTvRoleDoctor = (TextView) findViewById(R.id.tv_role_doctor);
        mTvRoleGovernment = (TextView) findViewById(R.id.tv_role_government);

        // Starts with the doctor tab highlighted, matching the gallery's initial position 0 before
        // any selection callback fires.
        initTitleRoleBacground();

        // Each bind shows one half of item_gallery and hides the other, then wires the row
        // listeners for the half that is visible. The doctor half is used for position 0 and the
        // government half for position 1.
        mGalleryRecyclerView.setAdapter(new CommonAdapter<Item>(this, R.layout.item_gallery, mlist) {
            @Override
            public void convert(final ViewHolder holder, Item item, int position) {
                //初始化控件，赋值
                if (position == 0) {
                    holder.getView(R.id.rl_government_part).setVisibility(View.GONE);
                    holder.getView(R.id.rl_doctor_part).setVisibility(View.VISIBLE);
                    //医生界面
                    initDoctorInfo(holder);
                } else if (position == 1) {
                    holder.getView(R.id.rl_government_part).setVisibility(View.VISIBLE);
                    holder.getView(R.id.rl_doctor_part).setVisibility(View.GONE);
                    //政府界面
                    initGovernmentInfo(holder);
                }
            }
        });
        // Swaps the two title tabs' text colours and backgrounds so the tab of the centred card
        // looks filled. Position 0 reuses initTitleRoleBacground; position 1 applies the inverse.
        mGalleryRecyclerView.setOnViewSelectedListener(new GalleryRecyclerView.OnViewSelectedListener() {
            @Override
            public void onSelected(View view, int position) {
                if (position == 0) {
                    initTitleRoleBacground();
                } else if (position == 1) {
                    mTvRoleDoctor.setTextColor(Color.parseColor("#60d49a"));
                    mTvRoleDoctor.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_select_your_role_doctor_bg_white));
                    mTvRoleGovernment.setTextColor(Color.parseColor("#ffffff"));
                    mTvRoleGovernment.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_select_your_role_government_bg_green));
                }
            }
        });
        // Popups, area wheels and the parsed area data are all built here, after the adapter is
        // set. The card rows only open the popups later, on click.
        initPopView();
    }

    /**
     * Doctor tab filled with white text, government tab on a white background with green text.
     * onSelected applies the mirror image when position 1 is centred.
     */
    private void initTitleRoleBacground() {
        mTvRoleDoctor.setTextColor(Color.parseColor("#ffffff"));
        mTvRoleDoctor.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_select_your_role_doctor_bg));
        mTvRoleGovernment.setTextColor(Color.parseColor("#60d49a"));
        mTvRoleGovernment.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_select_your_role_government_bg_white));
    }

    /**
     * Builds three popups that share the PopupWindowClass helper: the three-column area picker,
     * one single-column wheel reused for every other field, and a free-text input popup. It then
     * loads and parses area.json and fills the area wheels. setUpData depends on getJsonData
     * having filled AreaUtils first.
     */
    private void initPopView() {
        //初始化地址选择器
        View popViewOfCity = getLayoutInflater().inflate(R.layout.area_wheel, null);
        mPopupArea = new PopupWindowClass(this, popViewOfCity);
        mPopupArea.setPopupWindow2();
        mPopupArea.img_cancle = (ImageView) popViewOfCity.findViewById(R.id.finish_tv);
        mPopupArea.img_sure = (ImageView) popViewOfCity.findViewById(R.id.tv_sure);

        //单选滚轮
        View popView2 = getLayoutInflater().inflate(R.layout.single_wheel, null);
        other_wheel = (WheelView) popView2.findViewById(R.id.single_wheel);
        // Seven visible rows, the same count setUpData gives the three area wheels.
        other_wheel.setVisibleItems(7);
        mPopupOther = new PopupWindowClass(this, popView2);
        mPopupOther.setPopupWindow2();
        mPopupOther.img_cancle = (ImageView) popView2.findViewById(R.id.finish_tv);
        mPopupOther.img_sure = (ImageView) popView2.findViewById(R.id.tv_sure);
        mPopupOther.text_title = (TextView) popView2.findViewById(R.id.tv_wel_content);

        //初始化输入自定义科室的popupwindow
        View popView1 = getLayoutInflater().inflate(R.layout.useful_popup_item, null);
        mPopupOfficeOther = new PopupWindowClass(this, popView1);
        mPopupOfficeOther.content_edit = (EditText) popView1.findViewById(R.id.popup_content);
        mPopupOfficeOther.text_cancel = (TextView) popView1.findViewById(R.id.text_cancle);
        mPopupOfficeOther.text_sure = (TextView) popView1.findViewById(R.id.text_sure);

        // Assigns the three area wheel fields, which setUpListener and setUpData both use, so it
        // must run before them.
        setUpViews(popViewOfCity);
        //获取省市县数据的json串
        String json = getJson();
        // Replaces the shared AreaUtils lists with the parsed tree. If the asset cannot be read,
        // the string is empty, the parse fails and is logged, and the lists stay empty.
        getJsonData(json);
        setUpListener();
        setUpData();
    }

    /**
     * 设置第一页医生
     */
    private void setDoctorInfoText(final int textViewId, final String info) {
        // The write is posted with a 100 ms delay, so it runs on the UI thread even when called
        // from an HTTP callback, and after pending layout. If child 0 is not attached then, the
        // text is dropped. Example: setDoctorInfoText(R.id.tv_doctor_job, "现任主治医师 ") shows that
        // text about 100 ms later.
        mGalleryRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                View doctorView = mGalleryRecyclerView.getChildAt(0);
                if (doctorView != null) {
                    TextView tv_info = (TextView) doctorView.findViewById(textViewId);
                    tv_info.setText(info);
                }
            }
        }, 100);
    }

    /**
     * 设置第二页政府
     */
    private void setGovernmentInfoText(final int textViewId, final String info) {
        // Same as setDoctorInfoText, but targets child 1, the government card. Calls made in the
        // same instant run in posting order, so the later call's text is the one that remains.
        mGalleryRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                View doctorView = mGalleryRecyclerView.getChildAt(1);
                if (doctorView != null) {
                    TextView tv_info = (TextView) doctorView.findViewById(textViewId);
                    tv_info.setText(info);
                }
            }
        }, 100);
    }

    /**
     * 初始化政府界面
     */
    private void initGovernmentInfo(final ViewHolder holder) {
        final View view_vertical_line_government_location = holder.getView(R.id.view_vertical_line_government_location);
        final View view_vertical_line_job_government = holder.getView(R.id.view_vertical_line_job_government);
        final View view_vertical_line_code_government = holder.getView(R.id.view_vertical_line_code_government);
        final ImageView iv_government_location = (ImageView) holder.getView(R.id.iv_government_location);
        final ImageView iv_government_job = (ImageView) holder.getView(R.id.iv_government_job);
        //选择县城
        final View rl_select_government_locaction = holder.getView(R.id.rl_select_government_locaction);
        rl_select_government_locaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_vertical_line_government_location.setVisibility(View.VISIBLE);
                view_vertical_line_job_government.setVisibility(View.INVISIBLE);
                view_vertical_line_code_government.setVisibility(View.INVISIBLE);

                iv_government_location.setImageDrawable(getResources().getDrawable(R.drawable.ic_location_green));
                iv_government_job.setImageDrawable(getResources().getDrawable(R.drawable.ic_job_gray));

                // setAlpha here is undone by setAlphatoNormal in the dismiss listener that
                // setOnClickListenet registers. That listener runs whether the popup closes by
                // button or another way.
                mPopupArea.setAlpha();
                mPopupArea.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        //选择政府角色
        View rl_select_government_job = holder.getView(R.id.rl_select_government_job);
        rl_select_government_job.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_vertical_line_government_location.setVisibility(View.INVISIBLE);
                view_vertical_line_job_government.setVisibility(View.VISIBLE);
                view_vertical_line_code_government.setVisibility(View.INVISIBLE);

                iv_government_location.setImageDrawable(getResources().getDrawable(R.drawable.ic_location_gray));
                iv_government_job.setImageDrawable(getResources().getDrawable(R.drawable.ic_job_green));

                // Tag 1 is shared with the doctor title row. The confirm handler tells the two
                // apart by the gallery's current position, not by the tag, so it picks
                // governmentRoleData only while position 1 is centred.
                tag = 1;
                setOtherData(governmentRoleData);
                mPopupOther.text_title.setText("职称");
                mPopupOther.setAlpha();
                mPopupOther.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        //选择政府编码
        View rl_select_government_code = holder.getView(R.id.rl_select_government_code);
        rl_select_government_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_vertical_line_government_location.setVisibility(View.INVISIBLE);
                view_vertical_line_job_government.setVisibility(View.INVISIBLE);
                view_vertical_line_code_government.setVisibility(View.VISIBLE);
            }
        });

        EditText et_government_write_your_code = (EditText) holder.getView(R.id.et_government_write_your_code);
        et_government_write_your_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing " AB12 " shows 我通过AB12让群众使用我们平台, and next step strips the prefix
                // and suffix again to recover AB12. An empty field gives a text that strips to an
                // empty code, which next step accepts because the code is not required.
                String code = s.toString().trim();
                setGovernmentInfoText(R.id.tv_government_code, "我通过" + code + "让群众使用我们平台");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 初始化医生界面
     */
    private void initDoctorInfo(final ViewHolder holder) {
        final View view_vertical_line_location = holder.getView(R.id.view_vertical_line_location);
        final View view_vertical_line_job = holder.getView(R.id.view_vertical_line_job);
        final View view_vertical_line_office = holder.getView(R.id.view_vertical_line_office);
        final View view_vertical_line_education = holder.getView(R.id.view_vertical_line_education);
        final View view_vertical_line__work_years = holder.getView(R.id.view_vertical_line__work_years);
        final ImageView iv_doctor_location = (ImageView) holder.getView(R.id.iv_doctor_location);
        final ImageView iv_doctor_job = (ImageView) holder.getView(R.id.iv_doctor_job);
        final ImageView iv_doctor_education = (ImageView) holder.getView(R.id.iv_doctor_education);
        final ImageView iv_doctor_office = (ImageView) holder.getView(R.id.iv_doctor_office);
        final ImageView iv_doctor_work_years = (ImageView) holder.getView(R.id.iv_doctor_work_years);
        //选择县城
        final View rl_select_doctor_locaction = holder.getView(R.id.rl_select_doctor_locaction);
        rl_select_doctor_locaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_vertical_line_location.setVisibility(View.VISIBLE);
                view_vertical_line_job.setVisibility(View.INVISIBLE);
                view_vertical_line_office.setVisibility(View.INVISIBLE);
                view_vertical_line_education.setVisibility(View.INVISIBLE);
                view_vertical_line__work_years.setVisibility(View.INVISIBLE);

                iv_doctor_location.setImageDrawable(getResources().getDrawable(R.drawable.ic_location_green));
                iv_doctor_job.setImageDrawable(getResources().getDrawable(R.drawable.ic_job_gray));
                iv_doctor_education.setImageDrawable(getResources().getDrawable(R.drawable.ic_education_gray));
                iv_doctor_office.setImageDrawable(getResources().getDrawable(R.drawable.ic_doctor_office_gray));
                iv_doctor_work_years.setImageDrawable(getResources().getDrawable(R.drawable.ic_doctor_work_years_gray));
                // The location row leaves tag as it was, because the area popup has its own
                // confirm button and never reads tag.
                mPopupArea.setAlpha();
                mPopupArea.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        //选择医生角色
        View rl_select_doctor_job = holder.getView(R.id.rl_select_doctor_job);
        rl_select_doctor_job.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                view_vertical_line_location.setVisibility(View.INVISIBLE);
                view_vertical_line_job.setVisibility(View.VISIBLE);
                view_vertical_line_office.setVisibility(View.INVISIBLE);
                view_vertical_line_education.setVisibility(View.INVISIBLE);
                view_vertical_line__work_years.setVisibility(View.INVISIBLE);

                iv_doctor_location.setImageDrawable(getResources().getDrawable(R.drawable.ic_location_gray));
                iv_doctor_job.setImageDrawable(getResources().getDrawable(R.drawable.ic_job_green));
                iv_doctor_education.setImageDrawable(getResources().getDrawable(R.drawable.ic_education_gray));
                iv_doctor_office.setImageDrawable(getResources().getDrawable(R.drawable.ic_doctor_office_gray));
                iv_doctor_work_years.setImageDrawable(getResources().getDrawable(R.drawable.ic_doctor_work_years_gray));

                // Loads the doctor titles. The confirm handler also picks owen_positionData
                // whenever the gallery position is not 1, so this pairing holds while the doctor
                // card is centred.
                tag = 1;
                setOtherData(owen_positionData);
                mPopupOther.text_title.setText("职称");
                mPopupOther.setAlpha();
                mPopupOther.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        //选择医生科室
        View rl_select_doctor_office = holder.getView(R.id.rl_select_doctor_office);
        rl_select_doctor_office.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_vertical_line_location.setVisibility(View.INVISIBLE);
                view_vertical_line_job.setVisibility(View.INVISIBLE);
                view_vertical_line_office.setVisibility(View.VISIBLE);
                view_vertical_line_education.setVisibility(View.INVISIBLE);
                view_vertical_line__work_years.setVisibility(View.INVISIBLE);

                iv_doctor_location.setImageDrawable(getResources().getDrawable(R.drawable.ic_location_gray));
                iv_doctor_job.setImageDrawable(getResources().getDrawable(R.drawable.ic_job_gray));
                iv_doctor_education.setImageDrawable(getResources().getDrawable(R.drawable.ic_education_gray));
                iv_doctor_office.setImageDrawable(getResources().getDrawable(R.drawable.ic_doctor_office_green));
                iv_doctor_work_years.setImageDrawable(getResources().getDrawable(R.drawable.ic_doctor_work_years_gray));

                // Department list. Confirming writes 在…工作 into tv_doctor_office; for example index
                // 1 shows 在儿保科工作.
                tag = 2;
                setOtherData(officeData);
                mPopupOther.text_title.setText("科室");
                mPopupOther.setAlpha();
                mPopupOther.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        //选择医生学历
        View rl_select_doctor_education = holder.getView(R.id.rl_select_doctor_education);
        rl_select_doctor_education.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_vertical_line_location.setVisibility(View.INVISIBLE);
                view_vertical_line_job.setVisibility(View.INVISIBLE);
                view_vertical_line_office.setVisibility(View.INVISIBLE);
                view_vertical_line_education.setVisibility(View.VISIBLE);
                view_vertical_line__work_years.setVisibility(View.INVISIBLE);


                iv_doctor_location.setImageDrawable(getResources().getDrawable(R.drawable.ic_location_gray));
                iv_doctor_job.setImageDrawable(getResources().getDrawable(R.drawable.ic_job_gray));
                iv_doctor_education.setImageDrawable(getResources().getDrawable(R.drawable.ic_education_green));
                iv_doctor_office.setImageDrawable(getResources().getDrawable(R.drawable.ic_doctor_office_gray));
                iv_doctor_work_years.setImageDrawable(getResources().getDrawable(R.drawable.ic_doctor_work_years_gray));

                // Education list. Its order, starting with 大专, follows the 1-to-5 server codes,
                // shifted to a zero-based wheel index.
                tag = 3;
                setOtherData(education_backgroundData);
                mPopupOther.text_title.setText("学历");
                mPopupOther.setAlpha();
                mPopupOther.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        //选择医生工作年限
        View rl_select_doctor_work_years = holder.getView(R.id.rl_select_doctor_work_years);
        rl_select_doctor_work_years.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_vertical_line_location.setVisibility(View.INVISIBLE);
                view_vertical_line_job.setVisibility(View.INVISIBLE);
                view_vertical_line_office.setVisibility(View.INVISIBLE);
                view_vertical_line_education.setVisibility(View.INVISIBLE);
                view_vertical_line__work_years.setVisibility(View.VISIBLE);

                iv_doctor_location.setImageDrawable(getResources().getDrawable(R.drawable.ic_location_gray));
                iv_doctor_job.setImageDrawable(getResources().getDrawable(R.drawable.ic_job_gray));
                iv_doctor_education.setImageDrawable(getResources().getDrawable(R.drawable.ic_education_gray));
                iv_doctor_office.setImageDrawable(getResources().getDrawable(R.drawable.ic_doctor_office_gray));
                iv_doctor_work_years.setImageDrawable(getResources().getDrawable(R.drawable.ic_doctor_work_years_green));


                // Work-year list, in the same order as the zero-based server codes 0 to 3 decoded
                // in initValidateStatusData.
                tag = 4;
                setOtherData(work_yearsdData);
                mPopupOther.text_title.setText("工作年限");
                mPopupOther.setAlpha();
                mPopupOther.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    @PermissionDenied(REQUEST_ACCESS_COARSE_LOCATION_CODE)
    public void RequestAccessCoarseLocationCodeFail() {
        // When the result for this code is a denial, the handler only shows a toast. Location can
        // still be set by hand through the area picker.
        ToastLing.showTime(this, "没有打开定位权限", 13);
    }

    @PermissionGrant(REQUEST_ACCESS_COARSE_LOCATION_CODE)
    public void RequestAccessCoarseLocationCodeSuccess() {
        // Records that location permission was granted. The phone-state grant handler checks this
        // flag before it sets isAccesssd.
        isAccess = true;
    }

    @PermissionDenied(REQUEST_ACCESS_READ_PHONE_STATE)
    public void setRequestAccessReadPhoneStateFail() {
        ToastLing.showTime(this, "没有打开获取设备权限", 13);
    }

    @PermissionGrant(REQUEST_ACCESS_READ_PHONE_STATE)
    public void setRequestAccessReadPhoneStateSuccess() {
        // isAccesssd starts true, so this only confirms the value. Nothing in this handler sets it
        // to false.
        if (isAccess) {
            isAccesssd = true;
        }
    }

    @PermissionDenied(REQUEST_READ_EXTRAL_STORGE)
    public void setRequestReadExtralStorgeFail() {
        ToastLing.showTime(this, "没有打开获读写权限", 13);
    }

    @PermissionGrant(REQUEST_READ_EXTRAL_STORGE)
    public void setRequestReadExtralStorgeSuccess() {
        // Replaces the location client. The current one is stopped first, so only one client still
        // delivers to myListener. The new client then repeats the setup done in onCreate, which
        // triggers one more location result and geocode request.
        if (isAccesssd) {
            if (mLocationClient != null) mLocationClient.stop();
            // 声明LocationClient类
            mLocationClient = new LocationClient(getApplicationContext());
            // 注册监听函数
            mLocationClient.registerLocationListener(myListener);
            setLocationOption();
            mLocationClient.start();
        }
    }

    /**
     * Configures a single request (scan span 0) with address fields turned on, so BDLocation
     * carries province, city and district. The coordinate type string is gcj02, GPS is enabled and
     * caching is disabled. mLocationClient must already exist, because setLocOption is called on
     * it.
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("gcj02");
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setProdName("com.bradaza.healthy");
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setPriority(1); // 设置定位优先级
        option.setPriority(2);
        option.disableCache(true);
        mLocationClient.setLocOption(option);
    }

    /**
     * 实现定位回调监听
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            // Everything below runs on the UI thread, including the toast. The card writes are
            // then posted again by the text helpers.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null district counts as failure. Both cards show 定位失败, and next step
                    // rejects that exact text with a prompt to pick the city by hand.
                    if (location.getDistrict() == null) {
                        setDoctorInfoText(R.id.tv_doctor_from_location, "定位失败");
                        setGovernmentInfoText(R.id.tv_government_from_location, "定位失败");
                        ToastLing.showTime(BaseInfoActivity_4_3_1.this, "定位失败,请手动选择", 15);
                    } else {
                        // Only the doctor card shows the in-progress text. The government card
                        // keeps its previous text until the geocoder reply arrives.
                        setDoctorInfoText(R.id.tv_doctor_from_location, "定位中...");
                        // Latitude first, then longitude, joined by a comma, for example
                        // "30.5,114.3", as the geocoder's location parameter.
                        String locationCodes = location.getLatitude() + "," + location.getLongitude();
                        // The base host can be overridden with the healthy.geocoder system
                        // property; otherwise the public map API host is used. Output is requested
                        // as JSON, and the key and mcode parameters are added to the query.
                        String locUrl = System.getProperty("healthy.geocoder", "http://api.map.baidu.com") + "/geocoder/v2/?location=" +
                                locationCodes +
                                "&output=json" +
                                "&ak=YOUR_BAIDU_AK" +
                                "&mcode=YOUR_BAIDU_MCODE";
                        OkHttpUtils
                                .post()
                                .url(locUrl)
                                .build()
                                .execute(new MyStringCallback(BaseInfoActivity_4_3_1.this) {
                                    @Override
                                    public void onResponse(String response, int id) {
                                        super.onResponse(response, id);
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            // A status of "0" means success; any other value marks
                                            // both cards as failed. A body without the status
                                            // field throws JSONException, which the catch below
                                            // handles.
                                            String status = jsonObject.getString("status");
                                            if (status.equals("0")) {
                                                // The label uses the SDK's own address fields, not
                                                // the geocoder's. For example, a result in 湖北省, 武汉市,
                                                // 洪山区 shows 我来自湖北省武汉市洪山区 on both cards.
                                                String comeFrom = "我来自" + location.getProvince() + location.getCity() + location.getDistrict();
                                                setDoctorInfoText(R.id.tv_doctor_from_location, comeFrom);
                                                setGovernmentInfoText(R.id.tv_government_from_location, comeFrom);
                                                JSONObject result = jsonObject.getJSONObject("result");
                                                JSONObject addressComponent = result.getJSONObject("addressComponent");
                                                String adcode = addressComponent.getString("adcode");
                                                // An empty adcode or the literal string "null" keeps
                                                // the previous locationCode. A missing result,
                                                // addressComponent or adcode key throws into the
                                                // catch below. Because this reply can arrive after
                                                // the status response, it can replace the stored
                                                // code.
                                                if (!TextUtils.isEmpty(adcode) && !adcode.equals("null")) {
                                                    locationCode = Integer.parseInt(adcode);
                                                    LogUtils.e("MyLocationListener", "定位的code: " + locationCode);
                                                }
                                            } else {
                                                setDoctorInfoText(R.id.tv_doctor_from_location, "定位失败");
                                                setGovernmentInfoText(R.id.tv_government_from_location, "定位失败");
                                                ToastLing.showTime(BaseInfoActivity_4_3_1.this, "定位失败", 13);
                                            }
                                        } catch (JSONException e) {
                                            // A parse failure marks only the doctor card as
                                            // failed. The government card keeps its previous text.
                                            e.printStackTrace();
                                            setDoctorInfoText(R.id.tv_doctor_from_location, "定位失败");
                                        }
                                    }
                                });
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.iv_select_role_next_step:
                // The centred card decides which form is checked. Any position other than 0 or 1
                // does nothing.
                int currentPosition = mGalleryRecyclerView.getCurrentPosition();
                if (currentPosition == 0) {
                    //医生下一步
                    mGalleryRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            View doctorView = mGalleryRecyclerView.getChildAt(0);
                            if (doctorView != null) {
                                TextView tv_doctor_from_location = (TextView) doctorView.findViewById(R.id.tv_doctor_from_location);
                                TextView tv_doctor_job = (TextView) doctorView.findViewById(R.id.tv_doctor_job);
                                TextView tv_doctor_education = (TextView) doctorView.findViewById(R.id.tv_doctor_education);
                                TextView tv_doctor_office = (TextView) doctorView.findViewById(R.id.tv_doctor_office);
                                TextView tv_doctor_work_years = (TextView) doctorView.findViewById(R.id.tv_doctor_work_years);
                                // Values are the displayed strings, prefixes included, such as
                                // 我来自…, 现任… and 在…工作, trimmed at both ends. The next screen
                                // receives them in exactly that form.
                                String doctorLocationString = tv_doctor_from_location.getText().toString().trim();
                                String doctorJobString = tv_doctor_job.getText().toString().trim();
                                String doctorEducationString = tv_doctor_education.getText().toString().trim();
                                String doctorOfficeString = tv_doctor_office.getText().toString().trim();
                                String doctorWorkYearsString = tv_doctor_work_years.getText().toString().trim();
                                // Checks run in form order and stop at the first gap, so each tap
                                // shows at most one toast. 定位失败 is caught as its own case because
                                // it is non-empty.
                                if (TextUtils.isEmpty(doctorLocationString)) {
                                    ToastLing.showTime(BaseInfoActivity_4_3_1.this, "请选择城市", 13);
                                } else if (doctorLocationString.equals("定位失败")) {
                                    ToastLing.showTime(BaseInfoActivity_4_3_1.this, "定位失败,请手动选择城市", 13);
                                } else if (TextUtils.isEmpty(doctorJobString)) {
                                    ToastLing.showTime(BaseInfoActivity_4_3_1.this, "请选择职称", 13);
                                } else if (TextUtils.isEmpty(doctorEducationString)) {
                                    ToastLing.showTime(BaseInfoActivity_4_3_1.this, "请选择学历", 13);
                                } else if (TextUtils.isEmpty(doctorOfficeString)) {
                                    ToastLing.showTime(BaseInfoActivity_4_3_1.this, "请选择科室 ", 13);
                                } else if (TextUtils.isEmpty(doctorWorkYearsString)) {
                                    ToastLing.showTime(BaseInfoActivity_4_3_1.this, "请选择工作年限", 13);
                                } else {
                                    Intent intent = new Intent(BaseInfoActivity_4_3_1.this, ValidateForDoctorActivity.class);
                                    intent.putExtra("doctorLocationString", doctorLocationString);
                                    intent.putExtra("doctorJobString", doctorJobString);
                                    intent.putExtra("doctorEducationString", doctorEducationString);
                                    intent.putExtra("doctorOfficeString", doctorOfficeString);
                                    intent.putExtra("doctorWorkYearsString", doctorWorkYearsString);
                                    // locationCode is sent as a decimal string. "0" means none of
                                    // the status response, the geocoder or the area confirm set
                                    // it.
                                    intent.putExtra("doctorLocationCode", locationCode + "");

                                    // Earlier doctor submissions are added only when the stored
                                    // role is "0". Each extra is added only when it is non-empty,
                                    // so the next screen can treat an absent extra as no stored
                                    // value.
                                    if (mUserValidateStatusInfo != null) {
                                        UserValidateStatusInfo.DataBean mUserValidateStatusInfoData = mUserValidateStatusInfo.getData();
                                        if (mUserValidateStatusInfoData != null) {
                                            String role = mUserValidateStatusInfoData.getRole();
                                            if (!TextUtils.isEmpty(role) && role.equals("0")) {

                                                String headurl = mUserValidateStatusInfoData.getHeadurl();
                                                if (!TextUtils.isEmpty(headurl)){
                                                    intent.putExtra("doctorHeadurlFromServer", headurl);
                                                }
                                                if (!TextUtils.isEmpty(mUserValidateStatusInfoData.getNickname())) {
                                                    intent.putExtra("doctorNameFromServer", mUserValidateStatusInfoData.getNickname());
                                                }
                                                if (!TextUtils.isEmpty(mUserValidateStatusInfoData.getCompany())) {
                                                    intent.putExtra("doctorUnitFromServer", mUserValidateStatusInfoData.getCompany());
                                                }
                                                if (!TextUtils.isEmpty(mUserValidateStatusInfoData.getCerurl_front())) {
                                                    intent.putExtra("doctorCerurlFrontFromServer", mUserValidateStatusInfoData.getCerurl_front());
                                                }
                                                if (!TextUtils.isEmpty(mUserValidateStatusInfoData.getCer_no())) {
                                                    intent.putExtra("doctorCertificateCodeFromServer", mUserValidateStatusInfoData.getCer_no());
                                                }
                                                if (!TextUtils.isEmpty(mUserValidateStatusInfoData.getCardurl())) {
                                                    intent.putExtra("doctorCardurlFromServer", mUserValidateStatusInfoData.getCardurl());
                                                }
                                                if (!TextUtils.isEmpty(mUserValidateStatusInfoData.getRemark())) {
                                                    intent.putExtra("doctorRemarkFromServer", mUserValidateStatusInfoData.getRemark());
                                                }
                                                if (!TextUtils.isEmpty(mUserValidateStatusInfoData.getHeadurl_img())) {
                                                    intent.putExtra("doctorHeadurlImgFromServer", mUserValidateStatusInfoData.getHeadurl_img());
                                                }
                                                if (!TextUtils.isEmpty(mUserValidateStatusInfoData.getCerurl_front_img())) {
                                                    intent.putExtra("doctorCerurlFrontImgFromServer", mUserValidateStatusInfoData.getCerurl_front_img());
                                                }
                                                if (!TextUtils.isEmpty(mUserValidateStatusInfoData.getCardurl_img())) {
                                                    intent.putExtra("doctorCardurlImgFromServer", mUserValidateStatusInfoData.getCardurl_img());
                                                }
                                            }
                                        }
                                    }

                                    // finish() follows startActivity, so pressing back on the
                                    // validation screen does not return to this one.
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                    }, 500);
                } else if (currentPosition == 1) {
                    //政府下一步
                    mGalleryRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Reads child 1 as the government card. The local keeps the name
                            // doctorView, but the IDs looked up are all government ones.
                            View doctorView = mGalleryRecyclerView.getChildAt(1);
                            if (doctorView != null) {
                                TextView tv_government_from_location = (TextView) doctorView.findViewById(R.id.tv_government_from_location);
                                TextView tv_government_job = (TextView) doctorView.findViewById(R.id.tv_government_job);
                                TextView tv_government_code = (TextView) doctorView.findViewById(R.id.tv_government_code);
                                String governmentLocationString = tv_government_from_location.getText().toString().trim();
                                String governmentJobString = tv_government_job.getText().toString().trim();
                                // Strips the display wrapper to recover the raw code. For example,
                                // 我通过AB12让群众使用我们平台 becomes AB12. The code is optional and is not
                                // checked below.
                                String governmentCodeString = tv_government_code.getText().toString().trim().replace("我通过", "").replace("让群众使用我们平台", "");
                                if (TextUtils.isEmpty(governmentLocationString)) {
                                    ToastLing.showTime(BaseInfoActivity_4_3_1.this, "请选择城市", 13);
                                } else if (governmentLocationString.equals("定位失败")) {
                                    ToastLing.showTime(BaseInfoActivity_4_3_1.this, "定位失败,请手动选择城市", 13);
                                } else if (TextUtils.isEmpty(governmentJobString)) {
                                    ToastLing.showTime(BaseInfoActivity_4_3_1.this, "请选择职称", 13);
                                } else {
                                    Intent intent = new Intent(BaseInfoActivity_4_3_1.this, ValidateForGovActivity.class);
                                    intent.putExtra("governmentLocationString", governmentLocationString);
                                    intent.putExtra("governmentJobString", governmentJobString);
                                    intent.putExtra("governmentCodeString", governmentCodeString);
                                    intent.putExtra("governmentLocationCode", locationCode + "");

                                    if (mUserValidateStatusInfo != null) {
                                        UserValidateStatusInfo.DataBean mUserValidateStatusInfoData = mUserValidateStatusInfo.getData();
                                        if (mUserValidateStatusInfoData != null) {
                                            String role = mUserValidateStatusInfoData.getRole();
                                            // Stored government data is forwarded only for role
                                            // "1". Each of its five extras is skipped when empty.
                                            if (!TextUtils.isEmpty(role) && role.equals("1")) {

                                                if (!TextUtils.isEmpty(mUserValidateStatusInfoData.getNickname())) {
                                                    intent.putExtra("govNameFromServer", mUserValidateStatusInfoData.getNickname());
                                                }
                                                if (!TextUtils.isEmpty(mUserValidateStatusInfoData.getCompany())) {
                                                    intent.putExtra("govUnitFromServer", mUserValidateStatusInfoData.getCompany());
                                                }
                                                if (!TextUtils.isEmpty(mUserValidateStatusInfoData.getCardurl())) {
                                                    intent.putExtra("govCardurlFromServer", mUserValidateStatusInfoData.getCardurl());
                                                }

                                                if (!TextUtils.isEmpty(mUserValidateStatusInfoData.getCard_num())) {
                                                    intent.putExtra("govCardNumFromServer", mUserValidateStatusInfoData.getCard_num());
                                                }

                                                if (!TextUtils.isEmpty(mUserValidateStatusInfoData.getCardurl_img())) {
                                                    intent.putExtra("govCardurlImgFromServer", mUserValidateStatusInfoData.getCardurl_img());
                                                }
                                            }
                                        }
                                    }

                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                    }, 500);
                }
                break;
        }
    }

    /**
     * Adds listeners to every popup and popup button. It must run after initPopView, because the
     * popups, their button views and the wheel fields are created there.
     */
    private void setOnClickListenet() {
        //选择地址的确定按钮
        mPopupArea.img_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks the AreaUtils tree with the three wheel positions: province, then that
                // province's city, then that city's district. The district index is valid for the
                // current city because updateAreas resets it to 0 on every city change.
                String province = AreaUtils.pData.get(mViewProvince.getCurrentItem()).getpName();
                String city = ((CityArea) AreaUtils.pData.get(mViewProvince.getCurrentItem())
                        .getcityList().get(mViewCity.getCurrentItem())).getCityName();
                String district = ((CountryArea) ((CityArea) AreaUtils.pData.get(mViewProvince.getCurrentItem())
                        .getcityList().get(mViewCity.getCurrentItem())).getCountryList()
                        .get(mViewDistrict.getCurrentItem())).getcName();
                // Example: wheels on 湖北省, 武汉市, 洪山区 give 我来自湖北省武汉市洪山区. The label goes only to the
                // centred card.
                area = "我来自" + province + city + district;
                int currentPosition = mGalleryRecyclerView.getCurrentPosition();
                if (currentPosition == 0) {
                    setDoctorInfoText(R.id.tv_doctor_from_location, area);
                } else if (currentPosition == 1) {
                    setGovernmentInfoText(R.id.tv_government_from_location, area);
                }
                // The district's value string from area.json becomes locationCode. Confirming is
                // the only wheel path that sets the code; scrolling the district wheel only
                // updates the label.
                locationCode = Integer.parseInt(((CountryArea) ((CityArea) AreaUtils.pData.get(mViewProvince.getCurrentItem())
                        .getcityList().get(mViewCity.getCurrentItem())).getCountryList()
                        .get(mViewDistrict.getCurrentItem())).getcValue());
                LogUtils.e("BaseInfoActivity_4_3_1", "点击的code: " + locationCode);
                mPopupArea.popupWindow.dismiss();
            }
        });
        //选择地址的取消按钮
        mPopupArea.img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupArea.popupWindow.dismiss();
            }
        });
        //消除popupwindow的透明效果
        mPopupArea.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupArea.setAlphatoNormal();
                mPopupArea.popupWindow.dismiss();
            }
        });
        //消除自定义popupwindow的透明效果
        mPopupOfficeOther.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupOfficeOther.setAlphatoNormal();
                mPopupOfficeOther.popupWindow.dismiss();
            }
        });
        //消除其他popupwindow的透明效果
        mPopupOther.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupOther.setAlphatoNormal();
                mPopupOther.popupWindow.dismiss();
            }
        });
        // 选择其他的滚轮popupwindow
        mPopupOther.img_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the chosen option to the field selected by tag and keeps a copy in a
                // field. Tags 2 to 4 always write to the doctor card, because only doctor rows set
                // those tags.
                if (tag == 2) {
                    setDoctorInfoText(R.id.tv_doctor_office, "在" + officeData[other_wheel.getCurrentItem()] + "工作");
                    office = officeData[other_wheel.getCurrentItem()];
                } else if (tag == 1) {
                    int currentPosition = mGalleryRecyclerView.getCurrentPosition();
                    if (currentPosition == 0) {
                        setDoctorInfoText(R.id.tv_doctor_job, "现任" + owen_positionData[other_wheel.getCurrentItem()]);
                    } else if (currentPosition == 1) {
                        setGovernmentInfoText(R.id.tv_government_job, "现任" + governmentRoleData[other_wheel.getCurrentItem()]);
                    }
                    // For tag 1 the array again follows the gallery position. The chosen entry is
                    // also committed to the app preferences under profession. For example, index 6
                    // on the doctor card stores 主治医师 with its trailing space.
                    owen_position = (currentPosition == 1 ? governmentRoleData : owen_positionData)[other_wheel.getCurrentItem()];
                    HealthyApplication.getInstance().editor.putString("profession", owen_position).commit();
                } else if (tag == 3) {
                    setDoctorInfoText(R.id.tv_doctor_education, education_backgroundData[other_wheel.getCurrentItem()]);
                    education_background_position = education_backgroundData[other_wheel.getCurrentItem()];
                } else if (tag == 4) {
                    setDoctorInfoText(R.id.tv_doctor_work_years, work_yearsdData[other_wheel.getCurrentItem()]);
                    work_yearsd_position = work_yearsdData[other_wheel.getCurrentItem()];
                }
                mPopupOther.popupWindow.dismiss();
            }
        });
        //选择其他的滚轮popupwindow的取消按钮
        mPopupOther.img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupOther.popupWindow.dismiss();
            }
        });

        //输入框自定义
        mPopupOfficeOther.text_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                other_office = mPopupOfficeOther.content_edit.getText().toString().trim();
                if (TextUtils.isEmpty(other_office)) {
                    setDoctorInfoText(R.id.tv_doctor_office, "");
                } else {
                    setDoctorInfoText(R.id.tv_doctor_job, "现任" + other_office);
                }
                mPopupOfficeOther.popupWindow.dismiss();
            }
        });
        mPopupOfficeOther.text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupOfficeOther.popupWindow.dismiss();
            }
        });
    }

    //初始化省市县数据
    private void setUpViews(View view) {
        // Area wheels from the area_wheel layout. They are ordered province, city and county,
        // matching the three levels of the AreaUtils tree.
        mViewProvince = (WheelView) view.findViewById(R.id.id_province);
        mViewCity = (WheelView) view.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) view.findViewById(R.id.id_county);
    }

    /**
     * Reads assets/area.json line by line and joins the lines without newlines, which the JSON
     * parser accepts. On IOException it returns whatever was read so far, possibly an empty
     * string. The reader is closed whenever it was opened.
     */
    public String getJson() {
        String ret = "";
        AssetManager assetManager = getAssets();
        StringBuilder builder = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(assetManager.open("area.json")));
            String line;
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        ret = builder.toString();
        return ret;
    }

    /**
     * Rebuilds the shared AreaUtils tree. Each province holds its city list and each city its
     * district list, and every node keeps its text as the name and its value as the code. The
     * three top-level lists are cleared first, so opening the screen again does not add the
     * provinces twice. A JSONException stops the parse and keeps the provinces added so far.
     */
    private void getJsonData(String data) {
        AreaUtils.pData.clear();
        AreaUtils.provinceCode.clear();
        AreaUtils.provinceName.clear();
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                ProvinceArea province = new ProvinceArea();
                JSONObject used = (JSONObject) jsonArray.get(i);
                String value = used.getString("value");
                String text = used.getString("text");
                JSONArray citys = used.getJSONArray("children");
                // A new list for each province is needed because the province keeps a reference to
                // it. Reusing one list would make every province share the same cities; districts
                // get the same treatment below.
                AreaUtils.cityData = new ArrayList<CityArea>();
                for (int j = 0; j < citys.length(); j++) {
                    CityArea city = new CityArea();
                    JSONObject usecity = (JSONObject) citys.get(j);
                    String city_value = usecity.getString("value");
                    String city_text = usecity.getString("text");
                    JSONArray countryArra = usecity.getJSONArray("children");
                    AreaUtils.countryData = new ArrayList<CountryArea>();

                    for (int k = 0; k < countryArra.length(); k++) {
                        CountryArea county = new CountryArea();
                        JSONObject jsonObject = (JSONObject) countryArra.get(k);
                        String country_value = jsonObject.getString("value");
                        String country_text = jsonObject.getString("text");
                        county.setcName(country_text);
                        county.setcValue(country_value);
                        AreaUtils.countryData.add(county);
                    }
                    city.setCityName(city_text);
                    city.setCityValue(city_value);
                    city.setCountryList(AreaUtils.countryData);
                    AreaUtils.cityData.add(city);
                }
                province.setcityList(AreaUtils.cityData);
                province.setpName(text);
                province.setpValue(value);
                AreaUtils.pData.add(province);
                AreaUtils.provinceCode.add(value);
                AreaUtils.provinceName.add(text);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听滚轮的改变
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

        // A province change refills the cities and then the districts, and a city change refills
        // the districts. A district change updates the centred card's location label live, but
        // only the confirm button sets locationCode. Changes from other_wheel match none of these
        // branches and are ignored.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            String province = AreaUtils.pData.get(mViewProvince.getCurrentItem()).getpName();
            String city = ((CityArea) AreaUtils.pData.get(mViewProvince.getCurrentItem())
                    .getcityList().get(mViewCity.getCurrentItem())).getCityName();
            String district = ((CountryArea) ((CityArea) AreaUtils.pData.get(mViewProvince.getCurrentItem())
                    .getcityList().get(mViewCity.getCurrentItem())).getCountryList()
                    .get(mViewDistrict.getCurrentItem())).getcName();
            area = "我来自" + province + city + district;
            int currentPosition = mGalleryRecyclerView.getCurrentPosition();
            if (currentPosition == 0) {
                setDoctorInfoText(R.id.tv_doctor_from_location, area);
            } else if (currentPosition == 1) {
                setGovernmentInfoText(R.id.tv_government_from_location, area);
            }
        }
    }

    /**
     * 初始化监听滚轮
     */
    private void setUpListener() {
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        // other_wheel is registered too, but onChanged matches it against none of the area wheels,
        // so its scrolling has no effect until confirm is pressed.
        other_wheel.addChangingListener(this);
    }

    /**
     * 滚轮居中时显示的数据
     */
    private void updateCities() {
        // Rebuilds the city wheel for the current province, resets it to the first city, then
        // refreshes the districts. Example: moving to province index 2 shows that province's
        // cities from index 0 and the districts of its first city.
        int pCurrent = mViewProvince.getCurrentItem();
        int citySize = AreaUtils.pData.get(pCurrent).getcityList().size();
        cityS = new String[citySize];
        for (int i = 0; i < citySize; i++) {
            cityS[i] = ((CityArea) AreaUtils.pData.get(pCurrent).getcityList().get(i)).getCityName();
        }
        ArrayWheelAdapter<String> cityAdapter = new ArrayWheelAdapter<String>(BaseInfoActivity_4_3_1.this, cityS);
        mViewCity.setViewAdapter(cityAdapter);
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    /**
     * 滚轮居中时显示的县的数据
     */
    private void updateAreas() {
        // Uses the current province and city positions to list that city's districts and resets
        // the district wheel to index 0. This keeps later lookups by
        // mViewDistrict.getCurrentItem() inside the list.
        int pCurrent = mViewCity.getCurrentItem();
        int coSize = ((CityArea) AreaUtils.pData.get(mViewProvince.getCurrentItem()).getcityList().get(pCurrent)).getCountryList().size();
        counS = new String[coSize];
        for (int i = 0; i < coSize; i++) {
            counS[i] = ((CountryArea) ((CityArea) AreaUtils.pData.get(mViewProvince.getCurrentItem()).getcityList().get(pCurrent)).getCountryList().get(i)).getcName();
        }
        ArrayWheelAdapter<String> areaAdapter = new ArrayWheelAdapter<String>(BaseInfoActivity_4_3_1.this, counS);
        mViewDistrict.setViewAdapter(areaAdapter);
        mViewDistrict.setCurrentItem(0);
    }

    /**
     * 初始化地址选择数据
     */
    private void setUpData() {
        // Builds the province labels from the parsed tree and resets the province and city wheels
        // to the first entry. updateCities then cascades through cities and districts.
        proS = new String[AreaUtils.pData.size()];
        for (int i = 0; i < AreaUtils.pData.size(); i++) {
            proS[i] = AreaUtils.pData.get(i).getpName();
        }
        ArrayWheelAdapter<String> proAdapter = new ArrayWheelAdapter<String>(BaseInfoActivity_4_3_1.this, proS);
        mViewProvince.setViewAdapter(proAdapter);
        mViewProvince.setCurrentItem(0);
        mViewCity.setCurrentItem(0);
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        updateCities();
        updateAreas();
    }

    /**
     * 设置其他滚轮数据
     */
    private void setOtherData(String[] publicData) {
        // Replaces the adapter and resets the selection to index 0, so each time the popup opens
        // it starts at the first option rather than at the last choice.
        ArrayWheelAdapter<String> work_yearAdapter = new ArrayWheelAdapter<String>(BaseInfoActivity_4_3_1.this, publicData);
        other_wheel.setViewAdapter(work_yearAdapter);
        other_wheel.setCurrentItem(0);
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        // 退出时销毁定位
        if (mLocationClient != null) {
            // Stops whichever client mLocationClient holds, including one created by the
            // storage-grant handler, before the base class runs its own teardown.
            mLocationClient.stop();
        }
        super.onDestroy();
    }
}
