/*
 * Checks AdLog's output through Robolectric's log. Each level writes with its Android priority
 * under the tag "[FSDK] " plus the caller's file name. Each message starts with the calling method
 * and its source position. dForJSON pretty-prints JSON with newlines and tabs. Turning logging off
 * silences every method.
 */
package com.dalnora.game.plugin.sdk;

import static org.junit.Assert.*;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLogTest {

    /**
     * The on/off switch is static, so it is switched back on after each test and
     * nothingWhenDisabled cannot silence the tests after it.
     */
    @After
    public void enable() {
        AdLog.setEnabledLog(true);
    }

    private static void assertLogged(int type, int line, String text) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("[FSDK] AdLogTest.java");
        ShadowLog.LogItem last = logs.get(logs.size() - 1);
        assertEquals(type, last.type);
        assertEquals("eachLevelNamesItsCaller(AdLogTest.java:" + line + ")" + text, last.msg);
    }

    @Test
    public void eachLevelNamesItsCaller() {
        // The Throwable records where it was created, so the first AdLog call is one step further
        // on, and each following call and check pair moves the expected position on by two.
        int line = new Throwable().getStackTrace()[0].getLineNumber();
        AdLog.e("e");
        assertLogged(Log.ERROR, line + 1, "e");
        AdLog.printMessage("p");
        assertLogged(Log.ERROR, line + 3, "p");
        AdLog.i("i");
        assertLogged(Log.INFO, line + 5, "i");
        AdLog.d("d");
        assertLogged(Log.DEBUG, line + 7, "d");
        AdLog.v("v");
        assertLogged(Log.VERBOSE, line + 9, "v");
        AdLog.w("w");
        assertLogged(Log.WARN, line + 11, "w");
        AdLog.wtf("wtf");
        assertLogged(Log.ASSERT, line + 13, "wtf");
        // The comma and braces inside the quoted "x,{y}" stay on one line, so the formatter must
        // skip string contents when it breaks and indents.
        AdLog.dForJSON("{\"a\":1,\"b\":[2,\"x,{y}\"]}");
        assertLogged(Log.DEBUG, line + 15, "{\n\t\"a\":1,\n\t\"b\":[\n\t\t2,\n\t\t\"x,{y}\"\n\t]\n}");
    }

    @Test
    public void nothingWhenDisabled() {
        AdLog.setEnabledLog(false);
        AdLog.e("e");
        AdLog.printMessage("p");
        AdLog.i("i");
        AdLog.d("d");
        AdLog.v("v");
        AdLog.w("w");
        AdLog.wtf("wtf");
        AdLog.dForJSON("{}");
        assertTrue(ShadowLog.getLogsForTag("[FSDK] AdLogTest.java").isEmpty());
    }
}
