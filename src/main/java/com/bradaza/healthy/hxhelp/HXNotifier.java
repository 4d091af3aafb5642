/*
 * Turns incoming chat messages into one status-bar notification whose text counts messages and
 * distinct senders since the last reset, then vibrates and rings as the saved settings allow. init
 * must run first, since it sets the context, the optional info provider and the notification
 * manager that every other call uses. The provider, when present, overrides the default ticker,
 * title, text, icon and launch intent.
 */
package com.bradaza.healthy.hxhelp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;

import com.bradaza.healthy.R;
import com.bradaza.healthy.utils.NetWorkUtils;
import com.hyphenate.chat.EMMessage;

import java.util.HashSet;
import java.util.Set;

/**
 * New chat messages as one status-bar notification (counting messages and senders until reset),
 * with the ring and vibration the message settings allow ("shouldRing" / "shouldVibrate").
 */
public class HXNotifier {
    /**
     * Every notification uses this one id, so each new message replaces the previous notification
     * instead of adding another.
     */
    private static final int NOTIFY_ID = 341;
    private static final String CHANNEL_ID = "hx_message";
    protected Context appContext;
    private HXNotificationInfoProvider infoProvider;
    private NotificationManager notificationManager;
    private int messageNum;
    /**
     * A set, so repeated messages from one sender count that sender once.
     */
    private final Set<String> fromUsers = new HashSet<>();

    void init(Context context, HXNotificationInfoProvider provider) {
        appContext = context;
        infoProvider = provider;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8.0 and later need a channel before a notification can show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public synchronized void onNewMsg(EMMessage message) {
        sendNotification(message, false);
        viberateAndPlayTone(message);
    }

    /**
     * Zeroes both counts and removes the notification, so the next message starts again from one.
     */
    public synchronized void reset() {
        messageNum = 0;
        fromUsers.clear();
        notificationManager.cancel(NOTIFY_ID);
    }

    /** Shows (or updates) the notification for message; in the foreground only its ticker. */
    protected synchronized void sendNotification(EMMessage message, boolean isForeground) {
        // Counts go up before the text is built, so the first message reads as one message from
        // one sender.
        messageNum++;
        fromUsers.add(message.getFrom());
        String ticker = NetWorkUtils.getMessageDigest(message, appContext);
        String title = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
        // Default text, e.g. three messages from two senders gives 2个联系人发来3条消息.
        String text = fromUsers.size() + "个联系人发来" + messageNum + "条消息";
        int icon = R.mipmap.app_logo;
        Intent intent = null;
        if (infoProvider != null) {
            ticker = infoProvider.getDisplayedText(message);
            title = infoProvider.getTitle(message);
            String latest = infoProvider.getLatestText(message, fromUsers.size(), messageNum);
            // A null latest text or a zero icon from the provider keeps the default.
            text = latest != null ? latest : text;
            icon = infoProvider.getSmallIcon(message) != 0 ? infoProvider.getSmallIcon(message) : icon;
            intent = infoProvider.getLaunchIntent(message);
        }
        if (intent == null) {
            intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        }
        // the helper's launch intent goes to a receiver; the default one opens the launcher screen
        PendingIntent pending = appContext.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()
                ? PendingIntent.getActivity(appContext, NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                : PendingIntent.getBroadcast(appContext, NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // In the foreground the content text is the ticker; otherwise it is the count line or the
        // provider's latest text.
        Notification.Builder builder = new Notification.Builder(appContext)
                .setSmallIcon(icon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(isForeground ? ticker : text)
                .setContentIntent(pending)
                .setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    /** Rings and vibrates for message, each unless the message settings turned it off. */
    public void viberateAndPlayTone(EMMessage message) {
        SharedPreferences prefs = appContext.getSharedPreferences("healthy", Context.MODE_PRIVATE);
        // A missing setting counts as on; only the exact values notVibrate and notRing switch
        // vibration or ringing off. The pattern waits 0 ms, vibrates 180, pauses 80, vibrates 120
        // and does not repeat.
        if (!"notVibrate".equals(prefs.getString("shouldVibrate", "shouldVibrate"))) {
            ((Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[]{0, 180, 80, 120}, -1);
        }
        if (!"notRing".equals(prefs.getString("shouldRing", "shouldRing"))) {
            Ringtone ringtone = RingtoneManager.getRingtone(appContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // getRingtone can return null when no sound is available.
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }

    /** What the notification shows for a message, supplied by the helper. */
    public interface HXNotificationInfoProvider {
        String getDisplayedText(EMMessage message);

        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        String getTitle(EMMessage message);

        int getSmallIcon(EMMessage message);

        Intent getLaunchIntent(EMMessage message);
    }
}
