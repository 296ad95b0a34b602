/*
 * Stores the IScreenshotListener for subclasses and adds a capture that takes a file name and a
 * quality value.
 */
package com.sysabex.sdk.utility.screenshot;

public abstract class ScreenshotProvider implements IScreenshotProvider
{
    protected IScreenshotListener mListener;

    @Override
    public void setListener( IScreenshotListener listener )
    {
        mListener = listener;
    }

    /**
     * Subclasses report the saved path through mListener instead of returning it.
     */
    public abstract void takeScreenshot( String name, int quality );
}
