package com.sysabex.sdk.utility;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

public class UberTimerTest {

    @Test
    public void aListenerMayLeaveInItsTickWhileTheOthersKeepTicking() throws Exception {
        CountDownLatch ticks = new CountDownLatch(3);
        UberTimer.IListener counter = ticks::countDown;
        UberTimer.instance().registerListener(counter);
        UberTimer.instance().registerListener(new UberTimer.IListener() {
            @Override
            public void tick() {
                // Removing itself inside its own tick must not stop the timer or cost the counter
                // a tick; the latch needs three.
                UberTimer.instance().unRegisterListener(this);
            }
        });

        UberTimer.instance().startTimer(0, 10);
        try {
            assertTrue(ticks.await(5, TimeUnit.SECONDS));
        } finally {
            // The timer is a shared singleton, so stop it and drop the counter for later tests.
            UberTimer.instance().stop();
            UberTimer.instance().unRegisterListener(counter);
        }
    }
}
