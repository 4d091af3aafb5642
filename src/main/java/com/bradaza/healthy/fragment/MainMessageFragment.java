/*
 * Message tab holding two child fragments in one container, the orders from
 * MessageFragment.getInstance and the contacts from ContactFragment.getInstance, and switching
 * between them by showing one and hiding the other as a tab is picked.
 */
package com.bradaza.healthy.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradaza.healthy.R;

/**
 * 消息的tab: the received orders (MessageFragment) and the contacts (ContactFragment) under two tabs,
 * with the contacts' unread mark.
 */
public class MainMessageFragment extends Fragment {

    public static MainMessageFragment instance;
    public TabLayout tabLayout;
    public TextView tv_contact_msg;

    /**
     * Lazily creates one shared fragment and hands back that same object on every later call.
     */
    public static MainMessageFragment getInstance() {
        if (instance == null) {
            instance = new MainMessageFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_message, container, false);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_main_message);
        tv_contact_msg = (TextView) view.findViewById(R.id.tv_contact_msg);
        tabLayout.addTab(tabLayout.newTab().setText("接单"));
        tabLayout.addTab(tabLayout.newTab().setText("联络人"));
        // Adds the children only while the container is empty, so a view re-created over the
        // existing child manager does not add them twice; contacts start hidden, leaving the
        // orders visible under the first tab.
        if (getChildFragmentManager().findFragmentById(R.id.fl_main_message) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_main_message, MessageFragment.getInstance())
                    .add(R.id.fl_main_message, ContactFragment.getInstance())
                    .hide(ContactFragment.getInstance())
                    .commit();
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 1 is the contacts tab; any other position shows the orders.
                boolean contact = tab.getPosition() == 1;
                // commitAllowingStateLoss lets the switch go through even after the state has been
                // saved.
                getChildFragmentManager().beginTransaction()
                        .show(contact ? ContactFragment.getInstance() : MessageFragment.getInstance())
                        .hide(contact ? MessageFragment.getInstance() : ContactFragment.getInstance())
                        .commitAllowingStateLoss();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return view;
    }
}
