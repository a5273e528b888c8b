/*
 * Checks how GDPRManager.isInGdpr picks the region: from the default locale's country when no SIM
 * is present, and from the SIM operator when one is ready. Each test changes the process-wide
 * default locale. The locale saved at construction is restored after every test so later tests
 * start from the same default.
 */
package com.renvozo.library.gdprsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;



import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GDPRManagerTest {
    /**
     * Captured when the test instance is created, before any test body changes the default.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(saved);
    }

    @Test
    public void regionFromLocaleCountryWhenNoSim() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        Locale.setDefault(Locale.GERMANY);
        assertTrue(GDPRManager.isInGdpr(context));
        Locale.setDefault(Locale.US);
        assertFalse(GDPRManager.isInGdpr(context));
    }

    @Test
    public void simCountryWinsOverLocale() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("310260");
        // Here the locale is France and the result is false, while below the locale is US and the
        // result is true. In both cases the answer follows the operator code set just before, not
        // the locale.
        Locale.setDefault(Locale.FRANCE);
        assertFalse(GDPRManager.isInGdpr(context));
        shadowOf(tm).setSimOperator("26201");
        Locale.setDefault(Locale.US);
        assertTrue(GDPRManager.isInGdpr(context));
    }
}
