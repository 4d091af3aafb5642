/*
 * Collects a user's base profile (name, sex, city, hospital, department, title and at most two
 * labels), validates it, saves it to the app's shared preferences and then opens
 * ApprovideInfoActivity. onCreate binds the views and builds three popups: a
 * province/city/district wheel fed from the bundled area.json asset, one single wheel reused for
 * either department or title (chosen by the tag field), and a free-text box for an unlisted
 * department. Each onResume fetches the label list and the account's review status. The status
 * decides whether the fields are editable and whether they are prefilled from an earlier
 * submission; for an account that never submitted, it requests permissions and starts a one-shot
 * location fix that is reverse-geocoded to fill the city. The city code lives in locationCode,
 * which is set by the wheel's confirm button, the geocoder or the server data, and btNext refuses
 * to go on while it is 0.
 */
package com.bradaza.healthy.activity.login;

import android.Manifest;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.activity.HealthyMainActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.area.CityArea;
import com.bradaza.healthy.area.CountryArea;
import com.bradaza.healthy.area.ProvinceArea;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.PopupWindowClass;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.infos.LableInfo;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.OnWheelChangedListener;
import widget.WheelView;
import widget.adapters.ArrayWheelAdapter;

/**
 * @Description:基本信息页面
 */
public class BaseInfoActivity extends BaseLingActivity implements
        OnWheelChangedListener {
    private RadioButton rb_man, rb_woman;
    private ImageView image_city;
    private ImageView image_deparment;
    private TextView tv_progress1, tv_progress2;
    private EditText etv_name;
    private ImageView image_title;
    private TextView tv_city, tv_first, tv_second, tv_third, tv_four, tv_five, tv_six, tv_style, tv_stylefailed,
            tv_keshi, tv_zhicheng;
    private EditText tv_hospital;
    private TextView tv_skip;

    /**
     * Selection flags for the six label views, in the same order as tv_List. setSelected(int) maps
     * index 0..5 onto them, and each label click toggles one of them.
     */
    private boolean isSelected1 = false, isSelected2 = false, isSelected3 = false, isSelected4 = false, isSelected5 = false, isSelected6 = false;
    /**
     * Background drawables for a label that has just been selected. Clicks pick a random index
     * from 0 to 2, so only the first three entries are ever used.
     */
    private ArrayList<Integer> colorList = new ArrayList<Integer>();

    private String useName;//姓名

    /**
     * mPopupArea holds the region wheels, mPopupOther the shared department/title wheel, and
     * mPopupOfficeOther the free-text department box that opens when the last department entry is
     * confirmed.
     */
    private PopupWindowClass mPopupArea, mPopupOther, mPopupOfficeOther;

    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;


    private WheelView other_wheel;

    /**
     * Name arrays currently fed to the city, district and province wheels. They are rebuilt by
     * updateCities, updateAreas and setUpData each time the selection above them changes.
     */
    private String[] cityS;
    private String[] counS;
    private String[] proS;

    /**
     * Scratch lists that getJsonData reassigns for every province and every city, so each parent
     * object keeps its own list and no two parents share one.
     */
    private ArrayList<CityArea> cityData;
    private ArrayList<CountryArea> countryData;

    private View parentView;

    //第一个省数据，第二个城市，第三个地区
    private ArrayList<ProvinceArea> pData = new ArrayList<ProvinceArea>();
    /**
     * Parallel to pData: the province codes and names, in the order they appear in the asset.
     */
    private ArrayList<String> provinceCode = new ArrayList<String>();
    private ArrayList<String> provinceName = new ArrayList<String>();

    /**
     * The last entry must stay the free-text option. Confirming the wheel on index
     * officeData.length - 1 (8 with these nine entries) opens mPopupOfficeOther instead of taking
     * the wheel text.
     */
    private String[] officeData = {"儿科", "儿保科", "妇科", "妇产科", "公共卫生科", "预防医学科", "外科", "内科", "其他"};
    /**
     * Title choices shown by the shared wheel when tag is 1.
     */
    private String[] owen_positionData = {"护士", "护师", "主管护师", "副主任护师", "主任护师", "住院医师", "主治医师", "副主任医师", "主任医师"};
    private String[] publicData;
    /**
     * Region code of the chosen district. 0 means none has been chosen, and btNext rejects 0 even
     * when tv_city shows text, for example the location-failure message.
     */
    private int locationCode = 0;//城市CODE

    /**
     * Selects which list the shared wheel is showing: 1 for title, 2 for department. The image
     * click sets it before the popup opens, and the popup's confirm button reads it.
     */
    private int tag = 0;//弹窗显示哪个布局

    private String area;
    private String owen_position;
    private String hospital;
    private String office, other_office;

    /**
     * Number of labels currently selected. The click handler keeps it between 0 and 2, and
     * getApprovedInfo resets it from the server's tag count.
     */
    private int selectNum = 0;
    /**
     * Labels from the server, in order. Index i pairs with tv_List index i, both for the displayed
     * text and when btNext builds selectId.
     */
    private ArrayList<LableInfo> lableList = new ArrayList<LableInfo>();
    private ArrayList<TextView> tv_List = new ArrayList<TextView>();
    private ArrayList<Object> selectedList = new ArrayList<Object>();
    /**
     * Comma-joined ids and contents of the selected labels. Both are rebuilt from empty on each
     * btNext that passes validation.
     */
    private String selectId = "", selectContet = "";//选择的评估项id标签
    private String content_first, content_second, content_third, content_four, content_five, content_six;

    //使用百度地图的api，定位
    public LocationClient mLocationClient = null;
    /**
     * The same listener object is registered on every LocationClient created in this class.
     */
    public MyLocationListener myListener = new MyLocationListener();  //初始化百度地图定位

    /**
     * Request codes that the generated permission proxy switches on with the literal values 93, 94
     * and 95. Changing a value here without changing the proxy stops results from reaching their
     * handlers.
     */
    public static final int REQUEST_ACCESS_COARSE_LOCATION_CODE = 95;
    private  final static String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission
            .READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
    private static final int REQUEST_ACCESS_READ_PHONE_STATE = 94;
    /**
     * Set when request code 95 (coarse location) is granted; the phone-state grant handler reads
     * it.
     */
    private boolean isAccess = false;
    private static final int REQUEST_READ_EXTRAL_STORGE = 93;
    /**
     * Starts true and is only ever assigned true in this class, so a grant on code 93 always
     * starts location.
     */
    private boolean isAccesssd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_info);

        // initView must run first, because setOnClickListenet attaches listeners to popup members
        // that initView creates.
        initView();// 获得控件
        setOnClickListenet();//点击事件

    }

    //判断权限
    @PermissionDenied(REQUEST_ACCESS_COARSE_LOCATION_CODE)
    public void RequestAccessCoarseLocationCodeFail() {
        // Reached through the proxy when code 95 is denied. The user is only informed, and the
        // city can still be picked by hand.
        ToastLing.showTime(BaseInfoActivity.this, "没有打开定位权限", 13);
    }

    @PermissionGrant(REQUEST_ACCESS_COARSE_LOCATION_CODE)
    public void RequestAccessCoarseLocationCodeSuccess() {
        // Records the location grant so the phone-state handler can check it.
        isAccess = true;
    }

    //判断权限
    @PermissionDenied(REQUEST_ACCESS_READ_PHONE_STATE)
    public void setRequestAccessReadPhoneStateFail() {
        ToastLing.showTime(BaseInfoActivity.this, "没有打开获取设备权限", 13);
    }

    @PermissionGrant(REQUEST_ACCESS_READ_PHONE_STATE)
    public void setRequestAccessReadPhoneStateSuccess() {
        // Passes the location grant on to isAccesssd, which the storage grant handler checks
        // before starting location.
        if (isAccess)
            isAccesssd = true;
    }

    //判断权限
    @PermissionDenied(REQUEST_READ_EXTRAL_STORGE)
    public void setRequestReadExtralStorgeFail() {
        // Denial of the grouped request under code 93, so the grant path does not start location
        // and the city has to be chosen manually.
        ToastLing.showTime(BaseInfoActivity.this, "没有打开获读写权限", 13);
    }

    @PermissionGrant(REQUEST_READ_EXTRAL_STORGE)
    public void setRequestReadExtralStorgeSuccess() {
        // getApprovedDetail sends its grouped request under code 93, so this is where location
        // starts once that request is granted. Any running client is stopped first so only one is
        // active. The new client is given the listener, then the options from setLocationOption,
        // then start(), in that order.
        if (isAccesssd) {
            if (mLocationClient != null) mLocationClient.stop();
            mLocationClient = new LocationClient(getApplicationContext());
            mLocationClient.registerLocationListener(myListener);    //注册监听函数
            setLocationOption();//设置定位的属性
            mLocationClient.start();
        }

    }

    /**
     * @Title: initView
     * @Description: 生成视图页面控件
     */

    private void initView() {

        // A second, detached inflation of the same layout. It is used only as the anchor view
        // passed to showAtLocation by every popup.
        parentView = getLayoutInflater().inflate(R.layout.activity_base_info,
                null);

        rb_man = (RadioButton) findViewById(R.id.rb_man);
        rb_woman = (RadioButton) findViewById(R.id.rb_woman);

        image_city = (ImageView) findViewById(R.id.image_city);
        image_deparment = (ImageView) findViewById(R.id.image_office);
        image_title = (ImageView) findViewById(R.id.image_zhichen);
        etv_name = (EditText) findViewById(R.id.etv_setName);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_first = (TextView) findViewById(R.id.tv_first);
        tv_second = (TextView) findViewById(R.id.tv_second);
        tv_third = (TextView) findViewById(R.id.tv_third);
        tv_four = (TextView) findViewById(R.id.tv_four);
        tv_five = (TextView) findViewById(R.id.tv_five);
        tv_six = (TextView) findViewById(R.id.tv_six);
        tv_style = (TextView) findViewById(R.id.tv_faile_style);
        tv_stylefailed = (TextView) findViewById(R.id.tv_failedreason);
        tv_hospital = (EditText) findViewById(R.id.tv_hospital);
        tv_keshi = (TextView) findViewById(R.id.tv_keshi);
        tv_zhicheng = (TextView) findViewById(R.id.tv_zhicheng);

        // The order here defines label index 0..5, which lableList, setSelected and btNext all
        // rely on.
        tv_List.add(tv_first);
        tv_List.add(tv_second);
        tv_List.add(tv_third);
        tv_List.add(tv_four);
        tv_List.add(tv_five);
        tv_List.add(tv_six);

        // Adds boxed copies of the flags as they are now (all false). Later assignments to the
        // fields do not change this list.
        selectedList.add(isSelected1);
        selectedList.add(isSelected2);
        selectedList.add(isSelected3);
        selectedList.add(isSelected4);
        selectedList.add(isSelected5);
        selectedList.add(isSelected6);

        tv_progress1 = (TextView) findViewById(R.id.tv_progress1);
        tv_progress2 = (TextView) findViewById(R.id.tv_progress2);
        tv_progress1.setBackgroundResource(R.drawable.shape_oval_green);

        // Four drawables are listed; the random index chosen in onClickofbaseinfo reaches only the
        // first three.
        colorList.add(R.drawable.shape_select_first);
        colorList.add(R.drawable.shape_select_second);
        colorList.add(R.drawable.shape_select_third);
        colorList.add(R.drawable.shape_select_forthy);


        //显示城市
        View popViewOfCity = getLayoutInflater().inflate(R.layout.area_wheel,
                null);
        mPopupArea = new PopupWindowClass(this, popViewOfCity);//pop of city
        mPopupArea.setPopupWindow2();
        // The cancel and confirm buttons are looked up in the popup's own inflated view, because
        // they belong to area_wheel and not to the activity layout.
        mPopupArea.img_cancle = (ImageView) popViewOfCity.findViewById(R.id.finish_tv);
        mPopupArea.img_sure = (ImageView) popViewOfCity.findViewById(R.id.tv_sure);
        //显示科室，职称
        View popView2 = getLayoutInflater().inflate(R.layout.single_wheel, null);
        // This one wheel serves both department and title. setOtherData swaps its adapter each
        // time one of those popups opens.
        other_wheel = (WheelView) popView2.findViewById(R.id.single_wheel);
        other_wheel.setVisibleItems(7);
        mPopupOther = new PopupWindowClass(this, popView2);//more pop
        mPopupOther.setPopupWindow2();
        mPopupOther.img_cancle = (ImageView) popView2.findViewById(R.id.finish_tv);
        mPopupOther.img_sure = (ImageView) popView2.findViewById(R.id.tv_sure);
        mPopupOther.text_title = (TextView) popView2.findViewById(R.id.tv_wel_content);

        //显示科室"其他"的手动输入框
        View popView1 = getLayoutInflater().inflate(R.layout.useful_popup_item, null);
        mPopupOfficeOther = new PopupWindowClass(this, popView1);//office other pop
        mPopupOfficeOther.content_edit = (EditText) popView1.findViewById(R.id.popup_content);
        mPopupOfficeOther.text_cancel = (TextView) popView1.findViewById(R.id.text_cancle);
        mPopupOfficeOther.text_sure = (TextView) popView1.findViewById(R.id.text_sure);


        // Order matters: the wheels must be found before listeners or adapters attach, and pData
        // must be parsed from the asset before setUpData indexes into it.
        setUpViews(popViewOfCity);//city的城市设置
        String json = getJson();
        getJsonData(json);
        setUpListener();//城市滑动监听
        setUpData();//城市的数据设置

    }

    private void setOnClickListenet() {

        mPopupArea.img_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks province, then city, then district using the three wheels' current
                // indices. The district's text becomes area, and its value string, parsed as an
                // int, becomes locationCode. For example, province index 9, city 0 and district 2
                // read pData[9], its city 0, and that city's district 2.
                area = pData.get(mViewProvince.getCurrentItem()).getcityList()
                        .get(mViewCity.getCurrentItem()).getCountryList().get(
                                mViewDistrict.getCurrentItem()).getcName();
                tv_city.setText(area);//city or area
                locationCode = Integer.parseInt(pData.get(mViewProvince.getCurrentItem()).getcityList()
                        .get(mViewCity.getCurrentItem()).getCountryList().get(
                                mViewDistrict.getCurrentItem()).getcValue());
                mPopupArea.popupWindow.dismiss();
            }
        });

        mPopupArea.img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupArea.popupWindow.dismiss();
            }
        });

        //设置窗口pop回去
        mPopupArea.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the setAlpha call made when this popup was shown. It runs on every
                // dismissal, whether from confirm or from cancel.
                mPopupArea.setAlphatoNormal();
                mPopupArea.popupWindow.dismiss();
            }
        });

        mPopupOfficeOther.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupOfficeOther.setAlphatoNormal();
                mPopupOfficeOther.popupWindow.dismiss();
            }
        });

        mPopupOther.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupOther.setAlphatoNormal();
                mPopupOther.popupWindow.dismiss();

            }
        });

        mPopupOther.img_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tag records which array the wheel was loaded with when the popup opened. With
                // tag 2, the last index switches to the free-text box, so office is not assigned
                // on that path.
                if (tag == 2) {
                    //最后一个选项为"其他"，请手填
                    if (other_wheel.getCurrentItem() == officeData.length - 1) {
                        mPopupOther.popupWindow.dismiss();
                        mPopupOfficeOther.setAlpha();
                        mPopupOfficeOther.popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
                    } else {
                        tv_keshi.setText(officeData[other_wheel.getCurrentItem()]);
                        office = officeData[other_wheel.getCurrentItem()];
                    }
                } else if (tag == 1) {//职称
                    // The title is written to preferences here, and btNext writes it again.
                    tv_zhicheng.setText(owen_positionData[other_wheel.getCurrentItem()]);
                    owen_position = owen_positionData[other_wheel.getCurrentItem()];
                    HealthyApplication.getInstance().editor.putString("profession", owen_position).commit();
                }
                // Runs for every branch, including the free-text one, where the wheel popup was
                // already dismissed above.
                mPopupOther.popupWindow.dismiss();
            }
        });

        mPopupOther.img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupOther.popupWindow.dismiss();
            }
        });

        mPopupOfficeOther.text_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input clears the department text and restores the hint. btNext then
                // rejects the form until a department is entered or chosen.
                other_office = mPopupOfficeOther.content_edit.getText().toString().trim();
                if (TextUtils.isEmpty(other_office)) {
                    tv_keshi.setText("");
                    tv_keshi.setHint("选填");
                } else {
                    tv_keshi.setText(other_office);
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


    /**
     * @return void
     * @Title: onClickofbaseinfo
     * @Description: 点击事件监听
     */

    public void onClickofbaseinfo(View view) {

        // Drawn on every click, even for views that are not labels. nextInt(3) gives 0, 1 or 2.
        Random random = new Random();
        int colorResoure = random.nextInt(3);

        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;

            case R.id.tv_skip:

                // Finishes the login activity's static instance when it is set, then opens the
                // main screen and closes this one, so the profile is not saved.
                if (LoginActivity.instance != null) {
                    LoginActivity.instance.finish();
                }

                startActivity(HealthyMainActivity.class);
                finish();
                break;

            case R.id.image_city:
                // The setAlpha call here is undone by setAlphatoNormal in the popup's dismiss
                // listener.
                mPopupArea.setAlpha();
                mPopupArea.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//底部位置
                break;

            case R.id.image_office:
                // tag must be set before the popup opens, so that the confirm button indexes into
                // the same array the wheel shows.
                tag = 2;
                setOtherData(officeData);
                mPopupOther.text_title.setText("科室");
                mPopupOther.setAlpha();
                mPopupOther.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//底部位置
                break;

            case R.id.image_zhichen:
                // Same flow as the department popup, with the title array and tag 1.
                tag = 1;
                setOtherData(owen_positionData);
                mPopupOther.text_title.setText("职称");
                mPopupOther.setAlpha();
                mPopupOther.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//底部位置
                break;

            case R.id.tv_first:
                // The text is captured on every click, even if the click is then refused. A new
                // selection is refused while two are held: with the first and third labels
                // selected (selectNum 2), tapping the fourth shows a toast and returns with
                // nothing changed. Selecting sets a random background from colorList. Deselecting
                // clears the selected state and lowers selectNum, never below 0.
                content_first = tv_first.getText().toString().trim();
                if (!isSelected1) {
                    if (selectNum >= 2) {//最多只能选择两个标签，多选无效
                        ToastLing.showTime(this, "最多选择2个标签", 10);
                        return;
                    }
                    tv_first.setBackgroundResource(colorList.get(colorResoure));
                    tv_first.setSelected(true);
                    isSelected1 = true;
                    selectNum = selectNum + 1;
                } else {//如果已经被选中，再次点击会取消
                    tv_first.setSelected(false);
                    isSelected1 = false;
                    if (selectNum > 0) {
                        selectNum = selectNum - 1;
                    }
                }
                break;

            case R.id.tv_second:
                // Same toggle as the first label, using isSelected2 and tv_second.
                content_second = tv_second.getText().toString().trim();
                if (!isSelected2) {
                    if (selectNum >= 2) {//最多只能选择两个标签，多选无效
                        ToastLing.showTime(this, "最多选择2个标签", 10);
                        return;
                    }
                    tv_second.setBackgroundResource(colorList.get(colorResoure));
                    tv_second.setSelected(true);
                    isSelected2 = true;
                    selectNum = selectNum + 1;
                } else {//如果已经被选中，再次点击会取消
                    tv_second.setSelected(false);
                    isSelected2 = false;
                    if (selectNum > 0) {
                        selectNum = selectNum - 1;
                    }
                }
                break;

            case R.id.tv_third:
                // Same toggle as the first label, using isSelected3 and tv_third.
                content_third = tv_third.getText().toString().trim();
                if (!isSelected3) {
                    if (selectNum >= 2) {//最多只能选择两个标签，多选无效
                        ToastLing.showTime(this, "最多选择2个标签", 10);
                        return;
                    }
                    tv_third.setBackgroundResource(colorList.get(colorResoure));
                    tv_third.setSelected(true);
                    isSelected3 = true;
                    selectNum = selectNum + 1;
                } else {//如果已经被选中，再次点击会取消
                    tv_third.setSelected(false);
                    isSelected3 = false;
                    if (selectNum > 0) {
                        selectNum = selectNum - 1;
                    }
                }
                break;
            case R.id.tv_four:
                // Same toggle as the first label, using isSelected4 and tv_four.
                content_four = tv_four.getText().toString().trim();
                if (!isSelected4) {
                    if (selectNum >= 2) {//最多只能选择两个标签，多选无效
                        ToastLing.showTime(this, "最多选择2个标签", 10);
                        return;
                    }
                    tv_four.setBackgroundResource(colorList.get(colorResoure));
                    tv_four.setSelected(true);
                    isSelected4 = true;
                    selectNum = selectNum + 1;
                } else {//如果已经被选中，再次点击会取消
                    tv_four.setSelected(false);
                    isSelected4 = false;
                    if (selectNum > 0) {
                        selectNum = selectNum - 1;
                    }
                }
                break;

            case R.id.tv_five:
                // Same toggle as the first label, using isSelected5 and tv_five.
                content_five = tv_five.getText().toString().trim();
                if (!isSelected5) {
                    if (selectNum >= 2) {//最多只能选择两个标签，多选无效
                        ToastLing.showTime(this, "最多选择2个标签", 10);
                        return;
                    }
                    tv_five.setBackgroundResource(colorList.get(colorResoure));
                    tv_five.setSelected(true);
                    isSelected5 = true;
                    selectNum = selectNum + 1;
                } else {//如果已经被选中，再次点击会取消
                    tv_five.setSelected(false);
                    isSelected5 = false;
                    if (selectNum > 0) {
                        selectNum = selectNum - 1;
                    }
                }
                break;
            case R.id.tv_six:
                // Same toggle as the first label, using isSelected6 and tv_six.
                content_six = tv_six.getText().toString().trim();
                if (!isSelected6) {
                    if (selectNum >= 2) {//最多只能选择两个标签，多选无效
                        ToastLing.showTime(this, "最多选择2个标签", 10);
                        return;
                    }
                    tv_six.setBackgroundResource(colorList.get(colorResoure));
                    tv_six.setSelected(true);
                    isSelected6 = true;
                    selectNum = selectNum + 1;
                } else {//如果已经被选中，再次点击会取消
                    tv_six.setSelected(false);
                    isSelected6 = false;
                    if (selectNum > 0) {
                        selectNum = selectNum - 1;
                    }
                }
                break;
        }


    }

    /**
     * @return void
     * @Title: btNext
     * @Description: 下一步，进行信息上传
     */
    public void btNext(View view) {
        // The checks run in order and stop at the first failure: name, then city (non-empty text
        // and a non-zero locationCode), hospital, department and title. Only the toast for the
        // first missing field is shown.
        useName = etv_name.getText().toString().trim();
        if (TextUtils.isEmpty(useName)) {
            ToastLing.showTime(this, "请输入姓名", 13);
        } else if (TextUtils.isEmpty(tv_city.getText().toString()) || locationCode == 0) {
            ToastLing.showTime(this, "请选择城市", 13);
        } else if (TextUtils.isEmpty(tv_hospital.getText().toString().trim())) {
            ToastLing.showTime(this, "请输入医院", 13);
        } else if (TextUtils.isEmpty(tv_keshi.getText().toString().trim())) {
            ToastLing.showTime(this, "请输入科室 ", 13);
        } else if (TextUtils.isEmpty(tv_zhicheng.getText().toString().trim())) {
            ToastLing.showTime(this, "请输入职称", 13);
        } else {
            // 每次重新拼接已选标签
            selectId = "";
            selectContet = "";
            // Joins the ids of the selected views in tv_List order, reading lableList at the same
            // index. For example, if tv_second and tv_five are selected, selectId becomes the id
            // at index 1, a comma, and the id at index 4. With no labels selected it stays empty.
            for (int i = 0; i < tv_List.size(); i++) {
                if (tv_List.get(i).isSelected()) {
                    if (selectId.equals("")) {
                        selectId = lableList.get(i).getId();
                        selectContet = lableList.get(i).getContent();
                    } else {
                        selectId = selectId + "," + lableList.get(i).getId();
                        selectContet = selectContet + "," + lableList.get(i).getContent();
                    }
                }
            }

            // Each value is committed on its own. City is stored as the decimal string of
            // locationCode, and department is taken from tv_keshi, so both the wheel and the
            // free-text path feed it.
            HealthyApplication.getInstance().editor.putString("profession", tv_zhicheng.getText().toString().trim()).commit();
            HealthyApplication.getInstance().editor.putString("hospital", tv_hospital.getText().toString().trim()).commit();
            HealthyApplication.getInstance().editor.putString("usename", useName).commit();
            HealthyApplication.getInstance().editor.putString("city", locationCode + "").commit();
            HealthyApplication.getInstance().editor.putString("office", tv_keshi.getText().toString().trim()).commit();
            // sex is stored as true when rb_man is checked and false otherwise.
            if (rb_man.isChecked()) {
                HealthyApplication.getInstance().editor.putBoolean("sex", true).commit();
            } else {
                HealthyApplication.getInstance().editor.putBoolean("sex", false).commit();
            }

            // Only the joined ids are saved. ApprovideInfoActivity is started without finishing
            // this activity, which stays on the back stack.
            HealthyApplication.getInstance().editor.putString("lableId", selectId).commit();
            startActivity(ApprovideInfoActivity.class);

        }

    }

    @Override
    public void onDestroy() {
        //退出时销毁定位
        if (null != mLocationClient) {
            // Stops the client created by the grant handler or the pre-23 path before the activity
            // is destroyed.
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * @return void
     * @Title: setLocationOption
     * @Description: 查询配置选项
     */
    private void setLocationOption() {
        // Applied before start() in both places that create a client. Address information is
        // requested because the listener treats a null district as a failed fix.
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("gcj02");//可选，默认gcj02，设置返回的定位结果坐标系
        option.setScanSpan(0);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setProdName("com.bradaza.healthy");
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setAddrType("all");//返回的定位结果包含地址信息
        option.setPriority(1);
        option.setPriority(2);
        option.disableCache(true); //禁止启用缓存定位
        mLocationClient.setLocOption(option);
    }

    private void getLableData() {
        // Posts with the saved token, or an empty string if none is stored. Response code "403"
        // opens the conflict dialog unless one is already shown, "0" replaces lableList with
        // data.list, and any other code shows desc in a toast.
        OkHttpUtils.post()
                .url(Constant.GET_APPROVED_LABLE)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            String desc = jsonObject.getString("desc");
                            if (code.equals("403")) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(BaseInfoActivity.this);
                                }
                            } else if (code.equals("0")) {
                                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                                // Cleared first so that repeated onResume calls do not append
                                // duplicates.
                                lableList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = (JSONObject) jsonArray.get(i);
                                    LableInfo lableInfo = new LableInfo();
                                    String lableId = object.getString("id");
                                    String lableContent = object.getString("content");
                                    String lableType = object.getString("type");

                                    lableInfo.setType(lableType);
                                    lableInfo.setContent(lableContent);
                                    lableInfo.setId(lableId);
                                    lableList.add(lableInfo);
                                }

                                // Fills the six views from the first six labels in order. The
                                // server list needs at least six entries for this loop.
                                for (int i = 0; i < tv_List.size(); i++) {
                                    tv_List.get(i).setText("" + lableList.get(i).getContent());
                                }

                            } else {
                                ToastLing.showTime(BaseInfoActivity.this, desc, 12);
                            }

                        } catch (JSONException e) {
                            // A malformed body or a missing key is only logged, and the labels
                            // keep their previous text.
                            e.printStackTrace();
                        }
                    }
                });

    }


    /**
     * 定位结果监听
     */
    public class MyLocationListener implements BDLocationListener {

        /**
         * Switches to the UI thread before touching tv_city. A null district is reported as a
         * failure at once. Otherwise the latitude,longitude pair is sent to a reverse-geocoding
         * endpoint, whose base URL can be overridden with the healthy.geocoder system property.
         */
        @Override
        public void onReceiveLocation(final BDLocation location) {
            //BDLocationListener接口有1个方法需要实现：
            //1.接收异步返回的定位结果，参数是BDLocation类型参数

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (location.getDistrict() == null) {
                        tv_city.setText("定位失败");
                        ToastLing.showTime(BaseInfoActivity.this, "定位失败,请手动选择", 15);
                        return;
                    } else {
                        // Shown while the geocoding request runs, then replaced by the district
                        // name or the failure text.
                        tv_city.setText("定位中...");
                        String string = location.getLatitude() + "," + location.getLongitude();
                        String locUrl = System.getProperty("healthy.geocoder", "http://api.map.baidu.com") + "/geocoder/v2/?location=" + string +
                                "&output=json&ak=YOUR_BAIDU_AK&mcode=YOUR_BAIDU_MCODE;com.bradaza.healthy";
                        OkHttpUtils.post()
                                .url(locUrl)
                                .build()
                                .execute(new MyStringCallback(BaseInfoActivity.this) {
                                    @Override
                                    public void onResponse(String response, int id) {
                                        super.onResponse(response, id);
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            // Status "0" means success: the district from the
                                            // location fix is shown, and addressComponent.adcode
                                            // becomes locationCode. An empty or "null" adcode
                                            // leaves locationCode unchanged, so btNext may still
                                            // reject the city.
                                            if (jsonObject.getString("status").equals("0")) {
                                                tv_city.setText(location.getDistrict());
                                                String adcode = jsonObject.getJSONObject("result").getJSONObject("addressComponent").getString("adcode");
                                                if (!TextUtils.isEmpty(adcode) && !adcode.equals("null")) {
                                                    locationCode = Integer.parseInt(adcode);
                                                }
                                            } else {
                                                ToastLing.showTime(BaseInfoActivity.this, "定位失败", 13);
                                                tv_city.setText("定位失败");
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                    }

                }
            });


        }

    }

    /**
     * Expects an array of provinces shaped {value, text, children}. Each province's children are
     * cities of the same shape, and each city's children are districts with only value and text.
     * pData is built one province at a time, and a JSONException stops parsing but keeps any
     * provinces already added.
     */
    private void getJsonData(String json) {

        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                ProvinceArea provinceArea = new ProvinceArea();//省
                JSONObject js = (JSONObject) jsonArray.get(i);
                String value = js.getString("value");
                String text = js.getString("text");
                JSONArray cityJson = js.getJSONArray("children");
                cityData = new ArrayList<CityArea>();

                for (int j = 0; j < cityJson.length(); j++) {
                    CityArea cityArea = new CityArea();
                    JSONObject cityJo = (JSONObject) cityJson.get(j);
                    String cityValue = cityJo.getString("value");
                    String cityName = cityJo.getString("text");
                    JSONArray countryArray = cityJo.getJSONArray("children");
                    countryData = new ArrayList<CountryArea>();

                    for (int m = 0; m < countryArray.length(); m++) {
                        CountryArea countryArea = new CountryArea();
                        JSONObject countryJo = (JSONObject) countryArray.get(m);
                        String countryValue = countryJo.getString("value");
                        String countryName = countryJo.getString("text");
                        countryArea.setcName(countryName);
                        countryArea.setcValue(countryValue);
                        countryData.add(countryArea);

                    }

                    cityArea.setCityName(cityName);
                    cityArea.setCityValue(cityValue);
                    cityArea.setCountryList(countryData);
                    cityData.add(cityArea);
                }

                provinceArea.setcityList(cityData);
                provinceArea.setpName(text);
                provinceArea.setpValue(value);
                pData.add(provinceArea);
                provinceCode.add(value);
                provinceName.add(text);//将所有的省份name拿出来
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * @return void
     * @Title: setUpListener
     * @Description:初始化监听控件
     */

    private void setUpListener() {
        // All four wheels report to onChanged, which tells them apart by reference.
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        other_wheel.addChangingListener(this);


    }


    /**
     * @return void
     * @Title: setUpViews
     * @Description:初始化滑动控件
     */


    private void setUpViews(View views) {
        mViewProvince = (WheelView) views.findViewById(R.id.id_province);
        mViewCity = (WheelView) views.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) views.findViewById(R.id.id_county);

    }

    /**
     * @return void
     * @Title: setUpData
     * @Description:滑动控件，数据封装
     */

    private void setUpData() {
        // One province name per pData entry, in asset order.
        proS = new String[pData.size()];
        for (int i = 0; i < pData.size(); i++) {
            proS[i] = pData.get(i).getpName();
        }
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(this, proS));//省
        // Starts on province index 9, so the asset must hold at least ten provinces. The city
        // index set next is overwritten by updateCities, which resets the city wheel to 0 and
        // rebuilds the districts.
        mViewProvince.setCurrentItem(9);
        mViewCity.setCurrentItem(5);
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        updateCities();
        updateAreas();
    }

    private void setOtherData(String[] publicData) {
        // Replaces the adapter on each call, so the wheel shows officeData or owen_positionData
        // depending on which image was tapped.
        other_wheel.setViewAdapter(new ArrayWheelAdapter<>(this, publicData));

    }

