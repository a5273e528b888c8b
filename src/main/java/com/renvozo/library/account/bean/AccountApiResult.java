/*
 * A reply counts as a success exactly when meta.code is 0. getError, getData and isSuccessful are
 * plain aliases of getMeta, getResponse and isSuccess.
 */
package com.renvozo.library.account.bean;

/** The account server's reply: meta {code, msg, sid} and the body under "response". */
public class AccountApiResult<T> {
    private MetaBean meta = new MetaBean();
    private T response;

    public AccountApiResult() {
    }

    public AccountApiResult(MetaBean meta) {
        this.meta = meta;
    }

    public static class MetaBean {
        private int code;
        private String msg;
        private String sid;

        public MetaBean() {
        }

        public MetaBean(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getSid() {
            return sid;
        }

        @Override
        public String toString() {
            return "MetaBean{code=" + code + ", msg=" + msg + '}';
        }
    }

    public MetaBean getMeta() {
        // A null meta, from parsing or from the constructor, still yields a meta with code -1 and
        // no message. So isSuccess reads false instead of throwing, and toString shows
        // MetaBean{code=-1, msg=null}.
        return meta == null ? new MetaBean(-1, null) : meta;
    }

    public MetaBean getError() {
        return getMeta();
    }

    public T getResponse() {
        return response;
    }

    public T getData() {
        return response;
    }

    public boolean isSuccess() {
        return getMeta().code == 0;
    }

    public boolean isSuccessful() {
        return isSuccess();
    }

    @Override
    public String toString() {
        return "AccountApiResult{" + getMeta() + '}';
    }
}
