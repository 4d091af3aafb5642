/*
 * Adds the input bar to the order chat screen. It reads the order from the intent before the
 * parent builds its views, inflates the input layout next to the message list, and sends every bar
 * button through one click handler to sending, the pickers, the camera permission and the dialogs
 * inherited from the parent. An expression grid types codes into the text box, and the
 * common-phrase list is refilled from the server each time its button is pressed.
 */
package com.bradaza.healthy.activity.chat;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.adapter.ExpressionAdapter;
import com.bradaza.healthy.adapter.UsualReplyAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.infos.CommonWordInfo;
import com.bradaza.healthy.infos.Order;
import com.bradaza.healthy.infos.UsualReply;
import com.bradaza.healthy.utils.CameraUtils;
import com.bradaza.healthy.utils.SmileUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.m.permission.MPermissions;

import java.util.List;

/**
 * 聊天页面: the live chat on an order (extra "orderDetail", an Order). The history, the incoming
 * messages and the send, recommend, evaluate, return, health-record and sign code come from
 * ChatHistoryActivity; this adds the input bar that reaches them and the doctor's common phrases.
 */
public class ChatActivity extends ChatHistoryActivity {

	public EditText mEditTextContent;
	private ListView mLvUsualReply;
	private GridView mGvExpression;

	@Override
	protected void initView() {
		// Read before the parent's initView runs, so the order is already set for it.
		setChat_order((Order) getIntent().getSerializableExtra("orderDetail"));
		super.initView();
		// Inflated into the message list's parent, so the bar shares the list's container; this
		// has to happen before the findViewById calls below can find the bar's views.
		View.inflate(this, R.layout.layout_chat_input, (ViewGroup) getListView().getParent());
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		mLvUsualReply = (ListView) findViewById(R.id.lv_usual_reply);
		// usualReplyList and usualReplyAdapter are inherited; the adapter wraps that same list, so
		// refilling it in loadUsualReply and notifying updates what is shown.
		usualReplyAdapter = new UsualReplyAdapter(this, usualReplyList);
		mLvUsualReply.setAdapter(usualReplyAdapter);
		findViewById(R.id.btn_press_to_speak).setOnTouchListener(new PressToSpeakListen());
		initExpressions();
		int[] buttons = {R.id.btn_send, R.id.btn_expression, R.id.btn_usual_reply, R.id.btn_picture, R.id.btn_take_picture,
				R.id.btn_health_record, R.id.btn_evaluate, R.id.btn_return_order};
		// This activity handles the clicks of all eight buttons in onClick.
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_send:
				// Leading and trailing spaces are dropped before sending, and the box is cleared
				// after every press.
				sendText(mEditTextContent.getText().toString().trim());
				mEditTextContent.setText("");
				break;
			case R.id.btn_expression:
				mGvExpression.setVisibility(mGvExpression.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				break;
			case R.id.btn_usual_reply:
				mLvUsualReply.setVisibility(mLvUsualReply.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				// The phrases are fetched on every press, both when the list opens and when it
				// closes.
				loadUsualReply();
				break;
			case R.id.btn_picture:
				CameraUtils.openFile(this);
				break;
			case R.id.btn_take_picture:
				// Only asks for the camera permission here; the result goes to the MPermissions
				// handlers for REQUEST_CODE_CAMERA.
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

	// The expressions of the panel's pages (e0..e99) and the delete cell: a tap types "[eN]", shown as its
	// picture, or deletes the last expression or character.
	private void initExpressions() {
		final List<String> names = getExpressionRes(99);
		// Added after the expression names, so the delete cell is always the last position,
		// names.size() - 1.
		names.add("delete_expression");
		mGvExpression = (GridView) findViewById(R.id.gv_expression);
		mGvExpression.setAdapter(new ExpressionAdapter(this, 1, names));
		mGvExpression.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String text = mEditTextContent.getText().toString();
				// Every position except the last types its code, such as "[e5]", shown as the
				// picture.
				if (position < names.size() - 1) {
					mEditTextContent.append(SmileUtils.getSmiledText(ChatActivity.this, "[" + names.get(position) + "]"));
				} else if (text.length() > 0) {
					// If the text ends with a code the regex matches and everything from the last
					// '[' is removed, so "hi[e12]" becomes "hi"; otherwise only the last character
					// goes, so "hi" becomes "h". (?s) lets the dot match line breaks, so text with
					// several lines still matches.
					mEditTextContent.getText().delete(text.matches("(?s).*\\[e\\d{1,3}\\]") ? text.lastIndexOf('[') : text.length() - 1, text.length());
				}
			}
		});
	}

	// The common phrases the doctor keeps (UsefulwordActivity), offered as replies.
	private void loadUsualReply() {
		// Sends the stored token as a header; an empty string is sent when no token is stored.
		OkHttpUtils.post().url(Constant.ADDUSEFULLWORD)
				.addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
				.build()
				.execute(new MyStringCallback(this) {
					@Override
					public void onResponse(String response, int id) {
						super.onResponse(response, id);
						CommonWordInfo info = new Gson().fromJson(response, CommonWordInfo.class);
						// If any level of the response is missing, the phrases already in the list
						// stay.
						if (info != null && info.getData() != null && info.getData().getData() != null) {
							// The list is cleared before refilling so repeated presses do not
							// duplicate phrases.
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
