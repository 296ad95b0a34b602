/*
 * Numbered message codes, with a lookup from the raw number back to the constant.
 */
package com.sysabex.common.utils;

public enum TransactCode {
    UNKNOWN(0),
    APP_INFO_CODE(100),
    LIB_INFO(101),
    APP_DIR(102),
    CRASH(103),
    CRASH_SENT(104),
    SCREENSHOT_SAVED(105),
    LOCKING_MODE(106),
    LOGS(107),
    ACTIVATION_MODE(108),
    OPEN_UT_PAGE(109),
    HIDE_UT_PAGE(110),
    TERMINATE(111),
    RELOAD(112),

    SET_IGNORED(114),

    INIT_CHANGED(115),

    TAKE_SCREENSHOT(116),

    PACKAGE_INFO(117),
    ISSUE(118),
    SHOW_UT_BUTTON(120),
    HIDE_UT_BUTTON(121),
    APP_STACK_POSITION(122),

    PACKAGE_INFO_V2(123),
    INIT_CHANGED_V2(124),
    CRASH_V2(125),
    ISSUE_V2(126),
    VIDEO_RECORDED(127),
    LOGS_V2(128),

    IDLE(129),
    UNIDLE(130);

    private int mIntegerValue;

    /**
     * These integers, not the ordinals, are what valueOf(int) matches, so changing one changes
     * which constant a number maps to.
     */
    TransactCode(int value) {
        mIntegerValue = value;
    }

    /**
     * Linear search over all constants; any unmatched number, including 113 and 119, which have no
     * constant, yields UNKNOWN instead of an exception.
     */
    public static TransactCode valueOf(int integerValue) {
        TransactCode result = TransactCode.UNKNOWN;
        for (TransactCode code : TransactCode.values()) {
            if (code.getValue() == integerValue) {
                result = code;
                break;
            }
        }

        return result;
    }

    public int getValue() {
        return mIntegerValue;
    }
}
