/*
 * Shows a list of a brand's products as rows, each with a product name and picture. getView
 * inflates one row layout per new view, keeps its two child views in a holder stored as the view's
 * tag, and loads the picture with Glide, falling back to a default drawable when there is no URL.
 */
package com.bradaza.healthy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bradaza.healthy.R;
import com.bradaza.healthy.infos.BrandIntroductionInfo;

import java.util.List;

public class BrandProductDetailAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, so later changes the caller makes to this list appear in the rows after a
     * refresh.
     */
    private List<BrandIntroductionInfo.DataBeanX.DataBean.ProductListBean> mProductList;

    public BrandProductDetailAdapter(Context context, List<BrandIntroductionInfo.DataBeanX.DataBean.ProductListBean> picturesList) {
        mContext = context;
        mProductList = picturesList;
    }

    @Override
    public int getCount() {
        return mProductList.size();
    }

    @Override
    public BrandIntroductionInfo.DataBeanX.DataBean.ProductListBean getItem(int position) {
        return mProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BrandProductDetailViewHolder holder;
        // There is only one row layout, so any recycled view carries this holder class in its tag.
        if (convertView == null) {
            holder = new BrandProductDetailViewHolder();
            convertView = View.inflate(mContext, R.layout.item_brand_product_detail, null);
            holder.ivBrandProductLogo = convertView.findViewById(R.id.iv_brand_product_logo);
            holder.tvBrandProductName = convertView.findViewById(R.id.tv_brand_product_name);
            convertView.setTag(holder);
        } else {
            holder = (BrandProductDetailViewHolder) convertView.getTag();
        }
        if (mProductList.size() > 0) {
            String product_name = mProductList.get(position).getProduct_name();
            // An empty name clears the text view, so a recycled view does not keep its previous
            // name.
            if (!TextUtils.isEmpty(product_name)) {
                holder.tvBrandProductName.setText(product_name);
            } else {
                holder.tvBrandProductName.setText("");
            }
            if (!TextUtils.isEmpty(mProductList.get(position).getProduct_pic())) {
                // Glide is given the application context, so the load is not tied to any
                // Activity's lifecycle. An empty URL replaces any pending load with the placeholder.
                Glide.with(mContext.getApplicationContext()).load(mProductList.get(position).getProduct_pic()).placeholder(R.drawable.brand_introduction_defult).into(holder.ivBrandProductLogo);
            } else {
                // The (String) cast selects Glide's String overload of load for a null model, so
                // only the placeholder is shown.
                Glide.with(mContext.getApplicationContext()).load((String) null).placeholder(R.drawable.brand_introduction_defult).into(holder.ivBrandProductLogo);
            }
        }
        return convertView;
    }

    class BrandProductDetailViewHolder {
        ImageView ivBrandProductLogo;
        TextView tvBrandProductName;
    }
}
