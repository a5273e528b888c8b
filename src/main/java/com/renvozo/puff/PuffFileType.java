/*
 * Pairs a tag with a default file suffix and provides shared constants for the common kinds.
 * fromPath and fromResource pick VIDEO, AUDIO or PHOTO from the end of the path, and PHOTO is the
 * fallback. The parcel form carries only tag and suffix.
 */
package com.renvozo.puff;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import lib.common.puff.log.Logger;
import lib.common.puff.util.UploadUtils;

/**
 * 文件类型
 */
public class PuffFileType implements Parcelable {

    public static final PuffFileType AVATAR = new PuffFileType("avatar", "jpg");

    public static final PuffFileType VIDEO = new PuffFileType("video", "mp4");
    public static final PuffFileType AUDIO = new PuffFileType("audio", "mp3");
    public static final PuffFileType PHOTO = new PuffFileType("photo", "jpg");

    public static final PuffFileType VIDEO_CHUNK = new PuffFileType("video-chunk", "video");



    public String tag; // 标签

    public String suffix;//文件后缀

    /**
     * 文件类型
     *
     * @param tag 标签
     * @param suffix 文件后缀
     */
    public PuffFileType(String tag, String suffix) {
        // A type built by this constructor starts with a non-null tag and suffix, because a null
        // or empty value becomes "". The Parcel constructor does not do this.
        if (TextUtils.isEmpty(tag)) {
            Logger.debug("PuffFileType tag is empty");
            tag = "";
        }
        if (TextUtils.isEmpty(suffix)) {
            Logger.debug("PuffFileType fileSuffix is empty");
            suffix = "";
        }
        this.tag = tag;
        this.suffix = suffix;
    }

    /**
     * Returns null for a null resource. A Uri path comes from UploadUtils.getPath and is not
     * lowercased, while a file path is lowercased, so a file resource must have a non-null path.
     */
    public static PuffFileType fromResource(PuffResource resource) {
        if (resource == null){
            return null;
        }
        PuffFileType type;
        String path = "";
        if (resource instanceof PuffResourceUri){
            PuffResourceUri uri = (PuffResourceUri)resource;
            path = UploadUtils.getPath(uri.getUri());
        }else {
            PuffResourceFile file = (PuffResourceFile)resource;
            path = file.getFilePath().toLowerCase();
        }
        // Endings are matched without the dot, so "clip.mov" and even "demo_mp4" give VIDEO. Any
        // other ending, including none, gives PHOTO.
        if (path.endsWith("mp4") || path.endsWith("mov") || path.endsWith("3gp")) {
            type = PuffFileType.VIDEO;
        } else if (path.endsWith("mp3")) {
            type = PuffFileType.AUDIO;
        } else {
            type = PuffFileType.PHOTO;
        }
        return type;
    }

    /**
     * Follows the same matching rules as fromResource, but an empty or null path gives null
     * instead of PHOTO.
     */
    public static PuffFileType fromPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        PuffFileType type;
        String path = filePath.toLowerCase();
        if (path.endsWith("mp4") || path.endsWith("mov") || path.endsWith("3gp")) {
            type = PuffFileType.VIDEO;
        } else if (path.endsWith("mp3")) {
            type = PuffFileType.AUDIO;
        } else {
            type = PuffFileType.PHOTO;
        }
        return type;
    }


    public String getSuffix() {
        return suffix;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A type read back is a new object, so comparing it with == to VIDEO, AUDIO or PHOTO is false.
        dest.writeString(this.tag);
        dest.writeString(this.suffix);
    }

    public PuffFileType(Parcel in) {
        this.tag = in.readString();
        this.suffix = in.readString();
    }

    public static final Parcelable.Creator<PuffFileType> CREATOR = new Parcelable.Creator<PuffFileType>() {
        @Override
        public PuffFileType createFromParcel(Parcel source) {
            return new PuffFileType(source);
        }

        @Override
        public PuffFileType[] newArray(int size) {
            return new PuffFileType[size];
        }
    };
}
