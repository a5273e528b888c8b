/*
 * Carries the identifiers of one purchase, which are set once through the Builder: gid, uid,
 * merchant id and order id. It also carries the store's signed purchase data, its only mutable
 * field. GooglePayWorker keeps the params of the flow in progress and writes the signed data into
 * that same object when a purchase succeeds. Every holder of the object then sees the data.
 */
package com.renvozo.iab.googlepay.internal.api.model;

/** Who pays and for which order: the device gid, the user, the merchant and the signed purchase. */
public class GoogleBillingParams {
    private final String gid;
    private final String uid;
    private final long merchantId;
    private final String orderId;
    /**
     * Starts as an empty string instead of null, so a read before any purchase returns empty.
     */
    private String signedData = "";

    /**
     * Copies the builder's values, so later changes to the builder leave this object unchanged and
     * one builder can make several instances.
     */
    private GoogleBillingParams(Builder builder) {
        gid = builder.gid;
        uid = builder.uid;
        merchantId = builder.merchantId;
        orderId = builder.orderId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getGid() {
        return gid;
    }

    public String getUid() {
        return uid;
    }

    public long getMerchantId() {
        return merchantId;
    }

    public String getOrderId() {
        return orderId;
    }

    /** The store's signed purchase JSON, once the store has answered a purchase. */
    public String signedData() {
        return signedData;
    }

    public void setSignedData(String signedData) {
        this.signedData = signedData;
    }

    @Override
    public String toString() {
        // Leaves out signedData, so logging these params does not print the purchase JSON.
        return "GoogleBillingParams{gid=" + gid + ", uid=" + uid + ", merchantId=" + merchantId + ", orderId=" + orderId + "}";
    }

    public static class Builder {
        private String gid;
        private String uid;
        /**
         * Stays 0 if setMerchantId is never called. The String fields stay null.
         */
        private long merchantId;
        private String orderId;

        public Builder setGid(String gid) {
            this.gid = gid;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setMerchantId(long merchantId) {
            this.merchantId = merchantId;
            return this;
        }

        public Builder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public GoogleBillingParams build() {
            return new GoogleBillingParams(this);
        }
    }
}
