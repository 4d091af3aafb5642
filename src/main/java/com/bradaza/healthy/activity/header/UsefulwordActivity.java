/*
 * Shows the user's saved common phrases and lets them be added, edited or deleted through the
 * server. onResume calls getUsefulData, which empties and refills mDataList; the adapter holds
 * that same list object, so the edit and delete callbacks change it in place and then notify the
 * adapter. Swipe-menu edit opens AddCommonWordActivity with the item's content, label and id,
 * while swipe-menu delete posts the id and drops the row by position on success. Every request
 * sends the saved token header, and a 403 code shows the conflict dialog unless one is already
 * showing.
 */
package com.bradaza.healthy.activity.header;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bradaza.healthy.Constant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.adapter.CommonWordAdapter;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.MyStringCallback;
import com.bradaza.healthy.beans.ToastLing;
import com.bradaza.healthy.beans.UploadAnalysis;
import com.bradaza.healthy.infos.BaseResultInfo;
import com.bradaza.healthy.infos.CommonWordInfo;
import com.bradaza.healthy.listener.ShowConfictDialog;
import com.bradaza.healthy.utils.ProgressDialogUtils;
import com.bradaza.healthy.widget.HelpListView;
import com.bradaza.healthy.widget.SwipeLayoutManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class UsefulwordActivity extends BaseLingActivity implements View.OnClickListener {

    private ImageView mImgReturnInUsefulWord;
    private TextView mTvAddUsefulWord;
    private HelpListView mLvUsefulWord;
    private CommonWordAdapter mCommonWordAdapter;
    /**
     * Shared with mCommonWordAdapter; it is cleared and refilled but never reassigned, so the
     * adapter always reads the current rows.
     */
    List<CommonWordInfo.DataBeanX.DataBean> mDataList = new ArrayList<>();
    /**
     * Dismissed by the edit dialog's cancel button and by both callbacks of confirmEditCommonWord.
     */
    private AlertDialog mAlertDialog;
    private TextView mTvEditCommonWord;
    private TextView mTvDeleteCommonWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usefulword);
        initView();
        // Must exist before any edit or delete request, since those callbacks call showDialog and
        // dismissDialog on it.
        mProgressDialogUtils = new ProgressDialogUtils(this);
        //上传数据
        new UploadAnalysis().uploadAnalsysis(19,this);
    }

    private void initView() {
        mImgReturnInUsefulWord = (ImageView) findViewById(R.id.img_return_in_useful_word);
        mImgReturnInUsefulWord.setOnClickListener(this);
        mTvAddUsefulWord = (TextView) findViewById(R.id.tv_add_useful_word);
        mTvAddUsefulWord.setOnClickListener(this);
        mLvUsefulWord = (HelpListView) findViewById(R.id.lv_useful_word);

        // The adapter gets mDataList itself, so later setList calls pass the same list back.
        mCommonWordAdapter = new CommonWordAdapter(UsefulwordActivity.this, mDataList);
        mLvUsefulWord.setAdapter(mCommonWordAdapter);

        //设置编辑和删除的点击事件
        mCommonWordAdapter.setOnItemMenuClickListener(new CommonWordAdapter.OnItemMenuClickListener() {
            @Override
            public void onItemEditClick(View v, int position, CommonWordInfo.DataBeanX.DataBean itemData) {
                // Collapse the open swipe row and clear the manager's record of it before leaving,
                // so the row isn't left open on return.
                SwipeLayoutManager.getInstance().closeCurrentLayout();
                SwipeLayoutManager.getInstance().clearCurrentLayout();
                Log.e("UsefulwordActivity","onItemEditClick: 点击了编辑");
                Intent intent = new Intent(UsefulwordActivity.this, AddCommonWordActivity.class);
                // Reads the row from mDataList by position, not from itemData. The id goes out as
                // a string, e.g. 42 becomes "42".
                CommonWordInfo.DataBeanX.DataBean dataBean = mDataList.get(position);
                if (dataBean != null) {
                    String content = dataBean.getContent();
                    String labelName = dataBean.getLabelName();
                    int id = dataBean.getId();
                    intent.putExtra("labelContent", content);
                    intent.putExtra("labelName", labelName);
                    intent.putExtra("personLabelId", id + "");
                    startActivity(intent);
                }
            }

            @Override
            public void onItemDeleteClick(View v, int position, CommonWordInfo.DataBeanX.DataBean itemData) {
                SwipeLayoutManager.getInstance().closeCurrentLayout();
                SwipeLayoutManager.getInstance().clearCurrentLayout();
                 // The server id identifies the phrase to delete, while position is used later to
                 // drop it from the local list.
                 deleteItem(itemData.getId(), position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return_in_useful_word:
                this.finish();
                break;
            case R.id.tv_add_useful_word:
                // The add screen opens through the base class helper, and onResume reloads the
                // list when the user comes back.
                startActivity(AddCommonWordActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Wires an inline edit dialog from the given window. The text box is prefilled from
     * mDataList[position], cancel dismisses the dialog and clears the box, confirm hands id and
     * position to confirmEditCommonWord, and a watcher caps input at 80 characters.
     */
    private void initExitCommonWordView(Window window, int id, int position) {
        TextView tvCancleEditCommonWord = (TextView) window.findViewById(R.id.tv_cancle_edit_common_word);
        TextView tvConfirmEditCommonWord = (TextView) window.findViewById(R.id.tv_confirm_edit_common_word);
        final EditText etEditCommonWord = (EditText) window.findViewById(R.id.et_edit_common_word);
        CommonWordInfo.DataBeanX.DataBean dataBean = mDataList.get(position);
        if (dataBean != null) {
             // Concatenating with "" turns a null content into the text "null".
             etEditCommonWord.setText(dataBean.getContent() + "");
        }
        tvCancleEditCommonWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
                etEditCommonWord.setText("");
            }
        });

        tvConfirmEditCommonWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 confirmEditCommonWord(etEditCommonWord,id,position);
            }
        });

        //设置文本变化的监听
        etEditCommonWord.addTextChangedListener(new TextWatcher() {
            // onTextChanged stores the latest text here, and afterTextChanged reads its length, so
            // the two callbacks share this state.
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
                editStartOfExitChat = etEditCommonWord.getSelectionStart();
                editEndOfExitChat = etEditCommonWord.getSelectionEnd();
                // On overflow the character just before the cursor is removed. For example, typing
                // an 81st character at the end gives start = end = 81, and delete(80, 81) leaves
                // 80. The setText call fires the watcher again, but at 80 characters the branch is
                // skipped, so it doesn't loop.
                if (contentLenOfExitChat.length() > 80) {
                    ToastLing.showTime(UsefulwordActivity.this, "最多输入80字", 15);
                    s.delete(editStartOfExitChat - 1, editEndOfExitChat);
                    int tempSelection = editStartOfExitChat;
                    etEditCommonWord.setText(s);
                    etEditCommonWord.setSelection(tempSelection);
                }
            }
        });
    }

    private ProgressDialogUtils mProgressDialogUtils;

    /**
     * Rejects empty text and text shorter than 6 characters before any request is sent. For
     * example, "abcde" (5) is refused and "abcdef" (6) is allowed. Together with the watcher's
     * 80-character cap, accepted lengths run from 6 to 80.
     */
    private void confirmEditCommonWord(EditText etEditCommonWord, final int id, final int position) {
        final String editContent = etEditCommonWord.getText().toString();
        if (TextUtils.isEmpty(editContent)) {
            ToastLing.showTime(UsefulwordActivity.this, "请输入内容", 15);
            return;
        } else if (editContent.length() < 6) {
            ToastLing.showTime(UsefulwordActivity.this, "不能少于6个字", 15);
            return;
        }
        mProgressDialogUtils.showDialog("编辑中...");
        // Posts the phrase id and new content, tagged with this activity.
        OkHttpUtils.post()
                .url(Constant.EDITUSEFULLWORD)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .tag(this)
                .addParams("id", "" + id)
                .addParams("content", editContent)
                .build()
                .execute(new MyStringCallback(UsefulwordActivity.this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        // The progress and edit dialogs close before the response is parsed,
                        // whatever the result code turns out to be.
                        mProgressDialogUtils.dismissDialog();
                        mAlertDialog.dismiss();
                        Gson gson = new Gson();
                        BaseResultInfo editCommonWordInfo = gson.fromJson(response, BaseResultInfo.class);
                        if (editCommonWordInfo != null) {
                            int code = editCommonWordInfo.getCode();
                            // Code 403 shows the conflict dialog, code 0 with success updates the
                            // local row, and code 1 shows the server's desc. Any other code gives
                            // no feedback.
                            if (code == 403) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(UsefulwordActivity.this);
                                }
                            } else if (code == 0) {
                                if (editCommonWordInfo.isSuccess()) {
                                    // Uses the position captured when the dialog was opened. Only
                                    // the content field changes, and there is no refetch.
                                    CommonWordInfo.DataBeanX.DataBean dataBean = mDataList.get(position);
                                    dataBean.setContent(editContent);
                                    mCommonWordAdapter.setList(mDataList);
                                    mCommonWordAdapter.notifyDataSetChanged();
                                    ToastLing.showTime(UsefulwordActivity.this, "编辑成功", 15);
                                } else {
                                    // Code 0 without success shows the server's desc; a null desc
                                    // appears as "null" because of the + "".
                                    ToastLing.showTime(UsefulwordActivity.this, editCommonWordInfo.getDesc() + "", 15);
                                }
                            } else if (code == 1) {
                                ToastLing.showTime(UsefulwordActivity.this, editCommonWordInfo.getDesc() + "", 13);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        mProgressDialogUtils.dismissDialog();
                        mAlertDialog.dismiss();
                        ToastLing.showTime(UsefulwordActivity.this, "网络不佳，请稍后重试", 13);
                    }
                });
    }

    /**
     * Sends a delete for one phrase by server id. On success the phrase is removed from mDataList
     * at the given position and the adapter is refreshed.
     */
    private void deleteItem(int itemDataId, final int position) {
        mProgressDialogUtils.showDialog("删除中...");
        OkHttpUtils.post()
                .url(Constant.DELETE_ERESSION)
                .tag(this)
                .addParams("id", "" + itemDataId)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build()
                .execute(new MyStringCallback(UsefulwordActivity.this) {
                    @Override
                    public void onResponse(String response, int id) {
                        // The response is handled the same way as in confirmEditCommonWord, except
                        // that only the progress dialog needs closing here.
                        super.onResponse(response, id);
                        mProgressDialogUtils.dismissDialog();
                        Gson gson = new Gson();
                        BaseResultInfo deleteCommonWordInfo = gson.fromJson(response, BaseResultInfo.class);
                        if (deleteCommonWordInfo != null) {
                            int code = deleteCommonWordInfo.getCode();
                            if (code == 403) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(UsefulwordActivity.this);
                                }
                            } else if (code == 0) {
                                if (deleteCommonWordInfo.isSuccess()) {
                                    // Looks up the element at position and then removes that
                                    // object, which removes the first equal element in the list.
                                    mDataList.remove(mDataList.get(position));
                                    mCommonWordAdapter.setList(mDataList);
                                    mCommonWordAdapter.notifyDataSetChanged();
                                    // On success the toast shows the server's desc, not a fixed
                                    // message.
                                    ToastLing.showTime(UsefulwordActivity.this, deleteCommonWordInfo.getDesc() + "", 13);
                                } else {
                                    ToastLing.showTime(UsefulwordActivity.this, deleteCommonWordInfo.getDesc() + "", 13);
                                }
                            } else if (code == 1) {
                                ToastLing.showTime(UsefulwordActivity.this, deleteCommonWordInfo.getDesc() + "", 13);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        mProgressDialogUtils.dismissDialog();
                        // On a network error the list is left unchanged.
                        ToastLing.showTime(UsefulwordActivity.this, "网络不佳，请稍后重试", 13);
                    }
                });
    }

    //请求网络数据
    private void getUsefulData() {
        // Sends only the token header, with no params or tag. Code 0 replaces the list, other
        // codes except 403 toast the server's desc, and errors toast a retry message.
        OkHttpUtils.post()
                .url(Constant.ADDUSEFULLWORD)
                .addHeader("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build()
                .execute(new MyStringCallback(UsefulwordActivity.this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        Gson gson = new Gson();
                        CommonWordInfo commonWordInfo = gson.fromJson(response, CommonWordInfo.class);
                        if (commonWordInfo != null) {
                            int code = commonWordInfo.getCode();
                            if (code == 403) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(UsefulwordActivity.this);
                                }
                            } else if (code == 0) {
                                CommonWordInfo.DataBeanX commonWordInfoData = commonWordInfo.getData();
                                // A null data object or null inner list leaves the current rows
                                // untouched.
                                if(commonWordInfoData!=null){
                                    List<CommonWordInfo.DataBeanX.DataBean> dataBeanList = commonWordInfoData.getData();
                                    if (dataBeanList != null) {
                                        // After clear(), mDataList.size() is 0, so addAll inserts
                                        // at the start. The list instance stays the same, which
                                        // keeps the adapter's reference valid.
                                        mDataList.clear();
                                        mDataList.addAll(mDataList.size(), dataBeanList);
                                        mCommonWordAdapter.setList(mDataList);
                                        mCommonWordAdapter.notifyDataSetChanged();
                                    }
                                }

                            } else {
                                ToastLing.showTime(UsefulwordActivity.this, commonWordInfo.getDesc() + "", 13);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        ToastLing.showTime(UsefulwordActivity.this, "网络不佳，请重试", 12);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here makes additions and edits made in AddCommonWordActivity appear when the
        // user returns.
        getUsefulData();
        //将滑动删除布局收起
        SwipeLayoutManager.getInstance().closeCurrentLayout();
        SwipeLayoutManager.getInstance().clearCurrentLayout();
    }
}
