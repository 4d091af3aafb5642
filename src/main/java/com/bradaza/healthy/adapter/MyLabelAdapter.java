/*
 * Shows a list of label groups taken from mDataList.getSelectedLabel(), with an optional head row
 * at position 0 and an optional food row at the last position. Each group row nests a
 * MyLabelAdapter2 inside a RecyclerView whose inline LinearLayoutManager wraps the sub-label views
 * into rows. The static editor flag switches both adapters between view mode and edit mode. The
 * child adapter reports a change by sending a Message whose arg1 is the group index to a Handler,
 * which redraws that one row. The food row's buttons call back into MyLabelActivity, so mContext
 * must be that activity.
 */
package com.bradaza.healthy.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.mine.MyLabelActivity;
import com.bradaza.healthy.infos.DoctorLabelInfo;

public class MyLabelAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private DoctorLabelInfo.data mDataList;
    /**
     * Static, so every instance and MyLabelAdapter2 read the same value; true puts the rows into
     * edit mode.
     */
    public static boolean editor = false;
    private int bodyLayout;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int TABLE_FOOD_VIEW = 0;
    private final int TABLE_BODY_VIEW = 1;
    private final int TABLE_HEAD_VIEW = 2;

    public DoctorLabelInfo.data getmDataList() {
        return mDataList;
    }

    /**
     * Calls notifyDataSetChanged, so every row is rebound and gets a new child adapter built over
     * the new object.
     */
    public void setmDataList(DoctorLabelInfo.data mDataList) {
        this.mDataList = mDataList;
        notifyDataSetChanged();
    }

    /**
     * Only records the layout and sets the flag; nothing is redrawn until the next notify call.
     */
    public void SetFoodView(int layout){
        foodLayout = layout;
        hasFood = true;
    }
    public void removeFoodView(){
        hasFood = false;
    }

    public void SetHeadView(int layout){
        headLayout = layout;
        hasHead = true;
    }
    public void removeHeadView(){
        hasHead = false;
    }

    /**
     * Used only while the matching has flag is true; both flags start false, so by default only
     * group rows are shown.
     */
    private int headLayout;
    private int foodLayout;
    private boolean hasFood = false;
    private boolean hasHead = false;

    public MyLabelAdapter(Context context, DoctorLabelInfo.data dataList,int bodyLayout){
        this.mContext = context;
        this.mDataList = dataList;
        this.bodyLayout = bodyLayout;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Inflated with attachToRoot false because RecyclerView attaches the view itself; the head
        // holder is anonymous and never bound.
        if(viewType == TABLE_HEAD_VIEW){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(headLayout, parent, false);
            holder = new RecyclerView.ViewHolder(view){};
        }else if(viewType == TABLE_FOOD_VIEW) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(foodLayout, parent, false);
            holder = new FoodViewHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(bodyLayout, parent, false);
            holder = new ItemViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The food row is always the last position. Its tool box is hidden in edit mode and shown
        // in view mode.
        if(hasFood&&position == getItemCount()-1){
            FoodViewHolder foodViewHolder = (FoodViewHolder) holder;
            if(editor){
                foodViewHolder.foodToolBox.setVisibility(View.GONE);
            }else{
                foodViewHolder.foodToolBox.setVisibility(View.VISIBLE);
            }
            foodViewHolder.clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
                    ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Empties the comma-separated id string, re-enables the food row with
                            // its fixed layout, and hands the now empty string to the activity to
                            // save.
                            mDataList.setGood_label("");

                            SetFoodView(R.layout.table_food_view);
                            ((MyLabelActivity)mContext).saveLabel(mDataList.getGood_label());

                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setMessage("确定要删除所有标签?");
                    ab.show();
                }
            });
            foodViewHolder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the shared flag before notifyDataSetChanged makes every rebind build
                    // child adapters over the full label list instead of the selected one.
                    editor = true;
                    ((MyLabelActivity)mContext).updataView();
                    notifyDataSetChanged();
                }
            });
        }else{
            // The head row has no data to bind.
            if(hasHead&&position == 0){
                return;
            }
            if(hasHead){
                // Converts the adapter position to a group index, e.g. with a head row, position 1
                // becomes group 0.
                position--;
            }
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Shows the number of selected sub-labels, e.g. "(3)".
            itemViewHolder.title_count.setText("("+mDataList.getSelectedLabel()[position].getSublable().length+")");
            itemViewHolder.father.setText(mDataList.getSelectedLabel()[position].getContent());
            // Resets the box to full size on every bind, because a recycled holder may still carry
            // the 0x0 size set for an empty group.
            itemViewHolder.box.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            MyLabelAdapter2 adapter2;
            // Built on the thread that binds, so handleMessage runs there; arg1 is a group index,
            // so one is added back when a head row occupies position 0.
            Handler handler =  new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    notifyItemChanged(hasHead ? msg.arg1 + 1 : msg.arg1);
                }
            };
            // Both modes build the same child adapter; they differ in the green marker and, in
            // view mode, in collapsing groups with nothing selected.
            if(editor){
                adapter2 = new MyLabelAdapter2(mDataList,this,position,mContext,handler);
                ((ItemViewHolder) holder).green.setVisibility(View.VISIBLE);
            }else{
                ((ItemViewHolder) holder).green.setVisibility(View.GONE);
                if(mDataList.getSelectedLabel()[position].getSublable().length == 0){
                    // A 0x0 box hides a group that has no selected sub-labels in view mode.
                    itemViewHolder.box.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                }
                adapter2 = new MyLabelAdapter2(mDataList,this,position,mContext,handler);
            }
            ((ItemViewHolder) holder).child.setLayoutManager(new LinearLayoutManager(mContext){
                @Override
                public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                    // 在布局之前，将所有的子View先Detach掉，放入到Scrap缓存中
                    detachAndScrapAttachedViews(recycler);
                    // Children are placed left to right and wrap to a new line once the running
                    // width passes this width.
                    int sumWidth = getWidth();

                    int curLineWidth = 0;
                    int curLineTop = 0;
                    int lastLineMaxHeight = 0;

                    // 按行排列子View，超出宽度时换行
                    for (int i = 0; i < getItemCount(); i++) {
                        View view = recycler.getViewForPosition(i);
                        addView(view);
                        measureChildWithMargins(view, 0, 0);
                        int width = getDecoratedMeasuredWidth(view);
                        int height = getDecoratedMeasuredHeight(view);
                        // If the child still fits, it is placed from the previous right edge to
                        // the new one. Example with width 300 and children 120 wide: they go at
                        // 0–120 and 120–240; the third gives 360, so it goes to the else branch.
                        curLineWidth += width;
                        if (curLineWidth <= sumWidth) {
                            layoutDecorated(view, curLineWidth - width, curLineTop, curLineWidth, curLineTop + height);

                            lastLineMaxHeight = Math.max(lastLineMaxHeight, height);
                        } else {
                            // A wrapped child starts a new line at x = 0, one line height lower,
                            // where the height is the tallest child of the previous line.
                            curLineWidth = width;

                            // If the very first child is already wider than the row, no line
                            // height has been recorded yet, so its own height is used as the
                            // offset.
                            if (lastLineMaxHeight == 0) {
                                lastLineMaxHeight = height;
                            }
                            curLineTop += lastLineMaxHeight;
                            layoutDecorated(view, 0, curLineTop, width, curLineTop + height);
                            // The new line's height starts from this child; later children on the
                            // same line raise it through Math.max.
                            lastLineMaxHeight = height;
                        }
                    }

                }
            });
            ((ItemViewHolder) holder).child.setAdapter(adapter2);
        }
    }

    @Override
    public int getItemCount() {
        // Count is head plus food plus one per selected group; a null group array adds nothing.
        int count = 0;
        if(hasHead)
            count++;
        if(hasFood)
            count++;
        if(editor){
            if(mDataList.getSelectedLabel() != null)
                count += mDataList.getSelectedLabel().length;
        }else{
            if(mDataList.getSelectedLabel() != null)
                count += mDataList.getSelectedLabel().length;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The head is tested before the food row, so with both rows and no groups, position 0 is
        // the head and position 1 the food row.
        if(hasHead&&position==0)
            return TABLE_HEAD_VIEW;
        else if(hasFood&&position==getItemCount()-1)
            return TABLE_FOOD_VIEW;
        else
            return TABLE_BODY_VIEW;
    }

    /**
     * Holds the edit and clear buttons and the tool box that edit mode hides.
     */
    class FoodViewHolder extends RecyclerView.ViewHolder{
        TextView edit,clear;
        LinearLayout foodInfoText,foodToolBox;
        public FoodViewHolder(View itemView) {
            super(itemView);
            this.edit = itemView.findViewById(R.id.edit);
            this.clear = itemView.findViewById(R.id.clear);
            this.foodInfoText = itemView.findViewById(R.id.foodInfoText);
            this.foodToolBox = itemView.findViewById(R.id.foodToolBox);
        }
    }

    /**
     * Holds the group title, its count, the box that may be collapsed, the nested sub-label list
     * and the edit-mode marker.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView father,title_count;
        LinearLayout box;
        RecyclerView child;
        TextView green;
        public ItemViewHolder(View itemView) {
            super(itemView);
            this.father = itemView.findViewById(R.id.title_father);
            this.child = itemView.findViewById(R.id.rec_childen);
            this.title_count = itemView.findViewById(R.id.title_count);
            this.box = itemView.findViewById(R.id.box);
            this.green = itemView.findViewById(R.id.green);
        }
    }
}
