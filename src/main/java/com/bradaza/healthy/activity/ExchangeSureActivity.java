/*
 * Confirmation form for exchanging one gift. It fetches the gift's name and cost along with the
 * customer's saved recipient details, and prefills the form with them. Three popup lists pick
 * province, city and district in a cascade. updateCity and updateCounntry refill the local
 * dataCity/dataCountry lists together with AreaUtils' static name and code lists, and those static
 * lists back the city and district adapters. The confirm button checks the network and the six
 * fields, then posts the exchange. It closes the screen on code 0 and otherwise shows the server's
 * message.
 */
package com.bradaza.healthy.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.area.CityArea;
import com.bradaza.healthy.area.CountryArea;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.PopupWindowClass;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.utils.AreaUtils;
import com.bradaza.healthy.utils.NetWorkUtils;
import com.bradaza.healthy.utils.ProgressDialogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeSureActivity extends BaseLingActivity {
    private TextView tv_gift_name;
    private TextView tv_score_uses;
    private TextView tv_province, tv_city, tv_country;//省、市、区
    private EditText etv_phone;
    private EditText edt_name;//收件人姓名
    private EditText edt_address;//详细地址
    /**
     * Gift id taken from the launching Intent's "id" extra. getData sends it as "id", and the
     * exchange sends it as "productId".
     */
    private String shopId;

    private PopupWindowClass mPop;
    private PopupWindowClass mPop2;
    private PopupWindowClass mPop3;
    /**
     * A separate, unattached inflation of the screen layout. It is passed to showAtLocation as the
     * anchor for all three popups.
     */
    View parentView;
    /**
     * Each adapter is created on the first open of its popup and wraps an AreaUtils list directly.
     * When that list is cleared and refilled, notifyDataSetChanged is enough to show the new rows.
     */
    ArrayAdapter<String> adapter;
    ArrayAdapter<String> adapter2;
    ArrayAdapter<String> adapter3;
    private ArrayList<CityArea> dataCity = new ArrayList<>();
    private ArrayList<CountryArea> dataCountry = new ArrayList<>();
    /**
     * Value of the district most recently set by a popup pick; the prefill in getData does not
     * change it.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_sure);
        shopId = getIntent().getStringExtra("id");
        parentView = getLayoutInflater().inflate(R.layout.activity_exchange_sure, null);
        View view = getLayoutInflater().inflate(R.layout.pop_list, null);
        View view2 = getLayoutInflater().inflate(R.layout.pop_list2, null);
        View view3 = getLayoutInflater().inflate(R.layout.pop_list3, null);

        mPop = new PopupWindowClass(this, view);
        mPop2 = new PopupWindowClass(this, view2);
        mPop3 = new PopupWindowClass(this, view3);

        //将Popwindow作为listview的父控件，将窗口充满屏幕
        mPop.setPopupWindowallMatch();
        // Each popup is given a full-screen size.
        mPop2.setPopupWindowallMatch();
        mPop3.setPopupWindowallMatch();
        //获取pop里的控件
        mPop.mListView = (ListView) view.findViewById(R.id.listView);
        // Each popup exposes its ListView through its mListView field. The item listeners below
        // depend on these three assignments.
        mPop2.mListView = (ListView) view2.findViewById(R.id.listView2);
        mPop3.mListView = (ListView) view3.findViewById(R.id.listView3);
        tv_gift_name = (TextView) findViewById(R.id.tv_giftname);
        tv_score_uses = (TextView) findViewById(R.id.tv_uses);
        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_country = (TextView) findViewById(R.id.tv_country);
        etv_phone = (EditText) findViewById(R.id.edt_phone);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_address = (EditText) findViewById(R.id.edt_address);

        //返回按键
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //弹出框监听事件
        mPop.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a province rebuilds its cities and the districts of its first city, so
                // the city and district fields reset to the first entries. For example, picking
                // position 2 shows pData[2]'s first city and that city's first district.
                updateCity(position);
                tv_province.setText(AreaUtils.provinceName.get(position));
                tv_city.setText(dataCity.get(0).getCityName());
                tv_country.setText(dataCountry.get(0).getcName());
                code = dataCountry.get(0).getcValue();
                mPop.popupWindow.dismiss();
            }

        });

        mPop2.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a city leaves the province alone and only rebuilds the districts,
                // showing the first one.
                updateCounntry(position);
                tv_city.setText(AreaUtils.cityName.get(position));
                tv_country.setText(dataCountry.get(0).getcName());
                code = dataCountry.get(0).getcValue();
                mPop2.popupWindow.dismiss();
            }
        });
        mPop3.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sets both the district name shown and its value in code from the picked row.
                if (dataCountry != null) {
                    tv_country.setText(dataCountry.get(position).getcName());
                    code = dataCountry.get(position).getcValue();
                    mPop3.popupWindow.dismiss();
                }
            }
        });
        //确定兑换
        findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, only a toast appears and no request is sent.
                if (!NetWorkUtils.isNetWorkConnected(ExchangeSureActivity.this)) {
                    ToastLing.showTime(ExchangeSureActivity.this, "当前网络不可用", 15);
                }
                //网络可用的情况
                else {
                    // All six fields must be non-empty. A name, phone or address is checked after
                    // trimming, as it is sent.
                    if (!TextUtils.isEmpty(edt_name.getText().toString().trim()) && !TextUtils.isEmpty(etv_phone.getText().toString().trim()) &&
                            !TextUtils.isEmpty(edt_address.getText().toString().trim()) && !TextUtils.isEmpty(tv_province.getText())
                            && !TextUtils.isEmpty(tv_country.getText()) && !TextUtils.isEmpty(tv_city.getText())) {
                        // The dialog is dismissed on every code and when the response fails to
                        // parse.
                        final ProgressDialogUtils progressDialogUtils = new ProgressDialogUtils(ExchangeSureActivity.this);
                        progressDialogUtils.showDialog("兑换中...");
                        // The name, phone and address are sent trimmed. Province, city and area
                        // are sent as the displayed names, not as codes.
                        OkHttpUtils.post()
                                .url(Constant.SURE_EXCHANGE)
                                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                                .addParams("customerId", HealthyApplication.getInstance().mShared.getString("id", ""))
                                .addParams("productId", shopId)
                                .addParams("name", edt_name.getText().toString().trim())
                                .addParams("phone", etv_phone.getText().toString().trim())
                                .addParams("province", tv_province.getText().toString())
                                .addParams("city", tv_city.getText().toString())
                                .addParams("area", tv_country.getText().toString())
                                .addParams("address", edt_address.getText().toString().trim())
                                .build()
                                .execute(new MyStringCallback(ExchangeSureActivity.this) {
                                    @Override
                                    public void onResponse(String response, int id) {
                                        super.onResponse(response, id);
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            String code = jsonObject.getString("code");
                                            if (code.equals("403")) {
                                                progressDialogUtils.dismissDialog();
                                                if (!HealthyApplication.getInstance().isShow()) {
                                                    ShowConfictDialog.showConflictDialog(ExchangeSureActivity
                                                            .this);
                                                }
                                            } else if (code.equals("0")) {
                                                // On success the server's desc is shown as a toast
                                                // and the screen closes.
                                                ToastLing.showTime(ExchangeSureActivity.this, jsonObject.getString("desc"), 15);
                                                progressDialogUtils.dismissDialog();
                                                finish();
                                            } else {
                                                // Any other code keeps the form open so the user can
                                                // change it and try again.
                                                progressDialogUtils.dismissDialog();
                                                ToastLing.showTime(ExchangeSureActivity.this, jsonObject.getString("desc"), 15);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            progressDialogUtils.dismissDialog();
                                            ToastLing.showTime(ExchangeSureActivity.this, "兑换失败", 15);
                                        }
                                    }

                                });
                    } else {
                        ToastLing.showTime(ExchangeSureActivity.this, "请完善信息", 15);
                    }

                }
            }
        });
        // Area data is loaded before getData, whose prefill matches saved names against
        // AreaUtils.provinceName. This runs once when the screen is created.
        AreaUtils.getJsonData(ExchangeSureActivity.this);//提前解析json数据
        getData();
    }

    /**
     * 通过选中省的position更新市的list
     *
     * @param position
     */
    private void updateCity(int position) {
        // Clears the city lists and refills them from the province at position in AreaUtils.pData,
        // keeping cityName and cityCode in step with dataCity. It then loads the first city's
        // districts, so the district lists always match the new province.
        dataCity.clear();
        AreaUtils.cityCode.clear();
        AreaUtils.cityName.clear();
        for (int i = 0; i < AreaUtils.pData.get(position).getcityList().size(); i++) {
            dataCity.add(AreaUtils.pData.get(position).getcityList().get(i));
            AreaUtils.cityName.add(AreaUtils.pData.get(position).getcityList().get(i).getCityName());
            AreaUtils.cityCode.add(AreaUtils.pData.get(position).getcityList().get(i).getCityValue());
        }
        updateCounntry(0);
    }

    /**
     * 通过选中的市position更新县/区的list
     *
     * @param position
     */
    private void updateCounntry(int position) {
        // Rebuilds the district lists from the city at position in dataCity. Because the index
        // refers to dataCity, updateCity must have filled dataCity first; the prefill in getData
        // also fills it.
        dataCountry.clear();
        AreaUtils.distrctCode.clear();
        AreaUtils.distrctName.clear();
        ArrayList<CountryArea> list = dataCity.get(position).getCountryList();
        for (int i = 0; i < list.size(); i++) {
            AreaUtils.distrctName.add(list.get(i).getcName());
            AreaUtils.distrctCode.add(list.get(i).getcValue());
            dataCountry.add(list.get(i));
        }
    }

    /**
     * 选择地址
     *
     * @param view
     */
    public void select(View view) {
        // Dispatches on the id of the clicked view. The province, city and district labels each
        // open their own popup list.
        switch (view.getId()) {
            case R.id.tv_province://选择省
                // The province list needs no check, because AreaUtils.getJsonData runs in onCreate
                // before any click.
                if (adapter == null) {
                    adapter = new ArrayAdapter<String>(ExchangeSureActivity.this, R.layout.item_list_text, R.id
                            .tv_serchInfo, AreaUtils.provinceName);
                    mPop.mListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                mPop.setAlpha();
                mPop.popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_city://选择市
                // The city popup is refused until cityName holds entries. Picking a province or a
                // prefill that matches a saved province fills it.
                if (AreaUtils.cityName.size() == 0) {
                    ToastLing.showTime(ExchangeSureActivity.this, "请先选择省份", 13);
                } else {
                    if (adapter2 == null) {
                        adapter2 = new ArrayAdapter<String>(ExchangeSureActivity.this, R.layout.item_list_text,
                                R.id.tv_serchInfo, AreaUtils.cityName);
                        mPop2.mListView.setAdapter(adapter2);
                    } else {
                        adapter2.notifyDataSetChanged();
                    }

                    mPop2.setAlpha();
                    mPop2.popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
                }
                break;
            case R.id.tv_country://选择县/区
                // The same check for districts: distrctName fills only after a city is picked or a
                // saved city matches.
                if (AreaUtils.distrctName.size() == 0) {
                    ToastLing.showTime(ExchangeSureActivity.this, "请先选择城市", 13);
                } else {
                    if (adapter3 == null) {
                        adapter3 = new ArrayAdapter<String>(ExchangeSureActivity.this, R.layout.item_list_text,
                                R.id.tv_serchInfo, AreaUtils.distrctName);
                        mPop3.mListView.setAdapter(adapter3);
                    } else {
                        adapter3.notifyDataSetChanged();
                    }

                    mPop3.setAlpha();
                    mPop3.popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Posts the gift id and customer id. Only a response with code 0 fills the gift labels and
        // prefills the form; other codes and parse failures change nothing.
        OkHttpUtils.post()
                .url(Constant.GIFT_EXCHANGE)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("id", shopId)
                .addParams("customerId", HealthyApplication.getInstance().mShared.getString("id", ""))
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("0")) {
                                JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                                String area = jsonObject2.getString("area");
                                String city = jsonObject2.getString("city");
                                String address = jsonObject2.getString("address");
                                String province = jsonObject2.getString("province");
                                String phone = jsonObject2.getString("phone");
                                String name = jsonObject2.getString("name");

                                JSONObject object = jsonObject2.getJSONObject("integralProduct");
                                String castName = object.getString("name");
                                String s_uses = object.getString("needXin");

                                // Two labels, each a fixed prefix plus the value. The first 5
                                // characters of giftName and the first 3 of scoreUse get the
                                // smallTitle color, and the value gets the titlebar color. For
                                // example, cost 20 gives "消耗：20爱心", where characters 0–2 are the
                                // prefix.
                                String giftName = "礼品名称：" + castName;
                                String scoreUse = "消耗：" + s_uses + "爱心";

                                Spannable sp = new SpannableString(giftName);
                                sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_smallTitle)),
                                        0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTitlebar)), 5,
                                        giftName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                Spannable sp2 = new SpannableString(scoreUse);
                                sp2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_smallTitle)), 0, 3,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                sp2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTitlebar)), 3,
                                        scoreUse.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_gift_name.setText(sp);
                                tv_score_uses.setText(sp2);

                                // A field holding the text "null" counts as missing, the same as
                                // an empty one, and leaves the input as it is.
                                if (!TextUtils.isEmpty(phone) && !phone.equals("null")) {
                                    etv_phone.setText(phone);
                                }
                                if (!TextUtils.isEmpty(name) && !name.equals("null")) {
                                    edt_name.setText(name);
                                }
                                if (!TextUtils.isEmpty(province) && !province.equals("null")) {
                                    tv_province.setText(province);
                                    // When the saved province matches an entry in provinceName,
                                    // dataCity and cityName are filled from that province's
                                    // cities. cityCode is cleared but not refilled here.
                                    for (int i = 0; i < AreaUtils.provinceName.size(); i++) {
                                        if (province.equals(AreaUtils.provinceName.get(i))) {
                                            dataCity.clear();
                                            AreaUtils.cityCode.clear();
                                            AreaUtils.cityName.clear();
                                            ArrayList<CityArea> list = AreaUtils.pData.get(i).getcityList();
                                            for (int j = 0; j < list.size(); j++) {
                                                dataCity.add(list.get(j));
                                                AreaUtils.cityName.add(list.get(j).getCityName());
                                            }
                                        }
                                    }
                                }
                                if (!TextUtils.isEmpty(city) && !city.equals("null")) {
                                    tv_city.setText(city);
                                    // Checks the saved city against the cityName list just filled,
                                    // so a match can only happen when the province also matched.
                                    // The index i points into both cityName and dataCity, and the
                                    // districts of that city fill dataCountry and the AreaUtils
                                    // district lists.
                                    for (int i = 0; i < AreaUtils.cityName.size(); i++) {
                                        if (city.equals(AreaUtils.cityName.get(i))) {
                                            dataCountry.clear();
                                            AreaUtils.distrctCode.clear();
                                            AreaUtils.distrctName.clear();
                                            ArrayList<CountryArea> list = dataCity.get(i).getCountryList();
                                            for (int j = 0; j < list.size(); j++) {
                                                AreaUtils.distrctName.add(list.get(j).getcName());
                                                AreaUtils.distrctCode.add(list.get(j).getcValue());
                                                dataCountry.add(list.get(j));
                                            }
                                        }
                                    }
                                }
                                if (!TextUtils.isEmpty(area) && !area.equals("null")) {
                                    // Only the district text is set; code keeps its current value
                                    // until a district is picked from a popup.
                                    tv_country.setText(area);
                                }
                                if (!TextUtils.isEmpty(address) && !address.equals("null")) {
                                    edt_address.setText(address);
                                }

                            }//Code==0
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });
    }

}
