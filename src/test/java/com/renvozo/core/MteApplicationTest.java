/*
 * Checks that the MteApplication singleton, after loadLibrary, reports the running
 * BaseApplication's base context as its context.
 */
package com.renvozo.core;

import static org.junit.Assert.assertSame;

import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MteApplicationTest {
    @Test
    public void holdsTheAppContext() {
        MteApplication mte = MteApplication.getInstance();
        mte.loadLibrary();
        // assertSame requires the very same object, not an equal one.
        assertSame(BaseApplication.getApplication().getBaseContext(), mte.getContext());
    }
}
