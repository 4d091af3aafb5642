/*
 * Shows the doctor's list of orders waiting to be grabbed. The shared static orderList is refilled
 * from the server on resume, on unhide and on handler message 1, and pushed orders are put at its
 * front on message 0. Tapping an order asks the server to confirm it; on success a chat opens with
 * that order, and joining the dispatch pool is reported first when the app is waiting for
 * distribution. For identity type "1", a failed head image query shows an upload prompt. A chosen
 * camera or gallery image then goes through a permission request, the activity result,
 * compression, upload and a second server check that stores the returned head URL.
 */
package com.bradaza.healthy.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.OrderConstant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.HealthyMainActivity;
import com.bradaza.healthy.activity.chat.ChatActivity;
import com.bradaza.healthy.adapter.RobListAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.ImageClassOfCamera;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.PopupWindowClass;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.beans.UploadAnalysis;
import com.bradaza.healthy.infos.HeadurlValidateInfo;
import com.bradaza.healthy.infos.InOrOutDoctorPoolInfo;
import com.bradaza.healthy.infos.MessageEvent;
import com.bradaza.healthy.infos.Order;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.utils.ImageUpload;
import com.bradaza.healthy.utils.LogUtils;
import com.bradaza.healthy.utils.UploadedImage;
import com.bradaza.healthy.view.SaveStateBaseFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The list, its adapter and the current instance are public static fields, so the fragment most
 * recently given a view through onCreateView is the one they point at.
 */
public class RobFragment extends SaveStateBaseFragment {
    private View parentView;
    private TextView relay_empty_message;
    private ImageView relay_empty;
    private ListView robListview;
    /**
     * Cleared and refilled in place by getrobList and prepended to by the handler, never
     * reassigned, so the object handed to each new adapter is the same one that changes.
     */
    public static List<Order> orderList = new ArrayList();
    /**
     * Set in onCreateView; getInstance only builds a new fragment when this is still null.
     */
    public static RobFragment instance;
    /**
     * Permission request codes; they must match the cases in RobFragment$$PermissionProxy, where
     * 100 reaches the camera callbacks and 99 the file callbacks.
     */
    private static final int REQUEST_CODE_CAMERA = 100;
    private static final int REQUEST_CODE_FILE = 99;
    /**
     * Codes passed to startActivityForResult and told apart in onActivityResult: 0 for a capture,
     * 1 for a gallery pick.
     */
    private static int FROM_CAMERA = 0;
    private static int FROM_FILE = 1;
    /**
     * Output location handed to the camera intent; onActivityResult reads it back for the captured
     * image instead of using the returned intent.
     */
    private Uri imageUri;
    /**
     * Name the upload service gave the last uploaded image; this is what gets sent for the second
     * validation.
     */
    private String imgUserHead = "";
    /**
     * mPop is the prompt asking for a head image; mPopForUploadHeadImg is the camera or gallery
     * chooser, rebuilt each time the prompt's text is tapped.
     */
    PopupWindowClass mPop;
    PopupWindowClass mPopForUploadHeadImg;
    public static RobListAdapter waitingOrderListAdapter;
    /**
     * Read from shared preferences key "type" in onCreateView with default "1"; only "1" triggers
     * the head image check in onHiddenChanged.
     */
    private String mIdentityType = "1";

