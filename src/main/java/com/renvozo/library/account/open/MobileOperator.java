/*
 * Maps each of three mobile carriers to a short code and to a name used in reported statistics.
 * The reporting name lives in a mutable field on the enum constant, so one call to the setter
 * changes what every later lookup returns. Both static lookups read that current value. A null
 * input gives "unknown", and a code string that matches no carrier is returned unchanged.
 */
package com.renvozo.library.account.open;

import androidx.annotation.NonNull;

/**
 * 运营商名字
 *
 */
public enum MobileOperator {

    /**
     * 中国电信
     */
    CTCC("ctcc", "ctcc"),
    /**
     * 中国联通
     */
    CUCC("cucc", "official_cucc"),
    /**
     * 中国移动
     */
    CMCC("cmcc", "cmcc");

    /**
     * 运营商英文名字
     */
    private final String operatorName;

    /**
     * 静态统计的运营商名字
     */
    private String staticsOperatorName;

    /**
     * The first argument is the lookup key matched by the string-based getStaticsOperatorName; the
     * second is the reporting name it starts with.
     */
    MobileOperator(String operatorName, String statisticsOperatorName) {
        this.operatorName = operatorName;
        this.staticsOperatorName = statisticsOperatorName;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getStaticsOperatorName() {
        // Delegates to the static overload, so for a constant this simply returns its current
        // reporting name.
        return MobileOperator.getStaticsOperatorName(this);
    }

    /**
     * 设置上报数据使用的运营商名字
     *
     * @param staticsOperatorName 上报数据使用的运营商名字
     */
    public void setStaticsOperatorName(String staticsOperatorName) {
        // Each enum constant exists once, so this change is seen by every caller, including the
        // string-keyed lookup below.
        this.staticsOperatorName = staticsOperatorName;
    }

    /**
     * 获取静态统计的运营商名字，null 返回 unknown
     *
     * @param operator 运营商名字
     *
     * @return 静态统计的运营商名字
     */
    @NonNull
    public static String getStaticsOperatorName(MobileOperator operator) {
        if (operator == null) {
            return "unknown";
        } else {
            return operator.staticsOperatorName;
        }
    }

    /**
     * 获取静态统计的运营商名字，null 返回 unknown
     *
     * @param operatorName 运营商名字
     *
     * @return 静态统计的运营商名字
     */
    @NonNull
    public static String getStaticsOperatorName(String operatorName) {
        if (operatorName == null) {
            return "unknown";
        }
        // Matching is an exact, case-sensitive equals on the short code; for example "cucc" yields
        // "official_cucc" unless the setter has changed it.
        if (MobileOperator.CMCC.operatorName.equals(operatorName)) {
            return MobileOperator.CMCC.staticsOperatorName;
        }
        if (MobileOperator.CUCC.operatorName.equals(operatorName)) {
            return MobileOperator.CUCC.staticsOperatorName;
        }
        if (MobileOperator.CTCC.operatorName.equals(operatorName)) {
            return MobileOperator.CTCC.staticsOperatorName;
        }
        // An unrecognised code passes through as is; for example "xyz" returns "xyz", not
        // "unknown".
        return operatorName;
    }
}
