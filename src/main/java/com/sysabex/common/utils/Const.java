/*
 * Holds one shared integer constant; the private constructor stops instances.
 */
package com.sysabex.common.utils;

public final class Const {
    private Const() {
    }

    public static final int USE_ADDITIONAL_ISSUE_INFO_FLAG = 1248;
}
