/*
 * Behaves exactly as ApiHelperHoneycomb; ApiHelper selects it for HONEYCOMB_MR1.
 */
package com.sysabex.common.utils.api;

public class ApiHelperHoneycombM1 extends ApiHelperHoneycomb {
}
