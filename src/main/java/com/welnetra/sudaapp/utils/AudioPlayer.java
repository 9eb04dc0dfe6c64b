package com.welnetra.sudaapp.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import androidx.annotation.RawRes;

import com.welnetra.sudaapp.R;

/**
 * Plays the short sound cues of the recording screen (count-down beeps and the pause / resume
 * signals) from raw resources. Only one sound plays at a time; starting a new one stops the
 * previous one.
 */
public class AudioPlayer {

    private MediaPlayer mediaPlayer;

    /**
     * Plays the raw sound resource once.
     */
    public void play(Context context, @RawRes int rawRes) {
        stop();
        mediaPlayer = MediaPlayer.create(context, rawRes);
        if (mediaPlayer == null) {
            Log.w("AudioPlayer", "Sound could not be loaded: " + rawRes);
            return;
        }
        mediaPlayer.setOnCompletionListener(player -> {
            if (player == mediaPlayer) {
                stop();
            } else {
                player.release();
            }
        });
        mediaPlayer.start();
    }

    /**
     * Signal played when recording is paused: the long beep.
     */
    public void pauseSound(Context context) {
        play(context, R.raw.long_beep);
    }

    /**
     * Signal played when recording starts or resumes: the short beep.
     */
    public void resumeSound(Context context) {
        play(context, R.raw.short_beep);
    }

    /**
     * Stops and releases the sound that is playing, if any.
     */
    private void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // already stopped
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
