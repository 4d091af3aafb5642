/*
 * Picks a row layout for each activity entry from how many picture URLs it has: 0, 1 and 2
 * pictures give view types 0 to 2, and 3 or more give type 3. getHolder asks getItemViewType for
 * the position and builds the holder class for that type. Both read the entry through getItem from
 * the parent adapter.
 */
package com.bradaza.healthy.adapter;

import com.bradaza.healthy.holder.BaseHolder;
import com.bradaza.healthy.holder.ViewHolderWithNoPicture;
import com.bradaza.healthy.holder.ViewHolderWithOnePicture;
import com.bradaza.healthy.holder.ViewHolderWithThreePicture;
import com.bradaza.healthy.holder.ViewHolderWithTwoPicture;
import com.bradaza.healthy.infos.HomeFragmentInfo;

import java.util.List;

public class AdapterWithThreePic extends MyBaseAdapter<HomeFragmentInfo.DataBean.ActivityBean>{

    /**
     * These view type ids run 0 to 3. The holder choice in getHolder depends on these exact
     * values.
     */
    private static final int ITEM_HAVE_NO_PITCURE = 0;
    private static final int ITEM_HAVE_ONE_PITCURE = 1;
    private static final int ITEM_HAVE_TWO_PITCURE = 2;
    private static final int ITEM_HAVE_THREE_PITCURE = 3;

    public AdapterWithThreePic(List<HomeFragmentInfo.DataBean.ActivityBean> activityList) {
        super(activityList);
    }

    @Override
    public int getItemViewType(int position) {
        // getPictures must not return null here, because size() is called on the list with no
        // check.
        HomeFragmentInfo.DataBean.ActivityBean itemData = getItem(position);
        List<String> pictures = itemData.getPictures();
        if(pictures.size()==0){
            return  ITEM_HAVE_NO_PITCURE;
            }else if(pictures.size() == 1){
                return  ITEM_HAVE_ONE_PITCURE;
            }else if(pictures.size() == 2){
                return  ITEM_HAVE_TWO_PITCURE;
            }else if(pictures.size()>=3){
                return  ITEM_HAVE_THREE_PITCURE;
            }
         // A list size is never negative, so the branches above already cover every size; this
         // line only satisfies the compiler.
         return super.getItemViewType(position);
    }

    @Override
    public BaseHolder getHolder(int position) {
        // This calls getItemViewType up to four times per holder. For an entry with 2 pictures, it
        // tests types 0 and 1, then matches 2 and builds ViewHolderWithTwoPicture. The four types
        // above cover every result, so the final null is never returned.
        return getItemViewType(position)==ITEM_HAVE_NO_PITCURE?new ViewHolderWithNoPicture() :
                getItemViewType(position)==ITEM_HAVE_ONE_PITCURE?new ViewHolderWithOnePicture():
                        getItemViewType(position)==ITEM_HAVE_TWO_PITCURE?new ViewHolderWithTwoPicture():
                                getItemViewType(position)==ITEM_HAVE_THREE_PITCURE?new ViewHolderWithThreePicture():null;
    }
}
