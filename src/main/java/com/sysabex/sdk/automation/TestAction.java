/*
 * Holds one scripted action: an event type of TOUCH_EVENT or KEY_EVENT, touch coordinates in dp, a
 * key code, and whether a touch ends with an up event.
 */
package com.sysabex.sdk.automation;

public class TestAction
{
    public int EVENT_TYPE;

    public float X;
    public float Y;

    public int KeyKode;

    public boolean UseUp;

    public TestAction(int eventType, float x, float y, int keyKode)
    {
        // Defaults UseUp to true, so the touch is released.
        this(eventType, x, y, keyKode, true);
    }

    public TestAction(int eventType, float x, float y, int keyKode, boolean useUp)
    {
        EVENT_TYPE = eventType;
        X = x;
        Y = y;
        KeyKode = keyKode;
        UseUp = useUp;
    }

    public static final int TOUCH_EVENT = 1;
    public static final int KEY_EVENT = 2;
}
