/*
 * Turns a list of brand records into list-view rows, choosing one of three row layouts by how many
 * products a brand has: none, one, or two or more. getItemViewType maps the product count to a
 * type code. getView inflates the matching layout once, keeps its child views in a holder stored
 * as the view's tag, and fills text and images through ImageLoaderManager. Tapping the brand area
 * opens WebActivity on the brand's URL with the stored phone number added. In rows that show
 * products, tapping the product area opens BrandProductListActivity with the brand's product list.
 * The adapter holds the caller's list directly, so clear() and setList() change what the rows show
 * once the list view is told to refresh.
 */
package com.bradaza.healthy.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.WebActivity;
import com.bradaza.healthy.activity.content.BrandProductListActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.imageload.ImageLoaderManager;
import com.bradaza.healthy.imageload.ImageLoaderOptions;
import com.bradaza.healthy.infos.BrandIntroductionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One adapter instance serves every row; all per-row state lives in the holders attached to the
 * row views, never in adapter fields.
 */
public class BrandIntroductionAdapter extends BaseAdapter {

    /**
     * View type codes returned by getItemViewType. They must stay within 0 to getViewTypeCount() -
     * 1, that is 0 to 2, because ListView uses them as indexes into its per-type pools of recycled
     * views.
     */
    private static final int ITEM_HAVE_NO_PITCURE = 0;
    private static final int ITEM_HAVE_ONE_PITCURE = 1;
    private static final int ITEM_HAVE_TWO_PITCURE = 2;
    /**
     * Stored by reference, not copied, so changes the caller makes to this list, and clear()
     * below, are what getCount and getView see next.
     */
    private List<BrandIntroductionInfo.DataBeanX.DataBean> mDataList;
    /**
     * Used both to inflate row layouts and to start activities from the click listeners.
     */
    private Context mContext;

    public BrandIntroductionAdapter(Context context, List<BrandIntroductionInfo.DataBeanX.DataBean> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // The list must be non-null whenever the list view asks for rows.
        return mDataList.size();
    }

    @Override
    public int getViewTypeCount() {
        // Three layouts, matching the three type codes above. ListView hands getView only a
        // recycled view of the same type, which is what lets getView cast the tag without checking
        // its class.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Starting at 1 means a brand with exactly one product keeps ITEM_HAVE_ONE_PITCURE, since
        // that branch assigns nothing. Example: 0 products gives 0, 1 gives 1, and 5 gives 2, so
        // any count above two uses the two-product layout and shows only the first two products.
        int type = 1;
        BrandIntroductionInfo.DataBeanX.DataBean itemData = getItem(position);
        // getProductList() must not return null; an empty list is how a brand without products is
        // represented here.
        List<BrandIntroductionInfo.DataBeanX.DataBean.ProductListBean> productList = itemData.getProductList();
        if (productList.size() == 0) {
            type = ITEM_HAVE_NO_PITCURE;
        } else if (productList.size() == 1) {
        } else if (productList.size() >= 2) {
            type = ITEM_HAVE_TWO_PITCURE;
        } else {
            type = super.getItemViewType(position);
        }
        return type;
    }

