/*
 * Lists the user's order contacts fetched from the server and opens ChatActivity for a tapped one.
 * getContactsList runs on resume, when the fragment is shown again, and when handler gets message
 * 0 or 1. Each call refills receivedOrderList in place, replaces HealthyMainActivity's
 * unread-count map with one keyed by the returned order ids, switches between the empty layout and
 * the list, and notifies the adapter. Message 1 also adds up the unread counts to show or hide
 * MainMessageFragment's contact badge. The adapter and the click listener both read
 * receivedOrderList, so it is cleared and refilled, never replaced.
 */
package com.bradaza.healthy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.HealthyMainActivity;
import com.bradaza.healthy.activity.chat.ChatActivity;
import com.bradaza.healthy.adapter.ContactListAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.beans.UploadAnalysis;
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
 * 联络人的tab
 */
public class ContactFragment extends Fragment {
    private View fragmentView;

    public LinearLayout contact_parent;

    public LinearLayout noneMessageLineLayout;
    private ContactListAdapter contactListAdapter;
    private ImageView contact_empty;

    /**
     * onDestroy empties the list but leaves this field set, so getInstance keeps returning the
     * same object afterwards.
     */
    public static ContactFragment instance;

    public static ContactFragment getInstance() {
        if (instance == null) {
            instance = new ContactFragment();
        }
        return instance;
    }

