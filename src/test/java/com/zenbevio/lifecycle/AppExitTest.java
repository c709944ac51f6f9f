/*
 * Checks that AppExit.exitApp does not exit at once but posts an ExitTask to the main looper,
 * queued after work posted earlier. The test reads the queue's private linked list of messages by
 * reflection and removes both tasks before they can run.
 */
package com.zenbevio.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanmerix.ew6.EW6Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppExitTest {

    @Test
    public void exitAppQueuesAnExitTaskAfterWhatIsAlreadyQueued() {
        EW6Activity activity = Robolectric.buildActivity(EW6Activity.class).setup().get();
        // Drains the startup work so that the queue holds only what the test posts next.
        shadowOf(Looper.getMainLooper()).idle();
        Runnable earlier = () -> { };
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(earlier);

        AppExit.exitApp(activity);
        // The exit task waits behind the earlier one; both are removed unrun so that the test JVM
        // goes on.
        List<String> queued = new ArrayList<>();
        Handler exitHandler = null;
        // mMessages heads the queue, and next links each message to the one after it, in the order
        // they will run.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
                m != null; m = ReflectionHelpers.getField(m, "next")) {
            queued.add(m.getCallback() == earlier ? "earlier" : m.getCallback().getClass().getSimpleName());
            exitHandler = m.getCallback() instanceof ExitTask ? m.getTarget() : exitHandler;
        }
        handler.removeCallbacks(earlier);
        exitHandler.removeCallbacksAndMessages(null);
        assertEquals(Arrays.asList("earlier", "ExitTask"), queued);
    }
}
