package com.sysabex.common.features;

/**
 * Callbacks for the start, pause and stop stages of a recording.
 */
public interface IVideoListener {

	public void onStart();

	public void onPause();

	public void onStop();
}
