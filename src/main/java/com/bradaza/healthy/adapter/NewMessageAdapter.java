/*
 * Binds a list of Hyphenate EMMessage objects to chat rows in a ListView whose host is either
 * ChatActivity or ChatHistoryActivity. getView inflates a fresh row for each message through
 * createViewByMessage. The layout is chosen by SDK type and, for text messages, by the "msgtype"
 * attribute; getView then fills a new ViewHolder and hands it to the matching handle*Message
 * method. The text, html, image and voice handlers read the "msg_state_code" attribute and call
 * notifyMessageSendStateChanged to toggle the progress and failure views, and they wire the
 * failure icon to a ChatMessageManager resend. getItem maps positions through ChatActivity's
 * static history length, and refreshSelectLast queues a refresh followed by a scroll to the last
 * row.
 */
package com.bradaza.healthy.adapter;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.lidroid.xutils.HttpUtils;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.WebActivity;
import com.bradaza.healthy.activity.chat.ChatActivity;
import com.bradaza.healthy.activity.chat.ChatHistoryActivity;
import com.bradaza.healthy.activity.chat.ConsulterInfoActivity;
import com.bradaza.healthy.activity.chat.ShowCompleteImageActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.BannerLoader;
import com.bradaza.healthy.imageload.ImageLoaderManager;
import com.bradaza.healthy.imageload.ImageLoaderOptions;
import com.bradaza.healthy.infos.ChatListInfo;
import com.bradaza.healthy.infos.CommonLanguageLabelInfo;
import com.bradaza.healthy.listener.VoicePlayClickListener;
import com.bradaza.healthy.module.chat.ChatMessageManager;
import com.bradaza.healthy.utils.DensityUtils;
import com.bradaza.healthy.utils.FileDownloadUtils;
import com.bradaza.healthy.utils.ImageUtil;
import com.bradaza.healthy.utils.SmileUtils;
import com.bradaza.healthy.utils.TimeUtils;
import com.bradaza.healthy.widget.MyFlowLayout;
import com.bradaza.healthy.widget.RatingBar;
import com.bradaza.healthy.widget.VerticalImageSpan;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.XMLReader;

/**
 * The host context must be an AppCompatActivity. Navigation, avatar and scrolling code further
 * assumes it is ChatActivity or ChatHistoryActivity: anything that is not a ChatActivity is cast
 * to ChatHistoryActivity.
 */
public class NewMessageAdapter extends BaseAdapter {

    private static final String TAG = "msg";

    /**
     * 消息文字类型
     */
    private static final int MESSAGE_TYPE_RECV_TXT = 0;
    /**
     * View-type codes returned by getItemViewType. Received and sent variants of each SDK kind get
     * distinct values, so text, image and voice rows are told apart by direction as well as by
     * kind.
     */
    private static final int MESSAGE_TYPE_SENT_TXT = 1;
    /**
     * 消息图片类型
     */
    private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
    private static final int MESSAGE_TYPE_RECV_IMAGE = 5;
    /**
     * 消息语音类型
     */
    private static final int MESSAGE_TYPE_SENT_VOICE = 6;
    private static final int MESSAGE_TYPE_RECV_VOICE = 7;

    public static final String VOICE_DIR = "chat/audio/";
    public static final String IMAGE_DIR = "chat/image/";
    public static final int RESULT_CODE_SHOW_COMPLETE_IMAGE_RETURN = 50;
    public static final int REQUEST_CODE_SHOW_COMPLETE_IMAGE = 50;
    /**
     * "what" codes for the handler below. Code 0 only notifies the adapter; code 1 notifies and
     * then scrolls the host ListView to the last row.
     */
    private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
    private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
    /**
     * Send-state codes stored on each message under the MESSAGE_SEND_RESULT_CODE attribute. Every
     * read in this adapter treats a missing attribute as MESSAGE_STATE_SEND_FAIL, so a message
     * without it shows the failure icon and keeps the resend menu entry.
     */
    public static final int MESSAGE_STATE_IS_SENDING = 1;
    public static final int MESSAGE_STATE_SEND_SUCCESS = 2;
    public static final int MESSAGE_STATE_SEND_FAIL = 3;
    public static final String MESSAGE_SEND_RESULT_CODE = "msg_state_code";
    private Context context;
    private EvaluateLabelAdapter mLabelAdapter;
    private LayoutInflater inflater;
    private String voiceUrl;
    private String username;
    private String chartId;
    /**
     * Null until setMessages is called; while null, getCount reports 0 and getItem returns null.
     * The list is held by reference, so the caller's later changes show up on the next
     * notifyDataSetChanged.
     */
    private List<EMMessage> messages = null;
    private Map<String, Timer> timers = new Hashtable<String, Timer>();
    /**
     * The same object as context, cast once in the constructor. The instanceof checks made on it
     * choose between ChatActivity and ChatHistoryActivity for list and order lookups.
     */
    private AppCompatActivity activity;
    List<CommonLanguageLabelInfo.DataBean.ListBean> list;
    private int width;
    private int height;

    /**
     * Stores the username that is later passed to every ChatMessageManager and
     * VoicePlayClickListener, along with the width and height hints and an inflater for row
     * layouts.
     */
    public NewMessageAdapter(Context context, String username, int chatType, int width, int height) {
        this.username = username;
        this.context = context;
        this.width = width;
        this.height = height;
        inflater = LayoutInflater.from(context);
        // This cast runs at construction, so passing a Context that is not an AppCompatActivity
        // throws ClassCastException here rather than later.
        activity = (AppCompatActivity) context;

    }

    /**
     * Swaps the backing list without notifying the ListView. Call refreshSelectLast or
     * notifyDataSetChanged afterwards so the change appears.
     */
    public void setMessages(List<EMMessage> messages) {
        this.messages = messages;

    }

