package com.sysabex.common.features.modules;

/**
 * A single processing step that takes P and returns T.
 */
public interface IVideoModule<T,P> {

    /**
     * Executes the action of the current module
     * @param args generic type
     */
    T doAction(P args);
}
