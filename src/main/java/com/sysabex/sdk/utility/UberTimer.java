/*
 * Process-wide singleton that calls tick() on every registered listener from one background Timer
 * thread, after delay ms and then every period ms. startTimer replaces any running timer and stop
 * cancels it; listeners stay registered across restarts.
 */
package com.sysabex.sdk.utility;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class UberTimer {

	private Timer _timer;
	private List<IListener> _listeners;

	private static UberTimer _instance = new UberTimer();
	
	public static interface IListener {
	    public void tick(); 
	}
	
	public static UberTimer instance() {
		return _instance;
	}
	
	private UberTimer() {
		_listeners = new CopyOnWriteArrayList<IListener>();
	}
	
	/**
	 * Duplicates are allowed and tick once per registration; remove drops one occurrence.
	 */
	public void registerListener(IListener listener) {
		_listeners.add(listener);
	}
	
	public void unRegisterListener(IListener listener) {
		_listeners.remove(listener);
	}

    public void stop() {
        if (_timer != null) {
            _timer.cancel();
            _timer = null;
        }
    }

    public synchronized void startTimer(long delay , long period) {
        // Cancels the old timer so a restart never leaves two running.
        stop();
        
        _timer = new Timer();

        // Fixed-delay scheduling; an exception thrown from tick ends the Timer thread, and no
        // ticks follow until startTimer is called again.
        _timer.schedule( new TimerTask() {
            @Override
            public void run() {
            	if (_listeners == null) return;
            	// The list is copied on each change, so tick() may register or unregister.
            	for (IListener listener : _listeners) {
            		listener.tick();
            	}
            }
        }, delay, period);
    }

}
