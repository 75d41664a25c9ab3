/*
 * Gives click feedback for taps: initAirPlugSoundPool fetches the audio and vibrator services,
 * setSoundAndViabrate stores the two switches, and playSound plays the key-click effect, a 50 ms
 * vibration, or both, as the switches allow. initAirPlugSoundPool must run before playSound while
 * either switch is on, since both services start null.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

/**
 * Click feedback: the system click sound and a short vibration, as the two settings allow.
 */
public class SoundUtls {

    private AudioManager audioManager;
    private Vibrator vibrator;
    /**
     * Both switches are false until setSoundAndViabrate is called, so playSound does nothing
     * before then.
     */
    private boolean sound;
    private boolean vibrate;

    public SoundUtls() {
    }

    public void initAirPlugSoundPool(Context ctx) {
        audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void setSoundAndViabrate(boolean sound, boolean vibrate) {
        this.sound = sound;
        this.vibrate = vibrate;
    }

    /** soundId 1 is the click. */
    public void playSound(int soundId) {
        if (sound) {
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
        if (vibrate) {
            vibrator.vibrate(50);
        }
    }

    /** Nothing to free: the system services need no release. */
    public void release() {
    }
}
