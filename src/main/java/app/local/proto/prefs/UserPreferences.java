/*
 * Fourteen settings held in final fields and set only through the nested Builder. newBuilder
 * starts from the defaults, toBuilder starts from an existing instance, and build copies the
 * builder's fields into a new instance. To change a setting, call toBuilder, then a setter, then
 * build; the original instance keeps its values. getDefaultInstance returns one shared instance
 * built from the defaults.
 */
package app.local.proto.prefs;

/**
 * The user preferences that the app keeps in its DataStore file user_prefs.pb: an immutable
 * message with a builder, in the form of a generated protobuf-lite message.
 */
public final class UserPreferences {
    /**
     * Built from an untouched builder, so its strings are empty, its numbers are zero and its
     * booleans are false.
     */
    private static final UserPreferences DEFAULT = new Builder().build();

    private final String uid;
    private final String version;
    private final boolean isFirstTimeAfterAgreePrivacy;
    private final boolean privacy;
    private final long adLastShowTime;
    private final String previousVersion;
    private final boolean needDisappear;
    private final long timestamp;
    private final boolean h5Gid;
    private final boolean isApplied;
    private final int env;
    private final boolean enableCamera;
    private final boolean isRegistered;
    private final boolean isTestMode;

    /**
     * Copies each builder field, so later changes to the same builder leave this instance as it
     * was.
     */
    private UserPreferences(Builder b) {
        this.uid = b.uid;
        this.version = b.version;
        this.isFirstTimeAfterAgreePrivacy = b.isFirstTimeAfterAgreePrivacy;
        this.privacy = b.privacy;
        this.adLastShowTime = b.adLastShowTime;
        this.previousVersion = b.previousVersion;
        this.needDisappear = b.needDisappear;
        this.timestamp = b.timestamp;
        this.h5Gid = b.h5Gid;
        this.isApplied = b.isApplied;
        this.env = b.env;
        this.enableCamera = b.enableCamera;
        this.isRegistered = b.isRegistered;
        this.isTestMode = b.isTestMode;
    }

    /**
     * Returns the same instance on every call, so callers can compare against it by reference.
     */
    public static UserPreferences getDefaultInstance() {
        return DEFAULT;
    }

    /**
     * A fresh builder at the defaults; built as it is, it equals getDefaultInstance in content.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Returns a builder holding every field of this instance, so setting one field and building
     * keeps the other thirteen unchanged.
     */
    public Builder toBuilder() {
        Builder b = new Builder();
        b.uid = uid;
        b.version = version;
        b.isFirstTimeAfterAgreePrivacy = isFirstTimeAfterAgreePrivacy;
        b.privacy = privacy;
        b.adLastShowTime = adLastShowTime;
        b.previousVersion = previousVersion;
        b.needDisappear = needDisappear;
        b.timestamp = timestamp;
        b.h5Gid = h5Gid;
        b.isApplied = isApplied;
        b.env = env;
        b.enableCamera = enableCamera;
        b.isRegistered = isRegistered;
        b.isTestMode = isTestMode;
        return b;
    }

    /**
     * Never null: the builder starts at an empty string and its setter turns null into one. The
     * same holds for version and previousVersion.
     */
    public String getUid() {
        return uid;
    }

    public String getVersion() {
        return version;
    }

    public boolean getIsFirstTimeAfterAgreePrivacy() {
        return isFirstTimeAfterAgreePrivacy;
    }

    public boolean getPrivacy() {
        return privacy;
    }

    public long getAdLastShowTime() {
        return adLastShowTime;
    }

    public String getPreviousVersion() {
        return previousVersion;
    }

    public boolean getNeedDisappear() {
        return needDisappear;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean getH5Gid() {
        return h5Gid;
    }

    public boolean getIsApplied() {
        return isApplied;
    }

    public int getEnv() {
        return env;
    }

    public boolean getEnableCamera() {
        return enableCamera;
    }

    public boolean getIsRegistered() {
        return isRegistered;
    }

    public boolean getIsTestMode() {
        return isTestMode;
    }

    /**
     * Mutable and not synchronized. Each setter returns the builder so calls can be chained, and
     * one builder can build several instances.
     */
    public static final class Builder {
        private String uid = "";
        private String version = "";
        private boolean isFirstTimeAfterAgreePrivacy = false;
        private boolean privacy = false;
        private long adLastShowTime = 0L;
        private String previousVersion = "";
        private boolean needDisappear = false;
        private long timestamp = 0L;
        private boolean h5Gid = false;
        private boolean isApplied = false;
        private int env = 0;
        private boolean enableCamera = false;
        private boolean isRegistered = false;
        private boolean isTestMode = false;

        /**
         * Null becomes an empty string, so setUid(null) and setUid("") build the same value.
         */
        public Builder setUid(String value) {
            this.uid = value == null ? "" : value;
            return this;
        }

        public Builder setVersion(String value) {
            this.version = value == null ? "" : value;
            return this;
        }

        /**
         * Boolean setters store the value as given; there is no null to handle.
         */
        public Builder setIsFirstTimeAfterAgreePrivacy(boolean value) {
            this.isFirstTimeAfterAgreePrivacy = value;
            return this;
        }

        public Builder setPrivacy(boolean value) {
            this.privacy = value;
            return this;
        }

        /**
         * Any long is kept as given; zero is also the default.
         */
        public Builder setAdLastShowTime(long value) {
            this.adLastShowTime = value;
            return this;
        }

        public Builder setPreviousVersion(String value) {
            this.previousVersion = value == null ? "" : value;
            return this;
        }

        public Builder setNeedDisappear(boolean value) {
            this.needDisappear = value;
            return this;
        }

        public Builder setTimestamp(long value) {
            this.timestamp = value;
            return this;
        }

        public Builder setH5Gid(boolean value) {
            this.h5Gid = value;
            return this;
        }

        public Builder setIsApplied(boolean value) {
            this.isApplied = value;
            return this;
        }

        /**
         * Any int is kept as given, with no range check.
         */
        public Builder setEnv(int value) {
            this.env = value;
            return this;
        }

        public Builder setEnableCamera(boolean value) {
            this.enableCamera = value;
            return this;
        }

        public Builder setIsRegistered(boolean value) {
            this.isRegistered = value;
            return this;
        }

        public Builder setIsTestMode(boolean value) {
            this.isTestMode = value;
            return this;
        }

        /**
         * Each call returns a new instance made from the builder's current values.
         */
        public UserPreferences build() {
            return new UserPreferences(this);
        }
    }
}
