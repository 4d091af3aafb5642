/*
 * Binds the sub-labels of one label group, chosen by index, as checkboxes. In edit mode it lists
 * every sub-label from getLabel()[index] and reads each checkbox state from good_label, a
 * comma-separated id string. A user toggle rewrites good_label and getSelectedLabel()[index], then
 * sends the parent's Handler a Message whose arg1 is index, so MyLabelAdapter redraws that group.
 * A sub-label with id -1 acts as select-all. In view mode only the selected sub-labels are listed,
 * all checked and disabled; both modes rely on getLabel() and getSelectedLabel() sharing the same
 * index for a group.
 */
package com.bradaza.healthy.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bradaza.healthy.R;
import com.bradaza.healthy.infos.DoctorLabelInfo;

import java.util.ArrayList;
import java.util.Arrays;

public class MyLabelAdapter2 extends RecyclerView.Adapter<MyLabelAdapter2.ViewHolder>  {

    /**
     * Shared with the parent adapter; edits made here change the parent's data directly.
     */
    DoctorLabelInfo.data mData;
    MyLabelAdapter adapter;
    /**
     * Group position used in both getLabel() and getSelectedLabel().
     */
    int index;
    Context context;
    /**
     * The parent's Handler; each change sends it the group index.
     */
    Handler handler;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_choose_my_label2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Edit mode reads from the full label list, view mode from the selected one.
        if (MyLabelAdapter.editor){
            holder.checkBox.setText(mData.getLabel()[index].getSublable()[position].getContent());
            holder.checkBox.setEnabled(true);

            DoctorLabelInfo.data.label.sublable sublable1 = mData.getLabel()[index].getSublable()[position];
            // The listener is set before setChecked below, and every branch that changes data
            // checks isPressed, so only a user touch rewrites data, not the checked state set
            // while binding.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Id -1 marks the select-all checkbox.
                    if(sublable1.getId() == -1){//全部按钮
                        if(buttonView.isPressed()){
                            if(isChecked){
                                // Each real id is removed and then appended, so no id appears
                                // twice. Example: good_label "5,7" with group ids 7 and 9 gives
                                // "5", then "5,7", then "5,7,9".
                                String goodLabel = mData.getGood_label();
                                for(int i = 0;i<mData.getLabel()[index].getSublable().length;i++){
                                    if(mData.getLabel()[index].getSublable()[i].getId() != -1){
                                        goodLabel = removeGoodLabel(
                                                goodLabel,
                                                mData.getLabel()[index].getSublable()[i].getId()+""
                                        );
                                        if(TextUtils.isEmpty(goodLabel))
                                            goodLabel = "" + mData.getLabel()[index].getSublable()[i].getId();
                                        else
                                            goodLabel += ("," + mData.getLabel()[index].getSublable()[i].getId());
                                    }


                                }
                                // The selection becomes the group's full list minus the element at
                                // index 0.
                                DoctorLabelInfo.data.label.sublable[] sublable = mData.getLabel()[index].getSublable();
                                ArrayList<DoctorLabelInfo.data.label.sublable> new_sublables = new ArrayList<DoctorLabelInfo.data.label.sublable>(Arrays.asList(sublable));
                                new_sublables.remove(sublable[0]);
                                DoctorLabelInfo.data.label.sublable[] new_sublable = new_sublables.toArray(new DoctorLabelInfo.data.label.sublable[new_sublables.size()]);
                                mData.getSelectedLabel()[index].setSublable(new_sublable);
                                mData.setGood_label(goodLabel);
                                Message msg = new Message();
                                msg.arg1 = index;
                                handler.sendMessage(msg);
                            }else{
                                // Unchecking select-all strips every id of the group from
                                // good_label and empties the group's selection.
                                String goodLabel = mData.getGood_label();
                                for(int i = 0;i<mData.getLabel()[index].getSublable().length;i++){
                                    goodLabel = removeGoodLabel(
                                            goodLabel,
                                            mData.getLabel()[index].getSublable()[i].getId()+""
                                    );
                                }
                                mData.setGood_label(goodLabel);
                                mData.getSelectedLabel()[index].setSublable(new DoctorLabelInfo.data.label.sublable[0]);
                                Message msg = new Message();
                                msg.arg1 = index;
                                handler.sendMessage(msg);
                            }
                        }

                    }else{
                        // The id is removed first so that checking it again cannot add a
                        // duplicate, and unchecking needs no further string work.
                        String goodLabel = mData.getGood_label();
                        goodLabel = removeGoodLabel(goodLabel,sublable1.getId() + "");
                        if (buttonView.isPressed()) {
                            if (isChecked) {
                                if (sublable1.getId() != -1) {
                                    if (TextUtils.isEmpty(goodLabel))
                                        goodLabel = "" + sublable1.getId();
                                    else
                                        goodLabel += ("," + sublable1.getId());
                                }
                                DoctorLabelInfo.data.label.sublable[] sublable = mData.getSelectedLabel()[index].getSublable();
                                // appendSublable leaves the array unchanged if an equal sub-label
                                // is already in it.
                                sublable = appendSublable(sublable, sublable1);
                                mData.getSelectedLabel()[index].setSublable(sublable);
                                mData.setGood_label(goodLabel);
                                Message msg = new Message();
                                msg.arg1 = index;
                                handler.sendMessage(msg);
                            } else {
                                // Removal goes through a copied list because the array has a fixed
                                // size; the matching element is found with equals.
                                ArrayList<DoctorLabelInfo.data.label.sublable> sublables = new ArrayList<DoctorLabelInfo.data.label.sublable>(Arrays.asList(mData.getSelectedLabel()[index].getSublable()));
                                sublables.remove(sublable1);
                                mData.setGood_label(goodLabel);
                                DoctorLabelInfo.data.label.sublable[] new_sublable = sublables.toArray(new DoctorLabelInfo.data.label.sublable[sublables.size()]);
                                mData.getSelectedLabel()[index].setSublable(new_sublable);
                                Message msg = new Message();
                                msg.arg1 = index;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }
            });
            if (sublable1.getId() != -1){
                // Both sides are wrapped in commas so only whole ids match, e.g. id 1 is not found
                // in ",12,3,".
                if (("," + mData.getGood_label() + ",").indexOf("," + sublable1.getId() + ",") != -1) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }else{
                // Select-all is shown checked when the selection holds every sub-label except one,
                // e.g. 5 entries with the -1 entry and 4 selected.
                if((mData.getLabel()[index].getSublable().length - 1) == mData.getSelectedLabel()[index].getSublable().length){
                    holder.checkBox.setChecked(true);
                }else{
                    holder.checkBox.setChecked(false);
                }
            }
        }else{
            // View mode lists only selected sub-labels, shown checked and not clickable.
            holder.checkBox.setText(mData.getSelectedLabel()[index].getSublable()[position].getContent());
            holder.checkBox.setEnabled(false);
            holder.checkBox.setChecked(true);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the same mode switch as binding, so the two always read the same
        // array.
        return MyLabelAdapter.editor?mData.getLabel()[index].getSublable().length:mData.getSelectedLabel()[index].getSublable().length
                ;
    }
    /**
     * Example: "3,12,5" with item "12" becomes ",3,12,5,", then ",3,5,", then "3,5". An empty
     * string gives ",," and then "".
     */
    private String removeGoodLabel(String goodLabel,String item){
        String new_goodLabel = "," + goodLabel + ",";
        String myitem = new_goodLabel.replaceAll("," + item + ",",",");
        if(myitem.startsWith(","))myitem = myitem.replaceFirst(",","");
        if(myitem.endsWith(","))myitem = myitem.substring(0,myitem.length()-1);
        return myitem;
    }
    /**
     * Returns src unchanged when an equal element is present; otherwise returns a new array one
     * longer with the element added at the end.
     */
    private DoctorLabelInfo.data.label.sublable[] appendSublable(DoctorLabelInfo.data.label.sublable[] src,DoctorLabelInfo.data.label.sublable sublable){
        DoctorLabelInfo.data.label.sublable[] newsub = new DoctorLabelInfo.data.label.sublable[src.length+1];
        for(int i = 0;i<src.length;i++){
            if(sublable.equals(src[i]))//去重
                return src;
            newsub[i] = src[i];
        }
        newsub[src.length] = sublable;
        return newsub;
    }

    public MyLabelAdapter2(DoctorLabelInfo.data mData,MyLabelAdapter adapter,int index,Context context,Handler handler) {
        this.mData = mData;
        this.adapter = adapter;
        this.index = index;
        this.context = context;
        this.handler = handler;
    }

    /**
     * Holds the single checkbox each sub-label row shows.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        CheckBox checkBox;
        public ViewHolder(View itemView) {
            super(itemView);
            this.checkBox = itemView.findViewById(R.id.cd_label_name);
        }
    }
}
