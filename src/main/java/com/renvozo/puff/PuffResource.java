/*
 * Base for upload sources, with a cached size and a path field. setSize ignores zero or negative
 * sizes, keeping any earlier value, and subclasses read path through getSuffix.
 */
package com.renvozo.puff;

import android.os.Parcelable;

import lib.common.puff.log.Logger;

public abstract class PuffResource implements Parcelable {
    public long size;
    public String path;

    public abstract String getName2();

    public abstract String getLocation();

    public abstract boolean exists2();

    public abstract long getSize();

    public abstract String getSuffix();
    
    public void setSize(long size) {
        if (size > 0) {
            Logger.info("setResourceSize filesize = " + size);
            this.size = size;
        }
    }

    public void setPath(String resourcePath) {
        this.path = resourcePath;
    }
}
