/*
 * Runs the first step of a government-staff profile form, which collects a name, a work unit, a
 * location and a job title, then passes them to SelectRoleGovInfoSecActivity. The location comes
 * either from the device location client followed by a reverse-geocode request, or from a
 * three-wheel province/city/district picker built from assets/area.json into the static lists in
 * AreaUtils. The job title comes from a single wheel over a fixed list. A server status request
 * can restore earlier answers, and its code decides where the back action goes. Permissions are
 * requested as a chain (location, phone state, storage), and only a storage grant starts the
 * location client. initView must run before setOnClickListenet because it creates both popups that
 * the listeners are attached to.
 */
package com.bradaza.healthy.activity.login;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * 政府人员首页详细信息
 */
public class SelectRoleGovInfoFirActivity extends BaseLingActivity implements View.OnClickListener, OnWheelChangedListener {

    private ImageView mImgReturnInSelectRoleGovFir;
    private RelativeLayout mRlSelectRoleGovTopTitleFir;
    private RelativeLayout mRlSelectRoleGovTitleFir;
    private TextView mTvGovDefaultHeader;
    private View mViewDividerLine;
    private TextView mTvSelectGovLocationDefault;
    private TextView mTvSelectGovUnitDefault;
    private TextView mTvSelectGovJobDefault;
    private RelativeLayout mRlSelectRoleGovBaseInfo;
    private EditText mEtSelectGovName;
    private TextView mTvSelectGovLocation;
    private TextView mEtSelectGovUnit;
    private TextView mTvSelectGovJob;
    private RelativeLayout mRlGovBaseInfoCard;
    private ImageView mIvSelectGovNextStep;
    private ImageView mIvIsGovBaseInfoPassed;
    private TextView mTvIsGovBaseInfoPassed;
    private LinearLayout mLlIsCommitMaterialGov;
    private RelativeLayout mRlSelectGovFirMain;

    /**
     * Fixed job choices for the single wheel. The confirm handler indexes this array with the
     * wheel's current item, so the wheel adapter must be built from this same array.
     */
    private String[] governmentRoleData = {"计生人员", "村干部", "护士", "专干", "其他"};
    private WheelView other_wheel;//更多备注的选择
    private PopupWindowClass mPopupArea;//选择地区的弹出窗口
    private PopupWindowClass mPopupOther;//其他备注的弹出窗口

    /**
     * A second inflation of the activity layout that is never set as content. It is used only as
     * the anchor passed to showAtLocation for both popups.
     */
    private View parentView;//弹出窗口的父布局
    private WheelView mViewProvince;//省
    private WheelView mViewCity;//市
    private WheelView mViewDistrict;//区
    /**
     * Label arrays rebuilt from AreaUtils.pData whenever the province or city wheel moves. Each
     * array feeds one wheel adapter, so a wheel's index is also an index into the matching list in
     * pData.
     */
    private  String[] proS;
    private  String[] cityS;
    private  String[] counS;
    /**
     * Static handle to the live activity. It is set in onCreate and cleared in onDestroy only
     * while it still points at this instance, so an older instance's teardown does not wipe a
     * newer one.
     */
    public static SelectRoleGovInfoFirActivity instance;
    /**
     * area carries the "我来自" prefix for the summary label, and areaShort is the bare
     * province+city+district text for the picker field.
     */
    private String area;//选择好的
    private String areaShort;//选择好的地区

    //获取城市的code
    private int locationCode=0;

    //判断是否有获取定位的权限
    public static final int REQUEST_ACCESS_COARSE_LOCATION_CODE = 95;

