/*
 * Groups a media path, a sound image id, a MediaPlayer and a volume in one holder with getters and
 * setters. It never creates, prepares or releases the player, leaving that to the code that sets
 * it.
 */
package com.seltemex.android.kfit.bean;

import android.media.MediaPlayer;

public class Player {

    private String mediaPath;
    private int soundImageId;


    private MediaPlayer mediaPlayer;
    /**
     * Stored as given; no range is enforced.
     */
    private int currentVolume;

    public int getCurrentVolume() {
        return currentVolume;
    }

    public void setCurrentVolume(int currentVolume) {
        this.currentVolume = currentVolume;
    }

    public MediaPlayer getMediaPlayer() {

        return mediaPlayer;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public int getSoundImageId() {
        return soundImageId;
    }

    public void setSoundImageId(int soundImageId) {
        this.soundImageId = soundImageId;
    }


}
