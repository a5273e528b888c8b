/*
 * Describes one file to upload: its module, its source resource, its type and size, its options,
 * and a counter of bytes already sent. Both constructors fill in the type from the path or
 * resource when none is given, read the size from the resource and write it back, and record
 * either a file path or a Uri depending on the resource kind. When the option forces HTTPS, the
 * resource suffix is stored as the resource path so that later suffix lookups use it. Progress
 * methods are synchronized on the bean, and uploadedBytes is not written to the parcel, so a
 * restored bean starts at 0.
 */
package com.renvozo.puff;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import lib.common.puff.log.Logger;
import lib.common.puff.upload.uploader.Uploader;

/**
 * 上传的文件。
 */
public class PuffBean implements Parcelable {

    // 源文件上传相关
    public final PuffFileType fileType; // 源文件类型
    @Nullable
    public final String filePath; // 源文件地址
    @Nullable
    public final Uri fileUri; // 源文件 uri

    public PuffResource resource;

    public final String module; // 文件类别
    public final long fileSize; // 文件大小
    /**
     * 上传可选项
     */
    public PuffOption option;
    public transient long uploadedBytes = 0; // 已上传 bytes


    /**
     * 构建
     *
     * @param module   模块名称
     * @param filePath 本地文件地址
     * @param option    上传可选项
     * @deprecated
     */
    @Deprecated
    public PuffBean(String module, String filePath, @Nullable PuffOption option) {
        this(module, filePath, null, option);
    }


    /**
     * 本地文件上传 PuffBean 构造器
     *
     * @param module   文件模块名称
     * @param filePath 文件路径
     * @param type     要上传的文件类型
     * @param option    上传可选项
     * @deprecated
     */
    @Deprecated
    public PuffBean(String module, String filePath, @Nullable PuffFileType type, @Nullable PuffOption option) {
        this.module = module;
        // The resource is always a PuffResourceFile in this constructor, so filePath gets the path
        // and fileUri stays null.
        this.resource = new PuffResourceFile(filePath);
        // fromPath returns null for a null or empty path, so fileType can be null here, and
        // getSuffix needs a non-null type.
        this.fileType = type == null ? PuffFileType.fromPath(filePath) : type;

        this.fileSize = resource.getSize();

        if (resource instanceof PuffResourceUri) {
            this.fileUri = ((PuffResourceUri) resource).getUri();
            this.filePath = null;
        } else {
            this.filePath = ((PuffResourceFile) resource).getFilePath();
            this.fileUri = null;
        }

        // setSize stores only positive values, so a missing file (size 0) leaves the resource
        // uncached and later getSize calls read the disk again.
        resource.setSize(fileSize);


        this.option = option;

        // For a PuffResourceFile with no path set yet, getSuffix gives the text after the last
        // dot, so "/sdcard/a.mp4" stores "mp4" as the resource path.
        if (getOption() != null && getOption().isForceHttps()) {
            String path = resource.getSuffix();
            resource.setPath(path);
        }
    }

    /**
     * @param module
     * @param resource
     * @param type
     * @param option
     */
    public PuffBean(String module, PuffResource resource, @Nullable PuffFileType type, @Nullable PuffOption option) {
        this.module = module;
        this.resource = resource;
        this.fileType = type == null ? PuffFileType.fromResource(resource) : type;

        this.fileSize = this.resource.getSize();

        if (this.resource instanceof PuffResourceUri) {
            this.fileUri = ((PuffResourceUri) this.resource).getUri();
            this.filePath = null;
        } else {
            // Any resource that is not a PuffResourceUri is cast to PuffResourceFile, so the
            // resource must be one of those two classes and must not be null.
            this.filePath = ((PuffResourceFile) this.resource).getFilePath();
            this.fileUri = null;
        }

        resource.setSize(fileSize);

        this.option = option;
        if (getOption() != null && getOption().isForceHttps()) {
            String path = this.resource.getSuffix();
            this.resource.setPath(path);
            Logger.debug("newPuffBean suffix = " + path);
        }
    }

    /**
     * 累加已上传字节
     *
     */
    public synchronized void addUploadedBytes(long uploadedBytes) {
        // Negative amounts are allowed and lower the count, but never below 0: 100 plus -150 gives
        // 0.
        this.uploadedBytes = Math.max(0, this.uploadedBytes + uploadedBytes);
    }

    /**
     * 是否可以断点续传。
     *
     * @return 是否可以断点续传
     */
    public boolean isResumable() {
        return true;
    }

