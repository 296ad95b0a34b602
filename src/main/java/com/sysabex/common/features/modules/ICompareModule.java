package com.sysabex.common.features.modules;

/**
 * Comparison module that takes an array of values and answers whether they match.
 */
public abstract class ICompareModule<T> extends BaseVideoModule<Boolean, T[]>{
}
