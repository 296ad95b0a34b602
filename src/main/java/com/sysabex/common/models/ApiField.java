/*
 * Holds the string keys used as JSON field names in requests and payloads, for example by
 * Crash.toJson and Issue.toJson. Many keys are short abbreviations that do not match the constant
 * name, so a constant's name is no guide to the key actually sent.
 */
package com.sysabex.common.models;

public final class ApiField {
	public static final String SESSION_KEY = "session_key";
	public static final String LOCALE = "locale";
	public static final String TOKEN = "token";
	public static final String UDID = "udid";
	public static final String APP_ID = "app_id";
	public static final String API_KEY = "api_key";
	/**
	 * The key is "uid", not "user_id".
	 */
	public static final String USER_ID = "uid";
	public static final String ACCESS_TOKEN = "access_token";
	public static final String STATE_ACTION = "state_action";
	public static final String ISSUE = "issue";
	public static final String MESSAGE = "message";
	public static final String LOG_LEVEL = "log_level";
	/**
	 * LOGS and LOG are separate keys; Crash puts its encoded stack trace under LOG.
	 */
	public static final String LOGS = "logs";
	public static final String LOG = "log";
	public static final String PAGE = "page";
	public static final String STATUS = "status";
	/**
	 * Crash writes and reads its requirement id under this key.
	 */
	public static final String REQUIREMENT_ID = "rid";
	public static final String TEST_STATUS_ID = "test_status_id";
	public static final String DRAFT = "draft";
	/**
	 * The key is "u", distinct from USERS below.
	 */
	public static final String USER = "u";
	public static final String API_VERSION = "a_v";
	public static final String DEVICE_ENV = "device_env";
	public static final String ORDER = "order";
	public static final String RESPONSE_CODE = "response_code";
	public static final String ERROR = "error";
	public static final String TIME_STAMP = "ts";
	/**
	 * Crash stores its creation time under this key.
	 */
	public static final String ACTION_TIME = "at";
	public static final String PAYLOAD = "payload";
	public static final String REVISION = "r";
	public static final String PROJECT = "p";
	public static final String ORGANIZATION = "o";
	public static final String UPDATE = "update";
	public static final String UPDATE_AVAILABLE = "update_available";
	public static final String USERS = "users";
	public static final String AUTH_VARIANTS = "auth_variants";
	public static final String ID = "id";
	public static final String ISSUE_TYPES = "it";
	public static final String ISSUE_PRIORITIES = "ip";
	public static final String PAGE_SIZE = "page_size";
	public static final String REQUIREMENTS = "requirements";
	public static final String TEST_SCHEMA = "t";
	public static final String REQUIREMENT = "requirement";
	public static final String DEVICE_STATUS = "device_status";
	public static final String STATUS_MESSAGE = "status_message";
	public static final String URL_SCHEME = "url_scheme";
	/**
	 * Holds the same key string "s" as SETTINGS.
	 */
	public static final String SCHEMAS = "s";
	public static final String ENABLE_VIDEO = "enable_video";
	public static final String LOCAL_TIME = "local_time";
	public static final String EXTRA = "extra";
	/**
	 * The key is "fid", while FEED_ID below is "feed_id"; the two are different keys.
	 */
	public static final String FEED_ID_RESPONSE = "fid";
	public static final String PROPERTIES = "props";
	public static final String ACTIVE_TEST = "ta";
	public static final String PAYLOAD_TYPE = "pt";
	public static final String ACTION_ID = "aid";
	public static final String FILES = "files";
	/**
	 * Holds the same key string "s" as SCHEMAS.
	 */
	public static final String SETTINGS = "s";
	public static final String FEED_ID = "feed_id";
	public static final String OFF = "off";
	public static final String TYPE = "type";
}
