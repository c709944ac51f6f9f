/*
 * Ends the whole process when AppExit's main-looper post runs it.
 */
package com.zenbevio.lifecycle;

final class ExitTask implements Runnable {

    @Override
    public void run()
    {
        // Status zero signals normal termination.
        System.exit(0);
    }
}
