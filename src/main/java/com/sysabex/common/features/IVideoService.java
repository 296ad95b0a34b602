package com.sysabex.common.features;

/**
 * Controls a recording through start, pause and stop.
 */
public interface IVideoService {

    public void startRecording();

    public void pauseRecording();

    public void stopRecording();
}