//更新城市程序

    private void updateCities() {
        // Rebuilds the city wheel for the selected province and resets it to the first city. It
        // then refreshes the districts so the district wheel never points into the previous
        // province's lists.
        int currentP = mViewProvince.getCurrentItem();//当前选中的省
        int size = pData.get(currentP).getcityList().size();
        cityS = new String[size];
        for (int i = 0; i < size; i++) {
            cityS[i] = pData.get(currentP).getcityList().get(i).getCityName();
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<>(this, cityS));
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    //更新地方
    private void updateAreas() {
        // Reads the province and city indices from the wheels, so the city wheel must already hold
        // the current province's cities. The district wheel is reset to 0.
        int currentCity = mViewCity.getCurrentItem();//当前选中的城市
        int coSize = pData.get(mViewProvince.getCurrentItem()).
                getcityList().get(currentCity).getCountryList().size();
        counS = new String[coSize];
        for (int i = 0; i < coSize; i++) {
            counS[i] = pData.get(mViewProvince.getCurrentItem())
                    .getcityList().get(currentCity).getCountryList().get(i).getcName();
        }
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<>(this, counS));
        mViewDistrict.setCurrentItem(0);
    }


    public String getJson() {
        // Reads assets/area.json line by line and joins the lines without separators, which the
        // JSON parser accepts. On IOException, the text read so far is returned, and the reader is
        // closed in finally whenever it was opened.
        AssetManager assetManager = getAssets();
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bd = null;
        try {
            bd = new BufferedReader(new InputStreamReader(assetManager.open("area.json")));
            String line;
            while ((line = bd.readLine()) != null) {
                stringBuilder.append(line);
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

        return stringBuilder.toString();
    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A province change cascades to cities and districts; a city change cascades to districts
        // only. Turning the district wheel updates tv_city live, but locationCode changes only
        // through the popup's confirm button. Changes on other_wheel match no branch.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            area = pData.get(mViewProvince.getCurrentItem())
                    .getcityList().get(mViewCity.getCurrentItem()).
                            getCountryList().get(mViewDistrict.getCurrentItem()).getcName();
            tv_city.setText(area);
        }


    }

    public void getApprovedDetail() {
        // Maps the server code as follows: 403 shows the conflict dialog unless one is already
        // shown; 1 (rejected) shows the reason, enables every field and prefills; 2 (in review)
        // disables every field and prefills; 3 (never submitted) enables the fields and starts
        // locating. Any other code changes nothing.
        OkHttpUtils.get()
                .url(Constant.VALIDATE_CUSTOMER_URL)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String success = jsonObject.getString("success");
                            int code = Integer.parseInt(jsonObject.getString("code"));
                            String desc = jsonObject.getString("desc");

                            if (code == 403) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(BaseInfoActivity.this);
                                }
                            } else if (code == 1) {
                                // desc carries the rejection reason here. Every input is
                                // re-enabled, because each status sets enablement explicitly
                                // instead of relying on the previous state.
                                tv_style.setText("审核状态：审核未通过");
                                tv_stylefailed.setText("退回原因：" + desc);
                                etv_name.setEnabled(true);
                                image_city.setEnabled(true);
                                image_title.setEnabled(true);
                                image_deparment.setEnabled(true);
                                rb_man.setEnabled(true);
                                rb_woman.setEnabled(true);
                                tv_hospital.setEnabled(true);
                                for (int i = 0; i < tv_List.size(); i++) {
                                    tv_List.get(i).setEnabled(true);
                                }
                                getApprovedInfo(jsonObject, success);
                            } else if (code == 2) {
                                // While a review is pending, every input, including the six
                                // labels, is locked.
                                tv_style.setText("审核状态：审核中");
                                etv_name.setEnabled(false);
                                image_city.setEnabled(false);
                                image_title.setEnabled(false);
                                image_deparment.setEnabled(false);
                                rb_man.setEnabled(false);
                                rb_woman.setEnabled(false);
                                tv_hospital.setEnabled(false);
                                for (int i = 0; i < tv_List.size(); i++) {
                                    tv_List.get(i).setEnabled(false);
                                }
                                getApprovedInfo(jsonObject, success);

                            } else if (code == 3) {
                                // From API 23 on, one grouped request under code 93 covers coarse
                                // location, phone state and storage. The grant reaches
                                // setRequestReadExtralStorgeSuccess, which starts location. The
                                // request is sent only when shouldShowRequestPermissionRationale
                                // returns false. Below API 23, permissions are granted at install,
                                // so location starts directly with the same steps as the grant
                                // handler.
                                if (Build.VERSION.SDK_INT >= 23) {
                                    //判断是否需要打开定位、手机状态和文件读写权限，一次只能申请一组
                                    if (!MPermissions.shouldShowRequestPermissionRationale(BaseInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_READ_EXTRAL_STORGE))
                                        MPermissions.requestPermissions(BaseInfoActivity.this, REQUEST_READ_EXTRAL_STORGE,
                                                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE);
                                } else {
                                    if (mLocationClient != null) mLocationClient.stop();
                                    mLocationClient = new LocationClient(getApplicationContext());
                                    mLocationClient.registerLocationListener(myListener);    //注册监听函数
                                    setLocationOption();//设置定位的属性
                                    mLocationClient.start();
                                }
                                // The fields are enabled on this path as well, so a change of
                                // status between resumes is reflected on screen.
                                tv_style.setText("审核状态：尚未提交审核");
                                etv_name.setEnabled(true);
                                image_city.setEnabled(true);
                                image_title.setEnabled(true);
                                image_deparment.setEnabled(true);
                                rb_man.setEnabled(true);
                                rb_woman.setEnabled(true);
                                tv_hospital.setEnabled(true);
                                for (int i = 0; i < tv_List.size(); i++) {
                                    tv_List.get(i).setEnabled(true);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });

    }


    private void getApprovedInfo(JSONObject jsonObject, String success) throws JSONException {

        // Prefills only when the response's success field is the string "false". org.json returns
        // a JSON null as the string "null", so each view is filled only when its value is not that
        // string. The preferences below still receive the raw strings, including "null".
        if (success.equals("false")) {
            JSONObject data = jsonObject.getJSONObject("data");

            String hospitaldata = data.getString("company");
            String departmentdata = data.getString("department");
            String citydatas = data.getString("location");
            String locationCodes = data.getString("location_code");
            // locationCode is updated only for a non-empty code that is not "null"; otherwise the
            // earlier value stays.
            if (!TextUtils.isEmpty(locationCodes) && !locationCodes.equals("null")) {
                locationCode = Integer.parseInt(locationCodes);
            }
            String sexdata = data.getString("sex");
            String tags = data.getString("tags");
            String nickName = data.getString("nickname");
            String title = data.getString("title");
            if (!hospitaldata.equals("null")) {
                tv_hospital.setText(hospitaldata);
            }
            if (!departmentdata.equals("null")) {
                tv_keshi.setText(departmentdata);
            }
            if (!citydatas.equals("null")) {
                tv_city.setText(citydatas);
            }
            if (!title.equals("null")) {
                tv_zhicheng.setText(title);
            }
            if (!nickName.equals("null")) {
                etv_name.setText(nickName);
            }
            // These writes bring the stored profile in line with what the server returned, even
            // for fields left blank on screen.
            HealthyApplication.getInstance().editor.putString("usename", nickName).commit();
            HealthyApplication.getInstance().editor.putString("city", locationCode + "").commit();
            HealthyApplication.getInstance().editor.putString("hospital", hospitaldata).commit();
            HealthyApplication.getInstance().editor.putString("office", departmentdata).commit();
            HealthyApplication.getInstance().editor.putString("profession", title).commit();
            // sex "0" selects woman; any other value, including "null", selects man.
            if (sexdata.equals("0")) {
                HealthyApplication.getInstance().editor.putBoolean("sex", false).commit();
                rb_man.setChecked(false);
                rb_woman.setChecked(true);
            } else {
                rb_man.setChecked(true);
                rb_woman.setChecked(false);
                HealthyApplication.getInstance().editor.putBoolean("sex", true).commit();
            }

            HealthyApplication.getInstance().editor.putString("lableId", tags).commit();
            // Server tag ids count from 1 and map in reverse onto tv_List: id "1" is index 5
            // (tv_six), and id "6" is index 0 (tv_first). For example, tags "2,5" select index 4
            // (isSelected5, tv_five) and index 1 (isSelected2, tv_second). Only the first two ids
            // are looked at.
            if (!TextUtils.isEmpty(tags) && !tags.equals("null")) {
                if (tags.split(",").length > 1) {
                    for (int i = 0; i < tv_List.size(); i++) {
                        if (tags.split(",")[0].equals(String.valueOf(i + 1))) {
                            setSelected(tv_List.size() - i - 1);
                            tv_List.get(tv_List.size() - i - 1).setSelected(true);
                        }

                        if (tags.split(",")[1].equals(String.valueOf(i + 1))) {
                            tv_List.get(tv_List.size() - i - 1).setSelected(true);
                            setSelected(tv_List.size() - i - 1);
                        }
                    }

                } else if (tags.split(",").length == 1) {
                    for (int i = 0; i < tv_List.size(); i++) {
                        if (tags.split(",")[0].equals(String.valueOf(i + 1))) {
                            setSelected(tv_List.size() - i - 1);
                            tv_List.get(tv_List.size() - i - 1).setSelected(true);
                        }

                    }
                }
                // Counts every id in tags, so the click handler's two-label limit starts from the
                // server's count.
                selectNum = tags.split(",").length;
            }
        }
    }

    public void setSelected(int tag) {
        // Maps a tv_List index to its flag, and values outside 0..5 are ignored. It only sets
        // flags, so the caller also marks the view as selected.
        switch (tag) {
            case 0:
                isSelected1 = true;
                break;
            case 1:
                isSelected2 = true;
                break;
            case 2:
                isSelected3 = true;
                break;
            case 3:
                isSelected4 = true;
                break;
            case 4:
                isSelected5 = true;
                break;
            case 5:
                isSelected6 = true;
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both requests run on every resume, so the labels and review status are reloaded whenever
        // the screen returns. An account that never submitted repeats the permission and location
        // flow each time.
        getLableData();
        getApprovedDetail();

    }
}
