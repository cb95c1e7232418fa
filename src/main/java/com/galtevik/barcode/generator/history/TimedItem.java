package com.galtevik.barcode.generator.history;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TimedItem implements Parcelable, Comparable, Serializable {
    public static final Creator<TimedItem> CREATOR = new Creator<TimedItem>() {
        public TimedItem fromParcel(Parcel in) {
            return new TimedItem(in);
        }

        public TimedItem[] arrayOf(int size) {
            return new TimedItem[size];
        }

        @Override
        public TimedItem createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        @Override
        public TimedItem[] newArray(int size) {
            return arrayOf(size);
        }
    };
    private String content;
    private long time;
    private boolean selected;

    /**
     * Reads content then time, the same order writeToParcel writes them. The selection flag is not
     * carried, so it comes back false.
     */
    public TimedItem(Parcel in) {
        content = in.readString();
        time = in.readLong();
    }

    public TimedItem(String content, long time) {
        this.content = content;
        this.time = time;
        selected = false;
    }

    // Whole seconds from this item's time to the other's; a missing item counts as 1.
    public int secondsSince(TimedItem other) {
        return other == null ? 1 : (int) ((other.getTime() - time) / 1000L);
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    @Override
    public int compareTo(Object other) {
        // Sorts newer items first, because an earlier item scores positive against a later one.
        // Whole milliseconds are compared, so the order stays consistent along a chain of items.
        return other == null ? 1 : Long.compare(((TimedItem) other).getTime(), time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(content);
        out.writeLong(time);
    }
}
