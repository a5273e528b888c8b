/*
 * Formats only a SigEntity's sigTime and sigVersion into one log line, and a null entity as
 * SigEntity{null}.
 */
package com.renvozo.iab.googlepay.util;

import com.renvozo.secret.SigEntity;

/** A signature as a log line. */
public final class SigEntityFormatter {
    private SigEntityFormatter() {
    }

    public static String format(SigEntity entity) {
        if (entity == null) return "SigEntity{null}";
        return "SigEntity{sigTime=" + entity.sigTime + ", sigVersion=" + entity.sigVersion + "}";
    }
}
