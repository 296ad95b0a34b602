package com.sysabex.common.utils.api;

/**
 * Adds nothing and keeps all behaviour from ApiHelperHoneycombM1.
 */
public class ApiHelperHoneycombM2 extends ApiHelperHoneycombM1 {
}
