/*
 * Runs an IScript on the main thread by posting one step every 1100 ms: each posted runnable does
 * a step and then schedules the next, and nothing more is posted once hasNextStep is false.
 */
package com.sysabex.sdk.automation;

import android.os.Handler;
import android.os.Looper;

public class ScriptExecutor
{
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private IScript mScript;

    public void execute(IScript script)
    {
        // The pending runnable reads mScript when it runs, so calling execute again mid-run
        // switches the remaining steps to the new script and starts a second posting chain.
        mScript = script;
        execute();
    }

    private void execute()
    {
        if (mScript.hasNextStep())
        {
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mScript.doStep();
                    execute();
                }
            }, 1100);
        }
    }
}