    /**
     * All three request codes must stay distinct, because the permission proxy dispatches results
     * by these values.
     */
    private static final int REQUEST_ACCESS_READ_PHONE_STATE = 94;
    private static final int REQUEST_READ_EXTRAL_STORGE = 93;
    /**
     * isAccess is written only by the location grant and read only by the phone-state grant.
     */
    private boolean isAccess =false;
    private boolean isAccesssd =true;
    private UserValidateStatusInfo mUserValidateStatusInfo;
    /**
     * Holds -1 until the status response arrives, then the server's code. Both back paths read it
     * to decide whether to reopen SelectRoleActivity first.
     */
    private int mUserValidateStatusInfoCode =-1;
    //获取定位
    public LocationClient mLocationClient = null;
    /**
     * Created with the activity, so it already exists when the storage grant registers it with a
     * new location client.
     */
    public MyLocationListener myListener = new MyLocationListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_role_gov_info_fir);

        //a.初始化View
        initView();
        //b.申请权限
        instance = this;
        // Runs after initView, so the views the location listener writes to already exist by the
        // time a grant starts locating.
        requestPermissions();
        //c.设置监听
        setOnClickListenet();
        //d.获取用户验证信息
        initValidateStatusData();
    }

    /**
     * a.初始化View
     */
    private void initView() {
        //返回1
        mImgReturnInSelectRoleGovFir = (ImageView) findViewById(R.id.img_return_in_select_role_gov_fir);
        mImgReturnInSelectRoleGovFir.setOnClickListener(this);

        //顶部部分2
        mRlSelectRoleGovTopTitleFir = (RelativeLayout) findViewById(R.id.rl_select_role_gov_top_title_fir);
        mRlSelectRoleGovTitleFir = (RelativeLayout) findViewById(R.id.rl_select_role_gov_title_fir);
        mTvGovDefaultHeader = (TextView) findViewById(R.id.tv_gov_default_header);
        mViewDividerLine = (View) findViewById(R.id.view_divider_line);
        mTvSelectGovLocationDefault = (TextView) findViewById(R.id.tv_select_gov_location_default);
        mTvSelectGovUnitDefault = (TextView) findViewById(R.id.tv_select_gov_unit_default);
        mTvSelectGovJobDefault = (TextView) findViewById(R.id.tv_select_gov_job_default);

        //基本信息部分3
        mRlSelectRoleGovBaseInfo = (RelativeLayout) findViewById(R.id.rl_select_role_gov_base_info);
        // The name is the only typed field. Unit, location and job are shown in TextViews that are
        // filled by pickers, by the server or by the location flow.
        mEtSelectGovName = (EditText) findViewById(R.id.et_select_gov_name);
        mTvSelectGovLocation = (TextView) findViewById(R.id.tv_select_gov_location);
        mTvSelectGovLocation.setOnClickListener(this);
        mEtSelectGovUnit = (TextView) findViewById(R.id.et_select_gov_unit);
        mEtSelectGovUnit.setOnClickListener(this);
        mTvSelectGovJob = (TextView) findViewById(R.id.tv_select_gov_job);
        mTvSelectGovJob.setOnClickListener(this);

        //所在单位关联信息
        mEtSelectGovUnit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the unit text into the summary label with a "工作于" prefix, or clears the
                // label when the text is blank. The Next step checks this label, not the field, so
                // the unit counts as entered only once this watcher or recoverInfoFromServer has
                // filled it.
                String unitString=s.toString().trim();
                if(!TextUtils.isEmpty(unitString)){
                    mTvSelectGovUnitDefault.setText("工作于"+unitString);
                }else {
                    mTvSelectGovUnitDefault.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
            });

        //底部卡片4
        mRlGovBaseInfoCard = (RelativeLayout) findViewById(R.id.rl_gov_base_info_card);
        mIvSelectGovNextStep = (ImageView) findViewById(R.id.iv_select_gov_next_step);
        mIvSelectGovNextStep.setOnClickListener(this);
        mIvIsGovBaseInfoPassed = (ImageView) findViewById(R.id.iv_is_gov_base_info_passed);
        mTvIsGovBaseInfoPassed = (TextView) findViewById(R.id.tv_is_gov_base_info_passed);
        mLlIsCommitMaterialGov = (LinearLayout) findViewById(R.id.ll_is_commit_material_gov);

        /*主界面*/
        mRlSelectGovFirMain = (RelativeLayout)findViewById(R.id.rl_select_gov_fir_main);
        // A touch on the background pulls focus away from the text fields and hides the keyboard.
        // Returning false leaves the touch unconsumed, so the view's normal handling still runs.
        mRlSelectGovFirMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The container has to be focusable in touch mode; otherwise requestFocus cannot
                // take focus away from the EditText.
                mRlSelectGovFirMain.setFocusable(true);
                mRlSelectGovFirMain.setFocusableInTouchMode(true);
                mRlSelectGovFirMain.requestFocus();
                clearEditTextFocus();
                return false;
            }
        });

        /*选择地区 和 其他*/
        parentView = getLayoutInflater().inflate(R.layout.activity_select_role_gov_info_fir, null);
        // Builds both popups and the area wheels. setOnClickListenet dereferences mPopupArea and
        // mPopupOther, so this call must come before it.
        initPopView();
    }

    /**
     * 清空焦点
     */
    private void  clearEditTextFocus(){
        mEtSelectGovName.clearFocus();
        mEtSelectGovUnit.clearFocus();
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // One window token is enough to hide the keyboard, because both fields live in the same
        // window.
        imm.hideSoftInputFromWindow(mEtSelectGovName.getWindowToken(), 0);
    }

    /**
     * b.申请权限
     */
    private void requestPermissions() {
        //申请定位、设备和读写权限
        if(!MPermissions.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_COARSE_LOCATION, REQUEST_ACCESS_COARSE_LOCATION_CODE)){
            MPermissions.requestPermissions(this, REQUEST_ACCESS_COARSE_LOCATION_CODE,android.Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            requestPhoneStatePermission();
        }
    }

    private void requestPhoneStatePermission() {
        // Same pattern one step later: either phone state is requested and its callback continues,
        // or the chain jumps to storage.
        if(!MPermissions.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_PHONE_STATE, REQUEST_ACCESS_READ_PHONE_STATE)){
            MPermissions.requestPermissions(this, REQUEST_ACCESS_READ_PHONE_STATE,android.Manifest.permission.READ_PHONE_STATE);
        } else {
            requestStoragePermission();
        }
    }

    private void requestStoragePermission() {
        // Storage is the last link. When its request is skipped, no callback runs and no location
        // client is created.
        if(!MPermissions.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_READ_EXTRAL_STORGE)){
            MPermissions.requestPermissions(this, REQUEST_READ_EXTRAL_STORGE,android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }
    @PermissionDenied(REQUEST_ACCESS_COARSE_LOCATION_CODE)
    public void RequestAccessCoarseLocationCodeFail() {
        // A denial only shows a toast and then continues to phone state, so refusing location does
        // not stop the later requests.
        ToastLing.showTime(this, "没有打开定位权限", 13);
        requestPhoneStatePermission();
    }
    /**
     * Each answer asks for the next permission, as only one request may be pending at a time.
     * The three grant callbacks form a chain. Location sets isAccess, phone state sets isAccesssd
     * only when isAccess is already set, and storage starts the location client when isAccesssd
     * holds. isAccesssd starts true, so a storage grant alone is enough to start location.
     */
    @PermissionGrant(REQUEST_ACCESS_COARSE_LOCATION_CODE)
    public void RequestAccessCoarseLocationCodeSuccess() {
        isAccess =true;
        requestPhoneStatePermission();
    }
    @PermissionDenied(REQUEST_ACCESS_READ_PHONE_STATE)
    public void setRequestAccessReadPhoneStateFail() {
        ToastLing.showTime(this, "没有打开获取设备权限", 13);
        // A denial still moves on to the storage request, the only path that starts locating.
        requestStoragePermission();
    }
    @PermissionGrant(REQUEST_ACCESS_READ_PHONE_STATE)
    public void setRequestAccessReadPhoneStateSuccess() {
        if(isAccess){
            isAccesssd =true;
        }
        requestStoragePermission();
    }
    @PermissionDenied(REQUEST_READ_EXTRAL_STORGE)
    public void setRequestReadExtralStorgeFail() {
        // Ends the chain without creating a location client, so the area must then be picked by
        // hand on the wheels.
        ToastLing.showTime(this, "没有打开获读写权限", 13);
    }
    @PermissionGrant(REQUEST_READ_EXTRAL_STORGE)
    public void setRequestReadExtralStorgeSuccess() {
        if(isAccesssd){
            // The client is kept in mLocationClient so onDestroy can stop it. The listener is
            // registered and the options applied before start.
            mLocationClient = new LocationClient(getApplicationContext());
            mLocationClient.registerLocationListener( myListener );
            setLocationOption();
            mLocationClient.start();
        }
    }
    /**
     * b-1:设置定位
     */
    private void setLocationOption() {
        LocationClientOption option=new LocationClientOption();
        option.setCoorType("gcj02");
        // A scan span of 0 asks for a single fix rather than periodic updates.
        option.setScanSpan(0);
        //获取地址
        option.setIsNeedAddress(true);
        option.setProdName("com.bradaza.healthy");
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setPriority(1);
        option.setPriority(2);
        //设置不缓存所有参数
        option.disableCache(true);
        mLocationClient.setLocOption(option);
    }

    /**
     * d.获取用户验证状态信息
     */
    private void initValidateStatusData() {
        // Sends the stored token (an empty string if none is saved) as a header. The callback
        // parses the reply with Gson into UserValidateStatusInfo and fills the form from it.
        OkHttpUtils
                .get()
                .url(Constant.USER_VALIDATE_STATUS)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build()
                .execute(new MyStringCallback(this){
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        Gson gson=new Gson();
                        // If Gson yields null, the code stays at -1 and the screen keeps its
                        // defaults.
                        mUserValidateStatusInfo = gson.fromJson(String.valueOf(response), UserValidateStatusInfo.class);
                        if(mUserValidateStatusInfo!=null){
                            mUserValidateStatusInfoCode = mUserValidateStatusInfo.getCode();
                            UserValidateStatusInfo.DataBean userValidateStatusInfoData = mUserValidateStatusInfo.getData();
                            // Code 0 changes nothing. Codes 1 and 2 restore the form only when the
                            // role is "1", and each shows its own status image. Code 3 shows the
                            // not-committed image without restoring anything.
                            if(mUserValidateStatusInfoCode==0){
                                //有这个用户
                            }else if(mUserValidateStatusInfoCode==1){
                                //被驳回
                                if(userValidateStatusInfoData!=null){
                                    String role = userValidateStatusInfoData.getRole();
                                    if(!TextUtils.isEmpty(role) && role.equals("1")){
                                        ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions
                                                .Builder(mIvIsGovBaseInfoPassed, R.drawable.ic_base_info_not_pass)
                                                .isCrossFade(true).build());
                                        mTvIsGovBaseInfoPassed.setText(""+mUserValidateStatusInfo.getDesc());
                                        //从服务器中恢复信息
                                        recoverInfoFromServer(userValidateStatusInfoData);
                                    }
                                }
                            }else if(mUserValidateStatusInfoCode==2){
                                //未通过审核
                                if(userValidateStatusInfoData!=null){
                                    String role = userValidateStatusInfoData.getRole();
                                    if(!TextUtils.isEmpty(role) && role.equals("1")){
                                        ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions
                                                .Builder(mIvIsGovBaseInfoPassed, R.drawable.ic_not_commit_base_info)
                                                .isCrossFade(true).build());
                                        mTvIsGovBaseInfoPassed.setText(""+mUserValidateStatusInfo.getDesc());
                                        //从服务器中恢复信息
                                        recoverInfoFromServer(userValidateStatusInfoData);
                                    }
                                }
                            }else if(mUserValidateStatusInfoCode ==3){
                                //未提交
                                ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions
                                        .Builder(mIvIsGovBaseInfoPassed, R.drawable.ic_not_commit_base_info)
                                        .isCrossFade(true).build());
                                // Unlike codes 1 and 2, the description is written here only when
                                // it is non-empty, so the layout's own text remains otherwise.
                                if(!TextUtils.isEmpty(mUserValidateStatusInfo.getDesc())){
                                    mTvIsGovBaseInfoPassed.setText(""+mUserValidateStatusInfo.getDesc());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * d-1:从服务器中恢复信息
     */
    private void recoverInfoFromServer(UserValidateStatusInfo.DataBean userValidateStatusInfoData) {
        // Each restored field fills both the input and its summary label, so the Next checks see
        // them as filled. Empty server values leave the current text alone.
        if(userValidateStatusInfoData!=null && !TextUtils.isEmpty(userValidateStatusInfoData.getNickname())){
            mEtSelectGovName.setText(userValidateStatusInfoData.getNickname());
        }
        if(userValidateStatusInfoData!=null && !TextUtils.isEmpty(userValidateStatusInfoData.getCompany())){
            mTvSelectGovUnitDefault.setText("工作于"+userValidateStatusInfoData.getCompany());
            // Setting the unit text also fires the unit watcher, which writes the same "工作于" label
            // again.
            mEtSelectGovUnit.setText(userValidateStatusInfoData.getCompany());
        }
        if(userValidateStatusInfoData!=null && !TextUtils.isEmpty(userValidateStatusInfoData.getLocationFullName())){
            mTvSelectGovLocationDefault.setText("我来自"+userValidateStatusInfoData.getLocationFullName());
            mTvSelectGovLocation.setText(userValidateStatusInfoData.getLocationFullName());
        }
        if(!TextUtils.isEmpty(userValidateStatusInfoData.getLocation_code())){
            // parseInt throws NumberFormatException for a non-numeric code. That would happen
            // inside this response callback, before the title below is restored.
            locationCode = Integer.parseInt(userValidateStatusInfoData.getLocation_code());
        }
        if(userValidateStatusInfoData!=null && !TextUtils.isEmpty(userValidateStatusInfoData.getTitle())){
            mTvSelectGovJobDefault.setText("现任"+userValidateStatusInfoData.getTitle());
            mTvSelectGovJob.setText(userValidateStatusInfoData.getTitle());
        }
    }

    @Override
    public boolean onKeyDown(int id, KeyEvent event) {
        // Back opens SelectRoleActivity for codes 1 (rejected), 3 (not committed) and -1 (status
        // not loaded). For other codes it only finishes. Returning true consumes the key, so the
        // default back handling does not also run.
        boolean flag;
        if (id == KeyEvent.KEYCODE_BACK) {
            if(mUserValidateStatusInfoCode==1){
                startActivity(SelectRoleActivity.class);
            }else if(mUserValidateStatusInfoCode ==3){
                startActivity(SelectRoleActivity.class);
            }else if(mUserValidateStatusInfoCode == -1){
                startActivity(SelectRoleActivity.class);
            }
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(id, event);
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        // The return button repeats the back-key branches exactly, so keep the two in step.
        switch (v.getId()){
            case R.id.img_return_in_select_role_gov_fir:
                if(mUserValidateStatusInfoCode==1){
                    startActivity(SelectRoleActivity.class);
                }else if(mUserValidateStatusInfoCode ==3){
                    startActivity(SelectRoleActivity.class);
                }else if(mUserValidateStatusInfoCode == -1){
                    startActivity(SelectRoleActivity.class);
                }
                finish();
                break;
            case R.id.tv_select_gov_location:
                //收回焦点
                clearEditTextFocus();
                //所在城市
                mPopupArea.setAlpha();//设置半透明
                // setAlpha dims the screen first; the dismiss listener set in setOnClickListenet
                // undoes it.
                mPopupArea.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_select_gov_job:
                //现任职务
                //收回焦点
                clearEditTextFocus();

                // The adapter is rebuilt and reset to the first item every time the job picker
                // opens, so an earlier choice is not preselected.
                setOtherData(governmentRoleData);
                mPopupOther.text_title.setText("职称");
                mPopupOther.setAlpha();
                mPopupOther.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_select_gov_next_step:
                //验证数据
                if(TextUtils.isEmpty(mEtSelectGovName.getText().toString().trim())){
                    ToastLing.showTime(this,"请输入姓名",13);
                    return;
                }
                if(TextUtils.isEmpty(mTvSelectGovUnitDefault.getText().toString().trim())){
                    ToastLing.showTime(this,"请输入所在单位",13);
                    return;
                }
                String locationLabel = mTvSelectGovLocationDefault.getText().toString().trim();
                // Rejects an empty label and the two states written by MyLocationListener (failed
                // and in progress). A successful fix or a manual pick writes "我来自…" text, which
                // passes.
                if(TextUtils.isEmpty(locationLabel) || locationLabel.equals("定位失败") || locationLabel.equals("定位中...")){
                    ToastLing.showTime(this,"请选择城市",13);
                    return;
                }
                if(TextUtils.isEmpty(mTvSelectGovJobDefault.getText().toString().trim())){
                    ToastLing.showTime(this,"请选择任职岗位",13);
                    return;
                }
                //跳转到下一步, 传输数据
                Intent intentFirToSec=new Intent(this,SelectRoleGovInfoSecActivity.class);
                intentFirToSec .putExtra("governmentNameString", mEtSelectGovName.getText().toString().trim());
                // The extras carry the prefixed summary labels, for example "工作于"+unit, not the
                // bare field values.
                intentFirToSec.putExtra("governmentUnitNameString",mTvSelectGovUnitDefault.getText().toString().trim());
                intentFirToSec.putExtra("governmentLocationString",mTvSelectGovLocationDefault.getText().toString().trim());
                // Sent as a string. It is "0" when no picker confirm, server restore or geocode
                // has set a code.
                intentFirToSec.putExtra("governmentLocationCode",""+locationCode);
                intentFirToSec.putExtra("governmentJobString",mTvSelectGovJobDefault.getText().toString().trim());
                //如果被驳回,那么已经提交了相关信息
                if(mUserValidateStatusInfo!=null) {
                    UserValidateStatusInfo.DataBean mUserValidateStatusInfoData = mUserValidateStatusInfo.getData();
                    if(mUserValidateStatusInfoData!=null) {
                        String role = mUserValidateStatusInfoData.getRole();
                        if(!TextUtils.isEmpty(role) && role.equals("1")) {
                            if (!TextUtils.isEmpty(mUserValidateStatusInfoData.getCard_num())){
                                intentFirToSec.putExtra("govCardNumFromServer", mUserValidateStatusInfoData.getCard_num());
                            }
                            if (!TextUtils.isEmpty(mUserValidateStatusInfoData.getCardurl())){
                                intentFirToSec.putExtra("govCardurlFromServer", mUserValidateStatusInfoData.getCardurl());
                            }
                            if (!TextUtils.isEmpty(mUserValidateStatusInfoData.getCardurl_img())){
                                intentFirToSec.putExtra("govCardurlImgFromServer", mUserValidateStatusInfoData.getCardurl_img());
                            }
                            if (!TextUtils.isEmpty(mUserValidateStatusInfoData.getRemark())){
                                intentFirToSec.putExtra("govRemarkFromServer", mUserValidateStatusInfoData.getRemark());
                            }
                        }
                    }
                }
                // This activity is not finished here, so backing out of the next screen returns to
                // this form with its entries intact.
                startActivity(intentFirToSec);

                break;
        }
    }

    private void setOnClickListenet() {
        mPopupArea.img_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the three wheels' current indices into AreaUtils.pData. onChanged keeps
                // the city and district adapters in step with the province, so the nested lookups
                // stay in range.
                String provinceName = AreaUtils.pData.get(mViewProvince.getCurrentItem()).getpName();
                String cityName = AreaUtils.pData.get(mViewProvince.getCurrentItem()).getcityList().get(mViewCity.getCurrentItem()).getCityName();
                String districtName = AreaUtils.pData.get(mViewProvince.getCurrentItem()).getcityList().get(mViewCity.getCurrentItem()).getCountryList().get(mViewDistrict.getCurrentItem()).getcName();
                // For province "A", city "B" and district "C", area becomes "我来自ABC" and areaShort
                // becomes "ABC".
                area = "我来自"+provinceName + cityName + districtName;
                areaShort = provinceName+cityName+districtName;
                mTvSelectGovLocationDefault.setText(area);
                mTvSelectGovLocation.setText(areaShort);
                // Only this confirm handler sets locationCode from the wheels, and it uses the
                // district's value string. onChanged updates the labels alone. A non-numeric value
                // makes parseInt throw.
                locationCode = Integer.parseInt(AreaUtils.pData.get(mViewProvince.getCurrentItem()).getcityList().get(mViewCity.getCurrentItem()).getCountryList().get(mViewDistrict.getCurrentItem()).getcValue());
                LogUtils.e("SelectRoleGovInfoFirActivity","点击的城市code: "+locationCode);
                // Dismissing fires the OnDismissListener below, which restores the window alpha.
                mPopupArea.popupWindow.dismiss();
            }
        });
        mPopupArea.img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupArea.popupWindow.dismiss();
            }
        });
        //选择所在城市完成之后
        mPopupArea.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //半透明设置为全透明
                mPopupArea.setAlphatoNormal();
                mPopupArea.popupWindow.dismiss();
            }
        });
        //选择其他完成之后
        mPopupOther.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //半透明设置为全透明
                mPopupOther.setAlphatoNormal();
                mPopupOther.popupWindow.dismiss();
            }
        });
        mPopupOther.img_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index matches the adapter built by setOtherData from this array. Item 1, for
                // example, gives the label "现任村干部" and the field "村干部".
                mTvSelectGovJobDefault.setText("现任"+governmentRoleData[other_wheel.getCurrentItem()]);
                mTvSelectGovJob.setText(""+governmentRoleData[other_wheel.getCurrentItem()]);
                mPopupOther.popupWindow.dismiss();
            }
        });
        mPopupOther.img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupOther.popupWindow.dismiss();
            }
        });
    }

    /*选择所在城市*/
    private void initPopView() {
        //初始化城市选择――――城市选择 ,
        // 步骤一:设置布局文件
        View areaWheel = getLayoutInflater().inflate(R.layout.area_wheel,null);
        // 步骤二:设置popWindow
        mPopupArea = new PopupWindowClass(SelectRoleGovInfoFirActivity.this, areaWheel);
        // 步骤三:设置Wei弹出的形式
        mPopupArea.setPopupWindow2();
        // 获取取消、确定按钮
        mPopupArea.img_cancle = (ImageView) areaWheel.findViewById(R.id.finish_tv);
        // Both popup layouts use the same ids for their cancel and confirm buttons; each lookup
        // runs on its own inflated view.
        mPopupArea.img_sure = (ImageView) areaWheel.findViewById(R.id.tv_sure);

        //初始化其他弹出
        View otherWheel = getLayoutInflater().inflate(R.layout.single_wheel, null);
        // 获取wheel控件
        other_wheel = (WheelView) otherWheel.findViewById(R.id.single_wheel);
        // Shows seven rows at once, the same count setUpData uses for the area wheels.
        other_wheel.setVisibleItems(7);
        // 创建PopupWindow
        mPopupOther = new PopupWindowClass(SelectRoleGovInfoFirActivity.this, otherWheel);
        // 设置Window出现的效果
        mPopupOther.setPopupWindow2();
        // 获取取消、确定按钮
        mPopupOther.img_cancle = (ImageView) otherWheel.findViewById(R.id.finish_tv);
        mPopupOther.img_sure = (ImageView) otherWheel.findViewById(R.id.tv_sure);
        //设置标题
        mPopupOther.text_title = (TextView) otherWheel.findViewById(R.id.tv_wel_content);

        //----------------------------------------------------------------
        //为城市弹出窗口做的数据处理
        setUpViews(areaWheel);
        // The order matters. The wheels are looked up first, then the JSON fills AreaUtils, then
        // the listeners are added, and only then does setUpData build the adapters from pData.
        String json=getJson();
        getJsonData(json);
        setUpListener();
        setUpData();
    }
    private void setOtherData(String[] publicData) {
        //设置滚轮数据
        other_wheel.setViewAdapter(new ArrayWheelAdapter<String>(this, publicData));
        // Resets to the first entry; the job confirm reads whatever item is current.
        other_wheel.setCurrentItem(0);//设置默认的item
    }

    private void setUpViews(View layoutLeft) {
        mViewProvince = (WheelView) layoutLeft.findViewById(R.id.id_province);
        mViewCity = (WheelView) layoutLeft.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) layoutLeft.findViewById(R.id.id_county);
    }

    /**
     * Reads assets/area.json line by line and joins the lines with no separator. If an IOException
     * occurs, it returns whatever was read, possibly an empty string, and the reader is closed in
     * finally.
     */
    public String getJson(){
        AssetManager am=getAssets();
        StringBuilder sb = new StringBuilder();
        BufferedReader bd=null;
        try {
            bd=new BufferedReader(new InputStreamReader(am.open("area.json")));
            String line;
            while ((line=bd.readLine())!=null){
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(bd!=null){
                try {
                    bd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Clears the static AreaUtils lists and rebuilds them. The input is expected to be an array of
     * provinces, each with value, text and children cities, each city in turn with children
     * districts. A JSONException stops parsing, but the provinces added before it remain.
     */
    private void getJsonData(String vue){
        AreaUtils.pData.clear();
        AreaUtils.provinceCode.clear();
        AreaUtils.provinceName.clear();

        try {
            JSONArray para1 = new JSONArray(vue);
            //省份
            for (int i = 0; i < para1.length(); i++) {
                ProvinceArea provinceArea = new ProvinceArea();
                JSONObject js = (JSONObject) para1.get(i);
                String value = js.getString("value");
                String text = js.getString("text");
                //城市数组
                JSONArray cityJson = js.getJSONArray("children");
                // A new city list per province, and below it a new district list per city, so each
                // area object keeps its own list. Afterwards the static fields point at the last
                // lists built.
                AreaUtils.cityData = new ArrayList<CityArea>();//new一个city

                for (int j = 0; j < cityJson.length(); j++) {
                    CityArea cityArea = new CityArea();
                    JSONObject cityJo = (JSONObject) cityJson.get(j);
                    String cityValue = cityJo.getString("value");
                    String cityName = cityJo.getString("text");
                    JSONArray countryArray = cityJo.getJSONArray("children");
                    AreaUtils.countryData = new ArrayList<CountryArea>();//new一个county
                    for (int m = 0; m < countryArray.length(); m++) {
                        CountryArea countryArea = new CountryArea();
                        JSONObject countryJo = (JSONObject) countryArray.get(m);
                        String countryValue = countryJo.getString("value");
                        String countryName = countryJo.getString("text");

                        countryArea.setcName(countryName);
                        countryArea.setcValue(countryValue);

                        AreaUtils.countryData.add(countryArea);
                    }
                    cityArea.setCityName(cityName);
                    cityArea.setCityValue(cityValue);
                    cityArea.setCountryList(AreaUtils.countryData);

                    AreaUtils.cityData.add(cityArea);
                }
                provinceArea.setcityList(AreaUtils.cityData);

                provinceArea.setpName(text);
                provinceArea.setpValue(value);
                AreaUtils.pData.add(provinceArea);

                // provinceCode and provinceName stay parallel to pData, sharing the same index.
                AreaUtils.provinceCode.add(value);
                AreaUtils.provinceName.add(text);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Sets up listeners
     */
    private void setUpListener() {
        // 添加change事件
        mViewProvince.addChangingListener(this);
        // 添加change事件
        mViewCity.addChangingListener(this);
        // 添加change事件
        mViewDistrict.addChangingListener(this);
        //其他选择
        other_wheel.addChangingListener(this);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A province change rebuilds the cities and then the districts. A city change rebuilds the
        // districts. A district change refreshes the labels. other_wheel is registered too, but it
        // matches no branch, so it does nothing here.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            String provinceName = AreaUtils.pData.get(mViewProvince.getCurrentItem()).getpName();
            String cityName = AreaUtils.pData.get(mViewProvince.getCurrentItem()).getcityList().get(mViewCity.getCurrentItem()).getCityName();
            String districtName = AreaUtils.pData.get(mViewProvince.getCurrentItem()).getcityList().get(mViewCity.getCurrentItem()).getCountryList().get(mViewDistrict.getCurrentItem()).getcName();
            area =  "我来自"+provinceName + cityName + districtName;
            areaShort =  provinceName + cityName + districtName;
            LogUtils.e("SelectRoleGovInfoFirActivity","现在选择了城市: "+areaShort);
            mTvSelectGovLocationDefault.setText(area);
            mTvSelectGovLocation.setText(areaShort);
        }
    }

    /**
     * Updates the city wheel
     */
    private void updateCities() {
        // If province index 2 has 5 cities, for example, cityS gets those 5 names and the city
        // wheel is reset to 0.
        int currentP =mViewProvince.getCurrentItem();
        int size =AreaUtils.pData.get(currentP).getcityList().size();
        cityS = new String[size];
        for (int i = 0; i <size ; i++) {
            cityS[i]=AreaUtils.pData.get(currentP).getcityList().get(i).getCityName();
        }

        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cityS));
        // The reset is needed because the previous city index may be past the end of the new list.
        // updateAreas then reads that index.
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    /**
     * Updates the area wheel
     */
    private void updateAreas() {
        int currentCity = mViewCity.getCurrentItem();
        // Uses both the province and the city wheels' current indices, so the city adapter must
        // already match the current province.
        int coSize=AreaUtils.pData.get(mViewProvince.getCurrentItem()).getcityList().get(currentCity).getCountryList().size();
        counS = new String[coSize];
        for (int i = 0; i <coSize; i++) {
            counS[i] = AreaUtils.pData.get(mViewProvince.getCurrentItem()).getcityList().get(currentCity).getCountryList().get(i).getcName();
        }
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, counS));
        // Resetting to 0 keeps the district index inside the new list.
        mViewDistrict.setCurrentItem(0);
    }

    /**
     * 设置初始数据
     */
    private void setUpData() {
        //设置省份
        proS = new String[AreaUtils.pData.size()];
        for (int i = 0; i < AreaUtils.pData.size(); i++) {
            proS[i] = AreaUtils.pData.get(i).getpName();
        }
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, proS));
        //设置初始值
        mViewProvince.setCurrentItem(0);
        mViewCity.setCurrentItem(0);
        //设置item数量
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);

        updateCities();
        updateAreas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle only if it still refers to this instance.
        if (instance == this) {
            instance = null;
        }
        // The client exists only after a storage grant, hence the null check.
        if (mLocationClient != null){
            mLocationClient.stop();
        }
    }

    /**
     * b-2：定位监听
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            // The handling is posted to the UI thread because it writes views and toasts.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A fix without a district is treated as a failure. The failed label written
                    // here is one the Next check rejects.
                    if(location.getDistrict()==null){
                        mTvSelectGovLocationDefault.setText("定位失败");
                        mTvSelectGovLocation.setText("定位失败");
                        ToastLing.showTime(SelectRoleGovInfoFirActivity.this,"定位失败,请手动选择",15);
                    }
                    else{
                        // The in-progress label shows until the geocode reply replaces it, and
                        // Next rejects it in the meantime.
                        mTvSelectGovLocationDefault.setText("定位中...");
                        mTvSelectGovLocation.setText("定位中...");
                        //把Lat, lon发送请求获取当地地区
                        String lat=""+location.getLatitude();
                        String lon=""+location.getLongitude();
                        final String mLogCode=lat+","+lon;
                        // The coordinates are joined as "lat,lon" (for example 23.1 and 113.3 give
                        // location=23.1,113.3). The base URL can be overridden with the system
                        // property healthy.geocoder.
                        String locUrl = System.getProperty("healthy.geocoder", "http://api.map.baidu.com") + "/geocoder/v2/?location="+mLogCode+"&output=json&ak=YOUR_BAIDU_AK&mcode=YOUR_BAIDU_MCODE;com.bradaza.healthy";
                        OkHttpUtils.post()
                                .url(locUrl)
                                .build()
                                .execute(new MyStringCallback(SelectRoleGovInfoFirActivity.this) {
                                    @Override
                                    public void onResponse(String response, int id) {
                                        super.onResponse(response, id);
                                        try {
                                            JSONObject jsonObject=new JSONObject(response);
                                            // On status "0", the visible labels come from the
                                            // location SDK's own province, city and district. Only
                                            // the adcode is taken from the geocoder reply.
                                            if(jsonObject.getString("status").equals("0")){
                                                String comeFrom ="我来自"+location.getProvince()+location.getCity()+location.getDistrict();
                                                areaShort = location.getProvince()+location.getCity()+location.getDistrict();
                                                mTvSelectGovLocationDefault.setText(comeFrom);
                                                mTvSelectGovLocation.setText(areaShort);
                                                String adcode = jsonObject.getJSONObject("result").getJSONObject("addressComponent").getString("adcode");
                                                if (!TextUtils.isEmpty(adcode) && !adcode.equals("null")){
                                                    // An adcode such as "123456" becomes locationCode
                                                    // 123456. An empty adcode or the text "null" leaves
                                                    // the previous code in place.
                                                    locationCode = Integer.parseInt(adcode);
                                                    LogUtils.e("MyLocationListener","定位的code: "+locationCode);
                                                }
                                            }else {
                                                mTvSelectGovLocationDefault.setText("定位失败");
                                                mTvSelectGovLocation.setText("定位失败");
                                                ToastLing.showTime(SelectRoleGovInfoFirActivity.this,"定位失败",13);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // Labels are reset only while they still show the
                                            // in-progress state. If the labels above were already
                                            // written and a later field such as adcode is missing,
                                            // they keep the located area.
                                            if("定位中...".equals(mTvSelectGovLocation.getText().toString())){
                                                mTvSelectGovLocationDefault.setText("定位失败");
                                                mTvSelectGovLocation.setText("定位失败");
                                                ToastLing.showTime(SelectRoleGovInfoFirActivity.this,"定位失败",13);
                                            }
                                        }
                                    }
                                });

                    }
                }
            });

        }
    }

}
