/*
 * A Parcelable with no fields: writing puts nothing into the parcel, and reading back builds a
 * fresh empty item, so a round trip carries no data and the array creator only sizes empty slots.
 */
package com.mivorio.dev628990.app927723;

import android.os.Parcel;
import android.os.Parcelable;

/** The item the audio service reports with its playback state. */
public class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
