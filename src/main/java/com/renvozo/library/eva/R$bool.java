/*
 * Holds the integer resource ID of one boolean resource; cannot be instantiated.
 */
package com.renvozo.library.eva;

public final class R$bool {
    public static final int eva_is_verify = 2130968579;

    private R$bool() {
    }
}
