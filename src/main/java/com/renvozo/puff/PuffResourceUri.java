/*
 * Describes an upload source given by a Uri. Name, size, existence and extension are looked up
 * through the ContentResolver of the context held by AppContextHolder, with results from the
 * inherited size and path fields taking precedence where they are set. As a Parcelable it carries
 * only the uri across a parcel.
 */
package com.renvozo.puff;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import lib.common.puff.AppContextHolder;

/**
 * A file to upload given by a content Uri; it is read through the app's ContentResolver.
 */
public class PuffResourceUri extends PuffResource implements Parcelable {
    public final Uri uri;

    public PuffResourceUri(Uri uri) {
        this.uri = uri;
    }

    public PuffResourceUri(Parcel in) {
        // Reads the uri from the position where writeToParcel writes it, so the two must stay in
        // step.
        this.uri = in.readParcelable(Uri.class.getClassLoader());
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public String getName2() {
        // The provider's DISPLAY_NAME is preferred; without it, the Uri's last path segment is
        // used, and that can be null.
        String name = queryString(OpenableColumns.DISPLAY_NAME);
        return name != null ? name : uri.getLastPathSegment();
    }

    @Override
    public String getLocation() {
        return uri.toString();
    }

    @Override
    public boolean exists2() {
        // Existence is tested by opening a stream, which try-with-resources closes at once; any
        // failure, such as a missing file or a denied permission, reads as false.
        try (java.io.InputStream in = AppContextHolder.getContext().getContentResolver().openInputStream(uri)) {
            return in != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public long getSize() {
        // A positive size already set on the resource is returned as is; zero or a negative value
        // triggers a query. Example: with size 0 and a SIZE column of "2048", the result is 2048.
        if (size > 0) {
            return size;
        }
        String value = queryString(OpenableColumns.SIZE);
        // An absent SIZE gives 0; a non-numeric value would throw NumberFormatException from
        // parseLong.
        return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value);
    }

    @Override
    public String getSuffix() {
        // A non-empty path on the resource is returned unchanged as the suffix. Otherwise the
        // extension comes from the provider's MIME type, so image/png gives png, and an unknown
        // type gives null.
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        String type = AppContextHolder.getContext().getContentResolver().getType(uri);
        return type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
    }

    private String queryString(String column) {
        // Any query error is swallowed and treated as no value, and try-with-resources closes the
        // cursor.
        try (Cursor cursor = AppContextHolder.getContext().getContentResolver()
                .query(uri, new String[]{column}, null, null, null)) {
            // Only the first row's single column is read, and a SQL NULL counts as missing.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the uri is written, so size and path set on the resource are not carried across a
        // parcel.
        dest.writeParcelable(this.uri, flags);
    }

    public static final Creator<PuffResourceUri> CREATOR = new Creator<PuffResourceUri>() {
        @Override
        public PuffResourceUri createFromParcel(Parcel source) {
            return new PuffResourceUri(source);
        }

        @Override
        public PuffResourceUri[] newArray(int size) {
            return new PuffResourceUri[size];
        }
    };
}
