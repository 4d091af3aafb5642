/*
 * Shows the chat for one consultation order, built from history pages fetched over HTTP rather
 * than from the local IM store, and lets the doctor send text, voice and pictures through the
 * app's own endpoints. onCreate settles the order id, then loadHistoryMsg turns each server record
 * into an EMMessage in myMessage and hands that list to NewMessageAdapter. Pull-to-refresh fetches
 * further pages, and an optional Timer reloads page 1. Live IM messages arrive through an
 * EMMessageListener registered in onResume; they are appended only when their order_id matches
 * this order, and otherwise raise unread counts held by HealthyMainActivity. Menu and dialog
 * actions (complaint, end-order evaluation, order exit, signing, brand ads) each post to the
 * server and all share the single mAlertDialog field.
 */
package com.bradaza.healthy.activity.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.util.PathUtil;
import com.hyphenate.util.VoiceRecorder;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.activity.HealthyMainActivity;
import com.bradaza.healthy.adapter.ExpressionAdapter;
import com.bradaza.healthy.adapter.NewMessageAdapter;
import com.bradaza.healthy.adapter.UsualReplyAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.CompressBitmap;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.fragment.ContactFragment;
import com.bradaza.healthy.fragment.MessageFragment;
import com.bradaza.healthy.hxhelp.DemoHXSDKHelper;
import com.bradaza.healthy.hxhelp.HXSDKHelper;
import com.bradaza.healthy.imageload.ImageLoaderManager;
import com.bradaza.healthy.imageload.ImageLoaderOptions;
import com.bradaza.healthy.infos.BaseResultInfo;
import com.bradaza.healthy.infos.ChatBrandinfo;
import com.bradaza.healthy.infos.ChatListInfo;
import com.bradaza.healthy.infos.MessageEvent;
import com.bradaza.healthy.infos.Order;
import com.bradaza.healthy.infos.UsualReply;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.listener.VoicePlayClickListener;
import com.bradaza.healthy.utils.CameraUtils;
import com.bradaza.healthy.utils.DensityUtils;
import com.bradaza.healthy.utils.KeyBoardUtils;
import com.bradaza.healthy.utils.LogUtils;
import com.bradaza.healthy.utils.NetWorkUtils;
import com.bradaza.healthy.utils.ProgressDialogUtils;
import com.bradaza.healthy.widget.ExpandGridView;
import com.bradaza.healthy.widget.PopupWindow.CommonPopupWindow;
import com.bradaza.healthy.widget.pulltolistview.XListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天页面
 */
@SuppressLint({"NewApi", "InlinedApi", "HandlerLeak"})
public class ChatHistoryActivity extends BaseLingActivity implements XListView.IXListViewListener, CommonPopupWindow.ViewInterface, View.OnClickListener {

	// Set to the current instance in onCreate; being static, it refers to whichever instance ran
	// onCreate last.
	public static ChatHistoryActivity activityInstance = null;
	// Static, so it counts pull-to-refresh runs across all instances; onRefresh copies the raised
	// value into start.
	private static int refreshCnt = 0;
	private static int historyMsgLength = 0;
	private static final int REQUEST_CODE_EMPTY_HISTORY = 2;
	// Prefix tested on clipboard text in the paste branch of onActivityResult.
	public static final String COPY_IMAGE = "EASEMOBIMG";
	private View recordingContainer;
	private ImageView micImage;
	private TextView recordingHint;
	// Set only when HealthyRecordActivity returns result code 102 for the
	// GoToHealthyRecordActivity request.
	private boolean isSuccessfulCommit = false;

	private EditText mEtComplaintUser;//投诉
	private TextView mTvComplainUserConfirm;//投诉
	private TextView mTvComplainUserCancel;//投诉
	private RadioGroup mRgSituation;//该次医生对该病例解决情况
	private RadioGroup mRgIsSolved;//该次医生询问后问题是否解决
	private TextView mEndOrderTextSure;//确认结束订单
	private TextView mEndOrderTextCancel;//取消询问


	/**
	 * 结束订单，是否解决相应病患，radiobutton传回的标志值
	 */
	private String tag1 = "";
	// tag1 holds "1" to "3" from the situation group and tag2 holds "1" or "2" from the solved
	// group; both return to empty whenever the end-order dialog is confirmed, cancelled or
	// dismissed.
	private String tag2 = "";
	private LinearLayout top_bar;
	private ImageView chat_return;

	// Screen-dim wake lock that is acquired only while the record button is held, and released on
	// lift, on a recording failure and in onPause.
	private PowerManager.WakeLock wakeLock;
	private InputMethodManager manager;
	// Static handle to the activity's radiogroup view, looked up again on every getGridChildView
	// call.
	public static RadioGroup rb;
	private ClipboardManager clipboard;
	private Drawable[] micImages;
	// The very list instance given to the adapter; history pages, sent messages and matching live
	// messages all go here, so the adapter sees each change after a notify.
	private List<EMMessage> myMessage = new ArrayList<EMMessage>();
	// Scratch list for the records parsed from one history page, in server order; it is cleared at
	// the start of each successful load.
	private List<EMMessage> myMessage2 = new ArrayList<EMMessage>();
	// myMessage2 in reverse order, which is the form that gets prepended to myMessage.
	private List<EMMessage> myMessage3 = new ArrayList<EMMessage>();
	// Texts whose send ended in state 3, collected by setSendState and handed out by
	// getFailSendMessageList.
	private List<EMMessage> failSendMessageList = new ArrayList<EMMessage>();
	private NewMessageAdapter adapter;
	private VoiceRecorder voiceRecorder;
	// Always CHATTYPE_SINGLE in this class; setUpView assigns it again, and it is passed to every
	// adapter that gets built.
	private int chatType = CHATTYPE_SINGLE;
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	public static final int CHATTYPE_CHATROOM = 3;
	private ProgressDialog pd;

	private static final int REQUEST_CODE_MAP = 4;
	public static final int REQUEST_CODE_TEXT = 5;
	public static final int REQUEST_CODE_VOICE = 6;
	public static final int REQUEST_CODE_PICTURE = 7;
	public static final int REQUEST_CODE_LOCATION = 8;
	public static final int REQUEST_CODE_FILE = 10;
	public static final int REQUEST_CODE_COPY_AND_PASTE = 11;
	public static final int REQUEST_CODE_GROUP_DETAIL = 21;
	public static final int REQUEST_CODE_VIDEO = 14;
	public static final int REQUEST_CODE_SELECT_VIDEO = 23;
	public static final int REQUEST_CODE_SELECT_FILE = 24;
	public static final int REQUEST_CODE_ADD_TO_BLACKLIST = 25;
	public static final int REQUEST_CODE_CAMERA = 100;


	// Request code used by canShowHealthyRecord; a result code of 102 for it marks the record as
	// committed.
	public static final int GoToHealthyRecordActivity = 101;
	// Result code that makes onActivityResult finish this screen with RESULT_OK, whatever request
	// it answers.
	public static final int RESULT_CODE_EXIT_GROUP = 7;
	private int rqHeight;
	private int rqWidth;
	// Copy of the order id, taken at the start of every loadHistoryMsg call.
	public int chardId;
	public String playMsgId;
	// Fixed to "admin" by setUpView; it serves as the receipt for local messages, as the
	// recorder's file key and as the test in onNewIntent.
	private String toChatUsername;
	private ChatListInfo.Data.HistoryOrder data;
	private CommonPopupWindow mCommonPopupWindow;
	private ImageView chatImageInfo;
	private LinearLayout chatLineInfo;
	private EMMessageListener emMessageListener;
	private TextView chat_area;
	private TextView titleName;
	private TextView titleTitle;
	protected List<UsualReply> usualReplyList = new ArrayList<UsualReply>();
	// Names e0 to e104 from getExpressionRes(104), sliced twenty at a time into expression grid
	// pages.
	private List<String> reslist;
	private XListView listView;
	// Current history page. onRefresh raises it, and the scroll listener resets it to 1 near the
	// list end; the auto-refresh task reloads only while it is 1.
	private int page = 1;
	// Taken from the last successful load; onRefresh stops requesting once page exceeds it.
	private int totalPage;
	private int start = 0;
	private Handler mHandler;
	private boolean isAgreeVoice = false;
	// Set by the RECORD_AUDIO permission callbacks for request code 95.
	private boolean tag = false;
	// Latest touch event and view seen by PressToSpeakListen; on ACTION_UP the event's Y chooses
	// between discard and send.
	private MotionEvent audioEvent;
	private View viewAudio;
	ProgressDialogUtils progressDialogUtils;
	// Title prefix built from the order label and the channel; each countdown tick appends the
	// remaining time to it.
	private String labelString;

	// Non-null when the opening intent carried fromRobFragment or fromWaitingDetilActivity. Either
	// one enables the first brand ad dialog on open and the second after the first send.
	private String mFromRobFragment;
	private String mFromWaitingDetilActivity;
	private ImageView mIvChatAdFirOne;
	private ImageView mIvChatAdFirTwo;
	private TextView mTvChatAdFirBrandName;
	private TextView mTvChatAdFirSlogan;

	private TextView mTvAdviseDrug;
	private TextView mTvChatDrugProduct;
	private TextView mTvChatPatientProblem;

	private LinearLayout mLlSuggestion;
	private TextView mTvAdSecNotAdviseNow;
	private TextView mTvAdSecAdviseNow;
	private ImageView mIvChatAdSec;
	private TextView mTvChatSecAdProduct;


	// Shared by every dialog here. Each init*Dialog call and showSignDialog overwrites it, so
	// listeners that call mAlertDialog.dismiss act on the dialog created last.
	private AlertDialog mAlertDialog;
	// Slide in from one own height below (Y 1 to 0) and slide back out, 300 ms each; both are
	// built in initView.
	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;
	private EditText mEtExitChat;
	private TextView mTvExitChatConfirm;
	private TextView mTvExitChatCancel;
	// Second-ad data copied from the last successful text send; initRecommendAdData posts
	// mMedicinePush_id back when the doctor accepts the recommendation.
	private String mSecAdBrandpic = "";
	private String mSecAdBrandName = "";
	private String mSecAdProductpic = "";
	private String mSecAdLabelName = "";
	private String mSecAdProductName = "";
	private String mMedicinePush_id = "";

	// Counts consulter records (sender type 0 or 3) over all history loads. isCustomerSigned runs
	// only when the count first reaches 1, so reloads do not repeat the check.
	private int mCountSenderId = 0;
	// Static, so it is shared across instances. Each successful load cancels whatever timer is
	// stored here before it starts a new one, and onDestroy cancels it.
	private static CountDownTimer countDownTimer;
	// Read from the fromWhere extra, and only when no orderId extra is given.
	private String mFromWhere = "";

	public UsualReplyAdapter getUsualReplyAdapter() {
		return usualReplyAdapter;
	}

