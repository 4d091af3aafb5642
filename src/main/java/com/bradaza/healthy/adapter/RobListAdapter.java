/*
 * Fills a list with one row per Order: avatar, nickname, a label built from the order label and
 * channel name, a fixed marker shown only for channel code "1", the last message time, and a
 * two-line preview of the last message. Rows are reused without a view holder, so every getView
 * call looks up its child views again. Tapping the row area, the preview, the label or the empty
 * spot opens WaitingDetilActivity with that row's order in the intent extras.
 */
package com.bradaza.healthy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.chat.WaitingDetilActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.infos.Order;
import com.bradaza.healthy.utils.SmileUtils;
import com.bradaza.healthy.utils.TimeUtils;

import java.util.List;

public class RobListAdapter extends BaseAdapter{

	/**
	 * Held by reference, not copied. getCount, getView and the click listeners each read this list
	 * at the moment they run.
	 */
	private List<Order> receivedOrderList;
	private Context context;

	public RobListAdapter(List<Order> receivedOrderList, Context context) {
		this.receivedOrderList = receivedOrderList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Both branches return the list size, so an empty list gives zero rows.
		return receivedOrderList.size() == 0 ? 0 : receivedOrderList.size();
	}

	@Override
	public Object getItem(int position) {
		return receivedOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its inflated views, but no holder is stored, so the lookups below
		// run on every call. The row is inflated without a parent, so the layout_ attributes on
		// the root of rob_item are not applied.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.rob_item, null);
		}
		// Final copy so the anonymous click listeners below can capture the row position.
		final int pos = position;
		ImageView userHeader = (ImageView) convertView.findViewById(R.id.ci_user_header);
		TextView nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
		final TextView scanUser = (TextView) convertView.findViewById(R.id.tv_scan_user);
		TextView lastMsgTime = (TextView) convertView.findViewById(R.id.last_msg_time);
		final TextView tvQuestoin = (TextView) convertView.findViewById(R.id.tv_question);
		LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.rel_rob);
		LinearLayout record_row1 = (LinearLayout) convertView.findViewById(R.id.record_row1);
		TextView tvIsAssignOrder = (TextView) convertView.findViewById(R.id.tv_is_assign_order);
		View emptyPos = (View) convertView.findViewById(R.id.empty_pos);

		Order order = receivedOrderList.get(position);

		//显示部分
		HealthyApplication.getInstance().displayImage(order.getHeadurl(),userHeader, R.mipmap.user_icon_test);

		nickname.setText(order.getNickname());
		//这里重新定义下Label，只是在显示样式上改变

		String chnlTypeName = order.getChnlTypeName();//渠道名称
		String chnlTypeCode = order.getChnlTypeCode();//渠道code
		String orderLabelName = order.getOrderLabelName();//订单标签
		String labelName = "";
		// Example: label "A" with channel name "B" gives "A(B)". A null or whitespace-only channel
		// name gives just "A".
		if(chnlTypeName==null||chnlTypeName.trim().length()==0){
			labelName = orderLabelName;
		}else {
			labelName = orderLabelName+"("+chnlTypeName+")";
		}

		tvIsAssignOrder.setText(labelName);
		tvIsAssignOrder.setVisibility(View.VISIBLE);

		// Only channel code "1" shows the fixed text. Any other code, or null, hides the view with
		// INVISIBLE, so it still takes its space in the row.
		if(chnlTypeCode!=null&&chnlTypeCode.equals("1")){
			scanUser.setVisibility(View.VISIBLE);
			scanUser.setText("扫码用户");
		}else {
			scanUser.setVisibility(View.INVISIBLE);
		}


		// Each bind replaces the listener on the reused view, so a click opens the order at the
		// row's current position. The order goes in as the Serializable extra "selectedOrder", so
		// Order has to stay serializable. Any exception from the lookup or startActivity is
		// printed, and the click then does nothing.
		record_row1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					Intent intent=new Intent(context,WaitingDetilActivity.class);
					Order selectedOrder=receivedOrderList.get(pos);

					Bundle bundle=new Bundle();
					bundle.putSerializable( "selectedOrder", selectedOrder);
					intent.putExtras(bundle);

					context.startActivity(intent);

				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});


		//点击内容---同上去聊天
		tvQuestoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					Intent intent=new Intent(context,WaitingDetilActivity.class);
					Order selectedOrder=receivedOrderList.get(pos);

					Bundle bundle=new Bundle();
					bundle.putSerializable( "selectedOrder", selectedOrder);
					intent.putExtras(bundle);

					context.startActivity(intent);

				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});

		//点击标签---同上去聊天
		tvIsAssignOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					Intent intent=new Intent(context,WaitingDetilActivity.class);
					Order selectedOrder=receivedOrderList.get(pos);

					Bundle bundle=new Bundle();
					bundle.putSerializable( "selectedOrder", selectedOrder);
					intent.putExtras(bundle);

					context.startActivity(intent);

				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});


		//点击以下空位---同上去聊天
		emptyPos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					Intent intent=new Intent(context,WaitingDetilActivity.class);
					Order selectedOrder=receivedOrderList.get(pos);

					Bundle bundle=new Bundle();
					bundle.putSerializable( "selectedOrder", selectedOrder);
					intent.putExtras(bundle);

					context.startActivity(intent);

				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});

		lastMsgTime.setText(TimeUtils.setHourMini(receivedOrderList.get(position).getLastMsgTime()));

		receivedOrderList.get(position).getRobLabel();

		//内容部分
		String lastContent = receivedOrderList.get(position).getLastMsgContent().replaceAll("\n", "，");
		//长度足够时再判断是否包含 "."
		if(lastContent.length()>=4){
			// By here the content must be non-null, and its newlines have become full-width
			// commas. The suffix from the last dot decides the preview. "photo.JPG" gives ".JPG",
			// which matches case-insensitively and shows the image placeholder. "a.mp3" shows the
			// voice placeholder. "ok." gives "." and falls through to the raw text, with no emoji
			// parsing.
			if(lastContent.contains(".")){
				String extra= lastContent.substring(lastContent.lastIndexOf("."),lastContent.length());
				//对常见的图片格式判断
				if(extra.equalsIgnoreCase(".jpg")|extra.equalsIgnoreCase(".png")){
					tvQuestoin.setText("[图片消息]");

				}else if(extra.equalsIgnoreCase(".amr")|extra.equalsIgnoreCase(".mp3")|
						extra.equalsIgnoreCase(".wav")|extra.equalsIgnoreCase(".wma")|
						extra.equalsIgnoreCase(".aac")){//音频文件
					tvQuestoin.setText("语音消息");
				}else{
					tvQuestoin.setText(lastContent);
				}
			}else{//对表情符合展示
				// Text of four or more characters with no dot goes through SmileUtils. The result
				// is set as spannable text so its spans are kept.
				Spannable span = SmileUtils.getSmiledText(context, lastContent);
				// 设置内容
				tvQuestoin.setText(span, TextView.BufferType.SPANNABLE);
			}



		}else{
			// Content shorter than four characters is shown as is, with no suffix check and no
			// emoji parsing.
			tvQuestoin.setText(lastContent);
		}

		// Caps the preview at two lines and ends longer text with an ellipsis.
		tvQuestoin.setMaxLines(2);
		tvQuestoin.setEllipsize(TextUtils.TruncateAt.END);//设置末尾...

		return convertView;
	}
}
