/*
 * Lists a brand's products taken from the "productData" intent extra and opens a tapped product in
 * WebActivity. initData must run before initView because the adapter and the item click handler
 * both read mProductList. The return button closes the screen through onClick.
 */
package com.bradaza.healthy.activity.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.activity.WebActivity;
import com.bradaza.healthy.adapter.BrandProductDetailAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.infos.BrandIntroductionInfo;

import java.util.ArrayList;

public class BrandProductListActivity extends BaseLingActivity implements View.OnClickListener {

    private ImageView mImgReturnInBrandProductDetail;
    private ListView mLvBrandProductList;
    private ArrayList<BrandIntroductionInfo.DataBeanX.DataBean.ProductListBean> mProductList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_product_list);
        initData();
        initView();
    }

    /*
    * 获取传过来的数据
    * */
    private void initData() {
        // Unchecked cast of the serializable extra to the product list type.
        mProductList = (ArrayList<BrandIntroductionInfo.DataBeanX.DataBean.ProductListBean>) getIntent().getSerializableExtra("productData");
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mImgReturnInBrandProductDetail = (ImageView) findViewById(R.id.img_return_in_brand_product_detail);
        mImgReturnInBrandProductDetail.setOnClickListener(this);
        mLvBrandProductList = (ListView) findViewById(R.id.lv_brand_product_list);

        BrandProductDetailAdapter brandProductDetailAdapter = new BrandProductDetailAdapter(this, mProductList);
        mLvBrandProductList.setAdapter(brandProductDetailAdapter);
        mLvBrandProductList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The stored phone is appended as a "mobile" parameter with "&", so "…?id=5"
                // becomes "…?id=5&mobile=" plus the phone; a fixed default number is used when no
                // phone is stored.
                String url = mProductList.get(position).getProduct_url() + "&mobile="
                        + HealthyApplication.getInstance().mShared.getString("phone", "88888888888");//产品url
                String title = mProductList.get(position).getProduct_name();//产品名称
                // Concatenating with "" turns a null picture into the text "null" rather than
                // null.
                String imageUrl = mProductList.get(position).getProduct_pic() + "";//产品图片
                // The raw product URL is tested, because the built URL always contains the mobile
                // suffix; a product without a URL ignores the tap.
                if (!TextUtils.isEmpty(mProductList.get(position).getProduct_url())) {
                    intent.putExtra("url", url);
                    intent.putExtra("image_url", imageUrl);
                    intent.putExtra("title", title);
                    // The product id is passed as text under the "articalId" key.
                    intent.putExtra("articalId", mProductList.get(position).getProduct_id()+"");
                    intent.setClass(BrandProductListActivity.this, WebActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return_in_brand_product_detail:
                finish();
                break;
            default:
                break;
        }
    }
}
