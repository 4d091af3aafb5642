/*
 * Shows read-only profile details passed in by the caller, in one of two layouts chosen by an
 * identity flag. initView binds all views and reads the "identity" int and the serialized
 * "personCenterData" object from the launching intent. It shows the doctor section for 0 or the
 * government section for 1 and fills it through setDoctorBaseInfo or setGovBaseInfo. Each filler
 * copies only non-empty text fields, and the doctor filler also turns coded education and
 * work-year numbers into labels. The return image closes the screen.
 */
package com.bradaza.healthy.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.infos.PersonCenterInfo;

public class UpdateInfoActivity_4_3_1 extends BaseLingActivity implements View.OnClickListener {

    private ImageView mImgReturnInPersonInfo;
    private TextView mTvMyNameDoctor;
    private TextView mTvMyCityDoctor;
    private TextView mTvMyHospitalDoctor;
    private TextView mTvMyOfficeDoctor;
    private TextView mTvMyJobDoctor;
    private TextView mTvMyEducationDoctor;
    private TextView mTvMyWorkYearsDoctor;
    private TextView mTvMyQrCodeDoctor;
    private LinearLayout mLlMyDetailInfoDoctor;
    private TextView mTvMyNameGov;
    private TextView mTvMyJobGov;
    private TextView mTvMyCityGov;
    private TextView mTvMyUnitGov;
    private TextView mTvMyQrCodeGov;
    private LinearLayout mLlMyDetailInfoGov;
    /**
     * 0 selects the doctor layout and 1 the government layout. The value comes from the intent and
     * defaults to 0 when the extra is absent.
     */
    private int mIdentity;//身份
    /**
     * Profile data from the intent. It may be null, in which case the chosen section keeps the
     * texts set in the layout.
     */
    private PersonCenterInfo.DataBean mDataObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_info_4_3_1);
        initView();
    }

    private void initView() {
        mImgReturnInPersonInfo = (ImageView) findViewById(R.id.img_return_in_person_info);
        mImgReturnInPersonInfo.setOnClickListener(this);
        //用户类型为认证医生显示对应的ll
        //医生
        mTvMyNameDoctor = (TextView) findViewById(R.id.tv_my_name_doctor);
        mTvMyCityDoctor = (TextView) findViewById(R.id.tv_my_city_doctor);
        mTvMyHospitalDoctor = (TextView) findViewById(R.id.tv_my_hospital_doctor);
        mTvMyOfficeDoctor = (TextView) findViewById(R.id.tv_my_office_doctor);
        mTvMyJobDoctor = (TextView) findViewById(R.id.tv_my_job_doctor);
        mTvMyEducationDoctor = (TextView) findViewById(R.id.tv_my_education_doctor);
        mTvMyWorkYearsDoctor = (TextView) findViewById(R.id.tv_my_work_years_doctor);
        mTvMyQrCodeDoctor = (TextView) findViewById(R.id.tv_my_qr_code_doctor);
        mLlMyDetailInfoDoctor = (LinearLayout) findViewById(R.id.ll_my_detail_info_doctor);
        //政府
        mTvMyNameGov = (TextView) findViewById(R.id.tv_my_name_gov);
        mTvMyJobGov = (TextView) findViewById(R.id.tv_my_job_gov);
        mTvMyCityGov = (TextView) findViewById(R.id.tv_my_city_gov);
        mTvMyUnitGov = (TextView) findViewById(R.id.tv_my_unit_gov);
        mTvMyQrCodeGov = (TextView) findViewById(R.id.tv_my_qr_code_gov);
        mLlMyDetailInfoGov = (LinearLayout) findViewById(R.id.ll_my_detail_info_gov);
        //获取身份
        mIdentity = getIntent().getIntExtra("identity", 0);//默认 医生
        // The cast requires the extra to be a serialized PersonCenterInfo.DataBean; any other type
        // throws here.
        mDataObj = (PersonCenterInfo.DataBean) getIntent().getSerializableExtra("personCenterData");
        // Both sections are set explicitly so that only the matching one is visible.
        if (mIdentity == 0) {
            mLlMyDetailInfoDoctor.setVisibility(View.VISIBLE);
            mLlMyDetailInfoGov.setVisibility(View.GONE);
            //设置个人信息
            if (mDataObj != null) {
                setDoctorBaseInfo(mDataObj);
            }

        } else if (mIdentity == 1) {
            mLlMyDetailInfoDoctor.setVisibility(View.GONE);
            mLlMyDetailInfoGov.setVisibility(View.VISIBLE);
            //设置个人信息
            if (mDataObj != null) {
                setGovBaseInfo(mDataObj);
            }
        }
    }


    //政府
    private void setGovBaseInfo(PersonCenterInfo.DataBean dataObj) {
        if (!TextUtils.isEmpty(dataObj.getNickname())) {
            mTvMyNameGov.setText(dataObj.getNickname() + "");
        }
        if (!TextUtils.isEmpty(dataObj.getTitle())) {
            mTvMyJobGov.setText(dataObj.getTitle() + "");
        }
        if (!TextUtils.isEmpty(dataObj.getLocationName())) {
            mTvMyCityGov.setText(dataObj.getLocationName() + "");
        }
        if (!TextUtils.isEmpty(dataObj.getCompany())) {
            mTvMyUnitGov.setText(dataObj.getCompany() + "");
        }
        if (!TextUtils.isEmpty(dataObj.getQrcode())) {
            mTvMyQrCodeGov.setText(dataObj.getQrcode() + "");
        }
    }

    //医生
    private void setDoctorBaseInfo(PersonCenterInfo.DataBean dataObj) {
        if (!TextUtils.isEmpty(dataObj.getNickname())) {
            mTvMyNameDoctor.setText(dataObj.getNickname() + "");
        }
        if (!TextUtils.isEmpty(dataObj.getLocationName())) {
            mTvMyCityDoctor.setText(dataObj.getLocationName() + "");
        }
        if (!TextUtils.isEmpty(dataObj.getCompany())) {
            mTvMyHospitalDoctor.setText(dataObj.getCompany() + "");
        }
        if (!TextUtils.isEmpty(dataObj.getDepartment())) {
            mTvMyOfficeDoctor.setText(dataObj.getDepartment());
        }
        if (!TextUtils.isEmpty(dataObj.getTitle())) {
            mTvMyJobDoctor.setText(dataObj.getTitle() + "");
        }
        // Education codes: -1 means not filled, and 1 to 5 map to college, bachelor, master,
        // doctorate and other. Any other value, such as 0, leaves the text unchanged.
        if (dataObj.getEducation() == -1) {
            mTvMyEducationDoctor.setText("未填写");
        } else if (dataObj.getEducation() == 1) {
            mTvMyEducationDoctor.setText("大专");
        } else if (dataObj.getEducation() == 2) {
            mTvMyEducationDoctor.setText("本科");
        } else if (dataObj.getEducation() == 3) {
            mTvMyEducationDoctor.setText("硕士");
        } else if (dataObj.getEducation() == 4) {
            mTvMyEducationDoctor.setText("博士");
        } else if (dataObj.getEducation() == 5) {
            mTvMyEducationDoctor.setText("其他");
        }
        // Work-year codes start at 0, unlike education: 0 is 1-3 years, 1 is 3-5, 2 is 5-10, 3 is
        // over 10, and -1 is not filled. Other values leave the text unchanged.
        if (dataObj.getWork_years() == -1) {
            mTvMyWorkYearsDoctor.setText("未填写");
        } else if (dataObj.getWork_years() == 0) {
            mTvMyWorkYearsDoctor.setText("1-3年");
        } else if (dataObj.getWork_years() == 1) {
            mTvMyWorkYearsDoctor.setText("3-5年");
        } else if (dataObj.getWork_years() == 2) {
            mTvMyWorkYearsDoctor.setText("5-10年");
        } else if (dataObj.getWork_years() == 3) {
            mTvMyWorkYearsDoctor.setText("10年以上");
        }
        if (!TextUtils.isEmpty(dataObj.getQrcode())) {
            mTvMyQrCodeDoctor.setText(dataObj.getQrcode() + "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the return image is registered with this listener, so any other id falls to the
            // default branch and does nothing.
            case R.id.img_return_in_person_info:
                finish();
                break;
            default:
                break;
        }
    }
}
