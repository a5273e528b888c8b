/*
 * Holds integer resource ID constants for four string resources; the private constructor keeps the
 * class from being instantiated.
 */
package com.renvozo.library.eva;

public final class R$string {
    public static final int eva_build_number = 2131755609;
    public static final int eva_build_timestamp = 2131755610;
    public static final int eva_build_type = 2131755611;
    public static final int eva_project_name = 2131755612;

    private R$string() {
    }
}
