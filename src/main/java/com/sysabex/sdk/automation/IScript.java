/*
 * Defines a script that runs one step at a time; callers check hasNextStep before each doStep.
 */
package com.sysabex.sdk.automation;

public interface IScript
{
    boolean hasNextStep();
    void doStep();
}