    @Override
    public BrandIntroductionInfo.DataBeanX.DataBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        BrandIntroductionInfo.DataBeanX.DataBean itemData = getItem(position);
        // Cast to ArrayList so the whole list can later be put into an Intent as a Serializable
        // extra for the product list screen. The data must actually hold an ArrayList, or this
        // cast throws.
        ArrayList<BrandIntroductionInfo.DataBeanX.DataBean.ProductListBean> productList = (ArrayList<BrandIntroductionInfo.DataBeanX.DataBean.ProductListBean>) itemData.getProductList();
        // Only the holder for this row's type is assigned below. The other two stay null and are
        // read only in the branches for their own types.
        BrandIntroductionViewHolderWithNoPicture holderWithNoPitcure = null;
        BrandIntroductionViewHolderWithOnePicture holderWithOnePitcure = null;
        BrandIntroductionViewHolderWithTwoPicture holderWithTwoPitcure = null;
        // 判断是否缓存
        if (convertView == null) {
            // First use of a row view: inflate the layout for this type with no parent and look up
            // each child view once, so later binds of the same view skip findViewById.
            if (getItemViewType(position) == ITEM_HAVE_NO_PITCURE) {
                holderWithNoPitcure = new BrandIntroductionViewHolderWithNoPicture();
                convertView = View.inflate(mContext, R.layout.item_brand_introduction_with_no_product, null);
                holderWithNoPitcure.ivBrandLogoWithNoProduct = convertView.findViewById(R.id.iv_brand_logo_with_no_product);
                holderWithNoPitcure.tvBrandNameWithNoProduct = convertView.findViewById(R.id.tv_brand_name_with_no_product);
                holderWithNoPitcure.tvBrandSimpleIntroductWithNoProduct = convertView.findViewById(R.id.tv_brand_simple_introduct_with_no_product);
                holderWithNoPitcure.ivGoToBrandIntroductWithNoProduct = convertView.findViewById(R.id.iv_go_to_brand_introduct_with_no_product);
                holderWithNoPitcure.ivBrandProductFirWithNoProduct = convertView.findViewById(R.id.iv_brand_product_fir_with_no_product);
                holderWithNoPitcure.rlBrandWithNoProduct = convertView.findViewById(R.id.rl_brand_with_no_product);
                // The holder saved in the tag is what the recycling branch below reads back.
                convertView.setTag(holderWithNoPitcure);
            } else if (getItemViewType(position) == ITEM_HAVE_ONE_PITCURE) {
                holderWithOnePitcure = new BrandIntroductionViewHolderWithOnePicture();
                convertView = View.inflate(mContext, R.layout.item_brand_introduction_with_one_product, null);
                holderWithOnePitcure.ivBrandLogoWithOneProduct = convertView.findViewById(R.id.iv_brand_logo_with_one_product);
                holderWithOnePitcure.tvBrandNameWithOneProduct = convertView.findViewById(R.id.tv_brand_name_with_one_product);
                holderWithOnePitcure.tvBrandSimpleIntroductWithOneProduct = convertView.findViewById(R.id.tv_brand_simple_introduct_with_one_product);
                holderWithOnePitcure.ivGoToBrandIntroductWithOneProduct = convertView.findViewById(R.id.iv_go_to_brand_introduct_with_one_product);
                holderWithOnePitcure.ivBrandProductFirWithOneProduct = convertView.findViewById(R.id.iv_brand_product_fir_with_one_product);
                holderWithOnePitcure.tvBrandProductFirWithOneProduct = convertView.findViewById(R.id.tv_brand_product_fir_with_one_product);
                holderWithOnePitcure.tvGoToBrandProductDetailWithOneProduct = convertView.findViewById(R.id.tv_go_to_brand_product_detail_with_one_product);
                holderWithOnePitcure.rlBrandWithOneProduct = convertView.findViewById(R.id.rl_brand_with_one_product);
                holderWithOnePitcure.rlBrandProductWithOneProduct = convertView.findViewById(R.id.rl_brand_product_with_one_product);
                convertView.setTag(holderWithOnePitcure);
            } else if (getItemViewType(position) == ITEM_HAVE_TWO_PITCURE) {
                holderWithTwoPitcure = new BrandIntroductionViewHolderWithTwoPicture();
                convertView = View.inflate(mContext, R.layout.item_brand_introduction_with_two_product, null);
                holderWithTwoPitcure.ivBrandLogoWithTwoProduct = convertView.findViewById(R.id.iv_brand_logo_with_two_product);
                holderWithTwoPitcure.tvBrandNameWithTwoProduct = convertView.findViewById(R.id.tv_brand_name_with_two_product);
                holderWithTwoPitcure.tvBrandSimpleIntroductWithTwoProduct = convertView.findViewById(R.id.tv_brand_simple_introduct_with_two_product);
                holderWithTwoPitcure.ivGoToBrandIntroductWithTwoProduct = convertView.findViewById(R.id.iv_go_to_brand_introduct_with_two_product);
                holderWithTwoPitcure.ivBrandProductFirWithTwoProduct = convertView.findViewById(R.id.iv_brand_product_fir_with_two_product);
                holderWithTwoPitcure.tvBrandProductFirWithTwoProduct = convertView.findViewById(R.id.tv_brand_product_fir_with_two_product);
                holderWithTwoPitcure.ivBrandProductSecWithTwoProduct = convertView.findViewById(R.id.iv_brand_product_sec_with_two_product);
                holderWithTwoPitcure.tvBrandProductSecWithTwoProduct = convertView.findViewById(R.id.tv_brand_product_sec_with_two_product);
                holderWithTwoPitcure.tvGoToBrandProductDetailWithTwoProduct = convertView.findViewById(R.id.tv_go_to_brand_product_detail_with_two_product);
                holderWithTwoPitcure.rlBrandWithTwoProduct = convertView.findViewById(R.id.rl_brand_with_two_product);
                holderWithTwoPitcure.rlBrandProductWithTwoProduct = convertView.findViewById(R.id.rl_brand_product_with_two_product);
                convertView.setTag(holderWithTwoPitcure);
            }
        } else {
            // A recycled view always comes from the same view type, so its tag holds the holder
            // class created for that type.
            if (getItemViewType(position) == ITEM_HAVE_NO_PITCURE) {
                holderWithNoPitcure = (BrandIntroductionViewHolderWithNoPicture) convertView.getTag();
            } else if (getItemViewType(position) == ITEM_HAVE_ONE_PITCURE) {
                holderWithOnePitcure = (BrandIntroductionViewHolderWithOnePicture) convertView.getTag();
            } else if (getItemViewType(position) == ITEM_HAVE_TWO_PITCURE) {
                holderWithTwoPitcure = (BrandIntroductionViewHolderWithTwoPicture) convertView.getTag();
            }
        }
        // Binding: each branch sets the brand name, slogan and logo, then the product parts for
        // its type. It then installs new click listeners, which replace those left on a recycled
        // view by its previous row.
        if (getItemViewType(position) == ITEM_HAVE_NO_PITCURE) {
            // Empty fields clear the text view, so a recycled row does not keep the text it
            // showed before.
            if (!TextUtils.isEmpty(itemData.getBrand_name())) {
                holderWithNoPitcure.tvBrandNameWithNoProduct.setText(itemData.getBrand_name());
            } else {
                holderWithNoPitcure.tvBrandNameWithNoProduct.setText("");
            }
            if (!TextUtils.isEmpty(itemData.getSlogan())) {
                holderWithNoPitcure.tvBrandSimpleIntroductWithNoProduct.setText(itemData.getSlogan());
            } else {
                holderWithNoPitcure.tvBrandSimpleIntroductWithNoProduct.setText("");
            }
            // With a logo URL, the image loads with a placeholder and a cross-fade. Without one,
            // the default logo drawable is passed to the loader instead of a URL, so the slot is
            // not left showing another brand's logo.
            if (!TextUtils.isEmpty(itemData.getBrand_pic())) {
                ImageLoaderOptions logoOptions = new ImageLoaderOptions.Builder(holderWithNoPitcure.ivBrandLogoWithNoProduct, itemData.getBrand_pic())
                        .placeholder(R.drawable.brand_introduction_defult)
                        .isCrossFade(true)
                        .build();
                ImageLoaderManager.getInstance().showImage(logoOptions);
            } else {
                ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(holderWithNoPitcure.ivBrandLogoWithNoProduct, R.drawable.brand_introduction_defult).build());
            }
            // A brand without products always shows the default product drawable in this slot.
            ImageLoaderOptions productOptions = new ImageLoaderOptions.Builder(holderWithNoPitcure.ivBrandProductFirWithNoProduct, R.drawable.brand_product_defult)
                    .isCrossFade(true)
                    .build();
            ImageLoaderManager.getInstance().showImage(productOptions);
            // The listener looks up mDataList at click time by position instead of using itemData.
            // It therefore uses whatever list the adapter holds when tapped.
            holderWithNoPitcure.rlBrandWithNoProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The stored "phone" preference is appended as a mobile query parameter. This
                    // assumes getBrand_url() already holds a query string. Because the result
                    // always contains "&mobile=", the emptiness check below tests
                    // getBrand_url() itself.
                    String url = mDataList.get(position).getBrand_url() + "&mobile=" + HealthyApplication.getInstance().mShared.getString("phone", "88888888888");
                    String title = mDataList.get(position).getBrand_name();
                    String image_url = "" + mDataList.get(position).getBrand_pic();
                    // When the brand has no URL, no activity starts and the tap does nothing.
                    if (!TextUtils.isEmpty(mDataList.get(position).getBrand_url())) {
                        // Passed to WebActivity as string extras under the keys url, image_url,
                        // title and articalId.
                        intent.putExtra("url", url);
                        intent.putExtra("image_url", image_url);
                        intent.putExtra("title", title);
                        // Prefixing with an empty string sends the brand id as a String extra,
                        // whatever its declared type.
                        intent.putExtra("articalId", ""+mDataList.get(position).getBrand_id());
                        intent.setClass(mContext, WebActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            });
        } else if (getItemViewType(position) == ITEM_HAVE_ONE_PITCURE) {
            // Same handling of name, slogan and logo as the no-product row, including clearing
            // text when a field is empty.
            if (!TextUtils.isEmpty(itemData.getBrand_name())) {
                holderWithOnePitcure.tvBrandNameWithOneProduct.setText(itemData.getBrand_name());
            } else {
                holderWithOnePitcure.tvBrandNameWithOneProduct.setText("");
            }
            if (!TextUtils.isEmpty(itemData.getSlogan())) {
                holderWithOnePitcure.tvBrandSimpleIntroductWithOneProduct.setText(itemData.getSlogan());
            } else {
                holderWithOnePitcure.tvBrandSimpleIntroductWithOneProduct.setText("");
            }
            if (!TextUtils.isEmpty(itemData.getBrand_pic())) {
                ImageLoaderOptions logoOptions = new ImageLoaderOptions.Builder(holderWithOnePitcure.ivBrandLogoWithOneProduct, itemData.getBrand_pic())
                        .placeholder(R.drawable.brand_introduction_defult)
                        .isCrossFade(true)
                        .build();
                ImageLoaderManager.getInstance().showImage(logoOptions);
            } else {
                ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(holderWithOnePitcure.ivBrandLogoWithOneProduct, R.drawable.brand_introduction_defult).build());
            }
            // Only index 0 is used in this layout. The product image and name are written only
            // when present.
            if (!TextUtils.isEmpty(productList.get(0).getProduct_pic())) {
                ImageLoaderOptions productOptions = new ImageLoaderOptions.Builder(holderWithOnePitcure.ivBrandProductFirWithOneProduct, productList.get(0).getProduct_pic())
                        .placeholder(R.drawable.brand_introduction_defult)
                        .isCrossFade(true)
                        .build();
                ImageLoaderManager.getInstance().showImage(productOptions);
            }
            if (!TextUtils.isEmpty(productList.get(0).getProduct_name())) {
                holderWithOnePitcure.tvBrandProductFirWithOneProduct.setText(productList.get(0).getProduct_name());
            }
            // Tapping the brand area behaves exactly as in the no-product row: open the brand URL
            // with the phone number appended, if the brand has a URL.
            holderWithOnePitcure.rlBrandWithOneProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    String url = mDataList.get(position).getBrand_url() + "&mobile=" + HealthyApplication.getInstance().mShared.getString("phone", "88888888888");
                    String title = mDataList.get(position).getBrand_name();
                    String image_url = "" + mDataList.get(position).getBrand_pic();
                    if (!TextUtils.isEmpty(mDataList.get(position).getBrand_url())) {
                        intent.putExtra("url", url);
                        intent.putExtra("image_url", image_url);
                        intent.putExtra("title", title);
                        intent.putExtra("articalId", ""+mDataList.get(position).getBrand_id());
                        intent.setClass(mContext, WebActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            });
            // The listener captures productList from this bind and passes all of it to the product
            // list screen, not only the product shown in the row.
            holderWithOnePitcure.rlBrandProductWithOneProduct.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext, BrandProductListActivity.class);
                    // Sent under the key productData as the Serializable ArrayList obtained by the
                    // cast above.
                    intent.putExtra("productData", productList);
                    mContext.startActivity(intent);
                }
            });
        } else if (getItemViewType(position) == ITEM_HAVE_TWO_PITCURE) {
            // Brand name, slogan and logo follow the same rules as in the other two row types.
            if (!TextUtils.isEmpty(itemData.getBrand_name())) {
                holderWithTwoPitcure.tvBrandNameWithTwoProduct.setText(itemData.getBrand_name());
            } else {
                holderWithTwoPitcure.tvBrandNameWithTwoProduct.setText("");
            }
            if (!TextUtils.isEmpty(itemData.getSlogan())) {
                holderWithTwoPitcure.tvBrandSimpleIntroductWithTwoProduct.setText(itemData.getSlogan());
            } else {
                holderWithTwoPitcure.tvBrandSimpleIntroductWithTwoProduct.setText("");
            }
            if (!TextUtils.isEmpty(itemData.getBrand_pic())) {
                ImageLoaderOptions logoOptions = new ImageLoaderOptions.Builder(holderWithTwoPitcure.ivBrandLogoWithTwoProduct, itemData.getBrand_pic())
                        .placeholder(R.drawable.brand_introduction_defult)
                        .isCrossFade(true)
                        .build();
                ImageLoaderManager.getInstance().showImage(logoOptions);
            } else {
                ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(holderWithTwoPitcure.ivBrandLogoWithTwoProduct, R.drawable.brand_introduction_defult).build());
            }
            // The two product slots take indexes 0 and 1. Example: with five products, indexes 0
            // and 1 appear here, and all five go to the product list screen on tap.
            if (!TextUtils.isEmpty(productList.get(0).getProduct_pic())) {
                ImageLoaderOptions productFirstOptions = new ImageLoaderOptions.Builder(holderWithTwoPitcure.ivBrandProductFirWithTwoProduct, productList.get(0).getProduct_pic())
                        .placeholder(R.drawable.brand_introduction_defult)
                        .isCrossFade(true)
                        .build();
                ImageLoaderManager.getInstance().showImage(productFirstOptions);
            }
            if (!TextUtils.isEmpty(productList.get(0).getProduct_name())) {
                holderWithTwoPitcure.tvBrandProductFirWithTwoProduct.setText(productList.get(0).getProduct_name());
            }
            // Index 1 always exists here, because getItemViewType chooses this type only for two
            // or more products.
            if (!TextUtils.isEmpty(productList.get(1).getProduct_pic())) {
                ImageLoaderOptions productSecondOptions = new ImageLoaderOptions.Builder(holderWithTwoPitcure.ivBrandProductSecWithTwoProduct, productList.get(1).getProduct_pic())
                        .placeholder(R.drawable.brand_introduction_defult)
                        .isCrossFade(true)
                        .build();
                ImageLoaderManager.getInstance().showImage(productSecondOptions);
            }
            if (!TextUtils.isEmpty(productList.get(1).getProduct_name())) {
                holderWithTwoPitcure.tvBrandProductSecWithTwoProduct.setText(productList.get(1).getProduct_name());
            }
            // Same brand-page behaviour as in the other row types, reading the brand from
            // mDataList at click time.
            holderWithTwoPitcure.rlBrandWithTwoProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    String url = mDataList.get(position).getBrand_url() + "&mobile=" + HealthyApplication.getInstance().mShared.getString("phone", "88888888888");
                    String title = mDataList.get(position).getBrand_name();
                    String image_url = "" + mDataList.get(position).getBrand_pic();
                    if (!TextUtils.isEmpty(mDataList.get(position).getBrand_url())) {
                        intent.putExtra("url", url);
                        intent.putExtra("image_url", image_url);
                        intent.putExtra("title", title);
                        intent.putExtra("articalId", ""+mDataList.get(position).getBrand_id());
                        intent.setClass(mContext, WebActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            });
            // Opens the product list screen with the full list of this brand's products, as
            // captured at bind time.
            holderWithTwoPitcure.rlBrandProductWithTwoProduct.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext, BrandProductListActivity.class);
                    intent.putExtra("productData", productList);
                    mContext.startActivity(intent);
                }
            });
        }
        // Returns the recycled view when one was given, now rebound for this position, or the
        // newly inflated one.
        return convertView;
    }

    // 内存缓存
    private class BrandIntroductionViewHolderWithNoPicture {
        /**
         * Child views of the no-product layout, looked up once per inflated view and reused on
         * every later bind.
         */
        ImageView ivBrandLogoWithNoProduct;
        ImageView ivGoToBrandIntroductWithNoProduct;
        TextView tvBrandNameWithNoProduct;
        TextView tvBrandSimpleIntroductWithNoProduct;
        ImageView ivBrandProductFirWithNoProduct;
        RelativeLayout rlBrandWithNoProduct;
    }

    // 内存缓存
    private class BrandIntroductionViewHolderWithOnePicture {
        /**
         * Child views of the one-product layout. The two RelativeLayouts are the click targets for
         * the brand page and the product list.
         */
        ImageView ivBrandLogoWithOneProduct;
        ImageView ivGoToBrandIntroductWithOneProduct;
        TextView tvBrandNameWithOneProduct;
        TextView tvBrandSimpleIntroductWithOneProduct;
        ImageView ivBrandProductFirWithOneProduct;
        TextView tvBrandProductFirWithOneProduct;
        TextView tvGoToBrandProductDetailWithOneProduct;
        RelativeLayout rlBrandWithOneProduct;
        RelativeLayout rlBrandProductWithOneProduct;
    }

    // 内存缓存
    private class BrandIntroductionViewHolderWithTwoPicture {
        /**
         * Child views of the layout used for two or more products, with separate image and name
         * views for the first and second product.
         */
        ImageView ivBrandLogoWithTwoProduct;
        ImageView ivGoToBrandIntroductWithTwoProduct;
        TextView tvBrandNameWithTwoProduct;
        TextView tvBrandSimpleIntroductWithTwoProduct;
        ImageView ivBrandProductFirWithTwoProduct;
        TextView tvBrandProductFirWithTwoProduct;
        ImageView ivBrandProductSecWithTwoProduct;
        TextView tvBrandProductSecWithTwoProduct;
        TextView tvGoToBrandProductDetailWithTwoProduct;
        RelativeLayout rlBrandWithTwoProduct;
        RelativeLayout rlBrandProductWithTwoProduct;
    }

    /**
     * 清空列表
     */
    public void clear() {
        // Empties, in place, the list shared with the caller; a null list is left as is. The list
        // view shows the change only after notifyDataSetChanged is called.
        if (mDataList != null) {
            mDataList.clear();
        }
    }

    /**
     * 刷新列表
     */
    public void setList(List<BrandIntroductionInfo.DataBeanX.DataBean> mDataList) {
        // Replaces the held list by reference; the parameter shadows the field, so this. is
        // needed. Nothing is refreshed here, so the caller must notify the list view afterwards.
        this.mDataList = mDataList;
    }
}
