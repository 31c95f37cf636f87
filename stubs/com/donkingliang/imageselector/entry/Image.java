// Stands in for donkingliang ImageSelector's entry.Image as the app's copy has it (with a size and a description; getTime() is in seconds).
package com.donkingliang.imageselector.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {

    private String path;
    private long time;
    private String name;
    private long size;
    private String content;

    public Image(String name, long size) {
        this.name = name;
        this.size = size;
    }

    public Image(String path, long time, String name, long size) {
        this.path = path;
        this.time = time;
        this.name = name;
        this.size = size;
    }

    /** size in bytes */
    public long getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /** time added, in seconds */
    public long getTime() {
        return time;
    }

    /** the description the user typed for this image */
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Image)) {
            return false;
        }
        Image other = (Image) o;
        return path != null ? path.equals(other.path) : other.path == null && name != null && name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : name != null ? name.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(time);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeString(content);
    }

    protected Image(Parcel in) {
        path = in.readString();
        time = in.readLong();
        name = in.readString();
        size = in.readLong();
        content = in.readString();
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
