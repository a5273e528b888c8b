/*
 * Decides whether the device counts as being in the GDPR region. isInGdpr uses customChecker when
 * one is set and otherwise combinedChecker. That checker first asks simChecker for a state built
 * from the SIM's mobile country code, and falls back to localeChecker's country test only when the
 * SIM state is UNAVAILABLE. Both code lists are public mutable statics read at call time, so
 * replacing them changes later results.
 */
package com.renvozo.library.gdprsdk;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GDPRManager {
    public static RegionChecker customChecker;
    public static final RegionChecker localeChecker = new RegionChecker() {
        @Override
        public boolean check(Context context) {
            Locale locale;
            if (Build.VERSION.SDK_INT >= 24) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
            // A locale without a region gives an empty country, which matches no entry and yields
            // false.
            return GDPRManager.gdprCountryCodes.contains(locale.getCountry());
        }
    };
    public static final SimStateChecker simChecker = new SimStateChecker() {
        @Override
        public boolean check(Context context) {
            GDPR_STATE state = getState(context);
            // Only IN_GDPR counts as true; an unreadable SIM is treated the same as a non-GDPR
            // one.
            return (state == GDPR_STATE.UNAVAILABLE || state == GDPR_STATE.NOT_IN_GDPR) ? false : true;
        }

        @Override
        public GDPR_STATE getState(Context context) {
            String simOperator = null;
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService("phone");
                // Service name "phone" is Context.TELEPHONY_SERVICE and state 5 is
                // SIM_STATE_READY; any other state, or no manager, means there is no usable
                // operator.
                if (manager != null && manager.getSimState() == 5) {
                    simOperator = manager.getSimOperator();
                } else {
                    return GDPR_STATE.UNAVAILABLE;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (simOperator == null || simOperator.length() < 3) {
                return GDPR_STATE.UNAVAILABLE;
            }
            // The first three digits of the operator string are the mobile country code. For
            // "26201" this parses 262, which is in gdprMccCodes, giving IN_GDPR; a non-numeric
            // prefix leaves mcc at 0 and so gives UNAVAILABLE.
            int mcc = 0;
            try {
                mcc = Integer.parseInt(simOperator.substring(0, 3));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mcc < 1) {
                return GDPR_STATE.UNAVAILABLE;
            }
            if (GDPRManager.gdprMccCodes.contains(Integer.valueOf(mcc))) {
                return GDPR_STATE.IN_GDPR;
            }
            return GDPR_STATE.NOT_IN_GDPR;
        }
    };
    public static final RegionChecker combinedChecker = new RegionChecker() {
        @Override
        public boolean check(Context context) {
            GDPR_STATE state = GDPRManager.simChecker.getState(context);
            // A known SIM state is final: NOT_IN_GDPR returns false without consulting the locale.
            if (state != GDPR_STATE.UNAVAILABLE) {
                return state == GDPR_STATE.IN_GDPR;
            }
            return GDPRManager.localeChecker.check(context);
        }
    };
    public static final RegionChecker defaultChecker = combinedChecker;
    public static List<String> gdprCountryCodes = Arrays.asList(new String[]{"AT", "IT", "BE", "BG", "LV", "LT", "HR", "LU", "CY", "MT", "CZ", "CS", "NL", "DK", "PL", "EE", "PT", "FI", "SF", "RO", "SK", "FR", "DE", "SI", "GR", "ES", "HU", "SE", "IE", "GB", "GF"});
    public static List<Integer> gdprMccCodes = Arrays.asList(new Integer[]{232, 222, 206, 284, 247, 246, 219, 270, 280, 278, 230, 204, 238, 260, 248, 268, 244, 226, 231, 208, 340, 647, 547, 546, 308, 262, 293, 202, 214, 216, 240, 272, 234, 235, 365, 995, 348, 346, 750, 266, 354});

    public enum GDPR_STATE {
        UNAVAILABLE,
        NOT_IN_GDPR,
        IN_GDPR
    }

    public interface RegionChecker {
        boolean check(Context context);
    }

    public interface SimStateChecker extends RegionChecker {
        GDPR_STATE getState(Context context);
    }

    public static boolean isInGdpr(Context context) {
        RegionChecker checker = customChecker;
        if (checker == null) {
            return defaultChecker.check(context);
        }
        return checker.check(context);
    }
}
