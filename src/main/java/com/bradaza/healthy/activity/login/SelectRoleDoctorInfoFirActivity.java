/*
 * Runs the first step of a doctor's profile form: name, hospital, area, title, education,
 * department and years of work, whose trimmed values are passed on to
 * SelectRoleDoctorInfoSecActivity. onCreate builds the views and popups and parses the bundled
 * area.json into the shared AreaUtils lists, which drive three linked province, city and district
 * wheels. It then starts a chained permission request and fetches the user's review status. When
 * storage access is granted, a location client is set up to locate once, and its listener
 * reverse-geocodes the coordinates to fill the area text and locationCode. The status response can
 * refill the form from server data, and its code decides whether leaving first opens
 * SelectRoleActivity.
 */
package com.bradaza.healthy.activity.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.OnWheelChangedListener;
import widget.WheelView;
import widget.adapters.ArrayWheelAdapter;

/**
 * Serves as the click listener for the return button, the area, title, education, department and
 * work-years fields and the next-step button. It is also the change listener for all four wheels.
 * onClick switches on the view id, and onChanged compares the wheel by identity.
 */
public class SelectRoleDoctorInfoFirActivity extends BaseLingActivity implements View.OnClickListener, OnWheelChangedListener {

    private ImageView                mImgReturnInSelectRoleDoctorFir;//返回键
    private RelativeLayout           mRlSelectRoleDoctorTopTitleFir;//标题布局
    private RelativeLayout           mRlSelectRoleDoctorTitleFir;//您的信息的布局
    private TextView                 mTvDoctorDefaultHeader;//“您的信息”默认标题
    private View                     mViewDividerLine;//水平分割线
    private TextView                 mTvSelectDoctorLocationDefault;//所在地默认文本
    private TextView                 mTvSelectDoctorJobDefault;//职称默认文本
    private TextView                 mTvSelectDoctorEducationDefault;//学历默认文本
    private TextView                 mTvSelectDoctorOfficeDefault;//所在科室默认文本
    private TextView                 mTvSelectDoctorWorkingYearsDefault;//工作年限默认文本
    private RelativeLayout           mRlSelectRoleDoctorBaseInfo;//填写基本信息的布局
    private EditText                 mEtSelectDoctorName;//填写真实姓名
    private EditText                 mEtSelectDoctorHospitalName;//填写所属医院
    private TextView                 mTvSelectDoctorLocation;//选择所在地
    private TextView                 mTvSelectDoctorJob;//选择职称
    private TextView                 mTvSelectDoctorEducation;//选择学历
    private TextView                 mTvSelectDoctorOffice;//选择所在科室
    private TextView                 mTvSelectDoctorWorkingYears;//选择工作年限
    private RelativeLayout           mRlDoctorBaseInfoCard;//医生基本信息按钮上面的布局
    private ImageView                mIvSelectDoctorNextStep;//下一步
    private ImageView                mIvIsDoctorBaseInfoPassed;//是否基本资料审核通过
    private TextView                 mTvIsDoctorBaseInfoPassed;//是否基本资料审核通过文本描述
    private RelativeLayout           mRlSelectDoctorFirMain;
    private PopupWindowClass         mPopupArea;
    private PopupWindowClass         mPopupOther, mPopupOfficeOther;
    /**
     * One wheel is shared by the title, education, department and work-years pickers. setOtherData
     * swaps its adapter and resets it to the first item each time a picker opens, so an earlier
     * choice is not kept on the wheel.
     */
    private WheelView                other_wheel;
    private WheelView                mViewProvince;              // 省
    private WheelView                mViewCity;                  // 市
    private WheelView                mViewDistrict;
    /**
     * Anchor passed to every showAtLocation call in onClick.
     */
    private View                     parentView;
    /**
     * proS, cityS and counS hold the names currently shown on the province, city and district
     * wheels. cityS and counS are rebuilt whenever the wheel above them changes.
     */
    private String[]                 proS;
    private String[]                 cityS;
    private String[]                 counS;
    /**
     * area is the display sentence with the 我来自 prefix, and areaShort is the bare names. For names
     * P, C and D they become 我来自PCD and PCD.
     */
    private String                   area;
    private String                   areaShort;
    /**
     * Set in onCreate and cleared in onDestroy only if it still points at that same instance. A
     * newer instance created before the old one is destroyed therefore keeps its reference.
     */
    public static SelectRoleDoctorInfoFirActivity instance;//声明一个本类的引用

