package com.sysabex.common.db;

/**
 * Column names shared between the Screenshot fields and any queries that filter on them.
 */
public final class DbUtils {

    public final static String COLUMN_ID = "id";

    public final static String COLUMN_SCREENSHOT_IS_PROCESSING  = "is_processing";

    public final static String COLUMN_SCREENSHOT_IS_SENT = "is_sent";

    public final static String COLUMN_FEED_ID = "feed_id";

    public final static String COLUMN_ACTION_ID = "action_id";

    public final static String COLUMN_TIMESTAMP = "timestamp";

    public final static String COLUMN_SCREEN_WIDTH  = "width";

    public final static String COLUMN_SCREEN_HEIGHT = "height";
}
