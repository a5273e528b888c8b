/*
 * Holds the integer resource id for the app_name string and cannot be instantiated.
 */
package com.renvozo.grace.http;

public final class R$string {
    public static final int app_name = 2131755491;

    private R$string() {
    }
}
