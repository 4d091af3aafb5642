// Stand-in for the Hyphenate chat SDK's VoiceRecorder (see chat/EMClient): records an AMR voice file with
// Android's MediaRecorder and sends the microphone level (0 to 13) to the handler every 100 ms.
package com.hyphenate.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {
    private final Handler handler;
    private volatile MediaRecorder recorder;
    private File file;
    private long startTime;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    public String startRecording(String appKey, String toChatUsername, Context context) throws IOException {
        startTime = System.currentTimeMillis();
        file = new File(context.getFilesDir(), getVoiceFileName(toChatUsername));
        file.createNewFile(); // as the platform's recorder makes its output file on prepare
        final MediaRecorder r = new MediaRecorder();
        r.setAudioSource(MediaRecorder.AudioSource.MIC);
        r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        r.setOutputFile(file.getAbsolutePath());
        r.prepare();
        r.start();
        recorder = r;
        new Thread() {
            @Override
            public void run() {
                try {
                    while (recorder == r) {
                        handler.sendEmptyMessage(r.getMaxAmplitude() * 13 / 0x7FFF);
                        Thread.sleep(100);
                    }
                } catch (Exception e) {
                    // stopped meanwhile
                }
            }
        }.start();
        return file.getAbsolutePath();
    }

    /** Ends the recording and returns its length in seconds. */
    public int stopRecoding() {
        MediaRecorder r = recorder;
        if (r == null) return 0;
        recorder = null;
        try {
            r.stop();
        } finally {
            r.release();
        }
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    public void discardRecording() {
        MediaRecorder r = recorder;
        if (r != null) {
            recorder = null;
            try {
                r.stop();
            } catch (RuntimeException e) {
                // nothing recorded yet
            }
            r.release();
        }
        if (file != null) file.delete();
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public String getVoiceFilePath() {
        return file.getAbsolutePath();
    }

    public String getVoiceFileName(String uid) {
        return uid + startTime + ".amr";
    }
}