    /**
     * 获取文件路径
     *
     * @return 文件地址
     */
    @Nullable
    public String getFilePath() {
        return filePath;
    }

    /**
     * 获取文件大小
     *
     * @return 文件大小
     */
    public long getFileSize() {
        return fileSize;
    }

    /**
     * 获取上传文件后缀
     */
    public String getSuffix() {
        // The resource suffix is used only when HTTPS is forced; otherwise, or when it is empty,
        // the file type suffix is used. For example, "clip.MOV" with HTTPS forced gives "MOV", and
        // without it VIDEO gives "mp4".
        String suffix = null;
        if (getOption() != null && getOption().isForceHttps()) {
            PuffResource resource = this.resource;
            suffix = resource.getSuffix();
        }
        if (TextUtils.isEmpty(suffix)) {
            suffix = this.fileType.getSuffix();
        }
        return suffix;
    }

    /**
     * 获取文件模块
     *
     * @return 文件模块
     */
    public String getModule() {
        return module;
    }

    /**
     * @return 返回 uploadedBytes / fileSize，大于100则返回100
     */
    public synchronized double getProgress() {
        // Gives a fraction, not a percent: 512 of 1024 bytes gives 0.5. A zero fileSize gives 0,
        // so there is no division by zero.
        return fileSize == 0 ? 0 :
                Math.min((double) uploadedBytes / fileSize, 100);
    }

    /**
     * 获取文件类型。
     *
     * @return 文件类型
     */
    public PuffFileType getFileType() {
        return fileType;
    }

    /**
     * 获取文件上传可选项。
     *
     * @return 文件上传可选项
     */
    public PuffOption getOption() {
        return option;
    }

    /**
     * 获取上传资源
     */
    public PuffResource getResource() {
        return resource;
    }

    /**
     * 获取上传的URI
     *
     * @return 文件uri
     */
    @Nullable
    public Uri getFileUri() {
        return fileUri;
    }

    public synchronized long getUploadedBytes() {
        return uploadedBytes;
    }

    /**
     * 是否已上传完成
     */
    public synchronized boolean isCompleted() {
        // A bean whose fileSize is 0 counts as complete before any byte is sent.
        return uploadedBytes >= fileSize;
    }

    /**
     * 重置上传进度
     */
    public synchronized void resetProgress() {
        this.uploadedBytes = 0;
    }


    @Override
    public String toString() {
        return "PuffBean{" +
                "puffFileType=" + fileType +
                ", filePath='" + filePath + '\'' +
                ", module='" + module + '\'' +
                ", fileSize=" + fileSize +
                ", puffOption=" + option +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public Class<? extends Uploader> getUploaderClass() {
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 写入顺序与 PuffBean(Parcel) 的读取顺序一致
        dest.writeParcelable(this.fileType, flags);
        dest.writeString(this.filePath);
        dest.writeParcelable(this.fileUri, flags);
        // The int flag written here tells the Parcel constructor which class loader to use when it
        // reads the resource back.
        if (resource instanceof PuffResourceUri) {
            dest.writeInt(1);
            dest.writeParcelable((PuffResourceUri) resource, flags);
        } else {
            dest.writeInt(0);
            dest.writeParcelable((PuffResourceFile) resource, flags);
        }
        dest.writeString(this.module);
        dest.writeLong(this.fileSize);
        // uploadedBytes is not written, and the option travels through PuffOption's own parcel
        // form, which keeps only its userAgent and extraData.
        dest.writeParcelable(this.option, flags);
    }

    public PuffBean(Parcel in) {
        this.fileType = in.readParcelable(PuffFileType.class.getClassLoader());
        this.filePath = in.readString();
        this.fileUri = in.readParcelable(Uri.class.getClassLoader());
        // Any value other than 1 reads the resource as a PuffResourceFile.
        int i = in.readInt();
        if (i == 1) {
            this.resource = in.readParcelable(PuffResourceUri.class.getClassLoader());
        } else {
            this.resource = in.readParcelable(PuffResourceFile.class.getClassLoader());
        }
        this.module = in.readString();
        this.fileSize = in.readLong();
        this.option = in.readParcelable(PuffOption.class.getClassLoader());
    }

    public static final Creator<PuffBean> CREATOR = new Creator<PuffBean>() {
        @Override
        public PuffBean createFromParcel(Parcel source) {
            return new PuffBean(source);
        }

        @Override
        public PuffBean[] newArray(int size) {
            return new PuffBean[size];
        }
    };
}