	public static int getHistoryMsgLength() {
		return historyMsgLength;
	}

	// Raised on every sendText call, including empty ones; shouldShowSecAd acts only when it is 1
	// and otherwise pins it to 2.
	int sendTimes = 0;

	public Order getChat_order() {
		return chat_order;
	}

	public void setChat_order(Order chat_order) {
		this.chat_order = chat_order;
	}

	// Holds the order id that every request here posts; initView and onCreate fill it before the
	// first load.
	private Order chat_order = new Order();

	// Consulter id taken from the last consulter, system or html record of a loaded page; it is
	// sent with the signing, history and health-record requests.
	private String mSender_id = "";

	// Setup order matters. initView reads the orderDetail extra into chat_order and setUpView sets
	// toChatUsername and the wake lock; only after that may an orderId extra override the id and
	// the first page load start. The listener built here is registered later, in onResume.
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_history);
		rqHeight = super.rqHeight;
		rqWidth = super.rqWidth;

		activityInstance = this;
		progressDialogUtils = new ProgressDialogUtils(ChatHistoryActivity.this);
		initView();
		setUpView();
		// 接收消息的监听
		emMessageListener = new EMMessageListener() {
			@Override
			public void onMessageReceived(List<EMMessage> list) {
				getReceiveMessage(list);
			}

			@Override
			public void onCmdMessageReceived(List<EMMessage> list) {
			}

			@Override
			public void onMessageReadAckReceived(List<EMMessage> list) {
			}

			@Override
			public void onMessageDeliveryAckReceived(List<EMMessage> list) {
			}

			@Override
			public void onMessageChanged(EMMessage emMessage, Object o) {
			}
		};

		// An orderId extra takes precedence over orderDetail. Without it the ad flags are read,
		// and the first ad request uses whatever id initView took from orderDetail.
		Intent intent2 = getIntent();
		if (intent2 != null) {
			int id = intent2.getIntExtra("orderId", -1);

			if (id != -1) {
				chat_order.setId(id);
			} else {
				mFromRobFragment = intent2.getStringExtra("fromRobFragment");
				mFromWaitingDetilActivity = intent2.getStringExtra("fromWaitingDetilActivity");

				if (mFromRobFragment != null || mFromWaitingDetilActivity != null) {
					initFirChatAdData();
				}

				mFromWhere = intent2.getStringExtra("fromWhere");
			}
		}

		// Must exist before the first load, because that load's response can reach
		// isCustomerSigned and showSignDialog, which both read this set.
		mStringHashSet = new HashSet<>();
		loadHistoryMsg(1);

	}

	// Asks the server whether the current consulter is signed and how much xin the doctor holds.
	// Signing is then offered once per consulter id: the stored sendIdList set decides, and the
	// dialog opens only when this activity is a ChatActivity.
	private void isCustomerSigned() {
		LogUtils.e("ChatActivity", "isCustomerSigned: " + mSender_id);

		OkHttpUtils.post().url(Constant.IsCustomerSigned)
				.addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
				.addParams("consulterid", "" + mSender_id)
				.build()
				.execute(new MyStringCallback(this) {
					@Override
					public void onResponse(String response, int id) {
						super.onResponse(response, id);

						Gson gson = new Gson();
						BaseResultInfo baseResultInfo = gson.fromJson(response, BaseResultInfo.class);

						if (baseResultInfo != null) {
							boolean success = baseResultInfo.isSuccess();

							if (success) {
								BaseResultInfo.DataBean baseResultInfoData = baseResultInfo.getData();

								if (baseResultInfoData != null) {
									int xin = baseResultInfoData.getXin();

									// Copied into a new set because the set returned by
									// getStringSet must not be changed in place; the current set
									// serves as the default when nothing is stored.
									mStringHashSet = new HashSet<>(HealthyApplication.getInstance().mShared.getStringSet("sendIdList", mStringHashSet));

									if (mStringHashSet != null) {
										boolean contains = mStringHashSet.contains(mSender_id);
										if (!contains && ChatHistoryActivity.this instanceof ChatActivity) showSignDialog(xin, mSender_id);
									}
								}
							}
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						super.onError(call, e, id);
					}
				});
	}

	// Stores the id before the dialog appears, so the prompt does not come back for this consulter
	// even if the doctor cancels.
	private void showSignDialog(int xin, String sender_id) {
		if (!mStringHashSet.contains(sender_id)) {
			mStringHashSet.add(sender_id);
		}
		HealthyApplication.getInstance().editor.putStringSet("sendIdList", mStringHashSet).commit();

		mAlertDialog = new AlertDialog.Builder(this).create();

		if (!this.isFinishing()) {
			// The custom layout is set on the window after show(), once the dialog's window has
			// been created.
			mAlertDialog.show();

			Window window = mAlertDialog.getWindow();
			window.setContentView(R.layout.dialog_sigin_family);

			TextView tvSignExplain = (TextView) window.findViewById(R.id.tv_sign_explain);
			TextView tvSignCancel = (TextView) window.findViewById(R.id.tv_sign_cancel);
			TextView tvSignConfirm = (TextView) window.findViewById(R.id.tv_sign_confirm);

			String signString = "您正在服务的用户还没有被签约绑定，消耗100爱心即可绑定签约该用户，成为该用户专属医生";

			//改变字体颜色
			SpannableString spannableString = new SpannableString(signString);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#fe2727"));
			// Colours characters 19 to 23 of the sentence, the "100爱心" cost, in red; these indexes
			// must move with any change to the text.
			spannableString.setSpan(colorSpan, 19, 24, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			tvSignExplain.append(spannableString);

			//如果爱心不足改变文字
			if (xin < 100) {
				tvSignConfirm.setText("爱心不足");
				tvSignConfirm.setTextColor(Color.parseColor("#515151"));
				tvSignConfirm.setBackgroundResource(R.drawable.shape_cancel_sign_family);
			}

			tvSignCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mAlertDialog.isShowing()) {
						mAlertDialog.dismiss();
					}
				}
			});

			tvSignConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmSignFamily(sender_id);
				}
			});
		}
	}

	// Posts the sign request for one consulter and closes the sign dialog once a response parses.
	// A 403 opens the conflict dialog unless one is already flagged as shown; codes 0, 1 and 2
	// toast the server's desc; a network error toasts a retry hint.
	private void confirmSignFamily(String sender_id) {
		OkHttpUtils.post().url(Constant.SignFamily)
				.addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
				.addParams("consulterid", "" + sender_id)
				.build()
				.execute(new MyStringCallback(this) {
					@Override
					public void onResponse(String response, int id) {
						super.onResponse(response, id);

						Gson gson = new Gson();
						BaseResultInfo baseResultInfo = gson.fromJson(response, BaseResultInfo.class);

						if (baseResultInfo != null) {
							if (mAlertDialog.isShowing()) {
								mAlertDialog.dismiss();
							}

							int code = baseResultInfo.getCode();

							if (code == 403) {
								if (!HealthyApplication.getInstance().isShow()) {
									ShowConfictDialog.showConflictDialog(ChatHistoryActivity.this);
								}
							} else if (code == 1 || code == 2 || code == 0) {
								String desc = baseResultInfo.getDesc();

								if (!TextUtils.isEmpty(desc)) {
									ToastLing.showTime(ChatHistoryActivity.this, desc, 12);
								}
							}
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						super.onError(call, e, id);

						ToastLing.showTime(ChatHistoryActivity.this, "网络不佳，请稍后重试", 13);
					}
				});
	}


	// Fetches brand info for the order. On code 0 with data it opens the first ad dialog before
	// filling it, because initAdAlertDialog is what binds the views written here.
	private void initFirChatAdData() {
		OkHttpUtils.post().url(Constant.CHAT_BRANDINFO)
				.addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
				.addParams("id", "" + chat_order.getId())
				.build()
				.execute(new MyStringCallback(this) {
					@Override
					public void onResponse(String response, int id) {
						super.onResponse(response, id);

						Gson gson = new Gson();
						ChatBrandinfo chatBrandinfo = gson.fromJson(response, ChatBrandinfo.class);
						int code = chatBrandinfo.getCode();

						if (code == 0) {
							ChatBrandinfo.DataBean dataBean = chatBrandinfo.getData();

							if (dataBean != null) {
								//要启动的布局
								int layout = R.layout.dialog_chat_ad_fir;
								initAdAlertDialog(layout);

								List<ChatBrandinfo.DataBean.ProductListBean> productList = dataBean.getProductList();
								String brand_name = dataBean.getBrand_name();
								String slogan = dataBean.getSlogan();

								if (!TextUtils.isEmpty(brand_name)) {
									if (mTvChatAdFirBrandName != null) {
										mTvChatAdFirBrandName.setText(brand_name);
									}
								}

								if (!TextUtils.isEmpty(slogan)) {
									if (mTvChatAdFirSlogan != null) {
										mTvChatAdFirSlogan.setText(slogan);
									}
								}

								if (productList != null) {
									//如果没有产品图不展示
									if (productList.size() == 1) {
										mIvChatAdFirTwo.setVisibility(View.INVISIBLE);

										if (!TextUtils.isEmpty(productList.get(0).getProduct_pic())) {
											ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(mIvChatAdFirOne, productList.get(0).getProduct_pic()).placeholder(R.drawable.brand_product_defult).build());
										}
									} else if (productList.size() >= 2) {
										mIvChatAdFirTwo.setVisibility(View.VISIBLE);

										if (!TextUtils.isEmpty(productList.get(0).getProduct_pic())) {
											ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(mIvChatAdFirOne, productList.get(0).getProduct_pic()).placeholder(R.drawable.brand_product_defult).build());
										}

										if (!TextUtils.isEmpty(productList.get(1).getProduct_pic())) {
											ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(mIvChatAdFirTwo, productList.get(1).getProduct_pic()).placeholder(R.drawable.brand_product_defult).build());
										}
									}
								}
							}
						}
					}
				});
	}

	// Splits a count of seconds into zero-padded hours, minutes and seconds: 3725 gives hour 1,
	// minutes (3725 - 3600) / 60 = 2 and seconds 5, so "01:02:05", while 0 gives "00:00:00". Both
	// divisions are integer, so Math.floor leaves them unchanged.
	public String formateTime(int orderLeftTime) {
		int hour = (int) Math.floor(orderLeftTime / 3600);
		int minutes = (int) Math.floor((orderLeftTime - hour * 3600) / 60);
		int seconds = orderLeftTime - ((hour * 3600) + (minutes * 60));

		return String.format("%02d", hour) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
	}

	// Fetches one page of 20 records and merges it into myMessage: page 1 replaces the whole list
	// and any other page is prepended. The parameter shadows the page field, which is why the
	// timer task reads the field through ChatHistoryActivity.this.page. The finally block
	// refreshes the adapter even after a parse error.
	public void loadHistoryMsg(final int page) {
		// The order id comes from the "orderDetail" extra read in initView, so that extra is
		// required before any history load. Clearing the unread count first lets the list and
		// badges drop this order as soon as it is opened.
		chardId = chat_order.getId();
		resetOrderUnreadMsgNum(chardId);
		OkHttpUtils.post().url(Constant.LOAD_HISTORY_CHAT_MESSAGE)
				.addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
				.addParams("id", "" + chardId)
				.addParams("pageNo", "" + page)
				.addParams("pageSize", "20").build()
				.execute(new MyStringCallback(this) {

					@Override
					public void onResponse(String response, int id) {
						super.onResponse(response, id);
						JSONObject object;
						try {
							object = new JSONObject(response);
							String code = object.getString("code");
							String success = object.getString("success");

							// A 403 opens the conflict dialog and stops here; the finally block
							// still notifies the adapter.
							if (code.equals("403")) {
								if (!HealthyApplication.getInstance().isShow()) {
									ShowConfictDialog.showConflictDialog(ChatHistoryActivity.this);
								}

								return;
							}

							if (success.equals("true")) {
								myMessage2.clear();
								// Only page 1 clears the list, so an auto-refresh or a return to
								// page 1 drops any further pages loaded before.
								if (page == 1) {
									Log.e("测试专用标记", myMessage.toString());
									myMessage.clear();
									Log.e("测试专用标记", myMessage.toString());
								}
								JSONObject msgData = (JSONObject) object.get("data");
								JSONArray historyMsgList = msgData.getJSONArray("list");
								totalPage = Integer.parseInt((String) msgData.getString("totalPage"));
								String orderLabelName = msgData.get("orderLabelName").toString();
								String chnlTypeName = msgData.get("chnlTypeName").toString();
								// A blank channel name leaves just the label; label "A" with
								// channel "B" gives "A(B)".
								labelString = (chnlTypeName == null || chnlTypeName.trim().length() == 0) ? orderLabelName : orderLabelName + "(" + chnlTypeName + ")";
								Integer orderLeftTime = msgData.getInt("orderLeftTime");
								// Any earlier timer is cancelled first, so repeated loads keep a
								// single countdown ticking.
								if (countDownTimer != null) {
									countDownTimer.cancel();
								}
								if (orderLeftTime > 0) {
									// orderLeftTime is in seconds, so 90 becomes a 90000 ms timer
									// whose ticks rewrite the title each second. A zero or
									// negative time shows a fixed title instead.
									countDownTimer = new CountDownTimer(orderLeftTime * 1000, 1000) {
										@Override
										public void onTick(long millisUntilFinished) {
											titleName.setText(labelString + "  倒计时 " + formateTime((int) (millisUntilFinished / 1000)));
										}

										@Override
										public void onFinish() {

										}
									};
									countDownTimer.start();
								} else {
									titleName.setText(labelString + "  倒计时 " + formateTime(orderLeftTime));
								}

								titleTitle.setText(msgData.optString("consulteName", ""));
								// Each record becomes a text EMMessage with msg_state_code 2.
								// Sender type 1 gives an outgoing bubble and the listed other
								// types give incoming ones; any other type is skipped.
								for (int i = 0; i < historyMsgList.length(); i++) {
									JSONObject singleMsg = (JSONObject) historyMsgList.get(i);
									// For type 1 the application's doctor image is refreshed from
									// the stored headUrl, not from the record.
									if (Integer.parseInt((String) singleMsg.getString("sender_type")) == 1) {
										EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
										msg.setAttribute("msgtype", singleMsg.getString("msgtype"));
										msg.setAttribute("headurl", singleMsg.getString("headurl"));
										msg.setAttribute("sender_type", singleMsg.getString("sender_type"));
										HealthyApplication.getInstance().setDocImageUrl(HealthyApplication.getInstance().mShared.getString("headUrl", ""));
										msg.setAttribute("create_time", singleMsg.getString("create_time"));
										msg.setAttribute("nickname", singleMsg.getString("nickname"));
										msg.setAttribute("msg_state_code", 2);
										EMTextMessageBody body = new EMTextMessageBody(singleMsg.getString("content"));
										msg.addBody(body);
										myMessage2.add(msg);
									} else if (Integer.parseInt((String) singleMsg.getString("sender_type")) == 0 || Integer.parseInt((String) singleMsg.getString("sender_type")) == 3) {
										EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
										msg.setAttribute("msgtype", singleMsg.getString("msgtype"));
										String msgContent = singleMsg.getString("content");

										// 满意度评价消息
										if (Integer.parseInt((String) singleMsg.getString("sender_type")) == 3) {
											// Type 3 text that starts with the satisfaction
											// sentence, then digits 0 to 5 and 星, is re-tagged
											// with msgtype evaluate.
											if (msgContent.matches("^用户对本次咨询满意度为[0-5]+星[\\s\\S]*$")) {
												msg.setAttribute("msgtype", "evaluate");
											}
										}
										msg.setAttribute("headurl", singleMsg.getString("headurl"));
										msg.setAttribute("sender_type", singleMsg.getString("sender_type"));
										msg.setAttribute("create_time", singleMsg.getString("create_time"));
										msg.setAttribute("nickname", singleMsg.getString("nickname"));
										msg.setAttribute("msg_state_code", 2);
										EMTextMessageBody body = new EMTextMessageBody(singleMsg.getString("content"));
										msg.addBody(body);
										myMessage2.add(msg);
										// Consulter records set mSender_id, and the first one ever
										// seen also starts the signing check.
										mSender_id = singleMsg.getString("sender_id");
										LogUtils.e("ChatActivity", "onResponse: " + mSender_id);
										mCountSenderId++;
										if (mCountSenderId == 1) {
											isCustomerSigned();
										}
									} else if (Integer.parseInt((String) singleMsg.getString("sender_type")) == 13 ) {
										EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
										msg.setAttribute("msgtype", singleMsg.getString("msgtype"));
										msg.setAttribute("headurl", singleMsg.getString("headurl"));

										msg.setAttribute("sender_type", singleMsg.getString("sender_type"));
										msg.setAttribute("create_time", singleMsg.getString("create_time"));
										msg.setAttribute("nickname", singleMsg.getString("nickname"));
										msg.setAttribute("msg_state_code", 2);
										EMTextMessageBody body = new EMTextMessageBody(singleMsg.getString("content"));
										msg.addBody(body);
										myMessage2.add(msg);
										mSender_id = singleMsg.getString("sender_id");
									} else if (Integer.parseInt((String) singleMsg.getString("sender_type")) == 18) {
										//html消息的另一种处理方式
										EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
										// For types 18, 19 and 20 the record's msgtype is ignored
										// and replaced by html, with the record's style or "tip"
										// when it has none.
										msg.setAttribute("sender_type", singleMsg.getString("sender_type"));

										msg.setAttribute("msgtype", "html");
										msg.setAttribute("style", singleMsg.optString("style", "tip"));

										msg.setAttribute("headurl", singleMsg.getString("headurl"));
										msg.setAttribute("create_time", singleMsg.getString("create_time"));
										msg.setAttribute("nickname", singleMsg.getString("nickname"));
										msg.setAttribute("msg_state_code", 2);
										EMTextMessageBody body = new EMTextMessageBody(singleMsg.getString("content"));
										msg.addBody(body);
										myMessage2.add(msg);
										mSender_id = singleMsg.getString("sender_id");
									} else if (Integer.parseInt((String) singleMsg.getString("sender_type")) == 19
											|| Integer.parseInt((String) singleMsg.getString("sender_type")) == 20) {
										//html消息的另一种处理方式
										EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
										msg.setAttribute("msgtype", "html");
										msg.setAttribute("style", singleMsg.optString("style", "tip"));
										msg.setAttribute("sender_type", singleMsg.getString("sender_type"));

										msg.setAttribute("headurl", singleMsg.getString("headurl"));
										msg.setAttribute("create_time", singleMsg.getString("create_time"));
										msg.setAttribute("nickname", singleMsg.getString("nickname"));
										msg.setAttribute("msg_state_code", 2);
										EMTextMessageBody body = new EMTextMessageBody(singleMsg.getString("content"));
										msg.addBody(body);
										myMessage2.add(msg);
										mSender_id = singleMsg.getString("sender_id");
									} else if (Integer.parseInt((String) singleMsg.getString("sender_type")) == 23) {
										// Type 23 becomes msgtype history and leaves mSender_id
										// unchanged.
										EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
										msg.setAttribute("msgtype", "history");
										msg.setAttribute("style", singleMsg.optString("style", "tip"));
										msg.setAttribute("sender_type", singleMsg.getString("sender_type"));
										msg.setAttribute("headurl", singleMsg.getString("headurl"));
										msg.setAttribute("create_time", singleMsg.getString("create_time"));
										msg.setAttribute("nickname", singleMsg.getString("nickname"));
										msg.setAttribute("msg_state_code", 2);
										EMTextMessageBody body = new EMTextMessageBody(singleMsg.getString("content"));
										msg.addBody(body);
										myMessage2.add(msg);
									}
								}
								// The page is reversed and inserted at index 0, so a page fetched
								// by pull-to-refresh sits above the messages already listed. A
								// response with R1, R2 and R3 adds R3, R2, R1 at the top.
								myMessage3.clear();
								for (int i = myMessage2.size() - 1; i >= 0; i--) {
									myMessage3.add(myMessage2.get(i));
								}
								myMessage.addAll(0, myMessage3);
								Log.e("解析过的消息一", myMessage.toString());
								Log.e("解析过的消息二", myMessage2.toString());
								Log.e("解析过的消息三", myMessage3.toString());
								onListViewCreation();

								// The timer and the task are created once per activity. The task
								// reloads only while the page field is 1, so it pauses after a
								// pull-to-refresh until the scroll listener resets the page.
								if (autoRefreshTimer == null) {
									autoRefreshTimer = new Timer();
								}
								if (autoRefreshTimerTask == null) {
									autoRefreshTimerTask = new TimerTask() {

										@Override
										public void run() {
											//默认设置为正在运行
											mIsTimerTaskRunning = true;
											if (ChatHistoryActivity.this.page == 1) {
												loadHistoryMsg(1);
											}
										}
									};
								}
								// Scheduling needs autoRefresh "1" and a task that has not run
								// yet. The flag the task sets on its first run keeps later loads
								// from scheduling the same TimerTask again. autoTimeInterval is in
								// seconds: 10 gives a reload every 10000 ms, with the first run at
								// once.
								if ("1".equals(msgData.optString("autoRefresh", "0"))) {
									int delayed = msgData.optInt("autoTimeInterval", 0);


									if ((autoRefreshTimer != null) && (autoRefreshTimerTask != null)) {
										if (!mIsTimerTaskRunning) {
											autoRefreshTimer.schedule(autoRefreshTimerTask, 0, delayed * 1000);
										}
									}
								}
							} else {
								ToastLing.showTime(ChatHistoryActivity.this, "获取聊天记录失败", 10);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}

						}
					}
				});
	}

	/**
	 * 将radiobutton重置为未选中
	 */
	private void cancelRaidoButton() {
		mRgSituation.check(0);
		mRgIsSolved.check(0);


	}

	// Binds the title, list and recording views, reads the orderDetail extra into chat_order,
	// prepares the animations, mic frames and expression pages, and sets the click and touch
	// handlers. It runs before onCreate reads its extras, so an orderId extra overrides the id
	// taken here.
	protected void initView() {

		titleTitle = (TextView) findViewById(R.id.title_title);
		titleName = (TextView) findViewById(R.id.title_name);
		pd = new ProgressDialog(this);
		pd.setMessage("提交中...");
		pd.setCanceledOnTouchOutside(false);

		recordingContainer = findViewById(R.id.recording_container);
		micImage = (ImageView) findViewById(R.id.mic_image);
		recordingHint = (TextView) findViewById(R.id.recording_hint);
		chatImageInfo = (ImageView) findViewById(R.id.imageInfoCustom);
		chatLineInfo = (LinearLayout) findViewById(R.id.chatLineInfo);
		chat_area = (TextView) findViewById(R.id.chat_area);
		listView = (XListView) findViewById(R.id.list);
		// Only pull-down is active: onRefresh loads the next history page, and onLoadMore does
		// nothing.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(new ListScrollListener());
		mHandler = new Handler();
		chat_return = (ImageView) findViewById(R.id.chat_return);
		top_bar = (LinearLayout) findViewById(R.id.top_bar);
		// The extra must be a ChatListInfo.Data.HistoryOrder; anything else leaves the id at its
		// default.
		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getSerializableExtra("orderDetail") instanceof ChatListInfo.Data.HistoryOrder) {
			data = (ChatListInfo.Data.HistoryOrder) getIntent().getSerializableExtra("orderDetail");
			chat_order.setId(data.getOrderid());
		}

		mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF,
				0.0f);
		mShowAction.setDuration(300);


		mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1);
		mHiddenAction.setDuration(300);

		// Fourteen frames, indexed by msg.what in micImageHandler, so the levels the recorder
		// posts have to stay between 0 and 13.
		micImages = new Drawable[]{getResources().getDrawable(R.mipmap.record_animate_01),
				getResources().getDrawable(R.mipmap.record_animate_02),
				getResources().getDrawable(R.mipmap.record_animate_03),
				getResources().getDrawable(R.mipmap.record_animate_04),
				getResources().getDrawable(R.mipmap.record_animate_05),
				getResources().getDrawable(R.mipmap.record_animate_06),
				getResources().getDrawable(R.mipmap.record_animate_07),
				getResources().getDrawable(R.mipmap.record_animate_08),
				getResources().getDrawable(R.mipmap.record_animate_09),
				getResources().getDrawable(R.mipmap.record_animate_10),
				getResources().getDrawable(R.mipmap.record_animate_11),
				getResources().getDrawable(R.mipmap.record_animate_12),
				getResources().getDrawable(R.mipmap.record_animate_13),
				getResources().getDrawable(R.mipmap.record_animate_14),};
		// Yields 105 names, e0 to e104, because the loop is inclusive; the five pages built here
		// use indexes 0 to 99.
		reslist = getExpressionRes(104);
		List<View> views = new ArrayList<View>();
		View gv1 = getGridChildView(1);
		View gv2 = getGridChildView(2);
		View gv3 = getGridChildView(3);
		View gv4 = getGridChildView(4);
		View gv5 = getGridChildView(5);
		views.add(gv1);
		views.add(gv2);
		views.add(gv3);
		views.add(gv4);
		views.add(gv5);

		chatImageInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chatLineInfo.setVisibility(View.VISIBLE);
				chatImageInfo.setVisibility(View.GONE);
			}
		});
		chatLineInfo.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				chatImageInfo.setVisibility(View.VISIBLE);
				chatLineInfo.setVisibility(View.GONE);

			}
		});
		chat_area.setText(chat_order.getChatlabel());
		// micImageHandler is a field initializer, so it already exists here even though it is
		// declared further down.
		voiceRecorder = new VoiceRecorder(micImageHandler);
		//回退
		chat_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//回退直接结束当前页面
				finish();
			}
		});

		// Returning false lets the list keep handling the touch after the keyboard is hidden.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KeyBoardUtils.hideKeyboard(ChatHistoryActivity.this);
				return false;
			}
		});
	}

	/**
	 * 聊天右上角菜单栏
	 *
	 * @param view
	 */
	public void chatMenuClick(View view) {
		// A new popup is built only when none is showing, so repeated taps do not stack popups; it
		// is 140 dp tall and shifted 60 dp left of the anchor.
		if (mCommonPopupWindow == null || !mCommonPopupWindow.isShowing()) {
			mCommonPopupWindow = new CommonPopupWindow.Builder(this)
					.setView(R.layout.menu_popup_dialog_2)
					.setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(140, this))

					.setViewOnclickListener(this)
					.setOutsideTouchable(true)
					.create();
			mCommonPopupWindow.showAsDropDown(view, DensityUtils.dp2px(-60, this), 0);
		}
	}

	// Called back by CommonPopupWindow with the inflated menu. Each row first dismisses the popup,
	// then opens the complaint dialog, the summary screen, or the consulter's order history with
	// chat_order and mSender_id.
	@Override
	public void getChildView(View view, int layoutResId) {
		switch (layoutResId) {
			case R.layout.menu_popup_dialog_2:
				if (view != null) {
					LinearLayout llChatComplaint = (LinearLayout) view.findViewById(R.id.ll_chat_complaint);
					llChatComplaint.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mCommonPopupWindow != null) {
								mCommonPopupWindow.dismiss();
							}

							initComplainAlertDialog();
						}
					});
				}

				LinearLayout llChatSummary = (LinearLayout) view.findViewById(R.id.ll_chat_summary);
				llChatSummary.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mCommonPopupWindow != null) {
							mCommonPopupWindow.dismiss();
						}

						initSummaryActivity();
					}
				});

				LinearLayout llChatHistory = (LinearLayout) view.findViewById(R.id.ll_chat_history);
				llChatHistory.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mCommonPopupWindow != null) {
							mCommonPopupWindow.dismiss();
						}

						Intent i = new Intent(ChatHistoryActivity.this, ChatHistoryOrderByUserActivity.class);
						i.putExtra("data", chat_order);
						i.putExtra("consulterId", mSender_id);
						startActivity(i);
					}
				});
				break;
			default:
				break;
		}
	}

	/**
	 * 跳转到SummaryActivity
	 */
	private void initSummaryActivity() {
		// Opens HealthRecordSummaryActivity with the raw CanWriteHealthyRecord response, the token
		// and the order id as soon as any response arrives, whatever its code. The progress dialog
		// closes on both paths.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("获取数据中...");
		progressDialog.show();
		final String token = HealthyApplication.getInstance().mShared.getString("token", "");
		final int orderId = chat_order.getId();

		RequestCall call = OkHttpUtils.post().url(Constant.CanWriteHealthyRecord)
				.addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
				.addParams("order_id", "" + orderId)
				.build();

		LogUtils.e("ChatActivity", "系统报文" + call.getRequest().toString());

		call.execute(new MyStringCallback(this) {
			@Override
			public void onResponse(String response, int id) {
				super.onResponse(response, id);

				LogUtils.e("ChatActivity", "收到服务器返回的用户信息" + response);

				Intent i = new Intent(ChatHistoryActivity.this, HealthRecordSummaryActivity.class);
				i.putExtra("response", response);
				i.putExtra("token", token);
				i.putExtra("orderId", orderId);

				LogUtils.e("ChatActivity", "系统发送的token" + token + "系统发送的orderid" + orderId);
				progressDialog.dismiss();

				//跳转
				startActivity(i);
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
				progressDialog.dismiss();

				ToastLing.showTime(ChatHistoryActivity.this, "网络不佳，请稍后重试", 12);
			}
		});
	}

	/**
	 * 判断当前病例是否可以填写病例
	 *
	 * @param orderId
	 */
	protected void canShowHealthyRecord(final int orderId) {
		// Makes the same check as the summary but acts on the code. 0 opens HealthyRecordActivity
		// for a result, sending the order id as a string; 1 toasts the reason; 403 opens the
		// conflict dialog.
		OkHttpUtils.post().url(Constant.CanWriteHealthyRecord)
				.addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
				.addParams("order_id", "" + orderId)
				.build()
				.execute(new MyStringCallback(this) {
					@Override
					public void onResponse(String response, int id) {
						super.onResponse(response, id);

						Gson gson = new Gson();
						BaseResultInfo baseResultInfo = gson.fromJson(response, BaseResultInfo.class);

						if (baseResultInfo != null) {
							int code = baseResultInfo.getCode();

							if (code == 403) {
								if (!HealthyApplication.getInstance().isShow()) {
									ShowConfictDialog.showConflictDialog(ChatHistoryActivity.this);
								}
							} else if (code == 1) {
								String desc = baseResultInfo.getDesc();

								if (!TextUtils.isEmpty(desc)) {
									ToastLing.showTime(ChatHistoryActivity.this, desc, 12);
								}
							} else if (code == 0) {
								Intent intent = new Intent(ChatHistoryActivity.this, HealthyRecordActivity.class);
								intent.putExtra("orderId", "" + orderId);
								intent.putExtra("consulterId", mSender_id);
								startActivityForResult(intent, GoToHealthyRecordActivity);
							}
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						super.onError(call, e, id);

						ToastLing.showTime(ChatHistoryActivity.this, "网络不佳，请稍后重试", 12);
					}
				});
	}

	/**
	 * 结束订单
	 */
	protected void initEndOrderAlertDialog() {
		// The layout views exist only after show and setContentView, so initEndOrderView must come
		// last.
		mAlertDialog = new AlertDialog.Builder(this, R.style.chatdialog).create();

		if (!this.isFinishing()) {
			mAlertDialog.show();
			Window window = mAlertDialog.getWindow();
			window.setContentView(R.layout.layout_chat_end);
			initEndOrderView(window);
		}
	}

	private void initEndOrderView(Window window) {
		mRgSituation = (RadioGroup) window.findViewById(R.id.rg_situation);
		mRgSituation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
				// The three situation buttons map to "1", "2" and "3"; any other id leaves tag1 as
				// it was.
				switch (checkId) {
					case R.id.rb_situation_one:
						tag1 = "1";
						break;
					case R.id.rb_situation_two:
						tag1 = "2";
						break;
					case R.id.rb_situation_three:
						tag1 = "3";
						break;
					default:
						break;
				}
			}
		});
		mRgIsSolved = (RadioGroup) window.findViewById(R.id.rg_is_solved);
		mRgIsSolved.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
				switch (checkId) {
					case R.id.rb_solved_one:
						tag2 = "1";
						break;
					case R.id.rb_solved_two:
						tag2 = "2";
						break;
					default:
						break;
				}
			}
		});
		mEndOrderTextSure = (TextView) window.findViewById(R.id.tv_confirm_end_order);
		mEndOrderTextSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both groups must be answered. The request is sent and the dialog closed at once,
				// without waiting for the server, and the answers are reset so a reopened dialog
				// starts empty.
				if (TextUtils.isEmpty(tag1) || TextUtils.isEmpty(tag2)) {
					Toast.makeText(ChatHistoryActivity.this, "请完成全部选择!", Toast.LENGTH_SHORT).show();
				} else {
					progressDialogUtils.showDialog("邀请中...");
					OkHttpUtils.post().url(Constant.EVALUATE_ORDER_URL).addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
							.addParams("id", chat_order.getId() + "").addParams("problem", tag1)
							.addParams("result", tag2)
							.build()
							.execute(new MyStringCallback(ChatHistoryActivity.this) {
								@Override
								public void onResponse(String response, int id) {
									super.onResponse(response, id);
									progressDialogUtils.dismissDialog();
									try {
										JSONObject object = new JSONObject(response);
										String success = object.getString("success");
										String desc = object.getString("desc");
										if (object.getString("code").equals("403")) {
											if (!HealthyApplication.getInstance().isShow()) {
												ShowConfictDialog.showConflictDialog(ChatHistoryActivity.this);
											}
										} else {
											if (success.equals("true")) {
												Toast.makeText(ChatHistoryActivity.this, "邀请用户评价成功!", Toast.LENGTH_SHORT).show();
											} else {
												ToastLing.showTime(ChatHistoryActivity.this, desc, 20);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onError(Call call, Exception e, int id) {
									super.onError(call, e, id);
									progressDialogUtils.dismissDialog();
								}
							});


					if (mAlertDialog != null && mAlertDialog.isShowing()) {
						mAlertDialog.dismiss();
					}


					cancelRaidoButton();
					tag1 = "";
					tag2 = "";
				}
			}
		});

		mEndOrderTextCancel = (TextView) window.findViewById(R.id.tv_cancel_end_order);
		mEndOrderTextCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mAlertDialog != null && mAlertDialog.isShowing()) {
					mAlertDialog.dismiss();
				}

				cancelRaidoButton();
				tag1 = "";
				tag2 = "";
			}
		});
		// Dismissal by any path, including back or an outside touch, clears the answers too.
		mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				cancelRaidoButton();
				tag1 = "";
				tag2 = "";
			}
		});
	}

	/**
	 * 初始化退单
	 */
	protected void initChatExitAlertDialog() {
		mAlertDialog = new AlertDialog.Builder(this, R.style.chatdialog).create();

		if (!this.isFinishing()) {
			mAlertDialog.show();
			Window window = mAlertDialog.getWindow();
			// Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText inside this dialog bring up the
			// soft keyboard.
			window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			window.setContentView(R.layout.dialog_for_chat_exit);

			initChatExitView(window);
		}
	}

	private void initChatExitView(Window window) {
		mEtExitChat = (EditText) window.findViewById(R.id.et_exit_chat);
		mTvExitChatConfirm = (TextView) window.findViewById(R.id.tv_exit_chat_confirm);
		mTvExitChatCancel = (TextView) window.findViewById(R.id.tv_exit_chat_cancel);

		mTvExitChatConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirmExitChat();
			}
		});

		mTvExitChatCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mAlertDialog.dismiss();
				mEtExitChat.setText("");
			}
		});

		// Caps the reason at 100 characters by removing the character before the cursor and
		// restoring the cursor. Typing a 101st character at the end gives start = end = 101, so
		// 100 to 101 is deleted and 100 remain; setText re-enters the watcher, which now sees 100
		// and stops.
		mEtExitChat.addTextChangedListener(new TextWatcher() {
			CharSequence contentLenOfExitChat = null;
			private int editStartOfExitChat = 0;
			private int editEndOfExitChat = 0;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				contentLenOfExitChat = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStartOfExitChat = mEtExitChat.getSelectionStart();
				editEndOfExitChat = mEtExitChat.getSelectionEnd();

				if (contentLenOfExitChat.length() > 100) {
					ToastLing.showTime(ChatHistoryActivity.this, "最多输入100字", 15);

					s.delete(editStartOfExitChat - 1, editEndOfExitChat);
					int tempSelection = editStartOfExitChat;

					mEtExitChat.setText(s);
					mEtExitChat.setSelection(tempSelection);
				}
			}
		});
	}

	/**
	 * 确认退单
	 */
	private void confirmExitChat() {
		// Trimmed reasons must be non-empty and at least 6 characters long; shorter text is
		// cleared. The screen finishes on success and on any network error, while a failure desc
		// is toasted and the screen stays.
		String content = mEtExitChat.getText().toString().trim();

		if (TextUtils.isEmpty(content)) {
			ToastLing.showTime(ChatHistoryActivity.this, "请填写退单理由！", 13);
		} else {
			if (content.length() < 6) {
				ToastLing.showTime(ChatHistoryActivity.this, "最少不能低于6个字！", 13);
				mEtExitChat.setText("");
			} else {
				progressDialogUtils.showDialog("退单中...");

				OkHttpUtils.post().url(Constant.CANCEL_ORDER_URL).addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
						.addParams("id", chat_order.getId() + "")
						.addParams("content", content)
						.build()
						.execute(new MyStringCallback(this) {
							@Override
							public void onResponse(String response, int id) {
								super.onResponse(response, id);

								// Dialogs are closed only while the activity is still alive.
								if (!ChatHistoryActivity.this.isFinishing()) {
									progressDialogUtils.dismissDialog();

									if (mAlertDialog != null && mAlertDialog.isShowing()) {
										mAlertDialog.dismiss();
									}
								}

								try {
									JSONObject object = new JSONObject(response);
									String success = object.getString("success");
									String desc = object.getString("desc");

									if (object.getString("code").equals("403")) {
										if (!HealthyApplication.getInstance().isShow()) {
											ShowConfictDialog.showConflictDialog(ChatHistoryActivity.this);
										}
									} else {
										if (success.equals("true")) {
											ToastLing.showTime(ChatHistoryActivity.this, "退单成功", 15);
											finish();
										} else {
											ToastLing.showTime(ChatHistoryActivity.this, desc, 15);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onError(Call call, Exception e, int id) {
								super.onError(call, e, id);

								if (!ChatHistoryActivity.this.isFinishing()) {
									progressDialogUtils.dismissDialog();

									if (mAlertDialog != null && mAlertDialog.isShowing()) {
										mAlertDialog.dismiss();
									}
								}

								finish();
							}
						});
			}
		}
	}

	/**
	 * 初始化投诉用户
	 */
	private void initComplainAlertDialog() {
		mAlertDialog = new AlertDialog.Builder(this, R.style.chatdialog).create();

		if (!this.isFinishing()) {
			mAlertDialog.show();

			Window window = mAlertDialog.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			window.setContentView(R.layout.dialog_for_complain_user);

			initComplainAlertDialogView(window);
		}
	}

	private void initComplainAlertDialogView(Window window) {
		mEtComplaintUser = (EditText) window.findViewById(R.id.et_complaint_user);
		mTvComplainUserConfirm = (TextView) window.findViewById(R.id.tv_complain_user_confirm);
		mTvComplainUserCancel = (TextView) window.findViewById(R.id.tv_complain_user_cancel);

		mTvComplainUserConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirmComplain();
			}
		});

		mTvComplainUserCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mEtComplaintUser.setText("");

				mAlertDialog.dismiss();
			}
		});

		// Works like the exit-reason watcher with a 50 character cap; the start > 0 test skips the
		// delete when the cursor is at the beginning.
		mEtComplaintUser.addTextChangedListener(new TextWatcher() {
			CharSequence contentLenOfComplain = null;
			private int editStartOfComplain = 0;
			private int editEndOfComplain = 0;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				contentLenOfComplain = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStartOfComplain = mEtComplaintUser.getSelectionStart();
				editEndOfComplain = mEtComplaintUser.getSelectionEnd();

				if (contentLenOfComplain.length() > 50) {
					ToastLing.showTime(ChatHistoryActivity.this, "最多输入50字", 15);

					if (editStartOfComplain > 0) {
						s.delete(editStartOfComplain - 1, editEndOfComplain);
					}

					int tempSelection = editStartOfComplain;

					mEtComplaintUser.setText(s);
					mEtComplaintUser.setSelection(tempSelection);
				}
			}
		});
	}

	/**
	 * 确认投诉用户
	 */
	private void confirmComplain() {
		// Applies the same length rules as the exit reason. A true success toasts the server's
		// desc and finishes; any other answer toasts desc and keeps the screen.
		String content = mEtComplaintUser.getText().toString().trim();

		if (TextUtils.isEmpty(content)) {
			ToastLing.showTime(ChatHistoryActivity.this, "请填写投诉原因！", 12);
		} else {
			if (content.length() < 6) {
				ToastLing.showTime(ChatHistoryActivity.this, "最少不能低于6个字！", 12);
				mEtComplaintUser.setText("");
			} else {
				progressDialogUtils.showDialog("投诉中...");
				OkHttpUtils.post().url(Constant.COMPLAINT_USER).addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
						.addParams("orderId", chat_order.getId() + "")
						.addParams("reason", content)
						.build()
						.execute(new MyStringCallback(this) {
							@Override
							public void onResponse(String response, int id) {
								super.onResponse(response, id);

								progressDialogUtils.dismissDialog();
								mAlertDialog.dismiss();

								try {
									JSONObject object = new JSONObject(response);
									String success = object.getString("success");
									String desc = object.getString("desc");

									if (object.getString("code").equals("403")) {
										if (!HealthyApplication.getInstance().isShow()) {
											ShowConfictDialog.showConflictDialog(ChatHistoryActivity.this);
										}
									} else {
										if (success.equals("true")) {
											ToastLing.showTime(ChatHistoryActivity.this, desc, 15);
											finish();
										} else {
											ToastLing.showTime(ChatHistoryActivity.this, desc, 15);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onError(Call call, Exception e, int id) {
								super.onError(call, e, id);

								progressDialogUtils.dismissDialog();
							}
						});
			}
		}
	}

	// toChatUsername is fixed to "admin" here. The wake lock is created here but acquired only by
	// the record button.
	private void setUpView() {
		clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
		chatType = CHATTYPE_SINGLE;
		toChatUsername = "admin";

	}

	// The first call builds the adapter over myMessage itself and jumps to the last row. Later
	// calls only notify, since the adapter already holds the same list.
	protected void onListViewCreation() {

		if (adapter == null) {
			adapter = new NewMessageAdapter(this, toChatUsername, chatType, rqWidth, rqHeight);
			adapter.setMessages(myMessage);
			listView.setAdapter(adapter);
			adapter.refreshSelectLast();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	// RESULT_CODE_EXIT_GROUP finishes with RESULT_OK before any other check. Camera and gallery
	// results go to sendPicture from their own threads, and the record result code 102 is checked
	// apart from RESULT_OK.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == ChatHistoryActivity.RESULT_CODE_EXIT_GROUP) {
			setResult(RESULT_OK);
			finish();
			return;
		}

		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_EMPTY_HISTORY) {
				// 清空会话
				EMClient.getInstance().chatManager().deleteConversation(toChatUsername, true);
			} else if (requestCode == CameraUtils.FROM_CAMERA) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						//加载压缩的图片
						try {
							// Glide's get() blocks until the file is ready, which is why this runs
							// on a separate thread; sendPicture then compresses and uploads it.
							File file = Glide
									.with(getApplicationContext())
									.load(CameraUtils.imageUri)
									.downloadOnly(20, 20)
									.get();

							sendPicture(file);
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else if (requestCode == REQUEST_CODE_SELECT_VIDEO) { // 生成选中视频的缩略图
				int duration = data.getIntExtra("dur", 0);
				String videoPath = data.getStringExtra("path");

				// The thumbnail is written as a quality-100 JPEG to a new thvideo file named by
				// the current millis. The default image stands in when no thumbnail can be made,
				// and the stream and bitmap are released in finally.
				File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
				Bitmap bitmap = null;
				FileOutputStream fos = null;
				try {
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}

					bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);

					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.default_image);
					}

					fos = new FileOutputStream(file);

					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					if (bitmap != null) {
						bitmap.recycle();
					}
				}

			} else if (requestCode == CameraUtils.FROM_FILE) { // 发送选中的图片
				if (data != null) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							//加载压缩的图片
							try {
								File file = Glide
										.with(getApplicationContext())
										.load(data.getData())
										.downloadOnly(20, 20)
										.get();

								sendPicture(file);
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) {
								e.printStackTrace();
							}
						}
					}).start();

				}
			} else if (requestCode == REQUEST_CODE_SELECT_FILE) {
				if (data != null && data.getData() != null) {

				}

			} else if (requestCode == REQUEST_CODE_MAP) { // 地图
				double latitude = data.getDoubleExtra("latitude", 0);
				double longitude = data.getDoubleExtra("longitude", 0);
				String locationAddress = data.getStringExtra("address");
				if (locationAddress != null && !locationAddress.equals("")) {

				} else {
					String st = getResources().getString(R.string.unable_to_get_loaction);
					ToastLing.showTime(this, st, 10);
				}
			} else if (requestCode == REQUEST_CODE_TEXT || requestCode == REQUEST_CODE_VOICE || requestCode == REQUEST_CODE_PICTURE || requestCode == REQUEST_CODE_LOCATION
					|| requestCode == REQUEST_CODE_VIDEO || requestCode == REQUEST_CODE_FILE) {

			} else if (requestCode == REQUEST_CODE_COPY_AND_PASTE) { // 粘贴
				if (!TextUtils.isEmpty(clipboard.getText())) {
					String pasteText = clipboard.getText().toString();
					if (pasteText.startsWith(COPY_IMAGE)) {

					}


				}
			} else if (requestCode == REQUEST_CODE_ADD_TO_BLACKLIST) {
				EMMessage msg = (EMMessage) adapter.getItem(data.getIntExtra("position", -1));
			}
		}

		// Checked even when resultCode is not RESULT_OK, since HealthyRecordActivity reports a
		// commit with 102.
		if (requestCode == GoToHealthyRecordActivity && resultCode == 102) {
			//病例提交成功
			isSuccessfulCommit = true;
		}
	}

	// MPermissions calls this once the camera permission for request code 100 is granted.
	@PermissionGrant(REQUEST_CODE_CAMERA)
	public void requestCameraSuccess() {
		CameraUtils.openCamera(this);
	}

	@PermissionDenied(REQUEST_CODE_CAMERA)
	public void requestCameraFailed() {
		ToastLing.showTime(this, "无使用相机权限", 15);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}

	// Sends one text for the order over HTTP and shows it at once. Empty content sends nothing but
	// still counts in sendTimes. A successful reply with data first calls shouldShowSecAd, which
	// may bind the second-ad views, and only then fills those views, so that order has to hold.
	public void sendText(final String content) {
		sendTimes++;
		final long send_time = System.currentTimeMillis();
		if (content.length() > 0) {
			final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			OkHttpUtils.post().url(Constant.CHAT_WITH_ORDER_CONSULTER)
					.addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
					.addParams("id", "" + chat_order.getId())
					.addParams("content", content).build()
					.execute(new MyStringCallback(this) {
						@Override
						public void onResponse(String response, int id) {
							super.onResponse(response, id);
							try {
								JSONObject jsonObject = new JSONObject(response);
								String code = jsonObject.getString("code");
								String success = jsonObject.getString("success");
								if (code.equals("403")) {
									if (!HealthyApplication.getInstance().isShow()) {
										ShowConfictDialog.showConflictDialog(ChatHistoryActivity.this);
									}
								} else {
									// Any answer other than 403 settles the bubble: 2 when success
									// is "true", else 3.
									setSendState(message, success.equals("true") ? 2 : 3);
									if (success.equals("true")) {
										JSONObject dataObject = jsonObject.getJSONObject("data");
										if (dataObject != null) {
											shouldShowSecAd();
											mSecAdBrandName = dataObject.getString("brand_name");
											mSecAdBrandpic = dataObject.getString("brand_pic");
											mSecAdProductName = dataObject.getString("product_name");
											mSecAdProductpic = dataObject.getString("product_pic");
											mSecAdLabelName = dataObject.getString("label_name");
											mMedicinePush_id = dataObject.getString("id");

											// These views stay null until the second ad dialog has
											// been built, hence the checks.
											if (!TextUtils.isEmpty(mSecAdProductName)) {
												if (mTvChatDrugProduct != null) {
													mTvChatDrugProduct.setText("【" + mSecAdProductName + "】产品");
												}
											}

											if (!TextUtils.isEmpty(mSecAdLabelName)) {
												if (mTvChatPatientProblem != null) {
													mTvChatPatientProblem.setText("【" + mSecAdLabelName + "】");
												}
											}

											if (!TextUtils.isEmpty(mSecAdProductpic)) {
												if (mIvChatAdSec != null) {
													ImageLoaderManager.getInstance().showImage(new ImageLoaderOptions.Builder(mIvChatAdSec, mSecAdProductpic).placeholder(R.drawable.brand_product_defult).build());
												}
											}
										}
									} else {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												ToastLing.showTime(ChatHistoryActivity.this, "发送失败，请重试", 15);
											}
										});
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(Call call, Exception e, int id) {
							super.onError(call, e, id);
							setSendState(message, 3);
						}
					});

			// The text is shown locally at once, before the server answers, as sending. A failed
			// send shows a toast and marks the bubble failed, for a resend.
			message.setAttribute("msg_state_code", 1);
			message.setAttribute("msgtype", "text");
			message.setAttribute("create_time", String.valueOf(System.currentTimeMillis()));
			message.setAttribute("nickname", HealthyApplication.getInstance().mShared.getString("usename", "医生"));
			message.setAttribute("headurl", HealthyApplication.getInstance().mShared.getString("headUrl", ""));

			EMTextMessageBody txtBody = new EMTextMessageBody(content);
			message.addBody(txtBody);
			message.setReceipt(toChatUsername);

			// Builds the adapter here if no history load has created it yet, so later setSendState
			// calls find one.
			myMessage.add(message);
			if (adapter != null) {
				adapter.setMessages(myMessage);
				adapter.refreshSelectLast();
			} else {
				adapter = new NewMessageAdapter(this, toChatUsername, chatType, rqWidth, rqHeight);
				adapter.setMessages(myMessage);
				listView.setAdapter(adapter);
				adapter.refreshSelectLast();
			}
			// Tells the opening screen that something was sent.
			setResult(RESULT_OK);

		}
	}

	public List<EMMessage> getFailSendMessageList() {
		return failSendMessageList;
	}

	// Marks a sent text 2 (sent) or 3 (failed, kept for a resend through ChatMessageManager).
	private void setSendState(EMMessage message, int state) {
		message.setAttribute("msg_state_code", state);
		if (state == 3) {
			failSendMessageList.add(message);
		}
		// Needs the adapter, which sendText creates before any response can arrive.
		adapter.notifyDataSetChanged();
	}

	/**
	 * send voice
	 *
	 * @param filePath
	 * @param fileName
	 * @param length
	 * @param isResend
	 */
	private void sendVoice(final String filePath, final String fileName, int length, boolean isResend) {

		if (!(new File(filePath).exists())) {
			ToastLing.showTime(this, "发送失败", 10);
			return;
		}
		upload(filePath, "audio");
		try {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.setAttribute("msgtype", "audio");
			// Shown as sent; a failed upload says so in a toast.
			message.setAttribute("msg_state_code", 2);
			message.setAttribute("create_time", String.valueOf(System.currentTimeMillis()));
			message.setAttribute("nickname", HealthyApplication.getInstance().mShared.getString("usename", "医生"));
			message.setAttribute("headurl", HealthyApplication.getInstance().mShared.getString("headUrl", ""));
			message.setReceipt(toChatUsername);

			EMVoiceMessageBody body = new EMVoiceMessageBody(new File(filePath), length);
			message.addBody(body);

			myMessage.add(message);
			if (adapter != null) {
				adapter.setMessages(myMessage);
				adapter.refreshSelectLast();
			} else {
				adapter = new NewMessageAdapter(ChatHistoryActivity.this, toChatUsername, chatType, rqWidth, rqHeight);
				adapter.setMessages(myMessage);
				listView.setAdapter(adapter);
				adapter.refreshSelectLast();
			}

			setResult(RESULT_OK);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 文件上传
	 *
	 * @param fileName
	 * @param type
	 */
	public void upload(final String fileName, final String type) {
		// Posts the file as multipart field "file" together with the order id and the type. Only a
		// successful picture upload adds a bubble, as an image message that is also sent through
		// the IM chat manager; audio bubbles come from sendVoice. onBefore and onError post their
		// toasts to the UI thread.
		try {
			final File file = new File(fileName);
			HashMap<String, String> params = new HashMap<>();

			params.put("id", chat_order.getId() + "");
			params.put("type", type);

			((PostFormBuilder) OkHttpUtils.post().url(Constant.CHAT_WITH_ORDER_CONSULTER_MEDIA).addHeader("token", HealthyApplication.getInstance().mShared.getString("token", "")))
					.params(params)
					.addFile("file", file.getName(), file)
					.build()
					.execute(new MyStringCallback(this) {
						@Override
						public void onResponse(String response, int id) {
							super.onResponse(response, id);
							try {
								JSONObject object = new JSONObject(response);
								if (object.getString("success").equals("true")) {
									if (type.equals("picture")) {
										EMMessage message = EMMessage.createImageSendMessage(fileName, false, toChatUsername);
										message.setAttribute("headurl", HealthyApplication.getInstance().mShared.getString("headUrl", ""));
										message.setAttribute("nickname", HealthyApplication.getInstance().mShared.getString("usename", "医生"));
										message.setAttribute("msg_state_code", 2);
										EMClient.getInstance().chatManager().sendMessage(message);

										myMessage.add(message);
										if (adapter != null) {
											adapter.setMessages(myMessage);
											adapter.refreshSelectLast();
										} else {
											adapter = new NewMessageAdapter(ChatHistoryActivity.this, toChatUsername, chatType, rqWidth, rqHeight);
											adapter.setMessages(myMessage);
											listView.setAdapter(adapter);
											adapter.refreshSelectLast();
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onBefore(Request request, int id) {
							super.onBefore(request, id);

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastLing.showTime(ChatHistoryActivity.this, "发送中...", 5);
								}
							});
						}

						@Override
						public void onError(Call call, Exception e, int id) {
							super.onError(call, e, id);

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastLing.showTime(ChatHistoryActivity.this, "发送失败...", 12);
								}
							});
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 压缩图片后上传发送
	 *
	 * @param file
	 */
	private void sendPicture(final File file) {
		// Compresses off the main thread and uploads the compressed copy as a picture; a null file
		// only gets a toast. setResult runs even when compression returns null.
		if (file != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastLing.showTime(ChatHistoryActivity.this, "开始发送", 5);
						}
					});
					File compressBitmapFromFile = CompressBitmap.compressBitmapFromFile(file, ChatHistoryActivity.this);
					if (compressBitmapFromFile != null) {
						String file_name = compressBitmapFromFile.getAbsolutePath();
						if (file_name == null) {
							if (pd.isShowing()) {
								pd.dismiss();
							}
							return;
						}
						upload(file_name, "picture");
					}
					setResult(RESULT_OK);
				}
			}).start();
		} else {
			ToastLing.showTime(this, "找不到路径", 15);
		}
	}

	public void setModeVoice(View view) {
		KeyBoardUtils.hideKeyboard(this);

		view.setVisibility(View.GONE);
	}

	public void setModeKeyboard(View view) {
		view.setVisibility(View.GONE);
	}

	public void editClick(View v) {
		listView.setSelection(listView.getCount() - 1);
	}

	private Timer autoRefreshTimer;
	private TimerTask autoRefreshTimerTask;
	// Receives levels from voiceRecorder and shows the matching microphone frame.
	private Handler micImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			micImage.setImageDrawable(micImages[msg.what]);
		}
	};


	// Raises the page at once, then after 2 s loads it if it is within totalPage and stops the
	// refresh header. The page still rises past totalPage, so later pulls only stop the header.
	@Override
	public void onRefresh() {
		page++;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				start = ++refreshCnt;
				if (page <= totalPage) {
					loadHistoryMsg(page);
				}
				listView.stopRefresh();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {

	}

	// Request code 95 is the RECORD_AUDIO request made in onResume; the result is kept in tag.
	@PermissionDenied(95)
	public void requestAudioFailed() {
		tag = false;
	}

	@PermissionGrant(95)
	public void requestAudioSuccess() {
		tag = true;
	}

	// Hold-to-talk. A press starts recording, moving above the button's top edge (negative Y) arms
	// cancel, and lifting either discards or stops and sends. Any other action, such as a
	// cancelled gesture, hides the overlay and discards.
	class PressToSpeakListen implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			viewAudio = v;
			audioEvent = event;
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Without external storage only a toast is shown; recording is still
					// attempted.
					if (!NetWorkUtils.isExitsSdcard()) {
						String st4 = getResources().getString(R.string.Send_voice_need_sdcard_support);
						Toast.makeText(ChatHistoryActivity.this, st4, 0).show();
					}
					isAgreeVoice = true;
					try {
						viewAudio.setPressed(true);
						wakeLock.acquire();
						// Any voice that is playing is stopped before recording begins.
						if (VoicePlayClickListener.isPlaying)
							VoicePlayClickListener.currentPlayListener.stopPlayVoice();
						recordingContainer.setVisibility(View.VISIBLE);
						recordingHint.setText(getString(R.string.move_up_to_cancel));
						recordingHint.setBackgroundColor(Color.TRANSPARENT);
						voiceRecorder.startRecording(null, toChatUsername, getApplicationContext());
					} catch (Exception e) {
						// On failure every step taken so far is undone: pressed state, wake lock,
						// recorder and overlay.
						e.printStackTrace();
						viewAudio.setPressed(false);
						if (wakeLock.isHeld()) {
							wakeLock.release();
						}
						if (voiceRecorder != null) {
							voiceRecorder.discardRecording();
						}
						recordingContainer.setVisibility(View.INVISIBLE);
						Toast.makeText(ChatHistoryActivity.this, R.string.recoding_fail, 0).show();
					}

					return true;
				case MotionEvent.ACTION_MOVE:
					if (event.getY() < 0) {
						recordingHint.setText(getString(R.string.release_to_cancel));
						recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
					} else {
						recordingHint.setText(getString(R.string.move_up_to_cancel));
						recordingHint.setBackgroundColor(Color.TRANSPARENT);
					}
					return true;
				case MotionEvent.ACTION_UP:
					viewAudio.setPressed(false);
					recordingContainer.setVisibility(View.INVISIBLE);
					if (wakeLock.isHeld()) {
						wakeLock.release();
					}
					if (audioEvent.getY() < 0) {
						// discard the recorded audio.
						voiceRecorder.discardRecording();

					} else {
						// stop recording and send voice file
						String st1 = getResources().getString(R.string.Recording_without_permission);
						String st2 = getResources().getString(R.string.The_recording_time_is_too_short);
						String st3 = getResources().getString(R.string.send_failure_please);
						try {
							// A length above 0 other than 401 is sent; 401 shows the
							// Recording_without_permission text, and 0 or less shows the too-short
							// text.
							int length = voiceRecorder.stopRecoding();
							if (length > 0 && length != 401) {
								sendVoice(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(toChatUsername), length, false);
							} else if (length == 401) {
								ToastLing.showTime(ChatHistoryActivity.this.getApplicationContext(), st1, 10);
							} else {
								ToastLing.showTime(ChatHistoryActivity.this.getApplicationContext(), st2, 10);
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastLing.showTime(ChatHistoryActivity.this, st3, 10);
						}

					}
					return true;
				default:
					recordingContainer.setVisibility(View.INVISIBLE);
					if (voiceRecorder != null) {
						voiceRecorder.discardRecording();

					}
					return false;
			}
		}
	}

	public ListView getListView() {
		return listView;
	}

	private class ListScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		/**
		 * Resets the page to 1 when the last visible row is within five of the end: with 40 rows,
		 * first 30 and 8 visible, 38 > 35. That lets the auto-refresh task run again, and its next
		 * run reloads page 1 only.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			if (firstVisibleItem + visibleItemCount > totalItemCount - 5) {
				page = 1;
			}
		}
	}

	// Undoes onResume's registrations and stops both timers so neither fires into a destroyed
	// screen; the message listener is removed only here, not in onPause.
	@Override
	protected void onDestroy() {
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).popActivity(this);
		System.gc();
		EMClient.getInstance().chatManager().removeMessageListener(emMessageListener);
		if (autoRefreshTimer != null) {
			autoRefreshTimer.cancel();
		}
		//销毁计时器
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asks for RECORD_AUDIO under code 95 whenever no rationale is needed; the result lands in
		// requestAudioSuccess or requestAudioFailed.
		if (!MPermissions.shouldShowRequestPermissionRationale(
				ChatHistoryActivity.this, Manifest.permission.RECORD_AUDIO,
				95)) {
			MPermissions.requestPermissions(ChatHistoryActivity.this,
					95, Manifest.permission.RECORD_AUDIO);
		}

		// Rebuilt only when missing; the same listener is added again on every resume.
		if (emMessageListener == null) {
			emMessageListener = new EMMessageListener() {
				@Override
				public void onMessageReceived(List<EMMessage> list) {
					getReceiveMessage(list);
				}

				@Override
				public void onCmdMessageReceived(List<EMMessage> list) {
				}

				@Override
				public void onMessageReadAckReceived(List<EMMessage> list) {
				}

				@Override
				public void onMessageDeliveryAckReceived(List<EMMessage> list) {
				}

				@Override
				public void onMessageChanged(EMMessage emMessage, Object o) {
				}
			};
		}

		//用于接收消息
		EMClient.getInstance().chatManager().addMessageListener(emMessageListener);


		DemoHXSDKHelper hxsdkHelper = (DemoHXSDKHelper) HXSDKHelper.getInstance();
		// Pushed on every resume but popped only once, in onDestroy.
		hxsdkHelper.pushActivity(this);


	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// Stops everything tied to the foreground: the wake lock, voice playback and any active
	// recording, whose overlay is hidden.
	@Override
	protected void onPause() {
		super.onPause();
		if (wakeLock.isHeld())
			wakeLock.release();
		if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
			// 停止语音播放
			VoicePlayClickListener.currentPlayListener.stopPlayVoice();
		}

		try {
			// 停止录音
			if (voiceRecorder.isRecording()) {
				voiceRecorder.discardRecording();
				recordingContainer.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (chatType == CHATTYPE_CHATROOM) {
			EMClient.getInstance().chatroomManager().leaveChatRoom(toChatUsername);
		}

	}

	// An intent whose userId differs from toChatUsername ("admin"), including one without a
	// userId, finishes this screen and starts a fresh one with that intent.
	@Override
	protected void onNewIntent(Intent intent) {
		// 同一用户则沿用当前页面，否则重新打开
		String username = intent.getStringExtra("userId");
		if (toChatUsername.equals(username))
			super.onNewIntent(intent);
		else {
			finish();
			startActivity(intent);
		}

	}

	// Builds one expression page of twenty names plus a trailing delete_expression entry; page 6
	// would take the last four names. Each call also reassigns the static rb from the activity
	// layout.
	private View getGridChildView(int i) {
		View view = View.inflate(this, R.layout.expression_gridview, null);
		rb = (RadioGroup) findViewById(R.id.radiogroup);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		final List<String> list = new ArrayList<String>();
		if (i == 1) {

			List<String> list1 = reslist.subList(0, 20);
			list.addAll(list1);
		} else if (i == 2) {

			list.addAll(reslist.subList(20, 40));
		} else if (i == 3) {

			list.addAll(reslist.subList(40, 60));
		} else if (i == 4) {

			list.addAll(reslist.subList(60, 80));
		} else if (i == 5) {

			list.addAll(reslist.subList(80, 100));
		} else if (i == 6) {

			list.addAll(reslist.subList(100, 104));
		}

		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(ChatHistoryActivity.this, 1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				String filename = expressionAdapter.getItem(position);
			}
		});
		return view;
	}

	// The loop is inclusive, so getSum 104 yields 105 names, e0 through e104.
	public List<String> getExpressionRes(int getSum) {
		List<String> reslist = new ArrayList<String>();
		for (int x = 0; x <= getSum; x++) {
			String filename = "e" + x;

			reslist.add(filename);

		}
		return reslist;

	}

	protected UsualReplyAdapter usualReplyAdapter;
	// Set true by the auto-refresh task's first run and never reset, so the task is scheduled at
	// most once.
	private boolean mIsTimerTaskRunning = false;
	// Consulter ids already prompted for signing, mirrored to the sendIdList preference.
	private HashSet<String> mStringHashSet;

	/**
	 * 展示聊天推荐广告
	 */
	private void initAdAlertDialog(int layout) {
		mAlertDialog = new AlertDialog.Builder(this, R.style.chat_ad_dialog).create();
		mAlertDialog.show();

		mAlertDialog.setCanceledOnTouchOutside(true);
		Window window = mAlertDialog.getWindow();
		window.setContentView(layout);

		if (layout == R.layout.dialog_chat_ad_fir) {
			mTvChatAdFirBrandName = (TextView) window.findViewById(R.id.tv_chat_ad_fir_brand_name);
			mTvChatAdFirSlogan = (TextView) window.findViewById(R.id.tv_chat_ad_fir_slogan);
			mIvChatAdFirOne = (ImageView) window.findViewById(R.id.iv_chat_ad_fir_one);
			mIvChatAdFirTwo = (ImageView) window.findViewById(R.id.iv_chat_ad_fir_two);
		} else if (layout == R.layout.dialog_chat_ad_sec) {
			//初始化控件
			mTvAdviseDrug = (TextView) window.findViewById(R.id.tv_advise_drug);
			mTvChatDrugProduct = (TextView) window.findViewById(R.id.tv_chat_drug_product);
			mIvChatAdSec = (ImageView) window.findViewById(R.id.iv_chat_ad_sec);
			mTvChatSecAdProduct = (TextView) window.findViewById(R.id.tv_chat_sec_ad_product);
			mTvChatPatientProblem = (TextView) window.findViewById(R.id.tv_chat_patient_problem);

			mLlSuggestion = (LinearLayout) window.findViewById(R.id.ll_suggestion);


			//初始化不推荐按钮
			mTvAdSecNotAdviseNow = (TextView) window.findViewById(R.id.tv_ad_sec_not_advise_now);
			mTvAdSecNotAdviseNow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mAlertDialog.dismiss();
				}
			});

			//初始化推荐按钮
			mTvAdSecAdviseNow = (TextView) window.findViewById(R.id.tv_ad_sec_advise_now);
			mTvAdSecAdviseNow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initRecommendAdData();
					mAlertDialog.dismiss();
				}
			});
		}
	}

	// Reports the accepted recommendation with the order id and the push id from the last text
	// send; the reply is not used here.
	private void initRecommendAdData() {
		OkHttpUtils.post().url(Constant.CHAT_RECOMMEND_MEDICINE)
				.addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
				.addParams("order_id", "" + chat_order.getId())
				.addParams("medicinePush_id", mMedicinePush_id)
				.build()
				.execute(new MyStringCallback(this) {
					@Override
					public void onResponse(String response, int id) {
						super.onResponse(response, id);
					}
				});
	}

	// On a TransferTheOrder event whose EMMessage order_id matches this order, toasts the message
	// text if there is any and closes the screen. Other orders and events are left to the base
	// class.
	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void helloEventBus(MessageEvent message) {
		super.helloEventBus(message);
		if ("TransferTheOrder".equals(message.name)) {
			String id = chat_order.getId() + "";
			LogUtils.e("订单的id是", "helloEventBus: " + id);
			LogUtils.e("收到了转单提醒", "helloEventBus: " + id);
			EMMessage emMessage = message.mEMMessage;
			LogUtils.e("单子内容是", "helloEventBus: " + emMessage);
			String order_id = emMessage.getStringAttribute("order_id", "-1");
			EMTextMessageBody body = (EMTextMessageBody) emMessage.getBody();
			String content = body.getMessage();
			if (id.equals(order_id)) {
				if (!isFinishing()) {
					if (!TextUtils.isEmpty(content)) {
						ToastLing.showTime(this, content, 13);
					}
					finish();
				}
			}
		}
	}

	// Keeps incoming IM messages for this order and counts the rest as unread. Audio messages get
	// a voice body rebuilt from the path in their body text. Type 3 evaluations are kept only
	// after a live type 13 message, and types 20 and 18 are re-tagged as tip text or html.
	private void getReceiveMessage(List<EMMessage> list) {

		for (int i = 0; i < list.size(); i++) {

			EMMessage message = list.get(i);
			String order_id_str = message.getStringAttribute("order_id", "-1");
			String msgtype = message.getStringAttribute("msgtype", "NO MSG TYPE");


			if ("audio".equals(msgtype)) {
				String jsonStr = message.getBody().toString();
				// Takes the second comma-separated field of the body text and the part after its
				// first colon, so "a,localUrl:/s/v.amr,b" gives "/s/v.amr". The voice length is
				// set to 1.
				String localurl = jsonStr.split(",")[1].split(":")[1];
				String path = localurl;
				File file = new File(path);

				EMVoiceMessageBody voiceBody = new EMVoiceMessageBody(file, 1);
				message.addBody(voiceBody);
			}

			String sendTyp = message.getStringAttribute("type", "NO MSG TYPE");

			boolean sign = false;

			if ("3".equals(sendTyp)) {

				// Only messages carrying a "type" attribute count. History records built by
				// loadHistoryMsg carry sender_type, so they never match, and a skipped message
				// also skips the unread counting below.
				for (EMMessage compareMessage : myMessage) {

					if (compareMessage.getStringAttribute("type", "NO MSG TYPE").equals("13")) {
						sign = true;
						break;
					}
				}
				if (!sign) {
					continue;
				}
				message.setAttribute("msgtype", "evaluate");
			} else if ("20".equals(sendTyp)) {
				message.setAttribute("msgtype", "text");
				message.setAttribute("style", "tip");
			} else if ("18".equals(sendTyp)) {
				message.setAttribute("msgtype", "html");
				message.setAttribute("style", "tip");
			}
			// A missing order_id becomes -1; a non-numeric one throws out of the loop.
			int order_id = Integer.parseInt(order_id_str);
			if (order_id == chat_order.getId()) {
				final EMMessage received = message;
				// The list and the adapter are changed on the UI thread, where the adapter also
				// reads them.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						myMessage.add(received);
						if (adapter != null) {
							adapter.setMessages(myMessage);
							adapter.refreshSelectLast();
						} else {
							onListViewCreation();
						}
					}
				});
			}

			// Other orders add one to whichever unread map holds them and notify the message or
			// contact fragment, plus the main UI handler when it exists. An order in neither map
			// is dropped.
			if (order_id != chat_order.getId()) {
				if (HealthyMainActivity.getReceived_order_unread_num().containsKey(order_id)) {
					HealthyMainActivity.getReceived_order_unread_num().put(order_id, HealthyMainActivity.getReceived_order_unread_num().get(order_id) + 1);
					//每+1 就发handler
					Message message1 = getMessage(1);
					Message message2 = getMessage(0);
					MessageFragment.getInstance().handler.sendMessage(message1);
					if (HealthyMainActivity.uiHandler != null) {
						HealthyMainActivity.uiHandler.sendMessage(message2);
					}
				} else if (HealthyMainActivity.getContact_msg_unread_num().containsKey(order_id)) {
					HealthyMainActivity.getContact_msg_unread_num().put(order_id, HealthyMainActivity.getContact_msg_unread_num().get(order_id) + 1);
					//每+1 就发handler
					Message message1 = getMessage(1);
					Message message2 = getMessage(1);
					ContactFragment.getInstance().handler.sendMessage(message1);
					if (HealthyMainActivity.uiHandler != null) {
						HealthyMainActivity.uiHandler.sendMessage(message2);
					}
				}
			}
		}
	}

	// Zeroes the order's count in the received-order map, or else in the contact map, and tells
	// the main screen and the matching fragment when HealthyMainActivity.instance is set. The
	// order's key is always removed from the message_unread preferences. Runs on every history
	// load, auto-refresh included.
	public void resetOrderUnreadMsgNum(int order_id) {

		if (HealthyMainActivity.getReceived_order_unread_num().containsKey(order_id)) {

			int real_msg_num = HealthyMainActivity.getReceived_order_unread_num().get(order_id);

			if (real_msg_num != 0) HealthyMainActivity.getReceived_order_unread_num().put(order_id, 0);

			if (HealthyMainActivity.instance != null) {

				Message msg = getMessage(0);
				Message msg2 = getMessage(1);
				HealthyMainActivity.uiHandler.sendMessage(msg);
				MessageFragment.getInstance().handler.sendMessage(msg2);
			}

		} else if (HealthyMainActivity.getContact_msg_unread_num().containsKey(order_id)) {

			int real_msg_num = HealthyMainActivity.getContact_msg_unread_num().get(order_id);

			if (real_msg_num != 0) HealthyMainActivity.getContact_msg_unread_num().put(order_id, 0);

			if (HealthyMainActivity.instance != null) {

				Message msg = getMessage(1);
				Message msg2 = getMessage(1);
				HealthyMainActivity.uiHandler.sendMessage(msg);
				ContactFragment.getInstance().handler.sendMessage(msg2);
			}
		}

		//再处理SharedPreferences文件
		SharedPreferences shareMsg = this.getSharedPreferences("message_unread", 0);
		SharedPreferences.Editor ShareMsg_edit = shareMsg.edit();
		ShareMsg_edit.remove(String.valueOf(order_id));
		ShareMsg_edit.commit();
	}

	@NonNull
	private Message getMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		return msg;
	}

	// Acts only for entries with an ad flag. sendTimes is 1 only after the first sendText call, so
	// the second ad can follow that first send alone; later calls set it back to 2, and each new
	// send raises it to 3 again. If the first send fails, no reply calls here and the dialog never
	// appears.
	private void shouldShowSecAd() {
		if (mFromWaitingDetilActivity != null || mFromRobFragment != null) {
			if (sendTimes == 1) {
				initAdAlertDialog(R.layout.dialog_chat_ad_sec);
				InputMethodManager inputManager = (InputMethodManager) ChatHistoryActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			} else {
				sendTimes = 2;
			}
		}
	}
}