    /**
     * 定位服务的客户端
     */
    public LocationClient mLocationClient        = null;
    /**
     * 定位监听器
     */
    public MyLocationListener myListener         = new MyLocationListener();
    /**
     * The item order in these four arrays is what the confirm handler indexes with
     * other_wheel.getCurrentItem(). For example, picking the third work-years item gives 5-10年.
     * The title entries keep a trailing space, which is removed only by trim on the next step.
     */
    private String[]          officeData         = new String[]{"儿科", "儿保科", "妇科", "妇产科", "公共卫生科", "预防医学科", "外科", "内科", "心理咨询科", "其他"};
    private String[]          owen_positionData  = new String[]{"护士 ", "护师 ", "主管护师 ", "副主任护师 ", "主任护师 ", "住院医师 ", "主治医师 ", "副主任医师 ", "主任医师 ", "国家一级心理咨询师",
            "国家二级心理咨询师", "国家三级心理咨询师"};
    /**
     * The server's education codes 1 to 5, handled in recoverInfoFromServer, map to these labels
     * in this order. The work_years codes 0 to 3 map to work_yearsdData by position.
     */
    private String[]          education_backgroundData = new String[]{"大专", "本科", "硕士", "博士", "其他"};
    private String[]          work_yearsdData          = new String[]{"1-3年", "3-5年", "5-10年", "10年以上"};
    public static final int   REQUEST_ACCESS_COARSE_LOCATION_CODE = 95;
    private static final int  REQUEST_ACCESS_READ_PHONE_STATE      = 94;
    private static final int  REQUEST_READ_EXTRAL_STORGE           = 93;
    /**
     * Set only when location permission is granted, and read by the phone-state grant callback.
     */
    private boolean           isAccess                             = false;
    /**
     * Starts true and is only ever assigned true, so the storage grant callback creates the
     * location client whenever storage is granted.
     */
    private boolean           isAccesssd                           = true;
    /**
     * Region code sent to the next screen as a string. It stays 0 until the area popup's confirm,
     * a successful reverse geocode or the server's location_code sets it; whichever of these ran
     * last wins.
     */
    private int               locationCode                         = 0;
    /**
     * Tells which field the shared wheel popup fills on confirm: 1 is title, 2 is department, 3 is
     * education and 4 is work years. The initial 0 matches no branch, so confirm then only
     * dismisses.
     */
    private int               tag                                  = 0;//判断选择的文本
    private UserValidateStatusInfo mUserValidateStatusInfo;
    /**
     * Review-status code from the server, where -1 means no parsed response yet. Back navigation
     * sends codes 1 and 3, and the no-response -1, to SelectRoleActivity before finishing.
     */
    private int                    mUserValidateStatusInfoCode = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_role_doctor_info_fir);
        // initView must run before setOnClickListenet, because that method dereferences the popup
        // buttons created in initPopView.
        initView();
        instance = this;
        // Starts the chain location, then phone state, then storage. Each grant or denial callback
        // below triggers the next request.
        requestPermissions();//请求权限
        setOnClickListenet();
        // Asynchronous. Until its response arrives, mUserValidateStatusInfoCode stays -1 and the
        // form holds whatever the user or the location lookup filled in.
        initValidateStatusData();//初始化验证状态数据
    }

    /******************************************请求权限****************************************************/
    private void requestPermissions() {
        // When the rationale check returns true, the location request is skipped and the chain
        // moves straight to phone state. No location callback fires in that case, so isAccess
        // stays false.
        if (!MPermissions.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION, REQUEST_ACCESS_COARSE_LOCATION_CODE)) {
            MPermissions.requestPermissions(this, REQUEST_ACCESS_COARSE_LOCATION_CODE, Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            requestPhoneStatePermission();
        }
    }

    private void requestPhoneStatePermission() {
        if (!MPermissions.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE, REQUEST_ACCESS_READ_PHONE_STATE)) {
            MPermissions.requestPermissions(this, REQUEST_ACCESS_READ_PHONE_STATE, Manifest.permission.READ_PHONE_STATE);
        } else {
            requestStoragePermission();
        }
    }

    private void requestStoragePermission() {
        // Last link of the chain. If the rationale check returns true, nothing is requested, no
        // storage callback fires and the location client is never created.
        if (!MPermissions.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_READ_EXTRAL_STORGE)) {
            MPermissions.requestPermissions(this, REQUEST_READ_EXTRAL_STORGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @PermissionDenied(REQUEST_ACCESS_COARSE_LOCATION_CODE)
    public void RequestAccessCoarseLocationCodeFail() {
        ToastLing.showTime(this, "没有打开定位权限", 13);
        // A denial still continues the chain, so the later permissions are still requested.
        requestPhoneStatePermission();
    }

    @PermissionGrant(REQUEST_ACCESS_COARSE_LOCATION_CODE)
    public void RequestAccessCoarseLocationCodeSuccess() {
        // Recorded so that the phone-state grant can decide on isAccesssd.
        isAccess = true;//已获得定位权限
        requestPhoneStatePermission();
    }

    @PermissionDenied(REQUEST_ACCESS_READ_PHONE_STATE)
    public void setRequestAccessReadPhoneStateFail() {
        ToastLing.showTime(this, "没有打开获取设备权限", 13);
        requestStoragePermission();
    }

    @PermissionGrant(REQUEST_ACCESS_READ_PHONE_STATE)
    public void setRequestAccessReadPhoneStateSuccess() {
        // If location was denied, isAccesssd keeps its initial value.
        if (isAccess) {
            isAccesssd = true;//更新检测权限状态，当可以读取底层信息后再启动定位服务
        }
        requestStoragePermission();
    }

    @PermissionDenied(REQUEST_READ_EXTRAL_STORGE)
    public void setRequestReadExtralStorgeFail() {
        // Denial ends the chain without creating the location client, so mLocationClient stays
        // null and onDestroy skips stopping it.
        ToastLing.showTime(this, "没有打开获读写权限", 13);
    }

    @PermissionGrant(REQUEST_READ_EXTRAL_STORGE)
    public void setRequestReadExtralStorgeSuccess() {
        // The listener is registered and the options are applied before start, so the fix is
        // delivered to MyLocationListener with the address fields requested in setLocationOption.
        if (isAccesssd) {//只有当可以获取底层权限的时候才调用定位服务
            mLocationClient = new LocationClient(getApplicationContext());  //声明LocationClient类
            mLocationClient.registerLocationListener(myListener);           //注册监听函数
            setLocationOption();                                            //设置定位参数
            mLocationClient.start();                                        //开始定位
        }
    }
    /******************************************请求权限****************************************************/


    private void initView() {
        mImgReturnInSelectRoleDoctorFir = (ImageView) findViewById(R.id.img_return_in_select_role_doctor_fir);
        mImgReturnInSelectRoleDoctorFir.setOnClickListener(this);
        mRlSelectRoleDoctorTopTitleFir = (RelativeLayout) findViewById(R.id.rl_select_role_doctor_top_title_fir);
        mRlSelectRoleDoctorTitleFir = (RelativeLayout) findViewById(R.id.rl_select_role_doctor_title_fir);
        mTvDoctorDefaultHeader = (TextView) findViewById(R.id.tv_doctor_default_header);
        mViewDividerLine = findViewById(R.id.view_divider_line);
        mTvSelectDoctorLocationDefault = (TextView) findViewById(R.id.tv_select_doctor_location_default);
        mTvSelectDoctorJobDefault = (TextView) findViewById(R.id.tv_select_doctor_job_default);
        mTvSelectDoctorEducationDefault = (TextView) findViewById(R.id.tv_select_doctor_education_default);
        mTvSelectDoctorOfficeDefault = (TextView) findViewById(R.id.tv_select_doctor_office_default);
        mTvSelectDoctorOffice = (TextView) findViewById(R.id.tv_select_doctor_office);
        mTvSelectDoctorOffice.setOnClickListener(this);
        mTvSelectDoctorWorkingYearsDefault = (TextView) findViewById(R.id.tv_select_doctor_working_years_default);
        mRlSelectRoleDoctorBaseInfo = (RelativeLayout) findViewById(R.id.rl_select_role_doctor_base_info);
        mEtSelectDoctorName = (EditText) findViewById(R.id.et_select_doctor_name);
        mEtSelectDoctorHospitalName = (EditText) findViewById(R.id.et_select_doctor_hospital_name);
        mTvSelectDoctorLocation = (TextView) findViewById(R.id.tv_select_doctor_location);
        mTvSelectDoctorLocation.setOnClickListener(this);
        mTvSelectDoctorJob = (TextView) findViewById(R.id.tv_select_doctor_job);
        mTvSelectDoctorJob.setOnClickListener(this);
        mTvSelectDoctorEducation = (TextView) findViewById(R.id.tv_select_doctor_education);
        mTvSelectDoctorEducation.setOnClickListener(this);
        mTvSelectDoctorWorkingYears = (TextView) findViewById(R.id.tv_select_doctor_working_years);
        mTvIsDoctorBaseInfoPassed = (TextView) findViewById(R.id.tv_is_doctor_base_info_passed);
        mTvSelectDoctorWorkingYears.setOnClickListener(this);
        mRlDoctorBaseInfoCard = (RelativeLayout) findViewById(R.id.rl_doctor_base_info_card);
        mIvSelectDoctorNextStep = (ImageView) findViewById(R.id.iv_select_doctor_next_step);
        mIvIsDoctorBaseInfoPassed = (ImageView) findViewById(R.id.iv_is_doctor_base_info_passed);
        mRlSelectDoctorFirMain = (RelativeLayout) findViewById(R.id.rl_select_doctor_fir_main);        //最底层的参考View
        mIvSelectDoctorNextStep.setOnClickListener(this);
        // Touching the background moves focus to the root layout and hides the keyboard, taking
        // focus away from both EditTexts.
        mRlSelectDoctorFirMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mRlSelectDoctorFirMain.setFocusable(true);
                mRlSelectDoctorFirMain.setFocusableInTouchMode(true);
                mRlSelectDoctorFirMain.requestFocus();
                clearEditTextFocus();
                // Returning false leaves the touch unconsumed, so normal touch handling continues.
                return false;
            }
        });
        // This copy is a separate inflation, not the content view set in onCreate. It is only used
        // as the parent argument for showAtLocation.
        parentView = getLayoutInflater().inflate(R.layout.activity_select_role_doctor_info_fir, null);
        // Also parses area.json and fills the wheels, so the area data is ready before any click.
        initPopView();       //初始化个popupWindow 里面的布局

    }

    /**********************************清除EditText的焦点******************************************************/
    private void clearEditTextFocus() {
        mEtSelectDoctorName.clearFocus();
        mEtSelectDoctorHospitalName.clearFocus();
        //关闭软键盘,强制让EditText失去焦点
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both EditTexts are in the same window, so the name field's token hides the keyboard
        // whichever of the two had focus.
        imm.hideSoftInputFromWindow(mEtSelectDoctorName.getWindowToken(), 0);
    }
    /**********************************清除EditText的焦点******************************************************/

    /**********************************初始化个popupWindow 里面的布局******************************************************/
    private void initPopView() {
        ///////////////////////////////////////////所在地的pop///////////////////////////
        // 所在地区的view
        View areaView = getLayoutInflater().inflate(R.layout.area_wheel, null);
        // The area popup holds the three linked wheels. Its confirm and cancel images are looked
        // up here so that setOnClickListenet can attach handlers to them.
        mPopupArea = new PopupWindowClass(this, areaView);
        mPopupArea.setPopupWindow2();
        mPopupArea.img_cancle = (ImageView) areaView.findViewById(R.id.finish_tv);
        mPopupArea.img_sure = (ImageView) areaView.findViewById(R.id.tv_sure);

        //////////////////////////////职称,学历,科室,工作年限的公共pop/////////////////////////////////////////
        // 单个滚轮的view
        View wCOview = getLayoutInflater().inflate(R.layout.single_wheel, null);
        other_wheel = (WheelView) wCOview.findViewById(R.id.single_wheel);
        // Shows seven rows, the same number setUpData gives the three area wheels.
        other_wheel.setVisibleItems(7);
        mPopupOther = new PopupWindowClass(this, wCOview);
        mPopupOther.setPopupWindow2();
        mPopupOther.img_cancle = (ImageView) wCOview.findViewById(R.id.finish_tv);
        mPopupOther.img_sure = (ImageView) wCOview.findViewById(R.id.tv_sure);
        mPopupOther.text_title = (TextView) wCOview.findViewById(R.id.tv_wel_content);
        //////////////////////////////职称,学历,科室,工作年限的公共pop/////////////////////////////////////////

        ////////////////////////输入内容的pop////////////////////////
        View ownItem = getLayoutInflater().inflate(R.layout.useful_popup_item, null);
        mPopupOfficeOther = new PopupWindowClass(this, ownItem);
        mPopupOfficeOther.content_edit = (EditText) ownItem.findViewById(R.id.popup_content);
        mPopupOfficeOther.text_cancel = (TextView) ownItem.findViewById(R.id.text_cancle);
        mPopupOfficeOther.text_sure = (TextView) ownItem.findViewById(R.id.text_sure);
        ////////////////////////输入内容的pop////////////////////////

        setUpViews(areaView);
        String json = getJson();
        getJsonData(json);
        setUpListener();
        setUpData();
    }

    /**
     * 设置滑动监听的View
     */
    private void setUpViews(View area_pop) {
        mViewProvince = (WheelView) area_pop.findViewById(R.id.id_province);
        mViewCity = (WheelView) area_pop.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) area_pop.findViewById(R.id.id_county);
    }

    /**********************************读取本地area.json中的数据，并存在集合中******************************************************/

    public String getJson() {
        AssetManager manager = getAssets();
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bd = null;
        String data;
        try {
            // readLine strips line breaks, so the lines are joined without separators. This is
            // harmless for valid JSON, because line breaks there can only be whitespace between
            // tokens.
            bd = new BufferedReader(new InputStreamReader(manager.open("area.json")));
            while (true) {
                data = bd.readLine();
                if (data == null) {
                    break;
                }
                stringBuilder.append(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bd != null) {
                try {
                    bd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // On an IOException the text read so far, possibly empty, is returned. An empty string
        // then fails JSONArray parsing in getJsonData.
        return stringBuilder.toString();
    }

    private void getJsonData(String result) {
        // The AreaUtils lists are static shared state. Clearing them first keeps a second creation
        // of this activity from appending duplicates.
        AreaUtils.pData.clear();
        AreaUtils.provinceCode.clear();
        AreaUtils.provinceName.clear();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                ProvinceArea province = new ProvinceArea();

                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                String pValue = jsonObject.getString("value");
                String pName = jsonObject.getString("text");

                JSONArray cityArray = jsonObject.getJSONArray("children");
                // Each province gets a fresh list, which is assigned to the shared static field
                // and then handed to that province, so every province owns its own city list.
                // countryData works the same way for each city.
                AreaUtils.cityData = new ArrayList<>();
                for (int j = 0; j < cityArray.length(); j++) {
                    CityArea city = new CityArea();
                    JSONObject cityObject = (JSONObject) cityArray.get(j);
                    String cValue = cityObject.getString("value");
                    String cName = cityObject.getString("text");
                    JSONArray countryArray = cityObject.getJSONArray("children");
                    AreaUtils.countryData = new ArrayList<>();
                    for (int m = 0; m < countryArray.length(); m++) {
                        CountryArea country = new CountryArea();
                        JSONObject countryObject = (JSONObject) countryArray.get(m);
                        String cValueC = countryObject.getString("value");
                        String cNameC = countryObject.getString("text");
                        country.setcName(cNameC);
                        country.setcValue(cValueC);

                        AreaUtils.countryData.add(country);
                    }
                    city.setCityName(cName);
                    city.setCityValue(cValue);
                    city.setCountryList(AreaUtils.countryData);
                    AreaUtils.cityData.add(city);
                }
                province.setcityList(AreaUtils.cityData);
                province.setpName(pName);
                province.setpValue(pValue);
                AreaUtils.pData.add(province);
                // provinceCode and provinceName stay index-aligned with pData, because all three
                // are appended together.
                AreaUtils.provinceCode.add(pValue);
                AreaUtils.provinceName.add(pName);
            }

        } catch (JSONException e) {
            // Parsing stops at the first malformed entry. Provinces added before it stay in the
            // lists, while the province being parsed is dropped, because it is only added at the
            // end of its own loop.
            e.printStackTrace();
        }
    }

    /**
     * 设置监听
     */
    private void setUpListener() {
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        other_wheel.addChangingListener(this);
    }

    /**
     * wheelview监听的方法
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A province change rebuilds the city wheel, which in turn rebuilds the districts. A city
        // change rebuilds only the districts.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            // Scrolling the district wheel updates both labels at once but leaves locationCode
            // alone; locationCode is only taken on confirm.
            String str0 = AreaUtils.pData.get(mViewProvince.getCurrentItem()).getpName();
            String str1 = AreaUtils.pData.get(mViewProvince.getCurrentItem()).getcityList().get(mViewCity.getCurrentItem()).getCityName();
            String str2 = AreaUtils.pData.get(mViewProvince.getCurrentItem()).getcityList().get(mViewCity.getCurrentItem()).getCountryList().get(mViewDistrict.getCurrentItem()).getcName();
            area = "我来自" + str0 + str1 + str2;//“我来自”的默认文本显示
            areaShort = str0 + str1 + str2;//显示给用户看
            LogUtils.e("SelectRoleDoctorInfoFirActivity", "现在选择了城市: " + areaShort);

            mTvSelectDoctorLocationDefault.setText(area);
            mTvSelectDoctorLocation.setText(areaShort);
        }
    }

    /**
     * 设置初始化显示的数据
     */
    private void setUpData() {
        // 该view的选中第一项
        proS = new String[AreaUtils.pData.size()];
        // Province names are copied in pData order, so wheel index i is pData index i. Every later
        // lookup through pData relies on this.
        for (int i = 0; i < AreaUtils.pData.size(); i++) {
            proS[i] = AreaUtils.pData.get(i).getpName();
        }
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, proS));
        mViewProvince.setCurrentItem(0);
        mViewCity.setCurrentItem(0);
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        // Fills the city and district wheels for the first province.
        updateCities();
        updateAreas();
    }

    /**********************************读取本地area.json中的数据，并存在集合中******************************************************/

    private void setOnClickListenet() {
        //在所在地区的弹出框点击确定时事件
        mPopupArea.img_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取pop中省市区名称
                String str0Default = AreaUtils.pData.get(mViewProvince.getCurrentItem()).getpName();
                String str1Default = AreaUtils.pData.get(mViewProvince.getCurrentItem()).getcityList().get(mViewCity.getCurrentItem()).getCityName();
                String str2Default = AreaUtils.pData.get(mViewProvince.getCurrentItem()).getcityList().get(mViewCity.getCurrentItem()).getCountryList().get(mViewDistrict.getCurrentItem()).getcName();
                area = "我来自" + str0Default + str1Default + str2Default;//“我来自”的默认文本显示
                areaShort = str0Default + str1Default + str2Default;//显示给用户看
                mTvSelectDoctorLocationDefault.setText(area);
                mTvSelectDoctorLocation.setText(areaShort);

                //获取该地区对应的locationCode，已保存
                locationCode = Integer.parseInt(AreaUtils.pData.get(mViewProvince.getCurrentItem()).getcityList().get(mViewCity.getCurrentItem()).getCountryList().get(mViewDistrict.getCurrentItem()).getcValue());
                LogUtils.e("SelectRoleDoctorInfoFirActivity", "点击的城市code: " + locationCode);
                mPopupArea.popupWindow.dismiss();
            }
        });
        //在所在地区的弹出框点击取消时事件
        mPopupArea.img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupArea.popupWindow.dismiss();
            }
        });
        //所在地区的pop,点击其他地方消失的事件
        mPopupArea.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, including those from the confirm and cancel buttons. It
                // restores what setAlpha changed when the popup was shown.
                mPopupArea.setAlphatoNormal();
                mPopupArea.popupWindow.dismiss();
            }
        });
        //其他pop的内容,点击其他地方消失的事件
        mPopupOfficeOther.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupOfficeOther.setAlphatoNormal();
                mPopupOfficeOther.popupWindow.dismiss();
            }
        });
        //职称,科室,学历,工作年限的公共pop,点击其他地方消失的事件
        mPopupOther.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupOther.setAlphatoNormal();
                mPopupOther.popupWindow.dismiss();
            }
        });
        //其他类pop 也就是职称,学历,所在科室,工作年限点击事件
        mPopupOther.img_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the field to fill from the tag set in onClick. The wheel index reads the
                // same array that setOtherData put on the wheel: tag 1 with index 0 writes "现任护士 "
                // to the summary and "护士 " to the field.
                if (tag == 2) {
                    mTvSelectDoctorOfficeDefault.setText("在" + officeData[other_wheel.getCurrentItem()] + "工作");
                    mTvSelectDoctorOffice.setText("" + officeData[other_wheel.getCurrentItem()]);
                } else if (tag == 1) {
                    mTvSelectDoctorJobDefault.setText("现任" + owen_positionData[other_wheel.getCurrentItem()]);
                    mTvSelectDoctorJob.setText("" + owen_positionData[other_wheel.getCurrentItem()]);
                } else if (tag == 3) {
                    mTvSelectDoctorEducationDefault.setText("" + education_backgroundData[other_wheel.getCurrentItem()]);
                    mTvSelectDoctorEducation.setText("" + education_backgroundData[other_wheel.getCurrentItem()]);
                } else if (tag == 4) {
                    mTvSelectDoctorWorkingYearsDefault.setText("" + work_yearsdData[other_wheel.getCurrentItem()]);
                    mTvSelectDoctorWorkingYears.setText("" + work_yearsdData[other_wheel.getCurrentItem()]);
                }
                mPopupOther.popupWindow.dismiss();
            }
        });
        //其他类的pop 也就是点击职称,学历,所在科室,工作年限的取消事件
        mPopupOther.img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupOther.popupWindow.dismiss();
            }
        });
    }

    /*******************************返回键*******************************************/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//点击返回按钮
            // Codes 1 and 3, and the no-response -1, open SelectRoleActivity first. Any other
            // code, such as 0 or 2, just finishes.
            if (mUserValidateStatusInfoCode == 1) {
                startActivity(SelectRoleActivity.class);
            } else if (mUserValidateStatusInfoCode == 3) {
                startActivity(SelectRoleActivity.class);
            } else if (mUserValidateStatusInfoCode == -1) {
                startActivity(SelectRoleActivity.class);
            }
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // The back key is consumed here; every other key goes to the superclass.
        return true;
    }
    /*******************************返回键*******************************************/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return_in_select_role_doctor_fir://返回键
                // Same routing as the back key in onKeyDown, so the two should stay in step.
                if (mUserValidateStatusInfoCode == 1) {
                    startActivity(SelectRoleActivity.class);
                } else if (mUserValidateStatusInfoCode == 3) {
                    startActivity(SelectRoleActivity.class);
                } else if (mUserValidateStatusInfoCode == -1) {
                    startActivity(SelectRoleActivity.class);
                }
                finish();
                break;
            case R.id.tv_select_doctor_location://所在地区
                clearEditTextFocus();//清除EditText的焦点
                mPopupArea.setAlpha();
                mPopupArea.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_select_doctor_job://职称
                clearEditTextFocus();//清除EditText的焦点
                // tag must be set before the popup is shown, so that its confirm handler knows
                // which field to fill.
                tag = 1;
                setOtherData(owen_positionData);
                mPopupOther.text_title.setText("职称");
                mPopupOther.setAlpha();
                mPopupOther.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_select_doctor_education://学历
                clearEditTextFocus();//清除EditText的焦点
                tag = 3;
                setOtherData(education_backgroundData);
                mPopupOther.text_title.setText("学历");
                mPopupOther.setAlpha();
                mPopupOther.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_select_doctor_office://所在科室
                clearEditTextFocus();//清除EditText的焦点
                tag = 2;
                setOtherData(officeData);
                mPopupOther.text_title.setText("科室");
                mPopupOther.setAlpha();
                mPopupOther.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_select_doctor_working_years://工作年限
                clearEditTextFocus();//清除EditText的焦点
                tag = 4;
                setOtherData(work_yearsdData);
                mPopupOther.text_title.setText("工作年限");
                mPopupOther.setAlpha();
                mPopupOther.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_select_doctor_next_step://下一步
                //判断姓名是否为空
                if (TextUtils.isEmpty(mEtSelectDoctorName.getText().toString().trim())) {//判断是否为空
                    ToastLing.showTime(this, "请输入姓名", 13);
                    break;
                }
                //判断所属医院是否为空
                if (TextUtils.isEmpty(mEtSelectDoctorHospitalName.getText().toString().trim())) {//判断是否为空
                    ToastLing.showTime(this, "请输入所属医院", 13);
                    break;
                }
                //判断所在地是否为空
                if (TextUtils.isEmpty(mTvSelectDoctorLocationDefault.getText().toString().trim())) {//判断是否为空
                    ToastLing.showTime(this, "请选择城市", 13);
                    break;
                }
                //如果定位失败，则提示选择
                if (mTvSelectDoctorLocationDefault.getText().toString().trim().equals("定位失败")) {
                    ToastLing.showTime(this, "定位失败,请手动选择城市", 13);
                    break;
                }
                //判断职称是否为空
                if (TextUtils.isEmpty(mTvSelectDoctorJobDefault.getText().toString().trim())) {//判断是否为空
                    ToastLing.showTime(this, "请选择职称", 13);
                    break;
                }
                //判断学历是否为空
                if (TextUtils.isEmpty(mTvSelectDoctorEducationDefault.getText().toString().trim())) {//判断是否为空
                    ToastLing.showTime(this, "请选择学历", 13);
                    break;
                }
                //判断所在科室是否为空
                if (TextUtils.isEmpty(mTvSelectDoctorOfficeDefault.getText().toString().trim())) {//判断是否为空
                    ToastLing.showTime(this, "请选择科室 ", 13);
                    break;
                }
                //判断工作年限是否为空
                if (TextUtils.isEmpty(mTvSelectDoctorWorkingYearsDefault.getText().toString().trim())) {//判断是否为空
                    ToastLing.showTime(this, "请选择工作年限", 13);
                    break;
                }
                // The extras carry the trimmed summary texts, including prefixes such as 我来自 and
                // 现任, not the bare picker values.
                Intent intent = new Intent(this, SelectRoleDoctorInfoSecActivity.class);//意图跳转到第二个界面
                intent.putExtra("doctorNameString", mEtSelectDoctorName.getText().toString().trim());
                intent.putExtra("doctorHospitalNameString", mEtSelectDoctorHospitalName.getText().toString().trim());
                intent.putExtra("doctorLocationString", mTvSelectDoctorLocationDefault.getText().toString().trim());
                // Sent as a string, so it is "0" if nothing ever set locationCode.
                intent.putExtra("doctorLocationCode", locationCode + "");//保存定位的locationCode
                intent.putExtra("doctorJobString", mTvSelectDoctorJobDefault.getText().toString().trim());
                intent.putExtra("doctorEducationString", mTvSelectDoctorEducationDefault.getText().toString().trim());
                intent.putExtra("doctorOfficeString", mTvSelectDoctorOfficeDefault.getText().toString().trim());
                intent.putExtra("doctorWorkYearsString", mTvSelectDoctorWorkingYearsDefault.getText().toString().trim());
                //将服务器返回的其他信息传到第二个界面显示
                if (mUserValidateStatusInfo != null) {
                    UserValidateStatusInfo.DataBean mUserValidateStatusInfoData = mUserValidateStatusInfo.getData();
                    if (mUserValidateStatusInfoData != null) {
                        String role = mUserValidateStatusInfoData.getRole();
                        if (!TextUtils.isEmpty(role)) {
                            if (role.equals("0")) {
                                String headurl = mUserValidateStatusInfoData.getHeadurl();
                                if (!TextUtils.isEmpty(headurl)) {
                                    intent.putExtra("doctorHeadurlFromServer", headurl);
                                }
                                if (!TextUtils.isEmpty(mUserValidateStatusInfoData.getHeadurl_img())) {
                                    intent.putExtra("doctorHeadurlImgFromServer", mUserValidateStatusInfoData.getHeadurl_img());
                                }
                                if (!TextUtils.isEmpty(mUserValidateStatusInfoData.getCer_no())) {
                                    intent.putExtra("doctorCertificateCodeFromServer", mUserValidateStatusInfoData.getCer_no());
                                }

                                if (!TextUtils.isEmpty(mUserValidateStatusInfoData.getCerurl_front())) {
                                    intent.putExtra("doctorCerurlFrontFromServer", mUserValidateStatusInfoData.getCerurl_front());
                                }

                                if (!TextUtils.isEmpty(mUserValidateStatusInfoData.getCerurl_front_img())) {
                                    intent.putExtra("doctorCerurlFrontImgFromServer", mUserValidateStatusInfoData.getCerurl_front_img());
                                }

                                if (!TextUtils.isEmpty(mUserValidateStatusInfoData.getCard_num())) {
                                    intent.putExtra("doctorCardNumFromServer", mUserValidateStatusInfoData.getCard_num());
                                }

                                if (!TextUtils.isEmpty(mUserValidateStatusInfoData.getCardurl())) {
                                    intent.putExtra("doctorCardurlFromServer", mUserValidateStatusInfoData.getCardurl());
                                }

                                if (!TextUtils.isEmpty(mUserValidateStatusInfoData.getCardurl_img())) {
                                    intent.putExtra("doctorCardurlImgFromServer", mUserValidateStatusInfoData.getCardurl_img());
                                }

                                if (!TextUtils.isEmpty(mUserValidateStatusInfoData.getRemark())) {
                                    intent.putExtra("doctorRemarkFromServer", mUserValidateStatusInfoData.getRemark());
                                }
                            }
                        }
                    }
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * 设置popUpWindow中其他內容（职称, 科室,其他）的数据
     */
    private void setOtherData(String[] owen_position_data) {
        // A new adapter on each open also replaces the shown list. For example, opening education
        // after title swaps twelve title rows for five education rows.
        other_wheel.setViewAdapter(new ArrayWheelAdapter<String>(this, owen_position_data));
        other_wheel.setCurrentItem(0);// 设置初始化时选中的滚轮值
    }

    /*****************************地区滚轮所需要的代码***************************************************/

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        // Rebuilds cityS from the selected province's cities. Each province needs at least one
        // city, because updateAreas then reads city index 0.
        int pCurrent = mViewProvince.getCurrentItem(); // 获取第一个
        int cCurrent = AreaUtils.pData.get(pCurrent).getcityList().size(); // 还有多少个
        cityS = new String[cCurrent];
        for (int i = 0; i < cCurrent; i++) {
            cityS[i] = AreaUtils.pData.get(pCurrent).getcityList().get(i).getCityName();
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cityS));
        // Resetting to the first city before updateAreas keeps the city index valid for the new
        // list, which may be shorter.
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateAreas() {
        int pCurrent = mViewCity.getCurrentItem();// 获取第二个
        // Finds the district list under the current province and city indices.
        int cCurrent = AreaUtils.pData.get(mViewProvince.getCurrentItem()).getcityList().get(pCurrent).getCountryList().size();
        counS = new String[cCurrent];
        for (int i = 0; i < cCurrent; i++) {
            counS[i] = AreaUtils.pData.get(mViewProvince.getCurrentItem()).getcityList().get(pCurrent).getCountryList().get(i).getcName();
        }
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, counS));
        // Reset to the first district, so the index is valid for the new list.
        mViewDistrict.setCurrentItem(0);
    }
    /*****************************地区滚轮所需要的代码***************************************************/

    /**
     * 设置相关参数
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();//创建LocationClientOption对象
        // The returned latitude and longitude are in this coordinate system, and they are sent to
        // the reverse geocoder as they are.
        option.setCoorType("gcj02");        //设置返回的定位结果坐标系
        int span=0;
        option.setScanSpan(span);           //0即仅定位一次
        option.setIsNeedAddress(true);      //设置需要地址信息
        option.setProdName("com.bradaza.healthy"); //设置产品线名称
        option.setOpenGps(true);            //设置使用gps
        option.setAddrType("all");          //设置返回定位类型
        option.setPriority(1);              //设置定位优先级
        option.setPriority(2);              //设置定位优先级
        option.disableCache(true);          //禁止启用缓存定位
        mLocationClient.setLocOption(option); //需将配置好的LocationClientOption对象，通过setLocOption方法传递给LocationClient对象使用
    }

    /**********************************定位后的回调函数******************************************************/
    /**
     * 实现定位回调监听
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            // Posted to the UI thread, because every branch below updates views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A missing district counts as failure. Both labels show 定位失败, and next step
                    // then refuses until the user picks an area by hand.
                    if (location.getDistrict() == null) {//判断定位是否成功，是否可以拿到区一级的值
                        mTvSelectDoctorLocationDefault.setText("定位失败");
                        mTvSelectDoctorLocation.setText("定位失败");
                        ToastLing.showTime(SelectRoleDoctorInfoFirActivity.this, "定位失败,请手动选择", 15);
                    } else {
                        mTvSelectDoctorLocationDefault.setText("定位中...");
                        mTvSelectDoctorLocation.setText("定位中...");
                        // Joined as latitude and then longitude: latitude 1.5 and longitude 2.5
                        // become "1.5,2.5" in the query.
                        String locationCodes = location.getLatitude() + "," + location.getLongitude();
                        // The geocoder base address can be overridden with the healthy.geocoder
                        // system property; otherwise the built-in default host is used.
                        String locUrl = System.getProperty("healthy.geocoder", "http://api.map.baidu.com") + "/geocoder/v2/?" +
                                "location=" + locationCodes + "&output=json&ak=YOUR_BAIDU_AK" +
                                "&mcode=YOUR_MCODE;com.bradaza.healthy";

                        OkHttpUtils.post()
                                .url(locUrl)
                                .build()
                                .execute(new MyStringCallback(SelectRoleDoctorInfoFirActivity.this) {
                                    @Override
                                    public void onResponse(String response, int id) {
                                        super.onResponse(response, id);
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            // Status "0" is taken as success. The displayed names
                                            // come from the location SDK's result, and only the
                                            // code comes from the geocoder reply.
                                            if (jsonObject.getString("status").equals("0")) {//已定位成功情况
                                                String comeFrom = "我来自" + location.getProvince() + location.getCity() + location.getDistrict();
                                                areaShort = location.getProvince() + location.getCity() + location.getDistrict();
                                                mTvSelectDoctorLocationDefault.setText(comeFrom);
                                                mTvSelectDoctorLocation.setText(areaShort);
                                                JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                                                JSONObject jsonObject2 = jsonObject1.getJSONObject("addressComponent");
                                                String adcode = jsonObject2.getString("adcode");//定位的城市的code
                                                // An adcode that is empty or the literal text "null"
                                                // is skipped, which leaves locationCode unchanged.
                                                if (!TextUtils.isEmpty(adcode) && !adcode.equals("null")) {
                                                    locationCode = Integer.parseInt(adcode);//保存定位的code
                                                    LogUtils.e("MyLocationListener", "定位的code: " + locationCode);
                                                }
                                            } else {//定位不成功情况
                                                mTvSelectDoctorLocationDefault.setText("定位失败");
                                                mTvSelectDoctorLocation.setText("定位失败");
                                                ToastLing.showTime(SelectRoleDoctorInfoFirActivity.this, "定位失败", 13);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // A malformed reply reverts to 定位失败 only if the 定位中...
                                            // placeholder is still shown. A choice the user made
                                            // in the meantime is kept, as are names already
                                            // written before a later key turned out to be missing.
                                            if ("定位中...".equals(mTvSelectDoctorLocation.getText().toString())) {
                                                mTvSelectDoctorLocationDefault.setText("定位失败");
                                                mTvSelectDoctorLocation.setText("定位失败");
                                                ToastLing.showTime(SelectRoleDoctorInfoFirActivity.this, "定位失败", 13);
                                            }
                                        }
                                    }
                                });
                    }
                }
            });
        }
    }
    /**********************************定位后的回调函数******************************************************/

    /************************************在activity的生命周期onDestroy中关掉客户端启动********************************************************/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points at this instance.
        if (instance == this) {
            instance = null;
        }
        if (mLocationClient != null) {
            // Only non-null after a storage grant created the client.
            mLocationClient.stop();
        }
    }
    /************************************在activity的生命周期onDestroy中关掉客户端启动********************************************************/

    /*******************************访问用户审核状态****************************************************/
    private void initValidateStatusData() {
        OkHttpUtils.get()
                .url(Constant.USER_VALIDATE_STATUS)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build()
                .execute(new MyStringCallback(SelectRoleDoctorInfoFirActivity.this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        Gson gson = new Gson();
                        // Gson returns null for an empty body, which leaves the code at -1.
                        mUserValidateStatusInfo = gson.fromJson(response, UserValidateStatusInfo.class);//开始解析Json数据
                        if (mUserValidateStatusInfo != null) {//接收到数据
                            mUserValidateStatusInfoCode = mUserValidateStatusInfo.getCode();
                            UserValidateStatusInfo.DataBean userValidateStatusInfoData = mUserValidateStatusInfo.getData();
                            // Codes 1 and 2 refill the form only for role "0", and they differ
                            // only in the status image. Code 3 shows the image and the description
                            // without refilling. Code 0 and any other code change nothing on
                            // screen.
                            if (mUserValidateStatusInfoCode == 0) {/** 状态码为0时不处理*/

                            } else if (mUserValidateStatusInfoCode == 1) {
                                if (userValidateStatusInfoData != null) {
                                    String role = userValidateStatusInfoData.getRole();
                                    if (!TextUtils.isEmpty(role)) {
                                        if (role.equals("0")) {
                                            ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(mIvIsDoctorBaseInfoPassed, R.drawable.ic_base_info_not_pass)
                                                    .isCrossFade(true)
                                                    .build());
                                            // Appending "" turns a null description into the text
                                            // "null".
                                            mTvIsDoctorBaseInfoPassed.setText(mUserValidateStatusInfo.getDesc() + "");
                                            //恢复用户信息
                                            recoverInfoFromServer(userValidateStatusInfoData);
                                        }
                                    }
                                }
                            } else if (mUserValidateStatusInfoCode == 2) {
                                if (userValidateStatusInfoData != null) {
                                    String role = userValidateStatusInfoData.getRole();
                                    if (!TextUtils.isEmpty(role)) {
                                        if (role.equals("0")) {
                                            ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(mIvIsDoctorBaseInfoPassed, R.drawable.ic_not_commit_base_info)
                                                    .isCrossFade(true)
                                                    .build());
                                            mTvIsDoctorBaseInfoPassed.setText(mUserValidateStatusInfo.getDesc() + "");
                                            //恢复用户信息
                                            recoverInfoFromServer(userValidateStatusInfoData);
                                        }
                                    }
                                }
                            } else if (mUserValidateStatusInfoCode == 3) {
                                ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(mIvIsDoctorBaseInfoPassed, R.drawable.ic_not_commit_base_info)
                                        .isCrossFade(true)
                                        .build());
                                String desc = mUserValidateStatusInfo.getDesc();
                                if (!TextUtils.isEmpty(desc)) {
                                    mTvIsDoctorBaseInfoPassed.setText(desc);
                                }
                            }
                        }
                    }
                });
    }

    //恢复用户信息
    private void recoverInfoFromServer(UserValidateStatusInfo.DataBean userValidateStatusInfoData) {
        // Each field is restored only when the server value is non-empty, so blank server fields
        // leave whatever the user or the location lookup already filled in.
        if (userValidateStatusInfoData != null && !TextUtils.isEmpty(userValidateStatusInfoData.getNickname())) {
            mEtSelectDoctorName.setText(userValidateStatusInfoData.getNickname());
        }
        if (userValidateStatusInfoData != null && !TextUtils.isEmpty(userValidateStatusInfoData.getCompany())) {
            mEtSelectDoctorHospitalName.setText(userValidateStatusInfoData.getCompany());
        }
        //保存定位的地址代码
        if (!TextUtils.isEmpty(userValidateStatusInfoData.getLocation_code())) {
            // A server location_code overrides any code from the location lookup, and it must be
            // numeric for parseInt.
            locationCode = Integer.parseInt(userValidateStatusInfoData.getLocation_code());
        }
        if (userValidateStatusInfoData != null && !TextUtils.isEmpty(userValidateStatusInfoData.getLocationFullName())) {
            mTvSelectDoctorLocationDefault.setText("我来自" + userValidateStatusInfoData.getLocationFullName());
            mTvSelectDoctorLocation.setText(userValidateStatusInfoData.getLocationFullName() + "");
        }
        if (userValidateStatusInfoData != null && !TextUtils.isEmpty(userValidateStatusInfoData.getTitle())) {
            // The title is shown as received, with the same 现任 prefix on the summary that the
            // confirm handler uses.
            mTvSelectDoctorJobDefault.setText("现任" + userValidateStatusInfoData.getTitle());
            mTvSelectDoctorJob.setText("" + userValidateStatusInfoData.getTitle());
        }
        if (userValidateStatusInfoData != null && !TextUtils.isEmpty(userValidateStatusInfoData.getEducation())) {
            String education = userValidateStatusInfoData.getEducation();
            // Education codes map to the education_backgroundData labels offset by one, so "3"
            // gives 硕士. Unknown codes leave both fields as they were.
            if (education.equals("1")) {
                mTvSelectDoctorEducationDefault.setText("大专");
                mTvSelectDoctorEducation.setText("大专");
            } else if (education.equals("2")) {
                mTvSelectDoctorEducationDefault.setText("本科");
                mTvSelectDoctorEducation.setText("本科");
            } else if (education.equals("3")) {
                mTvSelectDoctorEducationDefault.setText("硕士");
                mTvSelectDoctorEducation.setText("硕士");
            } else if (education.equals("4")) {
                mTvSelectDoctorEducationDefault.setText("博士");
                mTvSelectDoctorEducation.setText("博士");
            } else if (education.equals("5")) {
                mTvSelectDoctorEducationDefault.setText("其他");
                mTvSelectDoctorEducation.setText("其他");
            }
        }
        if (userValidateStatusInfoData != null && !TextUtils.isEmpty(userValidateStatusInfoData.getDepartment())) {
            mTvSelectDoctorOfficeDefault.setText("在" + userValidateStatusInfoData.getDepartment() + "工作");
            mTvSelectDoctorOffice.setText("" + userValidateStatusInfoData.getDepartment());
        }
        if (userValidateStatusInfoData != null && !TextUtils.isEmpty(userValidateStatusInfoData.getWork_years())) {
            String work_years = userValidateStatusInfoData.getWork_years();
            // Work-years codes map by position into work_yearsdData, so "2" gives 5-10年. Unlisted
            // codes leave both fields unchanged.
            if (work_years.equals("0")) {
                mTvSelectDoctorWorkingYearsDefault.setText("1-3年");
                mTvSelectDoctorWorkingYears.setText("1-3年");
            } else if (work_years.equals("1")) {
                mTvSelectDoctorWorkingYearsDefault.setText("3-5年");
                mTvSelectDoctorWorkingYears.setText("3-5年");
            } else if (work_years.equals("2")) {
                mTvSelectDoctorWorkingYearsDefault.setText("5-10年");
                mTvSelectDoctorWorkingYears.setText("5-10年");
            } else if (work_years.equals("3")) {
                mTvSelectDoctorWorkingYearsDefault.setText("10年以上");
                mTvSelectDoctorWorkingYears.setText("10年以上");
            }
        }
    }
    /*******************************访问用户审核状态****************************************************/

}
