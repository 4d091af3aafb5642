package com.bradaza.healthy.activity.chat;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.adapter.UsualReplyAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.infos.CommonWordInfo;
import com.bradaza.healthy.infos.Order;
import com.bradaza.healthy.infos.UsualReply;
import com.bradaza.healthy.utils.CameraUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.m.permission.MPermissions;

/**
 * 聊天页面: the live chat on an order (extra "orderDetail", an Order). The history, the incoming
 * messages and the send, recommend, evaluate, return, health-record and sign code come from
 * ChatHistoryActivity; this adds the input bar that reaches them and the doctor's common phrases.
 */
public class ChatActivity extends ChatHistoryActivity {

	public EditText mEditTextContent;
	private ListView mLvUsualReply;

	@Override
	protected void initView() {
		setChat_order((Order) getIntent().getSerializableExtra("orderDetail"));
		super.initView();
		View.inflate(this, R.layout.layout_chat_input, (ViewGroup) getListView().getParent());
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		mLvUsualReply = (ListView) findViewById(R.id.lv_usual_reply);
		usualReplyAdapter = new UsualReplyAdapter(this, usualReplyList);
		mLvUsualReply.setAdapter(usualReplyAdapter);
		findViewById(R.id.btn_press_to_speak).setOnTouchListener(new PressToSpeakListen());
		int[] buttons = {R.id.btn_send, R.id.btn_usual_reply, R.id.btn_picture, R.id.btn_take_picture,
				R.id.btn_health_record, R.id.btn_evaluate, R.id.btn_return_order};
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_send:
				sendText(mEditTextContent.getText().toString().trim());
				mEditTextContent.setText("");
				break;
			case R.id.btn_usual_reply:
				mLvUsualReply.setVisibility(mLvUsualReply.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				loadUsualReply();
				break;
			case R.id.btn_picture:
				CameraUtils.openFile(this);
				break;
			case R.id.btn_take_picture:
				MPermissions.requestPermissions(this, REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);
				break;
			case R.id.btn_health_record:
				canShowHealthyRecord(getChat_order().getId());
				break;
			case R.id.btn_evaluate:
				initEndOrderAlertDialog();
				break;
			case R.id.btn_return_order:
				initChatExitAlertDialog();
				break;
		}
	}

	// The common phrases the doctor keeps (UsefulwordActivity), offered as replies.
	private void loadUsualReply() {
		OkHttpUtils.post().url(Constant.ADDUSEFULLWORD)
				.addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
				.build()
				.execute(new MyStringCallback(this) {
					@Override
					public void onResponse(String response, int id) {
						super.onResponse(response, id);
						CommonWordInfo info = new Gson().fromJson(response, CommonWordInfo.class);
						if (info != null && info.getData() != null && info.getData().getData() != null) {
							usualReplyList.clear();
							for (CommonWordInfo.DataBeanX.DataBean word : info.getData().getData()) {
								UsualReply reply = new UsualReply();
								reply.setLabelName(word.getLabelName());
								reply.setUsualReplyStr(word.getContent());
								usualReplyList.add(reply);
							}
							usualReplyAdapter.notifyDataSetChanged();
						}
					}
				});
	}
}