    public ListView ctListView;
    /**
     * Shared by the adapter and the click listener, so a list position maps directly to an order.
     */
    public List<Order> receivedOrderList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_contact_layout, null);

        // initView must come before setListener, which attaches its listener to the ctListView
        // found here.
        initView();

        setListener();

        return fragmentView;
    }

    public void initView() {
        ctListView = (ListView) fragmentView.findViewById(R.id.ctListView);
        contact_parent = (LinearLayout) fragmentView.findViewById(R.id.contact_parent);
        contact_empty = (ImageView) fragmentView.findViewById(R.id.contact_empty);
        noneMessageLineLayout = (LinearLayout) fragmentView.findViewById(R.id.ll_none_message);
        contactListAdapter = new ContactListAdapter(getActivity(), receivedOrderList);
        ctListView.setAdapter(contactListAdapter);
    }

    public void setListener() {
        ctListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                // The chat is started with FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();

                // The tapped Order goes into the extras as a Serializable under "orderDetail".
                bundle.putSerializable("orderDetail", receivedOrderList.get(position));
                intent.putExtras(bundle);

                //标记这次跳转的来源
                intent.putExtra("fromWhere", "ContactFragment");
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * A no-argument Handler is bound to the Looper of the thread that constructs the fragment, and
     * it runs handleMessage there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 reloads the contacts.
            if (msg.what == 0) {
                getContactsList();
                if (MainMessageFragment.getInstance().tabLayout.getSelectedTabPosition() != 1) {
                    int total_contact_message_num = 0;
                    for (Integer single_contact_unread_num : HealthyMainActivity.getContact_msg_unread_num().keySet()) {
                        total_contact_message_num += HealthyMainActivity.getContact_msg_unread_num().get(single_contact_unread_num);
                    }
                }
            } else if (msg.what == 1) {
                // getContactsList is asynchronous, so the sum below reads the unread map as it was
                // before this reload's response replaces it.
                getContactsList();
                int total_contact_message_num = 0;
                for (Integer single_contact_unread_num : HealthyMainActivity.getContact_msg_unread_num().keySet()) {
                    total_contact_message_num += HealthyMainActivity.getContact_msg_unread_num().get(single_contact_unread_num);
                }

                // With counts {12: 0, 15: 3} the total is 3 and the badge shows; if every count is
                // 0 it is hidden.
                if (total_contact_message_num > 0) {
                    MainMessageFragment.getInstance().tv_contact_msg.setVisibility(View.VISIBLE);
                } else {
                    MainMessageFragment.getInstance().tv_contact_msg.setVisibility(View.GONE);
                }
            }
        }
    };

    public void getContactsList() {
        // The token comes from shared preferences, with an empty string if none is stored.
        OkHttpUtils.post().url(Constant.GET_CUSTOMER_CONTACT_LIST).tag(getActivity())
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject object = new JSONObject(response);
                    String success = object.getString("success");
                    String desc = object.getString("desc");
                    String code = object.getString("code");
                    // A 403 code opens the conflict dialog unless HealthyApplication.isShow()
                    // reports true; the list is left as it is.
                    if (code.equals("403")) {
                        if (!HealthyApplication.getInstance().isShow()) {
                            ShowConfictDialog.showConflictDialog((AppCompatActivity) getActivity());
                        }
                    } else if (success.equals("true")) {
                        // The list is emptied before parsing, so a failure partway through leaves
                        // only the orders parsed before it.
                        receivedOrderList.clear();
                        JSONArray orderList = object.getJSONArray("data");

                        // Built fresh from the returned ids. Each id keeps its old count if it had
                        // one, or gets 0 if new, and ids no longer returned are dropped. For
                        // example, old {5: 2, 9: 1} with ids 5 and 7 gives {5: 2, 7: 0}.
                        Map<Integer, Integer> new_contact_msg_unread_num = new HashMap<Integer, Integer>();

                        for (int i = 0; i < orderList.length(); i++) {
                            JSONObject singleOrder = (JSONObject) orderList.get(i);
                            Order tempOrder = new Order();

                            // id and the times are numeric strings; a non-numeric value throws
                            // NumberFormatException, which the Exception catch handles.
                            int orderId = Integer.parseInt(singleOrder.getString("id"));
                            if (HealthyMainActivity.getContact_msg_unread_num().containsKey(orderId)) {
                                new_contact_msg_unread_num.put(orderId, HealthyMainActivity.getContact_msg_unread_num().get(orderId));
                            } else {
                                new_contact_msg_unread_num.put(orderId, 0);
                            }
                            long sendTime = Long.parseLong(singleOrder.getString("time"));
                            String nickname = singleOrder.getString("nickname");
                            String desc1 = singleOrder.getString("desc");
                            String headurl = singleOrder.getString("headurl");
                            String chatlabel = singleOrder.getString("chatlabel");
                            String evaluation = singleOrder.getString("evaluation");
                            // isPayed and isScan default to "0" when absent. Every other field is
                            // required. A missing one throws mid-loop, leaving the list cleared or
                            // partly filled; the catch tells the adapter.
                            String isPayed = singleOrder.optString("isPayed", "0");
                            String isScan = singleOrder.optString("isScan", "0");

                            // "message" must be a JSON object, or the cast throws and the catch
                            // ends the loop.
                            JSONObject lastMsg = (JSONObject) singleOrder.get("message");
                            String lastMsgContent = lastMsg.getString("content");
                            long lastMsgTime = Long.parseLong(lastMsg.getString("time"));
                            Integer firstDistributeType = singleOrder.getInt("firstDistributeType");
                            Integer orderType = singleOrder.getInt("orderType");

                            tempOrder.setId(orderId);
                            tempOrder.setSendTime(sendTime);
                            tempOrder.setNickname(nickname);
                            tempOrder.setDesc(desc1);
                            tempOrder.setHeadurl(headurl);
                            tempOrder.setChatlabel(chatlabel);
                            tempOrder.setLastMsgContent(lastMsgContent);
                            tempOrder.setLastMsgTime(lastMsgTime);
                            tempOrder.setEvaluation(evaluation);
                            tempOrder.setIsPayed(isPayed);
                            // isScan is stored through setServerOrderType.
                            tempOrder.setServerOrderType(isScan);
                            //首次分配方式
                            tempOrder.setFirstDistributeType(firstDistributeType);
                            //订单类型
                            tempOrder.setOrderType(orderType);

                            // get(...).toString() turns a JSON null into the text "null" instead
                            // of throwing; a missing key still throws.
                            tempOrder.setOrderLabelCode(singleOrder.get("orderLableCode").toString());
                            tempOrder.setOrderLabelName(singleOrder.get("orderLabelName").toString());
                            tempOrder.setChnlTypeCode(singleOrder.get("chnlTypeCode").toString());
                            tempOrder.setChnlTypeName(singleOrder.get("chnlTypeName").toString());


                            receivedOrderList.add(tempOrder);
                        }

                        // The unread map is replaced only after every order parsed, so on an
                        // exception the old map stays.
                        HealthyMainActivity.setContact_msg_unread_num(new_contact_msg_unread_num);

                        // When no orders come back, the empty layout is shown and the list hidden;
                        // otherwise the reverse.
                        if (receivedOrderList.size() == 0) {
                            if (contact_empty != null) {
                                noneMessageLineLayout.setVisibility(View.VISIBLE);
                            }
                            ctListView.setVisibility(View.GONE);
                        } else {
                            if (contact_empty != null) {
                                noneMessageLineLayout.setVisibility(View.GONE);
                            }
                            ctListView.setVisibility(View.VISIBLE);
                        }

                        if (contactListAdapter == null) {
                            contactListAdapter = new ContactListAdapter(getActivity(), receivedOrderList);
                            ctListView.setAdapter(contactListAdapter);
                        } else {
                            contactListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Any other failure shows the server's desc as a toast.
                        ToastLing.showTime(getActivity(), desc, 12);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The list may have been cleared or partly filled before the exception, so the
                    // adapter is told to redraw.
                    if (contactListAdapter != null) {
                        contactListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible it uploads an analysis event with code 28 and
        // reloads the list.
        if (!hidden) {
            new UploadAnalysis().uploadAnalsysis(28, (AppCompatActivity) getActivity());
            getContactsList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume also reloads, so the list refreshes whenever the fragment resumes.
        getContactsList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the order list is emptied; the static instance stays set.
        receivedOrderList.clear();
    }
}
