/*
 * Holds one storage entry's name, path, size, folder flag, suffix and change time, and carries
 * them through a Parcel. writeToParcel and the Parcel constructor must keep the same order: name,
 * path, size, folder flag as one byte, suffix, lastModified. A new field has to go in at the same
 * place in both, or every later value is read into the wrong field.
 */
package com.dorrafen.psa.tool.filemanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file or folder found while browsing the phone's storage; handed between screens as the
 * "file" extra.
 */
public class FileInfo implements Parcelable {

    private String name;
    private String path;
    private long size;
    /**
     * Public as well as reachable through isDirectory and setDirectory; in a parcel it travels as
     * the byte 1 or 0.
     */
    public boolean isDirectory;
    /**
     * Has a setter but no getter in this class, yet it still goes through the parcel.
     */
    private String suffix;
    /** Last change time in milliseconds, as text. */
    private String lastModified;

    public FileInfo() {
    }

    protected FileInfo(Parcel in) {
        name = in.readString();
        path = in.readString();
        size = in.readLong();
        // Any non-zero byte reads as true, which covers the 1 that writeToParcel writes.
        isDirectory = in.readByte() != 0;
        suffix = in.readString();
        lastModified = in.readString();
    }

    /**
     * Android looks this static field up to rebuild instances from a parcel, and newArray gives
     * typed arrays for lists of them.
     */
    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors travel in the parcel, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeByte((byte) (isDirectory ? 1 : 0));
        dest.writeString(suffix);
        dest.writeString(lastModified);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public void setDirectory(boolean directory) {
        this.isDirectory = directory;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }
}
