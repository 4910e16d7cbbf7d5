/*
 * Parcelable sound entry. Icon id and name are fixed at construction, while the audio URL, state,
 * progress and sound id can change as the sound is used. Lists of these entries sort with
 * compareTo.
 */
package com.seltemex.android.kfit.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One relaxation sound. state: 0 = not downloaded, 1 = downloading, 2 = downloaded, 3 = playing.
 * The natural order puts sounds with a higher state first and keeps the given order otherwise.
 */
public class SoundImage implements Parcelable, Comparable<SoundImage> {

    private int imageIconId;
    private String imageName;
    private String audioUrl;
    private int state;
    private int progress;
    private int soundId;

    /**
     * The public constructor leaves state, progress and soundId at 0.
     */
    public SoundImage(int imageIconId, String imageName, String audioUrl) {
        this.imageIconId = imageIconId;
        this.imageName = imageName;
        this.audioUrl = audioUrl;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other shifts every later field.
     */
    protected SoundImage(Parcel in) {
        imageIconId = in.readInt();
        imageName = in.readString();
        audioUrl = in.readString();
        state = in.readInt();
        progress = in.readInt();
        soundId = in.readInt();
    }

    /**
     * Android uses this to rebuild single instances and arrays when reading them back from a
     * Parcel.
     */
    public static final Creator<SoundImage> CREATOR = new Creator<SoundImage>() {
        @Override
        public SoundImage createFromParcel(Parcel in) {
            return new SoundImage(in);
        }

        @Override
        public SoundImage[] newArray(int size) {
            return new SoundImage[size];
        }
    };

    public int getImageIconId() {
        return imageIconId;
    }

    public String getImageName() {
        return imageName;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getSoundId() {
        return soundId;
    }

    public void setSoundId(int soundId) {
        this.soundId = soundId;
    }

    @Override
    public int compareTo(SoundImage another) {
        // Subtracts this state from the other's, so higher states sort first: with another.state 3
        // and this state 1 the result is 2, which places this one after. Equal states give 0, so
        // only a stable sort such as Collections.sort keeps their relative order. For states 0 to
        // 3 the difference can't overflow.
        return another.state - state;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so the contents flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(imageIconId);
        dest.writeString(imageName);
        dest.writeString(audioUrl);
        dest.writeInt(state);
        dest.writeInt(progress);
        dest.writeInt(soundId);
    }
}
