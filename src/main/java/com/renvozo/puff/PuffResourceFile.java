/*
 * Upload source backed by a local file path. getSize returns a positive cached size when there is
 * one, otherwise the file length for a regular file, and 0 in every other case. getSuffix prefers
 * the inherited path set through setPath, and otherwise takes the text after the last dot of
 * path2. Only path2 is parceled, so the cached size and path are lost in a round trip.
 */
package com.renvozo.puff;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

public class PuffResourceFile extends PuffResource implements Parcelable {
    public String path2;

    public PuffResourceFile() {
    }

    @Override
    public String getName2() {
        // path2 must not be null, because a File cannot be built from a null path.
        return new File(path2).getName();
    }

    @Override
    public String getLocation() {
        return path2;
    }

    @Override
    public boolean exists2() {
        return !TextUtils.isEmpty(path2) && new File(path2).exists();
    }

    @Override
    public long getSize() {
        if (size > 0) {
            return size;
        }
        if (!TextUtils.isEmpty(path2)) {
            File file = new File(path2);
            return file.isFile() ? file.length() : 0;
        }

        return 0;
    }

    @Override
    public String getSuffix() {
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        String suffix = null;
        if (!TextUtils.isEmpty(path2)) {
            int index = path2.lastIndexOf('.');
            // Requires a dot after the first character, so "a.tar.gz" gives "gz", while ".hidden"
            // and "noext" give null.
            if (index > 0) {
                suffix = path2.substring(index + 1);
            }
        }

        return suffix;
    }

    public String getFilePath() {
        return path2;
    }

    public PuffResourceFile(String path2) {
        this.path2 = path2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path2);
    }

    public PuffResourceFile(Parcel in) {
        this.path2 = in.readString();
    }

    public static final Creator<PuffResourceFile> CREATOR = new Creator<PuffResourceFile>() {
        @Override
        public PuffResourceFile createFromParcel(Parcel source) {
            return new PuffResourceFile(source);
        }

        @Override
        public PuffResourceFile[] newArray(int size) {
            return new PuffResourceFile[size];
        }
    };
}
