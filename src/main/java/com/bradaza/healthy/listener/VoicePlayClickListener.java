/*
 * Plays a chat voice message's local file on tap and keeps which listener is playing in two static
 * fields shared by every instance. onClick stops whatever is playing, then starts this message
 * unless it was the one already playing. playVoice sets the shared state only after start
 * succeeds. stopPlayVoice, reached by a second tap, by a tap on another message or on completion,
 * releases the player and clears that state.
 */
package com.bradaza.healthy.listener;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bradaza.healthy.utils.LogUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

/**
 * Tapping a voice message plays its file with MediaPlayer; tapping it again, or tapping another
 * one, stops it. One message plays at a time.
 */
public class VoicePlayClickListener implements View.OnClickListener {
    public static boolean isPlaying = false;
    public static VoicePlayClickListener currentPlayListener = null;
    private final EMMessage message;
    private final ImageView readStatus;
    private MediaPlayer mediaPlayer;

    public VoicePlayClickListener(EMMessage message, ImageView voiceIcon, ImageView readStatus, BaseAdapter adapter,
                                  Activity activity, String username) {
        this.message = message;
        this.readStatus = readStatus;
    }

    @Override
    public void onClick(View v) {
        // This is read before stopping, because stopPlayVoice clears isPlaying and
        // currentPlayListener. For example, a second tap on the playing message gives true here,
        // so that tap only stops playback.
        boolean wasThis = isPlaying && currentPlayListener == this;
        if (isPlaying) {
            currentPlayListener.stopPlayVoice();
        }
        if (!wasThis) {
            playVoice(((EMVoiceMessageBody) message.getBody()).getLocalUrl());
        }
    }

    private void playVoice(String path) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            // prepare blocks until the file is ready. A missing or unreadable file throws and
            // lands in the catch, which leaves the shared state untouched.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoice();
                }
            });
            mediaPlayer.start();
            isPlaying = true;
            currentPlayListener = this;
            if (readStatus != null) {
                readStatus.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            LogUtils.e("VoicePlayClickListener", "cannot play " + path + ": " + e);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void stopPlayVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
        currentPlayListener = null;
    }
}