    /**
     * True only when the calling thread is the one owning the main looper.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the inflater does not apply the root's XML layout
        // params.
        parentView = inflater.inflate(R.layout.fragment_rob, null);
        // Recorded here so getInstance, and the permission requests that use it, reach the
        // fragment the framework actually attached.
        instance = this;
        mIdentityType = HealthyApplication.getInstance().mShared.getString("type", "1");
        return parentView;
    }

    /**
     * Before any onCreateView has run this returns a new fragment with no views; afterwards it
     * returns the last one that created its view.
     */
    public static RobFragment getInstance() {
        if (instance == null) {
            instance = new RobFragment();
        }
        return instance;
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        relay_empty = (ImageView) view.findViewById(R.id.rob_image_empty);
        relay_empty_message = (TextView) view.findViewById(R.id.rob_empty_message);
        robListview = (ListView) view.findViewById(R.id.rob_list);
        // A new adapter over the static list is built for every view creation and replaces the
        // static field, so getrobList and the handler always work with the latest one.
        waitingOrderListAdapter = new RobListAdapter(orderList, getActivity());
        robListview.setAdapter(waitingOrderListAdapter);

        //提示上传头像的popWindow
        View robUploadHeadPopView = getActivity().getLayoutInflater().inflate(R.layout.dialog_in_rob_upload_head, null);
        mPop = new PopupWindowClass((AppCompatActivity) getActivity(), robUploadHeadPopView);
        // Returning true on ACTION_OUTSIDE consumes taps outside the prompt before the popup's own
        // handling; all other events fall through.
        mPop.popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //拦截弹窗外的点击
                switch (event.getAction()) {
                    case MotionEvent.ACTION_OUTSIDE:
                        // 当在它之外点击时
                        return true;
                }
                return false;
            }
        });
        robListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The confirm request is only sent while the app flag isAppHXFakeOnLine is set;
                // otherwise the doctor is asked to switch to online status.
                boolean isAppHXFakeOnLine = HealthyApplication.getInstance().isAppHXFakeOnLine;
                if (isAppHXFakeOnLine){
                    // Captured before the request so the chat later opens with the order that was
                    // tapped, even if getrobList refills the list while the confirm call is in
                    // flight.
                    final Order clickedOrder = orderList.get(position);
                    OkHttpUtils
                            .post()
                            .url(Constant.CONFIRM_ORDER_URL)
                            .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                            .addParams("id", "" + orderList.get(position).getId())
                            .build()
                            .execute(new MyStringCallback(getActivity()) {
                                @Override
                                public void onResponse(String response, int id) {
                                    super.onResponse(response, id);
                                    try {
                                        JSONObject object = new JSONObject(response);
                                        String success = object.getString("success");
                                        String code = object.getString("code");
                                        String desc = object.getString("desc");
                                        // Code 403 is handled as a session conflict; the conflict
                                        // dialog is shown only when isShow reports it is not
                                        // already up, and nothing else happens for that reply.
                                        if(code.equals("403")){
                                            boolean isShow = HealthyApplication.getInstance().isShow();
                                            if (!isShow){
                                                ShowConfictDialog.showConflictDialog((AppCompatActivity) getActivity());
                                            }
                                        }else {
                                            if (success.equals("true")) {
                                                // The pool request runs asynchronously and is not
                                                // awaited, so the chat starts whether or not joining
                                                // the pool succeeds.
                                                boolean isWaittingForDistribute = HealthyApplication.getInstance().isWaittingForDistribute;
                                                if (isWaittingForDistribute){
                                                    //上报服务器--》抢单之后会自动进入派单池
                                                    getInDoctorPool();
                                                }

                                                Intent intent = new Intent(getActivity(), ChatActivity.class);
                                                //传递订单信息进行聊天，临时历史订单
                                                Bundle bundle = new Bundle();
                                                // The order travels as a Serializable under key
                                                // orderDetail, together with two strings marking
                                                // where the chat was opened from.
                                                bundle.putSerializable("orderDetail", clickedOrder);
                                                intent.putExtras(bundle);
                                                intent.putExtra("fromRobFragment", "fromRobFragment");
                                                intent.putExtra("fromWhere", "MessageFragment");
                                                getActivity().startActivity(intent);
                                            } else {
                                                // A refused confirm shows the server's desc and
                                                // reloads the list so it matches the server's
                                                // current orders.
                                                ToastLing.showTime(getActivity(), desc, 15);
                                                getrobList();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        getrobList();
                                    }catch (IndexOutOfBoundsException e){
                                        // Sends the exception text with a fixed tag to the
                                        // analytics service, then reloads the list.
                                        MobclickAgent.reportError(getActivity(),e.toString()+"--抢单大厅角标异常");
                                        getrobList();
                                    }
                                }
                            });
                }else{
                    ToastLing.showTime(getActivity(),"请切换到在线状态",12);
                }
            }
        });
        // The chooser is only built when this text is tapped, then shown at the bottom centre of
        // parentView after setAlpha is called on it.
        mPop.tv_rob_upload_head = (TextView) robUploadHeadPopView.findViewById(R.id.tv_rob_upload_head);
        mPop.tv_rob_upload_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击选择照相或者打开文件
                initPopViewForUpLoadImg();
                mPopForUploadHeadImg.setAlpha();
                mPopForUploadHeadImg.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
            }
        });
    }

    //获取医生收到的抢单列表
    public void getrobList() {
        // Each reply must carry string fields success, desc and code; if any is missing the catch
        // below only notifies the adapter and the views keep their old state.
        OkHttpUtils
                .post()
                .url(Constant.GET_WAITING_ORDER_URL)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build()
                .execute(new MyStringCallback(getActivity()) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject object = new JSONObject(response);
                            String success = object.getString("success");
                            String desc = object.getString("desc");
                            String code = object.getString("code");
                            // Same 403 handling as the confirm request: a conflict dialog at most
                            // once, and the list is left untouched.
                            if(code.equals("403")){
                                boolean isShow = HealthyApplication.getInstance().isShow();
                                if (!isShow){
                                    ShowConfictDialog.showConflictDialog((AppCompatActivity) getActivity());
                                }
                            }else {
                                if (success.equals("true")) {
                                    JSONArray waitOrderList = object.getJSONArray("data");
                                    // Cleared before refilling. getString throws on any missing
                                    // required field, which ends the loop; orders already added
                                    // stay, the views below are not updated for that reply, and
                                    // the catch tells the adapter.
                                    orderList.clear();
                                    for (int i = 0; i < waitOrderList.length(); i++) {
                                        JSONObject singleOrder = (JSONObject) waitOrderList.get(i);
                        /*
                            获取到服务器抢单列表，将植入订单列表与orderconstant中保存的抢单列表进行比较
                            只有不存在的，才添加到orderList
                         */
                                        if (!OrderConstant.isContains(singleOrder.getString("id"))) {

                                            Order tempOrder = new Order();
                                            // id, time and message.time arrive as numeric strings;
                                            // a non-number throws NumberFormatException, which the
                                            // outer catch handles just like a JSON error.
                                            tempOrder.setId(Integer.parseInt(singleOrder.getString("id")));
                                            tempOrder.setNickname(singleOrder.getString("nickname"));
                                            // desc is stored twice, once as desc and once as
                                            // content_desc.
                                            tempOrder.setDesc(singleOrder.getString("desc"));
                                            tempOrder.setSendTime(Long.parseLong(singleOrder.getString("time")));
                                            tempOrder.setHeadurl(singleOrder.getString("headurl"));
                                            tempOrder.setChatlabel(singleOrder.getString("chatlabel"));
                                            tempOrder.setContent_desc(singleOrder.getString("desc"));
                                            tempOrder.setStatusTime(singleOrder.getString("statusTime"));
                                            tempOrder.setStatusStr(singleOrder.getString("statusStr"));

                                            // A reply without a message entry throws JSONException
                                            // here, ending the loop through the catch.
                                            JSONObject lastMsg = (JSONObject) singleOrder.get("message");
                                            tempOrder.setLastMsgContent(lastMsg.getString("content"));
                                            tempOrder.setLastMsgTime(Long.parseLong(lastMsg.getString("time")));

                                            tempOrder.setRobBaby(singleOrder.getString("statusName"));
                                            tempOrder.setRobLabel(singleOrder.getString("labelName"));
                                            String isScan = singleOrder.getString("isScan");
                                            tempOrder.setServerOrderType("" + isScan);
                                            // isPayed and extLabelArray are the only optional
                                            // fields, defaulting to "0" and an empty string; every
                                            // other key read in this loop is required.
                                            tempOrder.setIsPayed(singleOrder.optString("isPayed", "0"));

                                            tempOrder.setExtLabelArray(singleOrder.optString("extLabelArray", ""));

                                            // getInt also accepts numeric strings, so "2" and 2
                                            // both give 2.
                                            tempOrder.setOrderType(singleOrder.getInt("orderType"));
                                            tempOrder.setFirstDistributeType(singleOrder.getInt("firstDistributeType"));

                                            // get(...).toString() accepts any value type, so a
                                            // numeric 3 is stored as "3" and a string is kept as
                                            // it is.
                                            tempOrder.setOrderLabelCode(singleOrder.get("orderLableCode").toString());
                                            tempOrder.setOrderLabelName(singleOrder.get("orderLabelName").toString());
                                            tempOrder.setChnlTypeCode(singleOrder.get("chnlTypeCode").toString());
                                            tempOrder.setChnlTypeName(singleOrder.get("chnlTypeName").toString());
                                            // The online flag is checked for each order; while it
                                            // is off nothing is added, so the list stays cleared
                                            // and the empty-state views appear below.
                                            boolean isAppHXFakeOnLine = HealthyApplication.getInstance().isAppHXFakeOnLine;
                                            if (isAppHXFakeOnLine){
                                                orderList.add(tempOrder);
                                            }
                                        }
                                    }
                                    LogUtils.e("RobFragment","抢单大厅请求接口的线程id: "+ android.os.Process.myTid());
                                    // Updates both this fragment's empty-state views and the main
                                    // activity's static counter; for example three orders hide the
                                    // empty image and set the counter text to "3".
                                    if (orderList.size() == 0) {
                                        HealthyMainActivity.waittingTotalNum.setVisibility(View.GONE);
                                        relay_empty.setVisibility(View.VISIBLE);
                                        relay_empty_message.setVisibility(View.VISIBLE);
                                    } else {
                                        relay_empty.setVisibility(View.GONE);
                                        relay_empty_message.setVisibility(View.GONE);
                                        HealthyMainActivity.waittingTotalNum.setVisibility(View.VISIBLE);
                                        HealthyMainActivity.waittingTotalNum.setText("" + orderList.size());
                                    }

                                    // Builds an adapter only if the static field is null;
                                    // otherwise re-sets the existing one on the list view before
                                    // notifying it.
                                    if (waitingOrderListAdapter == null) {
                                        waitingOrderListAdapter = new RobListAdapter(orderList, getActivity());
                                        robListview.setAdapter(waitingOrderListAdapter);
                                        waitingOrderListAdapter.notifyDataSetChanged();
                                    } else {
                                        robListview.setAdapter(waitingOrderListAdapter);
                                        waitingOrderListAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // A reply with success other than "true" only shows desc; the
                                    // list and views keep their previous contents.
                                    ToastLing.showTime(getActivity(), desc, 12);
                                }
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            if (waitingOrderListAdapter != null) {
                                waitingOrderListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /*获取头像**/
    public void getHeaderImage() {
        // A reply whose success is not "true" is taken as no head image, and the upload prompt is
        // shown after 100 ms through a Handler on the looper of the thread running onResponse.
        OkHttpUtils
                .post()
                .url(Constant.QUERYHEADURL)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build()
                .execute(new MyStringCallback(getActivity()) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject object = new JSONObject(response);
                            String success = object.getString("success");
                            String desc = object.getString("desc");
                            String code = object.getString("code");

                            if(code.equals("403")){
                                boolean isShow = HealthyApplication.getInstance().isShow();
                                if (!isShow){
                                    ShowConfictDialog.showConflictDialog((AppCompatActivity) getActivity());
                                }
                            }else {
                                if (!success.equals("true")) {
                                    //显示上传头像的popWindow
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            mPop.setAlpha();
                                            mPop.popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
                                        }
                                    }, 100);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list every time the fragment resumes.
        getrobList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs only when the fragment becomes visible through show or hide: logs analytics code 8,
        // checks the head image for identity type "1" (type "2" does nothing extra), then reloads
        // the list.
        if (!hidden) {
            UploadAnalysis rob = new UploadAnalysis();
            rob.uploadAnalsysis(8, (AppCompatActivity)getActivity());
            if (mIdentityType.equals("1")){
                getHeaderImage();
            }else if (mIdentityType.equals("2")){
            }
            getrobList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * 选择拍照或是选择图片的pupWindow
     */
    private void initPopViewForUpLoadImg() {
        //初始化PopWindow
        View popView = getActivity().getLayoutInflater().inflate(R.layout.photograph_pop_item, null);
        // Each call inflates a fresh chooser and replaces the previous reference, so the listeners
        // below are attached to the new view only.
        mPopForUploadHeadImg = new PopupWindowClass((AppCompatActivity) getActivity(), popView);
        mPopForUploadHeadImg.camera_tv = (TextView) popView.findViewById(R.id.camer_bt);
        mPopForUploadHeadImg.cancle_tv = (TextView) popView.findViewById(R.id.cancle_bt);
        mPopForUploadHeadImg.file_tv = (TextView) popView.findViewById(R.id.file_bt);
        // The dismiss listener calls dismiss again only if the window still reports itself as
        // showing.
        mPopForUploadHeadImg.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mPopForUploadHeadImg.popupWindow.isShowing()) {
                    mPopForUploadHeadImg.popupWindow.dismiss();
                }
            }
        });
        setOnPopViewClickListener();
    }

    /**
     * 选择拍照或者选择文件的点击事件
     */
    private void setOnPopViewClickListener() {
        //pop的取消监听
        mPopForUploadHeadImg.cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the chooser and calls setAlpha on the prompt, which itself stays open.
                mPopForUploadHeadImg.popupWindow.dismiss();
                mPop.setAlpha();
            }
        });
        //pop拍照监听
        mPopForUploadHeadImg.camera_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses getInstance() as the target so the grant or denial for code 100 reaches the
                // attached fragment through the permission proxy.
                MPermissions.requestPermissions(getInstance(), REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);
            }
        });
        //打开文件监听
        mPopForUploadHeadImg.file_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same route as the camera button, with code 99 and the external storage read
                // permission.
                MPermissions.requestPermissions(getInstance(), REQUEST_CODE_FILE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        });
    }

    /**
     * 获取相机的权限成功后的回调函数
     */
    @PermissionGrant(REQUEST_CODE_CAMERA)
    public void requestCameraSuccess() {
        // The camera app writes the photo to imageUri; both popups are closed once the capture
        // activity has been started.
        Intent idIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageUri = ImageClassOfCamera.getImageUri((AppCompatActivity) getActivity());
        idIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(idIntent, FROM_CAMERA);
        if (mPop.popupWindow.isShowing()) {
            mPop.popupWindow.dismiss();
        }
        if (mPopForUploadHeadImg.popupWindow.isShowing()) {
            mPopForUploadHeadImg.popupWindow.dismiss();
        }
    }

    @PermissionDenied(REQUEST_CODE_CAMERA)
    public void requestCameraFailed() {
        ToastLing.showTime(getActivity(), "无使用相机权限", 15);
    }

    /**
     * 获取相册权限成功的回调函数
     */
    @PermissionGrant(REQUEST_CODE_FILE)
    public void requestFileSuccess() {
        // The picked image's Uri comes back in the result intent and is turned into a file path in
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, FROM_FILE);
        if (mPop.popupWindow.isShowing()) {
            mPop.popupWindow.dismiss();
        }
        if (mPopForUploadHeadImg.popupWindow.isShowing()) {
            mPopForUploadHeadImg.popupWindow.dismiss();
        }
    }

    @PermissionDenied(REQUEST_CODE_FILE)
    public void requestFileFail() {
        ToastLing.showTime(getActivity(), "无读取文件权限", 15);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK continues; a cancelled capture or pick uploads nothing, and the popups
        // are already closed.
        if (resultCode == AppCompatActivity.RESULT_OK) {
            //上传图片进度条
            final ProgressDialog pd = new ProgressDialog(getActivity());
            pd.setMessage("上传中...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();


            if(requestCode == FROM_CAMERA){
                // Glide's get() blocks, so it runs on a new thread; the returned File is the
                // cached copy of the image at imageUri, and compression is started from that
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final File file = Glide
                                    .with(getActivity().getApplicationContext())
                                    .load(imageUri)
                                    .downloadOnly(40,40)
                                    .get();
                            compressImg(file,pd);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            onLoadImgFailed(pd);
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            onLoadImgFailed(pd);
                        }

                    }
                }).start();

            }else if(requestCode == FROM_FILE){
                // The gallery branch stays on the main thread; switchUriToImagepath resolves the
                // Uri in data to a path on disk.
                File file = new File(ImageClassOfCamera.getInstance().switchUriToImagepath(data, (AppCompatActivity) getActivity()));
                compressImg(file,pd);
            }



        }
    }

    /**
     * Switches to the UI thread because it is called from the Glide worker thread.
     */
    private void onLoadImgFailed(final ProgressDialog pd) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                ToastLing.showTime(getActivity(), "图片上传失败，请重试", 10);
            }
        });
    }

    /*压缩图片**/
    private void compressImg(File file,final ProgressDialog pd) {
        // Compresses at Luban's THIRD_GEAR into a file named after the current time in
        // milliseconds; success passes the new file to uploadImg, while an error only dismisses
        // the dialog without any toast.
        Luban.get(getActivity())
                .putGear(Luban.THIRD_GEAR)
                .load(file)
                .setFilename(System.currentTimeMillis()+"")
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        //压缩成功后调用，返回压缩后的图片文件
                        uploadImg(file,pd);
                    }

                    @Override
                    public void onError(Throwable e) {
                        //当压缩过程出现问题时调用
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                }).launch();    //启动压缩
    }

    /*上传图片**/
    private void uploadImg(final File file, final ProgressDialog pd) {
        // The upload runs on a new thread; a null result means failure and shows a retry toast on
        // the UI thread, while a result's name goes on to the second validation.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UploadedImage uploadedImage = ImageUpload.uploadFile(file, Constant.UPLOAD_PIC_URL);
                if (uploadedImage != null) {
                    // Kept in the field as well as passed on; the parameter of
                    // initHeadurlSecondValidate has the same name and hides the field inside that
                    // method.
                    imgUserHead = uploadedImage.getName();
                    initHeadurlSecondValidate(imgUserHead);
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            ToastLing.showTime(getActivity(), "图片上传失败，请重试", 10);
                        }
                    });
                }
            }
        }).start();
    }

    /*验证照片*/
    private void initHeadurlSecondValidate(String imgUserHead) {
        // Only code 0 with a non-null data object saves data.headurl under preference key headUrl;
        // commit writes it synchronously. Any other code is ignored.
        OkHttpUtils
                .post()
                .url(Constant.HEADURL_SECOND_VALIDATE)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("headurl",imgUserHead)
                .build()
                .execute(new MyStringCallback(getActivity()) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        Gson gson = new Gson();
                        HeadurlValidateInfo headurlValidateInfo = gson.fromJson(response, HeadurlValidateInfo.class);
                        int code = headurlValidateInfo.getCode();
                        if (code == 0){
                            HeadurlValidateInfo.DataBean data = headurlValidateInfo.getData();
                            if (data != null){
                                String headurl = data.getHeadurl();
                                HealthyApplication.getInstance().editor.putString("headUrl", headurl).commit();
                            }
                        }

                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }
                });
    }

    //进入派单池
    private void getInDoctorPool() {
        // Code 403 shows a session-timeout toast, code 1 shows the server's desc and posts an
        // OutOfLimit event on the default EventBus, and other codes are silent; network errors
        // show a toast and post InPoolError.
        LogUtils.e("RobFragment", "getInDoctorPool: 进入派单池");
        OkHttpUtils
                .post()
                .url(Constant.GET_IN_DOCTOR_POOL)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build()
                .execute(new MyStringCallback(getActivity()) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        Gson gson = new Gson();
                        InOrOutDoctorPoolInfo inOrOutDoctorPoolInfo = gson.fromJson(response, InOrOutDoctorPoolInfo.class);
                        // Gson returns null for an empty body, hence the check before reading the
                        // code.
                        if (inOrOutDoctorPoolInfo != null){
                            int code = inOrOutDoctorPoolInfo.getCode();
                            //会话失效
                            if (code == 403) {
                                Toast.makeText(getActivity(), "会话超时，请重新登陆", Toast.LENGTH_SHORT).show();
                            }else if (code == 1){
                                Toast.makeText(getActivity(), ""+inOrOutDoctorPoolInfo.getDesc(), Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new MessageEvent("OutOfLimit", null));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        Toast.makeText(getActivity(), "网络不佳，请重试", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MessageEvent("InPoolError", null));
                    }
                });
    }

    /**
     * 处理新推送的订单(what为0)和刷新抢单列表(what为1)
     */
    public Handler handler = new Handler() {
        // Built with the no-argument constructor, so messages run on the looper of the thread that
        // constructs the fragment.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The cast happens before the switch, so every message, including what 1, must carry
            // an Order or null.
            Order orderFromHX = (Order) msg.obj;
            switch (msg.what) {
                case 0:
                    if (orderFromHX != null) {
                        boolean isAppHXFakeOnLine = HealthyApplication.getInstance().isAppHXFakeOnLine;
                        if (isAppHXFakeOnLine){
                            orderList.add(0, orderFromHX);
                        }

                    }
                    // Runs even when nothing was added, so a message 0 with a null obj just
                    // refreshes the views and the counter.
                    if (orderList.size() > 0) {

                        relay_empty.setVisibility(View.GONE);
                        relay_empty_message.setVisibility(View.GONE);
                        // The counter is only made visible while fake-online, but its text is
                        // updated in either case.
                        boolean isAppHXFakeOnLine = HealthyApplication.getInstance().isAppHXFakeOnLine;
                        if (isAppHXFakeOnLine){
                            HealthyMainActivity.waittingTotalNum.setVisibility(View.VISIBLE);//主页面抢单数目显示
                        }
                        HealthyMainActivity.waittingTotalNum.setText("" + orderList.size());
                    } else {
                        HealthyMainActivity.waittingTotalNum.setVisibility(View.GONE);//主页面抢单数目隐藏
                        relay_empty.setVisibility(View.VISIBLE);
                        relay_empty_message.setVisibility(View.VISIBLE);
                    }
                    // Unlike getrobList, an existing adapter is only notified here, not set again
                    // on the list view.
                    if (waitingOrderListAdapter == null) {
                        waitingOrderListAdapter = new RobListAdapter(orderList, getActivity());
                        robListview.setAdapter(waitingOrderListAdapter);
                    } else {
                        waitingOrderListAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    //抢单之后
                    getrobList();

                    break;
            }
        }
    };

}
