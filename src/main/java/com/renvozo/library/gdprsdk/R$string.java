/*
 * Holds the integer resource ID of a single string resource.
 */
package com.renvozo.library.gdprsdk;

public final class R$string {
    public static final int app_name = 2131755491;

    private R$string() {
    }
}
