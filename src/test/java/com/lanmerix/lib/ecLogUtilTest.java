/*
 * Checks through ShadowLog that each ecLogUtil method writes one entry under the given tag. The
 * entries come at Log.INFO, Log.DEBUG and Log.ERROR respectively, with the message text unchanged
 * and the calls kept in order.
 */
package com.lanmerix.lib;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ecLogUtilTest {

    @Test
    public void linesGoToAndroidsLogAtTheirLevels() {
        ecLogUtil.ecLogInfo("ew6", "info");
        ecLogUtil.ecLogDebug("ew6", "debug");
        ecLogUtil.ecLogError("ew6", "error");
        // The three entries are read back in the order they were logged.
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("ew6");
        assertEquals(Arrays.asList(Log.INFO, Log.DEBUG, Log.ERROR),
                Arrays.asList(items.get(0).type, items.get(1).type, items.get(2).type));
        assertEquals(Arrays.asList("info", "debug", "error"),
                Arrays.asList(items.get(0).msg, items.get(1).msg, items.get(2).msg));
    }
}
