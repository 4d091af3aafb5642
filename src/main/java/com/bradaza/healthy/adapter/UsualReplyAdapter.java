/*
 * Backs a list of preset chat replies, each row showing the reply text, a label and a check mark
 * on the selected entry. Tapping a row clears the previously selected entry, marks the tapped one
 * and redraws through the ChatActivity's adapter. It then copies the reply into that activity's
 * input box, so the context passed in must be a ChatActivity or the cast throws. The last selected
 * position is static, so every instance of the adapter shares it.
 */
package com.bradaza.healthy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.chat.ChatActivity;
import com.bradaza.healthy.infos.UsualReply;

import java.util.List;

public class UsualReplyAdapter extends BaseAdapter {

    private Context context;
    private List<UsualReply> usualReplyList;
    /**
     * Holds -1 until the first tap; being static, the value outlives this adapter and is seen by
     * any new one.
     */
    private static int lastSelectedPos = -1;

    public UsualReplyAdapter(Context context, List<UsualReply> usualReplyList) {
        this.context = context;
        this.usualReplyList = usualReplyList;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows instead of throwing.
        return usualReplyList == null ? 0 : usualReplyList.size();
    }

    @Override
    public Object getItem(int position) {
        return usualReplyList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.usual_reply_item, null);
        }

        TextView usual_reply_tv = (TextView) convertView.findViewById(R.id.usual_reply_tv);
        ImageView usual_reply_selected_iv = (ImageView) convertView.findViewById(R.id.usual_reply_selected_iv);
        RelativeLayout usual_reply_item_rl = (RelativeLayout) convertView.findViewById(R.id.usual_reply_item_rl);

        String usualReplyStr = usualReplyList.get(position).getUsualReplyStr();
        usual_reply_tv.setText(usualReplyStr);
        TextView tvChatUsualLabel = (TextView) convertView.findViewById(R.id.tv_chat_usual_label);
        tvChatUsualLabel.setText("" + usualReplyList.get(position).getLabelName());

        // Visibility is set in both branches because a recycled row still carries the previous
        // row's state.
        if (!usualReplyList.get(position).isSelected()) {
            usual_reply_selected_iv.setVisibility(View.GONE);
        } else {
            usual_reply_selected_iv.setVisibility(View.VISIBLE);
        }

        usual_reply_item_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, with row 2 selected and row 5 tapped, entry 2 is cleared, 5 is set
                // and lastSelectedPos becomes 5; the size check skips the clear when the list has
                // shrunk below the stored position.
                if (lastSelectedPos != -1 && lastSelectedPos != position) {
                    if (usualReplyList.size() > lastSelectedPos) {
                        usualReplyList.get(lastSelectedPos).setSelected(false);
                    }
                }

                usualReplyList.get(position).setSelected(true);
                lastSelectedPos = position;
                ChatActivity chatActivity = (ChatActivity) context;
                // Redraws through the activity's adapter so every row's check mark reflects the
                // new flags.
                chatActivity.getUsualReplyAdapter().notifyDataSetChanged();

                chatActivity.mEditTextContent.setText(usualReplyList.get(position).getUsualReplyStr() + "");
            }
        });

        return convertView;
    }
}
