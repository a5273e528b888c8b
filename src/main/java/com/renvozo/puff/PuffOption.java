/*
 * Holds the per-upload options: key, content type, HTTPS flag, extra data, headers, metadata, user
 * agent and a change listener. copy makes a new option by writing this one to a Parcel and reading
 * it back. Only userAgent and extraData survive that trip, and the listener is then reattached. So
 * in a copy, key, contentType, forceHttps, headers and metadata are back at their defaults. Every
 * extraData value must be Serializable, or writing the map fails.
 */
package com.renvozo.puff;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传可选项。
 */
public class PuffOption implements Parcelable {

    /**
     * 文件上传 key
     */
    public String key;
    
    public String contentType = "application/octet-stream";
    
    public boolean forceHttps = false;

    /**
     * 附加参数
     */
    public final HashMap<String, Object> extraData = new HashMap<>();

    /**
     * 请求头
     */
    public final HashMap<String,String> headers = new HashMap<>();

    /**
     * 元数据
     *
     */
    public final HashMap<String,Object> metadata = new HashMap<>();

    /**
     * UA参数
     */
    public String userAgent;

    /**
     * 监听
     */
    public Listener listener;


    /**
     * 上传可选项。
     *
     */
    public PuffOption() {

    }

    /**
     * extraData is rebuilt through serialization, so its values are new objects; the listener is
     * the same reference as in the source.
     */
    public PuffOption copy() {
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        // Rewinds to the start so that the constructor reads what was just written.
        parcel.setDataPosition(0);
        PuffOption puffOption = new PuffOption(parcel);
        // Reading has finished before the recycle, so the copy holds no reference to the parcel.
        parcel.recycle();
        puffOption.listener = listener;
        return puffOption;
    }


    public void putExtra(String key, Object value) {
        extraData.put(key, value);
    }

    public Object getExtra(String key) {
        return extraData.get(key);
    }

    /**
     * Returns the live map, so changes made through it change this option.
     */
    public Map<String,Object> getMetadata() {
        return metadata;
    }

    public Map<String,String> getHeaders() {
        return headers;
    }

    public String getKey() {
        return key;
    }
    /**
     * 获取用户代理。
     *
     * @return 用户代理
     */
    public String getUserAgent() {
        return userAgent;
    }
    /**
     * 设置用户代理。
     *
     * @param userAgent 用户代理
     */
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
    public boolean isForceHttps() {
        return forceHttps;
    }

    //强制使用Https,直接使用文件后缀
    public void setForceHttps(boolean forceHttps) {
        this.forceHttps = forceHttps;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return "PuffOption{" +
                "userAgent='" + userAgent + '\'' +
                ", extraData=" + extraData +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 上传监听。
     */
    public interface Listener {
        void onChanged();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userAgent);
        dest.writeSerializable(this.extraData);
    }

    public PuffOption(Parcel in) {
        this.userAgent = in.readString();
        // When a null map is read back, extraData stays as the empty map made at field
        // initialization.
        HashMap<String, Object> extraData = (HashMap<String, Object>) in.readSerializable();
        if (extraData != null) {
            this.extraData.putAll(extraData);
        }
    }

    public static final Creator<PuffOption> CREATOR = new Creator<PuffOption>() {
        @Override
        public PuffOption createFromParcel(Parcel source) {
            return new PuffOption(source);
        }

        @Override
        public PuffOption[] newArray(int size) {
            return new PuffOption[size];
        }
    };
}