    /**
     * Both messages go to the same handler queue, so the refresh is processed before the scroll.
     * Because both run later on the handler's looper, this method may be called from a thread
     * other than the one that created the adapter.
     */
    public void refreshSelectLast() {
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the adapter; the notify and scroll steps therefore run on that thread.
     */
    Handler handler = new Handler() {
        private void refreshList() {
            notifyDataSetChanged();
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case HANDLER_MESSAGE_REFRESH_LIST:
                    refreshList();
                    break;
                // Notifies first so the ListView sees the current count, then selects index size -
                // 1. For example, with 12 messages it selects row 11. The size check stops an
                // empty list from selecting -1.
                case HANDLER_MESSAGE_SELECT_LAST:
                    notifyDataSetChanged();
                    if (activity instanceof ChatActivity) {
                        ListView listView = ((ChatActivity) activity).getListView();
                        if (messages.size() > 0) {
                            listView.setSelection(messages.size() - 1);
                        }
                    } else {
                        ListView listView = ((ChatHistoryActivity) activity).getListView();
                        if (messages.size() > 0) {
                            listView.setSelection(messages.size() - 1);
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Returns 0, 1, 2, 5, 6 or 7 by kind and direction. It returns -1 for a null item and for any
     * type other than TXT, IMAGE and VOICE. TXT messages get one code per direction whatever their
     * msgtype, so picture, audio, evaluate and history text messages share the text codes.
     */
    public int getItemViewType(int position) {
        EMMessage message = (EMMessage) getItem(position);
        if (message == null) {
            return -1;
        }

        if (message.getType() == EMMessage.Type.TXT) {
            return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_TXT : MESSAGE_TYPE_SENT_TXT;
        } else if (message.getType() == EMMessage.Type.IMAGE) {
            return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_IMAGE : MESSAGE_TYPE_SENT_IMAGE;

        } else if (message.getType() == EMMessage.Type.VOICE) {
            return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE : MESSAGE_TYPE_SENT_VOICE;
        }
        return -1;
    }

    /**
     * For TXT messages the "msgtype" attribute decides the layout; a missing attribute reads as
     * "No Msg Type" and falls to the trailing voice layout. For example, a received TXT message
     * with msgtype "picture" gets row_received_picture. A text or html message with style "tip"
     * gets row_sys_middle_message in either direction. Every layout is inflated with a null
     * parent.
     */
    private View createViewByMessage(EMMessage message) {
        switch (message.getType()) {
            // 根据消息type显示item
            case IMAGE: // 图片
                return message.direct() == EMMessage.Direct.RECEIVE ? inflater.inflate(
                        R.layout.row_received_picture, null) : inflater.inflate(R.layout.row_sent_picture,
                        null);
            case VOICE: // 语音
                return message.direct() == EMMessage.Direct.RECEIVE ? inflater.inflate(
                        R.layout.row_received_voice, null) : inflater.inflate(R.layout.row_sent_voice,
                        null);
            case TXT: // 文字
                // Text and html messages share one set of layouts. A "tip" style selects the
                // direction-independent layout; otherwise the direction picks the received or sent
                // message row.
                if (message.getStringAttribute("msgtype", "No Msg Type").equals("text")
                        || message.getStringAttribute("msgtype", "No Msg Type").equals("html")) {
                    // 系统文本消息
                    if ("tip".equals(message.getStringAttribute("style", ""))) {
                        return inflater.inflate(R.layout.row_sys_middle_message, null);
                    } else {
                        return message.direct() == EMMessage.Direct.RECEIVE ? inflater.inflate(
                                R.layout.row_received_message, null) : inflater.inflate(R.layout.row_sent_message,
                                null);
                    }
                } else if (message.getStringAttribute("msgtype", "No Msg Type").equals("picture")) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? inflater.inflate(
                            R.layout.row_received_picture, null) : inflater.inflate(R.layout.row_sent_picture,
                            null);
                } else if (message.getStringAttribute("msgtype", "No Msg Type").equals("audio")) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? inflater.inflate(
                            R.layout.row_received_voice, null) : inflater.inflate(R.layout.row_sent_voice,
                            null);
                } else if (message.getStringAttribute("msgtype", "No Msg Type").equals("evaluate")) {
                    // Evaluate and history rows use a single layout whatever the message
                    // direction.
                    return inflater.inflate(R.layout.row_received_evaluate, null);
                } else if (message.getStringAttribute("msgtype", "No Msg Type").equals("history")) {
                    return inflater.inflate(R.layout.row_received_history, null);
                }
                // 未知的文字消息类型按语音布局处理
                return message.direct() == EMMessage.Direct.RECEIVE ? inflater.inflate(
                        R.layout.row_received_voice, null) : inflater.inflate(R.layout.row_sent_voice,
                        null);
        }
        // Reached for SDK types other than IMAGE, VOICE and TXT; they get the plain message layout
        // by direction.
        return message.direct() == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_message,
                null) : inflater.inflate(R.layout.row_sent_message, null);
    }

    /***
     * 重发消息菜单
     *
     * @param progressBar
     * @param statusView
     */
    private void showPopWindows(final View view, final EMMessage message, final ProgressBar progressBar, ImageView statusView) {
        // The long-press menu appears only when the host is ChatActivity. In the history screen
        // the press is still consumed by the caller, but nothing is shown.
        if(context instanceof ChatActivity){
            PopupMenu popupMenu = new PopupMenu(context, view);
            Menu menu = popupMenu.getMenu();
            MenuInflater inflater = popupMenu.getMenuInflater();
            inflater.inflate(R.menu.menu_chat_record_long_click, menu);
            // A missing state reads as fail, so the resend entry stays visible unless the message
            // is recorded as sending (1) or succeeded (2). For example, state 2 hides resend and
            // leaves the other entries.
            int msgStateCode = message.getIntAttribute(MESSAGE_SEND_RESULT_CODE, MESSAGE_STATE_SEND_FAIL);
            // The state test is repeated for each menu item; only the item whose id is
            // resend_message is hidden.
            for (int i = 0; i < menu.size(); i++) {
                if (msgStateCode == MESSAGE_STATE_SEND_SUCCESS || msgStateCode == MESSAGE_STATE_IS_SENDING) {
                    MenuItem menuItem = menu.getItem(i);
                    if (menuItem.getItemId() == R.id.resend_message) {
                        menuItem.setVisible(false);
                    }
                }
            }
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // The anchor must be a TextView for this cast, which runs for every menu
                    // choice. The only caller passes the long-pressed chat text view.
                    final TextView tv = (TextView) view;
                    switch (menuItem.getItemId()) {
                        case R.id.resend_message:
                            // Each resend gets a new ChatMessageManager that is handed this row's
                            // progress bar and status icon. The resend call is chosen by the
                            // concrete class of the message body.
                            ChatMessageManager sender = new ChatMessageManager(context, username);
                            sender.setvProgress(progressBar);
                            sender.setvFailText(statusView);
                            if (message.getBody() instanceof EMImageMessageBody) {
                                String mFilePath = ((EMImageMessageBody) message.getBody()).getLocalUrl();
                                sender.resendPicture(message);
                            } else if (message.getBody() instanceof EMVoiceMessageBody) {
                                String mFilePath = ((EMVoiceMessageBody) message.getBody()).getLocalUrl();
                                sender.resendVoice(message);
                            } else if (message.getBody() instanceof EMTextMessageBody) {
                                String mMessageBody = ((EMTextMessageBody) message.getBody()).getMessage();
                                sender.resendTextMessage(message);
                            }
                            break;
                        case R.id.copy_message:
                            // Copies the text as displayed, which for html messages is the
                            // rendered text rather than the markup. Bodies that are not text copy
                            // nothing.
                            if (message.getBody() instanceof EMTextMessageBody) {
                                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setPrimaryClip(ClipData.newPlainText(null, tv.getText().toString()));
                            }
                            break;
                    }
                    return false;
                }
            });
            popupMenu.show();
        }
    }

    /**
     * Binds one row in a fixed order: look up views, then read receipts, avatar, content handler,
     * timestamp and nickname. Which holder fields exist depends on the layout branch taken. Later
     * steps rely on the fields that branch set, for example holder.iv for picture and voice rows
     * and holder.timestamp for every row.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final EMMessage message = (EMMessage) getItem(position);
        // Read once here; it decides below whether the read-receipt views are touched and whether
        // a received message is acked.
        EMMessage.ChatType chatType = message.getChatType();
        // 每次都按消息类型重新创建条目布局
        final ViewHolder holder = new ViewHolder();
        convertView = createViewByMessage(message);
        if (message.getType() == EMMessage.Type.TXT) {
            // Each branch looks up the views that its layout from createViewByMessage provides.
            // These msgtype tests must stay in step with that method, or holder fields the
            // handlers use will be null.
            if (message.getStringAttribute("msgtype", "No Msg Type").equals("text")
                    || message.getStringAttribute("msgtype", "No Msg Type").equals("html")) {
                try {

                    holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                    final ViewHolder finalHolder = holder;
                    // A long press opens the resend/copy menu for this row's progress and status
                    // views. Returning true consumes the press so no click follows.
                    holder.tv.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(final View view) {
                            showPopWindows(view, message, finalHolder.pb, finalHolder.staus_iv);
                            return true;
                        }
                    });
                    // The status icon is optional in the layout; where present, tapping it resends
                    // the text. handleTextMessage and handleHtmlMessage later set an equivalent
                    // listener on the same icon, which replaces this one.
                    if (holder.staus_iv != null) {
                        holder.staus_iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChatMessageManager sender = new ChatMessageManager(context, username);
                                sender.setvProgress(finalHolder.pb);
                                sender.setvFailText(finalHolder.staus_iv);
                                sender.resendTextMessage(message);

                            }
                        });
                    }
                    holder.tv_usernick = (TextView) convertView.findViewById(R.id.tv_userid);
                    holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
                    holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (message.getStringAttribute("msgtype", "No Msg Type").equals("picture")) {
                // Binds the same views as a native IMAGE row so handleImageUrlMessage can serve
                // both. Failures in this block are swallowed without being printed.
                try {
                    holder.iv = ((ImageView) convertView.findViewById(R.id.iv_sendPicture));
                    holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.tv = (TextView) convertView.findViewById(R.id.percentage);
                    holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.tv_usernick = (TextView) convertView.findViewById(R.id.tv_userid);
                    holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
                    holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
                } catch (Exception e) {
                }
            } else if (message.getStringAttribute("msgtype", "No Msg Type").equals("audio")) {
                // Audio text messages bind the same views as native VOICE rows, so
                // handleVoiceMessage can handle both.
                try {
                    holder.rel_voice = (RelativeLayout) convertView.findViewById(R.id.rel_voice);
                    holder.tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                    holder.iv = ((ImageView) convertView.findViewById(R.id.iv_voice));
                    holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.tv = (TextView) convertView.findViewById(R.id.tv_length);
                    holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.tv_usernick = (TextView) convertView.findViewById(R.id.tv_userid);
                    holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
                    holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (message.getStringAttribute("msgtype", "No Msg Type").equals("evaluate")) {
                // Evaluate rows also load the tip icon drawable, which handleEvaluateMessage sizes
                // and places before the tip line.
                try {
                    holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
                    holder.star = (RatingBar) convertView.findViewById(R.id.star);
                    holder.tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                    holder.tv_tip_shows = (TextView) convertView.findViewById(R.id.tv_tip_shows);
                    holder.evaluateRecyclerViewLabel = (MyFlowLayout) convertView.findViewById(R.id.tv_evaluate_label);
                    holder.tv_user_msg = (TextView) convertView.findViewById(R.id.tv_user_msg);
                    holder.drawable = context.getResources().getDrawable(R.drawable.tip_icon);
                    holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (message.getStringAttribute("msgtype", "No Msg Type").equals("history")) {
                // History rows bind the box, description and date views that handleHistoryMessage
                // fills. They bind no nickname view, so the nickname step at the end of getView is
                // skipped for them.
                holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
                holder.tvList = (LinearLayout) convertView.findViewById(R.id.box);
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                holder.date = (TextView) convertView.findViewById(R.id.date);
            } else {
                // Text messages with any other msgtype bind only the avatar, timestamp and
                // nickname, and no content handler runs for them below.
                holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
                holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            }
        } else if (message.getType() == EMMessage.Type.IMAGE) {
            try {
                holder.iv = ((ImageView) convertView.findViewById(R.id.iv_sendPicture));
                holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                holder.tv = (TextView) convertView.findViewById(R.id.percentage);
                holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
                holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                holder.tv_usernick = (TextView) convertView.findViewById(R.id.tv_userid);
                holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
                holder.nickname = (TextView) convertView.findViewById(R.id.nickname);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (message.getType() == EMMessage.Type.VOICE) {
            try {
                holder.rel_voice = (RelativeLayout) convertView.findViewById(R.id.rel_voice);
                holder.tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                holder.iv = ((ImageView) convertView.findViewById(R.id.iv_voice));
                holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                holder.tv = (TextView) convertView.findViewById(R.id.tv_length);
                holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                holder.tv_usernick = (TextView) convertView.findViewById(R.id.tv_userid);
                holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
                holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The holder is attached to the row. Every branch above is expected to have bound a
        // timestamp view, because it is used below without a null check and tagged with the
        // adapter position.
        convertView.setTag(holder);

        holder.timestamp.setTag(position);
        // Receipts apply only outside group and chat-room chats. Messages in those chats skip both
        // the ack display and the local auto-ack.
        if (chatType != EMMessage.ChatType.GroupChat && chatType != EMMessage.ChatType.ChatRoom) {
            // 如果是发送的消息并且不是群聊消息，显示已读标识
            if (message.direct() == EMMessage.Direct.SEND) {
                // The ack views exist only in some sent layouts, so both are null-checked. An
                // acked message shows the read mark and hides the delivered one; otherwise the
                // delivered mark is shown only when the SDK reports delivery.
                holder.tv_ack = (TextView) convertView.findViewById(R.id.tv_ack);
                holder.tv_delivered = (TextView) convertView.findViewById(R.id.tv_delivered);
                if (holder.tv_ack != null) {
                    if (message.isAcked()) {
                        if (holder.tv_delivered != null) {
                            holder.tv_delivered.setVisibility(View.INVISIBLE);
                        }
                        holder.tv_ack.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_ack.setVisibility(View.INVISIBLE);

                        // check and display msg delivered ack status
                        if (holder.tv_delivered != null) {
                            if (message.isDelivered()) {
                                holder.tv_delivered.setVisibility(View.VISIBLE);
                            } else {
                                holder.tv_delivered.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            } else {
                // 如果是文本或地图消息并且不是语音通话记录，并且不是群聊，则设置为已读
                if ((message.getType() == EMMessage.Type.TXT || message.getType() == EMMessage.Type.LOCATION) && !message.isAcked()
                        && chatType != EMMessage.ChatType.GroupChat && chatType != EMMessage.ChatType.ChatRoom && !message.getBooleanAttribute("is_voice_call", false)) {
                    try {
                        // Marks a received text or location message as acked when its row is
                        // bound, unless it is flagged as a voice call. The !isAcked guard makes
                        // this happen once per message; exceptions from the SDK call are printed
                        // and ignored.
                        message.setAcked(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The avatar view is used without a null check, so every layout that reaches this point
        // must provide iv_userhead.
        setUserAvatar(message, holder.iv_avatar);
        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {// 头像监听
            @Override
            public void onClick(View v) {
                // Only received messages open the consultant info screen. Their "type" and
                // "sender_type" attributes must each be neither "13" nor "3", and msgtype must not
                // be "evaluate". Missing attributes read as "-1" and pass. The order sent along
                // comes from whichever host activity is showing the list.
                if (message.direct() != EMMessage.Direct.SEND
                        && !"13".equals(message.getStringAttribute("type", "-1"))
                        && !"3".equals(message.getStringAttribute("type", "-1"))
                        && !"13".equals(message.getStringAttribute("sender_type", "-1"))
                        && !"3".equals(message.getStringAttribute("sender_type", "-1"))
                        && !"evaluate".equals(message.getStringAttribute("msgtype", "-1"))) {

                    Intent intent = new Intent(context, ConsulterInfoActivity.class);
                    Bundle bundle = new Bundle();
                    if (activity instanceof ChatActivity) {
                        bundle.putSerializable("orderDetail", ((ChatActivity) context).getChat_order());
                    } else {
                        bundle.putSerializable("orderDetail", ((ChatHistoryActivity) context).getChat_order());
                    }


                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });

        // Dispatches first by SDK type, then by msgtype for TXT, so picture and audio text
        // messages reuse the image and voice handlers. Image views are made clickable for their
        // tap-to-enlarge listener. The voice icon is made non-clickable because playback is
        // started from tv_chatcontent.
        switch (message.getType()) {

            case TXT:
                if ("text".equals(message.getStringAttribute("msgtype", "No Msg Type"))) {
                    handleTextMessage(message, holder, position);
                } else if ("picture".equals(message.getStringAttribute("msgtype", "No Msg Type"))) {
                    holder.iv.setClickable(true);
                    handleImageUrlMessage(message, holder, position, convertView);
                } else if ("audio".equals(message.getStringAttribute("msgtype", "No Msg Type"))) {
                    holder.iv.setClickable(false);
                    handleVoiceMessage(message, holder, position, convertView);
                } else if ("html".equals(message.getStringAttribute("msgtype", "No Msg Type"))) {
                    handleHtmlMessage(message, holder, position);
                } else if ("evaluate".equals(message.getStringAttribute("msgtype", "No Msg Type"))) {
                    handleEvaluateMessage(message, holder, position);
                } else if ("history".equals(message.getStringAttribute("msgtype", "No Msg Type"))) {
                    handleHistoryMessage(message, holder, position);
                }
                break;

            case VOICE:
                holder.iv.setClickable(false);
                handleVoiceMessage(message, holder, position, convertView);
                break;

            case IMAGE:
                holder.iv.setClickable(true);
                handleImageUrlMessage(message, holder, position, convertView);
                break;
            // Other SDK types keep the inflated layout with no content filled in.
            default:
                // not supported
        }
        // create_time is parsed with Long.parseLong. A missing attribute reads as "0", and a
        // non-numeric value throws NumberFormatException out of getView.
        String time = message.getStringAttribute("create_time", "0");
        holder.timestamp.setText(TimeUtils.setChatTime(Long.parseLong(time)));
        // The label is cleared when this message's create_time minus the previous row's is under 3
        // * 60 * 1000 = 180000, which is three minutes if the values are milliseconds. For
        // example, 1150000 after 1000000 gives 150000, so the label is cleared; 1200000 gives
        // 200000, so it is kept. A negative difference also clears it. The previous row is found
        // through getItem, so it follows the same history mapping.
        if (position >= 1) {
            String time2 = ((EMMessage) getItem(position - 1)).getStringAttribute("create_time", "0");
            if (Long.parseLong(time) - Long.parseLong(time2) < 3 * 60 * 1000) {
                holder.timestamp.setText("");
            }
        }
        // The sender nickname comes from the "nickname" attribute and is empty when that attribute
        // is missing.
        if (holder.nickname != null) {
            holder.nickname.setText(message.getStringAttribute("nickname", ""));
        }
        return convertView;
    }

    /**
     * The body must be an EMTextMessageBody. Its text goes through SmileUtils.getSmiledText, and
     * the returned Spannable is set with the SPANNABLE buffer type.
     */
    private void handleTextMessage(final EMMessage message, final ViewHolder holder, final int position) {
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        Spannable span = SmileUtils.getSmiledText(context, txtBody.getMessage());
        // 设置内容
        holder.tv.setText(span, TextView.BufferType.SPANNABLE);


        // Replaces the status-icon listener installed in getView with one bound to this holder;
        // the resend behaviour is the same.
        if (holder.staus_iv != null) {
            holder.staus_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatMessageManager sender = new ChatMessageManager(context, username);
                    sender.setvProgress(holder.pb);
                    sender.setvFailText(holder.staus_iv);
                    sender.resendTextMessage(message);
                }
            });
        }

        //根据状态码显示发送状态
        int msgStateCode = message.getIntAttribute(MESSAGE_SEND_RESULT_CODE, MESSAGE_STATE_SEND_FAIL);
        // Besides setting visibility, this call also runs notifyDataSetChanged on every bind.
        notifyMessageSendStateChanged(holder.pb, holder.staus_iv, msgStateCode);
    }

    /**
     * Renders the body as HTML in the chat text view. Inline images are downloaded within this
     * call, and every link is rewritten to open inside the app.
     */
    private void handleHtmlMessage(final EMMessage message, final ViewHolder holder, final int position) {

        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        // LinkMovementMethod is what delivers taps to the ClickableSpans installed below; without
        // it the links render but cannot be tapped.
        holder.tv.setMovementMethod(LinkMovementMethod.getInstance());
        Spanned spannedHtml = Html.fromHtml(txtBody.getMessage(),
                new Html.ImageGetter() {
                    //下载网络图片作为内嵌图片
                    @SuppressLint("NewApi")
                    @Override
                    public Drawable getDrawable(String paramAnonymousString) {
                        // Each image source is downloaded before fromHtml returns, with a socket
                        // timeout of 50 * 1000 = 50000 ms. The drawable's intrinsic width and
                        // height are passed through DensityUtils.dp2px to set its bounds. On
                        // IOException the getter returns null for that image.
                        BitmapDrawable bitmapDrawable = null;
                        try {
                            HttpUtils httpUtils = new HttpUtils();
                            httpUtils.configSoTimeout(50 * 1000);
                            File netImgFile = FileDownloadUtils.loadNetImgFile(httpUtils, paramAnonymousString);
                            bitmapDrawable = ImageUtil.getImageDrawable(netImgFile.getPath());
                            int width = DensityUtils.dp2px(bitmapDrawable.getIntrinsicWidth(), context);
                            int height = DensityUtils.dp2px(bitmapDrawable.getIntrinsicHeight(), context);
                            bitmapDrawable.setBounds(0, 0, width, height);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return bitmapDrawable;
                    }
                },
                new Html.TagHandler() {
                    // Tags that Html does not handle itself are passed here, and this handler adds
                    // no markup for them.
                    public void handleTag(boolean arg0, String arg1,
                                          Editable arg2, XMLReader arg3) {

                    }
                });

        // The spans are copied into a mutable builder so each URLSpan can be swapped out. getSpans
        // returns an array snapshot, so removing spans inside the loop does not disturb the
        // iteration.
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(
                spannedHtml);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0,
                spannedHtml.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);

        }
        holder.tv.setText(clickableHtmlBuilder, TextView.BufferType.SPANNABLE);

        if (holder.staus_iv != null) {
            holder.staus_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatMessageManager sender = new ChatMessageManager(context, username);
                    sender.setvProgress(holder.pb);
                    sender.setvFailText(holder.staus_iv);
                    sender.resendTextMessage(message);
                }
            });
        }

        //根据状态码显示发送状态
        int msgStateCode = message.getIntAttribute(MESSAGE_SEND_RESULT_CODE, MESSAGE_STATE_SEND_FAIL);
        notifyMessageSendStateChanged(holder.pb, holder.staus_iv, msgStateCode);
    }

    //设置Link的点击事件
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        // Start, end and flags are read before removeSpan, because the builder no longer knows
        // them afterwards. Reusing the same flags keeps the new span's behaviour at its edges. A
        // tap opens WebActivity with the link's URL and a fixed title; an empty URL does nothing.
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                Intent intent = new Intent();
                String url = urlSpan.getURL();
                String title = "详情";
                if (!TextUtils.isEmpty(url)) {
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    intent.setClass(context, WebActivity.class);
                    context.startActivity(intent);
                }
            }
        };
        clickableHtmlBuilder.removeSpan(urlSpan);
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }

    /**
     * The body is either an EMTextMessageBody holding an image URL (msgtype "picture") or an
     * EMImageMessageBody. Received and sent messages take separate paths, and both end by showing
     * the send state.
     */
    private void handleImageUrlMessage(final EMMessage message, final ViewHolder holder, final int position, View convertView) {
        if (message.direct() == EMMessage.Direct.RECEIVE) {//收到的消息
            if (message.getBody() instanceof EMTextMessageBody) {
                // The URL text is trimmed and loaded at a 0.5 thumbnail scale. A tap passes it
                // under the key "currrentImgUrl", while image bodies use their thumbnail URL and
                // pass it under "currrentImgPath".
                final String imgUrlReceive = ((EMTextMessageBody) message.getBody()).getMessage().trim();
                ImageLoaderManager.getInstance().showImage(
                        new ImageLoaderOptions
                                .Builder(holder.iv, imgUrlReceive)
                                .thumbnail(0.5f)
                                .build());
                holder.iv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ShowCompleteImageActivity.class);
                        intent.putExtra("currrentImgUrl", imgUrlReceive);
                        context.startActivity(intent);
                    }
                });
            } else {
                final String imagepath = ((EMImageMessageBody) message.getBody()).getThumbnailUrl().trim();

                ImageLoaderManager.getInstance().showImage(ImageLoaderManager.getDefaultOptions(holder.iv, imagepath));
                holder.iv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ShowCompleteImageActivity.class);
                        intent.putExtra("currrentImgPath", imagepath);
                        context.startActivity(intent);
                    }
                });
            }
            // Received images hide the percentage label; their progress bar is left to the state
            // call at the end.
            holder.tv.setVisibility(View.GONE);

        } else {
            // Sent rows hide progress and percentage first. The state call at the end can make the
            // progress bar visible again for a message that is still sending.
            holder.pb.setVisibility(View.GONE);
            holder.tv.setVisibility(View.GONE);
            //从本地读取图片
            if (message.getBody() instanceof EMImageMessageBody) {
                // A local file is shown through BannerLoader and opens the viewer on tap. A null
                // local URL shows the pictures_no placeholder and sets no tap listener.
                if (((EMImageMessageBody) message.getBody()).getLocalUrl() != null) {
                    final String imagePath = ((EMImageMessageBody) message.getBody()).getLocalUrl();
                    new BannerLoader(context).displayImage(context.getApplicationContext(), imagePath, holder.iv);

                    holder.iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, ShowCompleteImageActivity.class);
                            intent.putExtra("currrentImgPath", imagePath);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    holder.iv.setImageResource(R.mipmap.pictures_no);
                }
            } else {
                //从网络读取图片
                String imgUrl = ((EMTextMessageBody) message.getBody()).getMessage().trim();
                // A sent message with a text body carries a trimmed URL, which is loaded with the
                // default options and opened by URL on tap.
                ImageLoaderManager.getInstance().showImage(ImageLoaderManager.getDefaultOptions(holder.iv, imgUrl));
                final String finalImgUrl1 = imgUrl;
                holder.iv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ShowCompleteImageActivity.class);
                        intent.putExtra("currrentImgUrl", finalImgUrl1);
                        context.startActivity(intent);
                    }
                });
            }

            // The status icon resends the picture using this row's progress and status views.
            if (holder.staus_iv != null) {
                holder.staus_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatMessageManager sender = new ChatMessageManager(context, username);
                        sender.setvProgress(holder.pb);
                        sender.setvFailText(holder.staus_iv);
                        sender.resendPicture(message);
                    }
                });
            }
        }
        //根据状态码显示发送状态
        int msgStateCode = message.getIntAttribute(MESSAGE_SEND_RESULT_CODE, MESSAGE_STATE_SEND_FAIL);
        notifyMessageSendStateChanged(holder.pb, holder.staus_iv, msgStateCode);
    }

    /**
     * A text body holds a voice URL, which is downloaded within this call using a socket timeout
     * of 50 * 1000 = 50000 ms. The file is wrapped in an EMVoiceMessageBody with a second argument
     * of 1 and added to the message. If the download throws, voiceBody stays null and the message
     * is left unchanged, but the playback listener is still attached.
     */
    private void handleVoiceMessage(final EMMessage message, final ViewHolder holder, final int position, View convertView) {
        EMVoiceMessageBody voiceBody = null;
        try {
            if (message.getBody() instanceof EMTextMessageBody) {
                final EMTextMessageBody textBody = (EMTextMessageBody) message.getBody();
                // Overwritten by every audio text message that is bound, so it holds the URL of
                // the most recently bound one.
                voiceUrl = textBody.getMessage();
                //下载
                HttpUtils httpUtils = new HttpUtils();
                httpUtils.configSoTimeout(50 * 1000);
                File file = FileDownloadUtils.loadNetFile(httpUtils, textBody.getMessage());
                //下载完成，获取了文件路径
                voiceBody = new EMVoiceMessageBody(file, 1);
            } else if (message.getBody() instanceof EMVoiceMessageBody) {
                voiceBody = (EMVoiceMessageBody) message.getBody();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        //换上这个消息体
        if (voiceBody != null) {
            message.addBody(voiceBody);
        }
        try {
            // Playback starts from tv_chatcontent; the listener receives this adapter, the host
            // activity and the username. Any exception in this block is swallowed silently, so a
            // layout without tv_chatcontent ends up with no playback listener and no state
            // display.
            holder.tv_chatcontent.setOnClickListener(new VoicePlayClickListener(message, holder.iv, holder.iv_read_status, this, activity, username));
            if (holder.staus_iv != null) {
                holder.staus_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatMessageManager sender = new ChatMessageManager(context, username);
                        sender.setvProgress(holder.pb);
                        sender.setvFailText(holder.staus_iv);
                        sender.resendVoice(message);
                    }
                });
            }

            //根据状态码显示发送状态
            int msgStateCode = message.getIntAttribute(MESSAGE_SEND_RESULT_CODE,MESSAGE_STATE_SEND_FAIL);
            notifyMessageSendStateChanged(holder.pb,holder.staus_iv,msgStateCode);
        } catch (Exception e) {

        }
    }

    /**
     * Parses a rating sentence into star count, content line, labels, tip and user message, and
     * fills the evaluate row from them. Example: "用户对本次咨询满意度为3星。A，B。T。X。Y" gives star "3星", labels
     * A and B, tip "T" and user message "X。Y".
     */
    private void handleEvaluateMessage(final EMMessage message, final ViewHolder holder, final int position) {
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        String msg = txtBody.getMessage();
        //处理评价消息
        //用户对本次咨询满意度为3星。根据我们预判您的问题需要咨询专科医生，建议使用用户点播功能。
        if (!TextUtils.isEmpty(msg)) {
            String star = "";
            String evelMsg = "";
            String[] lables = null;
            String tips = "";
            String usermsg = "";
            // Only text starting with this prefix is parsed. Anything else leaves every field
            // empty, so the row shows an empty content line and hides the tip and user-message
            // views.
            if (msg.startsWith("用户对本次咨询满意度为")) {
                // Matches a single digit followed by "星", and only the first match is used.
                Pattern p = Pattern.compile("[0-9]星");
                Matcher m = p.matcher(msg);
                if (m.find()) {
                    //此处的group 是说，返回前面正则表达式所匹配的字符串
                    star = m.group(0);
                    // Splitting on "。" gives segment 0 for the rating line, segment 1 for the
                    // labels (split on "，"), segment 2 for the tip, and the remaining segments for
                    // the user message.
                    String[] info = msg.split("。");
                    if (info.length >= 1) {
                        // Adding 3 skips the two characters of the match plus one more, and
                        // Math.min clamps the result to the segment length. "用户对本次咨询满意度为3星" has 13
                        // characters with the match at 11, so 14 clamps to 13 and the line is
                        // empty. With "，很好" appended, the result is "很好".
                        evelMsg = info[0].substring(Math.min(info[0].indexOf(star) + 3, info[0].length()), info[0].length());
                    }
                    if (info.length >= 2) {
                        lables = info[1].split("，");
                    }
                    if (info.length >= 3) {
                        tips = info[2];
                    }
                    if (info.length >= 4) {
                        // Rejoins the segments from index 3 onward with "。" between them. With 5
                        // segments this gives info[3] + "。" + info[4]; no trailing "。" is added.
                        for (int i = 3; i < info.length; i++) {
                            usermsg += info[i];
                            if (i < info.length - 1) {
                                usermsg += "。";
                            }
                        }
                    }
                }
            }

            if (star != null && star.trim().length() > 0) {
                // The first character of the match is its single digit, so "3星" becomes a rating
                // of 3.0.
                holder.star.setStar(Float.valueOf(star.substring(0, 1)));
            }
            holder.tv_chatcontent.setText(evelMsg);
            if (lables != null) {
                // Adds one inflated label view per entry to the flow layout. Because getView
                // inflates a fresh row every time, labels do not pile up across binds.
                for (int i = 0; i < lables.length; i++) {
                    View view = View.inflate(context, R.layout.list_evaluate_label, null);
                    TextView tv = (TextView) view.findViewById(R.id.tv_tip_name);
                    tv.setText(lables[i]);
                    holder.evaluateRecyclerViewLabel.addView(view);
                }
            }
            if (!TextUtils.isEmpty(usermsg)) {
                holder.tv_user_msg.setText(usermsg);
            } else {
                holder.tv_user_msg.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(tips)) {
                // The icon is sized to a 14 dp square. The image span covers only index 0, so the
                // string's first character is drawn as the icon, followed by a space, the tip text
                // and "。".
                holder.drawable.setBounds(0, 0, DensityUtils.dp2px(14.0f, context), DensityUtils.dp2px(14.0f, context));
                VerticalImageSpan imageSpan = new VerticalImageSpan(holder.drawable);
                String emojiStr = "图 " + tips + "。";
                Spannable span = new SpannableString(emojiStr);
                span.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.tv_tip_shows.setText(span);
            } else {
                holder.tv_tip_shows.setVisibility(View.GONE);
            }


        }
    }

    /**
     * The body is JSON whose "msgParam" value is itself a JSON string. That string supplies
     * create_time, problem, isPayed and historyOrderId for the row and for its tap action.
     */
    private void handleHistoryMessage(final EMMessage message, final ViewHolder holder, final int position) {
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        String msg = txtBody.getMessage();
        try {
            // Malformed JSON or a missing key throws JSONException, which is printed. Fields set
            // before the failure keep their text, and no tap listener is installed. For example,
            // if "problem" is missing, the date line is set and the description keeps its layout
            // text.
            JSONObject jo = new JSONObject(msg);
            JSONObject jo1 = new JSONObject(jo.getString("msgParam"));
            holder.date.setText("时间: " + jo1.getString("create_time"));
            holder.desc.setText("问题描述: " + jo1.getString("problem"));
            final int isPayed = jo1.getInt("isPayed");
            final int id = jo1.getInt("historyOrderId");
            // isPayed and id are captured at bind time. A tap opens ChatHistoryActivity with a
            // HistoryOrder built from them and "fromWhere" set to "OrderRecord".
            holder.tvList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChatHistoryActivity.class);
                    Bundle bundle = new Bundle();
                    ChatListInfo.Data.HistoryOrder data = new ChatListInfo.Data.HistoryOrder();
                    data.setIsPayed(isPayed);
                    data.setOrderid(id);
                    bundle.putSerializable("orderDetail", data);
                    intent.putExtras(bundle);
                    intent.putExtra("fromWhere", "OrderRecord");
                    context.startActivity(intent);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * For a sent message the avatar comes from the "headurl" attribute, falling back to the stored
     * "headUrl" preference (default ""). For a received message both branches read "headurl" with
     * the host order's headurl as the default, so the attribute wins when present. The host order
     * is fetched even when the attribute exists. login_icon is passed to displayImage in both
     * cases.
     */
    private void setUserAvatar(EMMessage message, ImageView imageView) { //设置消息发送者的头像
        String current_headurl = new String();
        if (message.direct() == EMMessage.Direct.SEND) {
            if (message.getStringAttribute("headurl", "no_headurl").equals("no_headurl")) {
                current_headurl = HealthyApplication.getInstance().mShared.getString("headUrl", "");
            } else {
                // The attribute is known to be present here, so the nested lookup only supplies a
                // default that is not used.
                current_headurl = message.getStringAttribute("headurl", (String) message.getStringAttribute("headurl", "no_headurl"));
            }
            HealthyApplication.getInstance().displayImage(current_headurl, (ImageView) imageView, R.mipmap.login_icon);
        } else {
            if (message.getStringAttribute("headurl", "no_headurl").equals("no_headurl")) {
                if (activity instanceof ChatActivity) {
                    current_headurl = message.getStringAttribute("headurl", ((ChatActivity) context).getChat_order().getHeadurl());
                } else {
                    current_headurl = message.getStringAttribute("headurl", ((ChatHistoryActivity) context).getChat_order().getHeadurl());
                }

            } else {
                if (activity instanceof ChatActivity) {
                    current_headurl = message.getStringAttribute("headurl", ((ChatActivity) context).getChat_order().getHeadurl());
                } else {
                    current_headurl = message.getStringAttribute("headurl", ((ChatHistoryActivity) context).getChat_order().getHeadurl());
                }
            }
            HealthyApplication.getInstance().displayImage(current_headurl, (ImageView) imageView, R.mipmap.login_icon);
        }
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView asks for no views before setMessages has
        // been called.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        // The first H positions, where H is ChatActivity's static history length, are read in
        // reverse; later positions map straight through. For example, with H = 3 and 5 messages,
        // positions 0, 1 and 2 map to indices 2, 1 and 0, and positions 3 and 4 map to 3 and 4. H
        // must not exceed messages.size() for H - position - 1 to stay in range. Positions at or
        // past the size return null.
        if (messages != null && position < messages.size()) {
            if (position < ChatActivity.getHistoryMsgLength()) {
                return messages.get(ChatActivity.getHistoryMsgLength() - position - 1);
            } else {
                return messages.get(position);
            }
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable once the list changes.
        return position;
    }

    /**
     * A new holder is created for every getView call and tagged on its row. Which fields get bound
     * depends on the layout branch taken; the rest stay null.
     */
    public static class ViewHolder {
        TextView tv;
        TextView tvTitle;
        TextView desc;
        TextView date;
        TextView tv_usernick;
        ProgressBar pb;
        ImageView staus_iv;
        ImageView playBtn;
        ImageView iv;
        TextView tv_file_name;
        TextView tv_file_size;
        TextView tv_file_download_state;
        ImageView iv_read_status;
        ImageView iv_avatar;
        TextView tv_chatcontent;
        TextView timeLength;
        TextView size;
        RelativeLayout rel_voice;
        LinearLayout ll_container;
        TextView timestamp;
        LinearLayout tvList;
        RatingBar star;
        MyFlowLayout evaluateRecyclerViewLabel;
        TextView tv_tip_shows;
        TextView tv_user_msg;
        Drawable drawable;
        TextView nickname;
        // 显示已读回执状态
        TextView tv_ack;
        // 显示送达回执状态
        TextView tv_delivered;
        LinearLayout container_status_btn;
    }

    /**
     * Returns 2 when the entry's content is longer than six characters and 1 otherwise. For
     * example, "ABCDEFG" gives 2 and "ABCDEF" gives 1. The position must be a valid index into
     * listEntities.
     */
    private int setSpanSize(int position, List<CommonLanguageLabelInfo.DataBean.ListBean> listEntities) {
        int count = 1;
        if (listEntities.get(position).getContent().length() > 6) {
            count = 2;
        }
        return count;
    }

    /**
     * Sending shows progress and hides the failure icon, success hides both, and fail shows only
     * the failure icon. Null views are skipped, and any other code leaves both views as they were.
     * notifyDataSetChanged runs at the end of every call, whatever the state.
     */
    private void notifyMessageSendStateChanged(View vProgress, View vFailState, int messageSendState) {
        switch (messageSendState) {
            case MESSAGE_STATE_IS_SENDING:
                if (vProgress != null) {
                    vProgress.setVisibility(View.VISIBLE);
                }
                if (vFailState != null) {
                    vFailState.setVisibility(View.GONE);
                }
                break;
            case MESSAGE_STATE_SEND_SUCCESS:
                if (vProgress != null) {
                    vProgress.setVisibility(View.GONE);
                }
                if (vFailState != null) {
                    vFailState.setVisibility(View.GONE);
                }
                break;
            case MESSAGE_STATE_SEND_FAIL:
                if (vProgress != null) {
                    vProgress.setVisibility(View.GONE);
                }
                if (vFailState != null) {
                    vFailState.setVisibility(View.VISIBLE);
                }
                break;
        }
        notifyDataSetChanged();
    }
}
