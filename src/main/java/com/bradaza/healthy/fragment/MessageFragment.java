package com.bradaza.healthy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.HealthyMainActivity;
import com.bradaza.healthy.activity.chat.ChatActivity;
import com.bradaza.healthy.adapter.RecevingAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.infos.Order;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接单的tab: the orders being served, each with its unread count; a tap opens the chat.
 */
public class MessageFragment extends Fragment {

    public static MessageFragment instance;
    public List<Order> receivedOrderList = new ArrayList<>();
    private RecevingAdapter recevingAdapter;
    private ListView mLvMessage;
    private View mTvNoneMessage;

    public static MessageFragment getInstance() {
        if (instance == null) {
            instance = new MessageFragment();
        }
        return instance;
    }

    /** Any message (an order accepted, an unread count changed) reloads the list. */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            getMessageList();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        mLvMessage = (ListView) view.findViewById(R.id.lv_message);
        mTvNoneMessage = view.findViewById(R.id.tv_none_message);
        recevingAdapter = new RecevingAdapter(receivedOrderList, getActivity());
        mLvMessage.setAdapter(recevingAdapter);
        mLvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("orderDetail", receivedOrderList.get(position));
                intent.putExtra("fromWhere", "MessageFragment");
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getMessageList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getMessageList();
        }
    }

    public void getMessageList() {
        OkHttpUtils.post().url(Constant.CHECK_MY_ORDER)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("code").equals("403")) {
                        if (!HealthyApplication.getInstance().isShow() && getActivity() != null) {
                            ShowConfictDialog.showConflictDialog((AppCompatActivity) getActivity());
                        }
                    } else if (object.getString("success").equals("true")) {
                        receivedOrderList.clear();
                        // Orders still served keep their unread counts, new ones start at 0.
                        Map<Integer, Integer> unreadNum = new HashMap<>();
                        JSONArray orderList = object.getJSONArray("data");
                        for (int i = 0; i < orderList.length(); i++) {
                            JSONObject singleOrder = orderList.getJSONObject(i);
                            JSONObject lastMsg = singleOrder.getJSONObject("message");
                            Order order = new Order();
                            order.setId(Integer.parseInt(singleOrder.getString("id")));
                            order.setSendTime(Long.parseLong(singleOrder.getString("time")));
                            order.setNickname(singleOrder.getString("nickname"));
                            order.setDesc(singleOrder.getString("desc"));
                            order.setHeadurl(singleOrder.getString("headurl"));
                            order.setChatlabel(singleOrder.getString("chatlabel"));
                            order.setLastMsgContent(lastMsg.getString("content"));
                            order.setLastMsgTime(Long.parseLong(lastMsg.getString("time")));
                            order.setIsPayed(singleOrder.optString("isPayed", "0"));
                            order.setOrderLabelName(singleOrder.get("orderLabelName").toString());
                            order.setChnlTypeName(singleOrder.get("chnlTypeName").toString());
                            Integer unread = HealthyMainActivity.getReceived_order_unread_num().get(order.getId());
                            unreadNum.put(order.getId(), unread == null ? 0 : unread);
                            receivedOrderList.add(order);
                        }
                        HealthyMainActivity.setReceived_order_unread_num(unreadNum);
                        if (recevingAdapter != null) {
                            recevingAdapter.notifyDataSetChanged();
                            mTvNoneMessage.setVisibility(receivedOrderList.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    } else {
                        ToastLing.showTime(getActivity(), object.getString("desc"), 12);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
