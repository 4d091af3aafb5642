/*
 * Grid adapter for exchangeable gifts. Each cell shows the gift's image, price and name. A gift
 * with no stock gets a disabled, grey exchange button with a stock-shortage label. Tapping an
 * enabled button compares the user's total score, passed in as a string, against the gift price.
 * If the score is too low it shows a toast, otherwise it opens ExchangeSureActivity with the gift
 * id under the "id" extra.
 */
package com.bradaza.healthy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.ExchangeSureActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.infos.ExchangeInfo;

import java.util.ArrayList;

public class ExchangeAdapter extends BaseAdapter {
    private ArrayList<ExchangeInfo> date;
    private Context context;
    private String totalScore;

    public ExchangeAdapter(ArrayList<ExchangeInfo> date, Context context, String totalScore) {
        this.date = date;
        this.context = context;
        this.totalScore = totalScore;
    }

    @Override
    public int getCount() {
        // Both branches yield date.size(), so this is just the list size.
        return date.size() == 0 ? 0 : date.size();
    }

    @Override
    public Object getItem(int position) {
        return date.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh item view is inflated every time, so the disabled state of one item never carries over
        View view = LayoutInflater.from(context).inflate(R.layout.item_grid_list,null);
        ViewHolder holder = new ViewHolder();
        holder.init(view);
        view.setTag(holder);
        holder = (ViewHolder) view.getTag();
        final ExchangeInfo exschangeInfo = (ExchangeInfo) getItem(position);
        // The image is loaded through the application singleton, with default_img as the
        // placeholder.
        HealthyApplication.getInstance().displayImage(exschangeInfo.getImageUrl(), holder.imageView, R.mipmap.default_img);
        holder.tv_price.setText(exschangeInfo.getPrice());
        holder.tv_name.setText(exschangeInfo.getGiftName());
        // A store of zero or less marks the item as out of stock. A disabled view does not react
        // to taps, so the listener attached below does not fire for these cells.
        if (exschangeInfo.getStore() <= 0) {
            holder.tv_exchange.setText("库存不足");
            holder.tv_exchange.setEnabled(false);
            holder.tv_exchange.setBackground(context.getResources().getDrawable(R.drawable.shape_lightgrey_exchange));
        }
        holder.tv_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both strings are parsed as int, so non-numeric text throws
                // NumberFormatException. For example, a score of "50" against a price of "80"
                // shows the toast. A score of "80" against "80" is not less, so the exchange
                // screen opens.
                if(Integer.parseInt(totalScore) < Integer.parseInt(exschangeInfo.getPrice())){
                    ToastLing.showTime(context,"爱心不足",15);
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("id", exschangeInfo.getGiftId());
                    intent.setClass(context, ExchangeSureActivity.class);
                    context.startActivity(intent);
                }


            }
        });
        return view;
    }
    class ViewHolder{
        private ImageView imageView;
        private TextView tv_name,tv_price,tv_exchange;
        public void init(View view){
            imageView = (ImageView) view.findViewById(R.id.img_grid);
            tv_exchange = (TextView) view.findViewById(R.id.tv_exchange);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
        }
    }
}
