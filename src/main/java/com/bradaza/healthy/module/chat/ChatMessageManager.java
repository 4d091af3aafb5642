/*
 * Resends chat messages that earlier failed, posting them with the current order's id and the
 * stored token to the consult endpoints, and keeps the failed list of one chat partner in a text
 * file under the app's files directory. Each resend shows its progress through two optional row
 * views via notifyUiToChange: sending, then success or fail once the request's callback runs. On
 * success the message gets msg_state_code set to the success code and is removed from the
 * failed-message list taken from ChatActivity. The resend methods cast the context to
 * ChatActivity, so they need that activity as context. saveFailMessageToLocal and
 * loadFailMessageFromLocal share one line format, type&&create_time&&body&&audioLen, so a change
 * to one must match the other.
 */
package com.bradaza.healthy.module.chat;

import android.content.Context;
import android.view.View;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.activity.chat.ChatActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.CompressBitmap;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.infos.Order;
import com.bradaza.healthy.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageManager {

    /**
     * Log tag passed to every LogUtils.e call here.
     */
    private static final String TAG = ChatMessageManager.class.getName();
    /**
     * Progress indicator of the message row being resent; may be null, and notifyUiToChange then
     * skips it.
     */
    private View              vProgress;
    /**
     * Fail marker of the same row; may be null like vProgress.
     */
    private View              vFailText;
    /**
     * Failed-message list taken from ChatActivity; each successful resend removes its message from
     * it. It stays null when the context is not a ChatActivity.
     */
    private List<EMMessage>   failSendMessageList;
    private Context           context;
    /**
     * Recipient of the image message that resendPicture sends through the chat client after a
     * successful upload.
     */
    private String            toUserName;
    /** 消息状态 */
    public static final int  MESSAGE_STATE_IS_SENDING  = 1;                                                            // 消息正在发送
    /**
     * These state codes are stored in the msg_state_code attribute and passed to notifyUiToChange.
     */
    public static final int  MESSAGE_STATE_SEND_SUCCESS = 2;                                                           // 消息发送成功
    public static final int  MESSAGE_STATE_SEND_FAIL   = 3;                                                            // 消息发送失败
    /**
     * Compared with the response's "success" field: resendTextMessage ignores case, while
     * resendVoice and resendPicture need exactly "true".
     */
    private static final String MESSAGE_SEND_SUCCESS    = "true";                                                        // 消息发送成功的返回状态
    public ChatMessageManager(Context context, String toUserName){
        this.context = context;
        this.toUserName = toUserName;
        // Only a ChatActivity context supplies the failed list; any other context leaves
        // failSendMessageList unset.
        if(context instanceof ChatActivity){
            ChatActivity chatActivity = (ChatActivity) context;
            this.failSendMessageList = chatActivity.getFailSendMessageList();
        }
    }


    /**
     * Posts the message content as the "content" parameter of a plain form request; no file is
     * uploaded, so for image or voice bodies only the local path string is sent.
     */
    public void resendTextMessage(EMMessage message){
        // Throws ClassCastException if the context is not a ChatActivity, before any UI change.
        ChatActivity chatActivity = (ChatActivity) context;
        final Order chat_order = chatActivity.getChat_order();
        // Stays empty when the body is none of the three handled types, so an empty content is
        // posted.
        String body = "";
        if (message.getBody() instanceof EMImageMessageBody) {
            body = ((EMImageMessageBody) message.getBody())
                    .getLocalUrl();
        } else if (message.getBody() instanceof EMVoiceMessageBody) {
            body = ((EMVoiceMessageBody) message.getBody()).getLocalUrl();
        } else if (message.getBody() instanceof EMTextMessageBody) {
            body = ((EMTextMessageBody) message.getBody()).getMessage();
        }
        // The token header comes from shared preferences and is an empty string when none is
        // stored.
        OkHttpUtils.post().url(Constant.CHAT_WITH_ORDER_CONSULTER)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("id", String.valueOf(chat_order.getId()))
                .addParams("content", body).build()
                .execute(new MyStringCallback(context) {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // The base callback runs inside the try, so an exception from it also
                            // ends in the fail state.
                            super.onResponse(response, id);
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws when a key is absent, so a response lacking either
                            // "code" or "success" lands in the catch and shows fail; only
                            // "success" decides the result.
                            String code = jsonObject.getString("code");
                            String success = jsonObject.getString("success");
                            // Example: {"code":"200","success":"TRUE"} counts as success here
                            // because of the case-insensitive match; "false" shows fail.
                            if (ChatMessageManager.MESSAGE_SEND_SUCCESS.equalsIgnoreCase(success)) {
                                message.setAttribute("msg_state_code", ChatMessageManager.MESSAGE_STATE_SEND_SUCCESS);
                                notifyUiToChange(ChatMessageManager.MESSAGE_STATE_SEND_SUCCESS);
                                // Taken out of the shared list only on success, so a failed retry
                                // keeps the message for the next save.
                                failSendMessageList.remove(message);
                            }
                            else{
                                notifyUiToChange(ChatMessageManager.MESSAGE_STATE_SEND_FAIL);
                            }
                        }catch (Exception e){
                            notifyUiToChange(ChatMessageManager.MESSAGE_STATE_SEND_FAIL);
                            LogUtils.e(ChatMessageManager.TAG, e.getMessage());
                        }
                    }

                    // Network or HTTP errors take this path and show the fail state.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        notifyUiToChange(ChatMessageManager.MESSAGE_STATE_SEND_FAIL);
                    }
                });
        // execute queues the request asynchronously, so the sending state is shown right after
        // queuing, before the callback switches it to success or fail.
        notifyUiToChange(ChatMessageManager.MESSAGE_STATE_IS_SENDING);
    }

    /**
     * 重新发送语音消息
     * @param message
     */
    public void resendVoice(final EMMessage message) {
        // The sending state is shown before anything else. An exception raised before the request
        // is queued is logged, and the row shows the fail state.
        try {
            notifyUiToChange(ChatMessageManager.MESSAGE_STATE_IS_SENDING);
            ChatActivity chatActivity = (ChatActivity) context;
            final Order chat_order = chatActivity.getChat_order();
            // 重新上传
            String body = "";
            if (message.getBody() instanceof EMImageMessageBody) {
                body = ((EMImageMessageBody) message.getBody()).getLocalUrl();
            } else if (message.getBody() instanceof EMVoiceMessageBody) {
                body = ((EMVoiceMessageBody) message.getBody()).getLocalUrl();
            } else if (message.getBody() instanceof EMTextMessageBody) {
                body = ((EMTextMessageBody) message.getBody()).getMessage();
            }
            // For a voice message the body is the local audio path, and that file is uploaded as
            // is.
            File file = new File(body);
            HashMap<String, String> map = new HashMap<>();
            map.put("id", "" + chat_order.getId());
            // "audio" is the type the media endpoint gets for voice uploads; resendPicture sends
            // "picture" to the same URL.
            map.put("type", "audio");
            PostFormBuilder postFormBuilder = OkHttpUtils.post().url(Constant.CHAT_WITH_ORDER_CONSULTER_MEDIA)
                    .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""));
            // The file is sent in the multipart field "file" under its own name, alongside the id
            // and type form fields.
            postFormBuilder.params(map).addFile("file", file.getName(), file)
                    .build()
                    .execute(new MyStringCallback(context) {
                        @Override
                        public void onResponse(String response, int id) {
                            // Here the base callback runs outside the try, and only JSONException
                            // is caught, so other exceptions from parsing are not turned into the
                            // fail state.
                            super.onResponse(response, id);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Exact, case-sensitive match: "TRUE" counts as a failure here,
                                // unlike in resendTextMessage.
                                if (jsonObject.getString("success").equals(MESSAGE_SEND_SUCCESS)) {
                                    message.setAttribute("msg_state_code", ChatMessageManager.MESSAGE_STATE_SEND_SUCCESS);
                                    notifyUiToChange(ChatMessageManager.MESSAGE_STATE_SEND_SUCCESS);
                                    failSendMessageList.remove(message);
                                } else {
                                    notifyUiToChange(ChatMessageManager.MESSAGE_STATE_SEND_FAIL);
                                }
                            }catch (JSONException e){
                                notifyUiToChange(ChatMessageManager.MESSAGE_STATE_SEND_FAIL);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            notifyUiToChange(ChatMessageManager.MESSAGE_STATE_SEND_FAIL);
                        }
                    });

        }catch (Exception e){
            notifyUiToChange(ChatMessageManager.MESSAGE_STATE_SEND_FAIL);
            LogUtils.e(ChatMessageManager.TAG, e.getMessage());
        }
    }


    /**
     * 重新发送图片消息
     * @param message
     */
    public void resendPicture(final EMMessage message)  {
        String body = "";
        if (message.getBody() instanceof EMImageMessageBody) {
            body = ((EMImageMessageBody) message.getBody())
                    .getLocalUrl();
        } else if (message.getBody() instanceof EMVoiceMessageBody) {
            body = ((EMVoiceMessageBody) message.getBody()).getLocalUrl();
        } else if (message.getBody() instanceof EMTextMessageBody) {
            body = ((EMTextMessageBody) message.getBody()).getMessage();
        }
        // The original, uncompressed path is kept for the chat-client message built after the
        // upload.
        final String finalImageFileName = body;
        final File imageFile = new File(body);
        // A missing file ends the call before any UI change, so the row keeps whatever state it
        // showed.
        if(imageFile==null||(!imageFile.exists())){
            return;
        }
        ChatActivity chatActivity = (ChatActivity) context;
        final Order chat_order = chatActivity.getChat_order();
        // The sending state is set on the calling thread, before the worker thread starts.
        notifyUiToChange(ChatMessageManager.MESSAGE_STATE_IS_SENDING);
        //开启新的线程进行压缩图片然后发送图片
        new Thread( new Runnable() {
            @Override
            public void run() {
                //对获得的图片进行压缩，压缩之后上传
                File file = CompressBitmap.compressBitmapFromFile(imageFile, (ChatActivity) context);
                // When compression returns null, no request is made and no further state is
                // signalled.
                if(file!=null){
                    HashMap<String,String> imageTypeMap = new HashMap<>();
                    imageTypeMap.put("id",""+chat_order.getId());
                    imageTypeMap.put("type","picture");
                    PostFormBuilder builder = OkHttpUtils.post()
                            .url(Constant.CHAT_WITH_ORDER_CONSULTER_MEDIA).addHeader("token", HealthyApplication.getInstance().mShared.getString("token",""));
                    // Same multipart layout as resendVoice, with type "picture" and the compressed
                    // file.
                    builder.params(imageTypeMap).addFile("file", file.getName(), file)
                            .build().execute(new MyStringCallback(context) {
                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Exact "true" is needed, as in resendVoice.
                                if (jsonObject.getString("success").equals(MESSAGE_SEND_SUCCESS)) {
                                    message.setAttribute("msg_state_code",MESSAGE_STATE_SEND_SUCCESS);
                                    // On success the image is also sent as a chat message to
                                    // toUserName, built from the original path, so the chat
                                    // history holds the full image.
                                    EMMessage imgSendMsg = EMMessage.createImageSendMessage(finalImageFileName,false,toUserName);
                                    imgSendMsg.setAttribute("msgtype","picture");
                                    imgSendMsg.setAttribute("headurl",HealthyApplication.getInstance().mShared.getString("headUrl",""));
                                    // create_time is the current time in milliseconds as a string,
                                    // the same attribute that save and load keep.
                                    imgSendMsg.setAttribute("create_time",String.valueOf(System.currentTimeMillis()));
                                    // The nickname comes from the preference key "usename", with a
                                    // fixed fallback when none is stored.
                                    imgSendMsg.setAttribute("nickname",HealthyApplication.getInstance().mShared.getString("usename","医生"));
                                    EMClient.getInstance().chatManager().sendMessage(imgSendMsg);
                                    notifyUiToChange(ChatMessageManager.MESSAGE_STATE_SEND_SUCCESS);
                                    // Removed from the shared list only after the upload succeeded
                                    // and the chat message was sent.
                                    failSendMessageList.remove(message);
                                } else {
                                    notifyUiToChange(ChatMessageManager.MESSAGE_STATE_SEND_FAIL);
                                }
                            } catch (JSONException e) {
                                // A malformed response is printed and shown as failed; the chat
                                // message is not sent then.
                                e.printStackTrace();
                                notifyUiToChange(ChatMessageManager.MESSAGE_STATE_SEND_FAIL);
                            }
                        }
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            notifyUiToChange(ChatMessageManager.MESSAGE_STATE_SEND_FAIL);
                        }
                    });

                }
            }
        }).start();

    }

    /**
     * 将发送失败的消息保存到本地中
     * @param friendId
     * @param failSendMessageList
     */
    public void saveFailMessageToLocal(String friendId,List<EMMessage> failSendMessageList){
        // Builds one line per message as type&&create_time&&body&&audioLen. Example: text "hi"
        // created at 123 gives "text&&123&&hi&&0"; a 5-second voice at path p gives
        // "audio&&123&&p&&5".
        StringBuilder buffer = new StringBuilder();
        FileOutputStream fileOutputStream = null;
        try {
            for(EMMessage message:failSendMessageList){
                // If an attribute read throws, the catch ends the method before anything is
                // written, so the old file stays as it was.
                String substring = message.getStringAttribute("msgtype");
                String create_time = message.getStringAttribute("create_time");
                String msgBody = "";
                // Text and picture lines carry "0" here; loadFailMessageFromLocal still parses
                // this field for every line.
                String audioLen = "0";
                // A type other than text, picture or audio keeps an empty body but is still
                // written.
                switch (substring){
                    case "text":
                        msgBody = ((EMTextMessageBody)message.getBody()).getMessage();
                        break;
                    case "picture":
                        msgBody = ((EMImageMessageBody)message.getBody()).getLocalUrl();
                        break;
                    case "audio":
                        msgBody = ((EMVoiceMessageBody)message.getBody()).getLocalUrl();
                        audioLen = String.valueOf(((EMVoiceMessageBody)message.getBody()).getLength());
                        break;
                }
                // A text body that contains line breaks spreads over several file lines; the
                // loader joins them again.
                buffer.append(substring).append("&&").append(create_time).append("&&").append(msgBody).append("&&").append(audioLen).append("\n");
            }
            File file = context.getFilesDir();
            // The file sits at filesDir/chat/<friendId>; the chat directory is created by
            // loadFailMessageFromLocal when it is missing, not here.
            File file_root = new File(file.getAbsoluteFile()+"/"+"chat");
            File failMessageFile = new File(file_root.getAbsoluteFile()+"/"+friendId);
            // The file is replaced as a whole, so an empty list leaves an empty file and the next
            // load returns nothing.
            if(failMessageFile.exists()){
                failMessageFile.delete();
            }
            fileOutputStream = new FileOutputStream(failMessageFile);
            // getBytes uses the platform default charset, which is UTF-8 on Android and matches
            // the UTF-8 reader in the load method.
            fileOutputStream.write(buffer.toString().getBytes());
        }catch (Exception e){
            LogUtils.e(ChatMessageManager.TAG,e.getMessage());
        }finally {
            // The stream is closed even when writing failed; a close error is only logged.
            if(fileOutputStream!=null){
                try {
                    fileOutputStream.close();
                }catch (IOException e) {
                    LogUtils.e(ChatMessageManager.TAG,e.getMessage());
                }
            }
        }
    }

    /**
     * 从本地中将失败的消息取出
     * @param friendId
     * @return
     */
    public List<EMMessage> loadFailMessageFromLocal(String friendId){
        File file = context.getFilesDir();
        List<EMMessage> emMessages = new ArrayList<>();
        File file_root = new File(file.getAbsoluteFile()+"/"+"chat");
        FileInputStream fileInputStream = null;
        try {
            // With no chat directory the directory is created and an empty list returned; a
            // missing friend file throws FileNotFoundException, which the catch turns into an
            // empty list.
            if(file_root.exists()){
                File file_data = new File(file_root.getAbsoluteFile()+"/"+friendId);
                fileInputStream = new FileInputStream(file_data);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fileInputStream,"utf-8"));
                String readLine = "";
                while ((readLine = reader.readLine())!=null){
                    // A text with line breaks was written over several lines: they are joined
                    // again up to its length field.
                    String nextLine;
                    // Example: the file lines "text&&123&&a" and "b&&0" split into 3 parts at
                    // first, so the next line is appended, giving "text&&123&&a\nb&&0" with 4
                    // parts. Only lines starting with "text&&" are joined this way.
                    while (readLine.startsWith("text&&") && readLine.split("&&").length < 4 && (nextLine = reader.readLine()) != null) {
                        readLine = readLine + "\n" + nextLine;
                    }
                    String[] split = readLine.split("&&");
                    // A blank line splits into one part and is skipped.
                    if(split.length>1){
                        String substring = split[0];
                        String create_time = split[1];
                        String msgBody = split[2];
                        // The length field is parsed for every type; it is only used for audio.
                        int audioLen = Integer.parseInt(split[3]);
                        // Each message is created as a sent text-type message, and the body
                        // matching its saved type is added to it.
                        EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
                        emMessage.setAttribute("msgtype",substring);
                        emMessage.setAttribute("create_time",create_time);
                        // The sender type is fixed to "1" for every restored message.
                        emMessage.setAttribute("sender_type","1");
                        if("audio".equals(substring)){
                            EMVoiceMessageBody body = new EMVoiceMessageBody(new File(msgBody),audioLen);
                            emMessage.addBody(body);
                        }else if("text".equals(substring)){
                            EMTextMessageBody body = new EMTextMessageBody(msgBody);
                            emMessage.addBody(body);
                        }else if("picture".equals(substring)){
                            EMImageMessageBody body = new EMImageMessageBody(new File(msgBody));
                            emMessage.addBody(body);
                        }
                        // Every restored message starts in the fail state so the chat list shows
                        // it as unsent.
                        emMessage.setAttribute("msg_state_code",ChatMessageManager.MESSAGE_STATE_SEND_FAIL);
                        emMessages.add(emMessage);
                    }
                }
            }else{
                file_root.mkdir();
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(ChatMessageManager.TAG,e.getMessage());
        }finally {
            if(fileInputStream!=null){
                try {
                    fileInputStream.close();
                }catch (IOException e) {
                    LogUtils.e(ChatMessageManager.TAG,e.getMessage());
                }
            }
        }
        return emMessages;
    }



    /**
     * Maps a state to the two views: sending shows progress and hides the fail marker, success
     * hides both, and fail shows only the fail marker. Any other value, such as 0, is treated like
     * fail.
     */
    private void notifyUiToChange(int sendResult) {
        switch (sendResult){
            case ChatMessageManager.MESSAGE_STATE_IS_SENDING:
                if(vProgress!=null){
                    vProgress.setVisibility(View.VISIBLE);
                }
                if(vFailText!=null){
                    vFailText.setVisibility(View.GONE);
                }
                break;
            case ChatMessageManager.MESSAGE_STATE_SEND_SUCCESS:
                if(vProgress!=null){
                    vProgress.setVisibility(View.GONE);
                }
                if(vFailText != null){
                    vFailText.setVisibility(View.GONE);
                }
                break;
            case ChatMessageManager.MESSAGE_STATE_SEND_FAIL:
                if(vProgress!=null){
                    vProgress.setVisibility(View.GONE);
                }
                if(vFailText != null){
                    vFailText.setVisibility(View.VISIBLE);
                }
                break;
            default:
                if(vProgress!=null){
                    vProgress.setVisibility(View.GONE);
                }
                if(vFailText != null){
                    vFailText.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    /**
     * The callbacks read these fields when they run, so setting other views before a pending
     * request answers makes that answer update the new row.
     */
    public void setvProgress(View vProgress) {
        this.vProgress = vProgress;
    }

    /**
     * Set together with vProgress for the row being resent; a null view is skipped by
     * notifyUiToChange.
     */
    public void setvFailText(View vFailText) {
        this.vFailText = vFailText;
    }
}
