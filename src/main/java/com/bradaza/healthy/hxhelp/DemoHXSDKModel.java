package com.bradaza.healthy.hxhelp;

import android.content.Context;

import com.bradaza.healthy.infos.RobotUser;
import com.bradaza.healthy.infos.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat account's contacts, robots and muted conversations, kept in memory (the app has no
 * contact store: each order's chat is opened by its id). closeDB forgets them on logout.
 */
public class DemoHXSDKModel extends HXSDKModel {
    private final Map<String, User> contacts = new HashMap<>();
    private final Map<String, RobotUser> robots = new HashMap<>();
    private final List<String> disabledGroups = new ArrayList<>();
    private final List<String> disabledIds = new ArrayList<>();

    public DemoHXSDKModel(Context context) {
    }

    public Map<String, User> getContactList() {
        return contacts;
    }

    public Map<String, RobotUser> getRobotList() {
        return robots;
    }

    public List<String> getDisabledGroups() {
        return disabledGroups;
    }

    public List<String> getDisabledIds() {
        return disabledIds;
    }

    public boolean isChatroomOwnerLeaveAllowed() {
        return true;
    }

    public void closeDB() {
        contacts.clear();
        robots.clear();
        disabledGroups.clear();
        disabledIds.clear();
    }
}
