/*
 * Builds a three-tab screen in which a TabLayout is bound to a ViewPager whose pages are three
 * fragments, and each tab shows a custom label and icon. onCreate fills three lists (labels,
 * icons, fragments) in the same order, so index i in each belongs to the same tab. The adapter
 * reads fragments and titles by that index. setUpItem then gives each tab its custom view.
 */
package com.bradaza.healthy.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradaza.healthy.R;
import com.bradaza.healthy.fragment.ApprovedFailedFragment;
import com.bradaza.healthy.fragment.ApprovedFragment;
import com.bradaza.healthy.fragment.ApprovedOKFragment;

import java.util.ArrayList;

public class MyPublishedActivity extends BaseLingActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * tabList, imgList and fragmentArrayList are parallel lists, so an entry added to one without
     * the others puts getTabView or the adapter out of range.
     */
    private ArrayList<String> tabList = new ArrayList<>();
    private ArrayList<Integer> imgList = new ArrayList<>();
    private ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_published);
        tabLayout=(TabLayout)findViewById(R.id.tablayout);
        tabLayout.setDrawingCacheEnabled(false);
        viewPager=(ViewPager)findViewById(R.id.viewPager);
        tabList.add("已通过");
        tabList.add("审核中");
        tabList.add("未通过");
        imgList.add(R.mipmap.approved_ok);
        imgList.add(R.mipmap.approved);
        imgList.add(R.mipmap.approved_fail);
        fragmentArrayList.add(ApprovedOKFragment.getInstance());
        fragmentArrayList.add(ApprovedFragment.getInstance());
        fragmentArrayList.add(ApprovedFailedFragment.getInstance());
        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(),fragmentArrayList,tabList);
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page, so setUpItem must run after it,
        // because getTabAt only returns tabs that already exist.
        tabLayout.setupWithViewPager(viewPager);
        setUpItem();
    }
    public void setUpItem(){
        // The indexes 0 to 2 are fixed, so this relies on exactly three pages; a fourth page would
        // keep the default tab view.
        tabLayout.getTabAt(0).setCustomView(getTabView(0));
        tabLayout.getTabAt(1).setCustomView(getTabView(1));
        tabLayout.getTabAt(2).setCustomView(getTabView(2));
    }

    public View getTabView(int position){
        View v = LayoutInflater.from(this).inflate(R.layout.item_view,null);
        TextView tv=(TextView) v.findViewById(R.id.tv_appv);
        tv.setText(tabList.get(position));
        ImageView img=(ImageView)v.findViewById(R.id.img_appv);
        img.setImageResource(imgList.get(position));
        return v;
    }

    /**
     * Only the return image has an action; a click from any other view id falls through and does
     * nothing.
     */
    public void onClickofPublish(View view) {
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
            default:
                break;
        }
    }
    class MyFragmentAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragmentArrayList;
        ArrayList<String> tabList;
        /**
         * The adapter stores the activity's own list references, so getCount, getItem and
         * getPageTitle read those same lists.
         */
        public MyFragmentAdapter(FragmentManager fm,ArrayList<Fragment> fragmentArrayList,ArrayList<String> tabList) {
            super(fm);
            this.fragmentArrayList = fragmentArrayList;
            this.tabList = tabList;
        }
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks getItem only for a position with no fragment already held
            // by the FragmentManager.
            Fragment fragment = fragmentArrayList.get(position);
            return fragment;
        }
        @Override
        public int getCount() {
            return fragmentArrayList.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return tabList.get(position);
        }
        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                super.finishUpdate(container);
            } catch (NullPointerException e) {
                Log.e("FragmentPagerAdapter", "Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }
    }
}
