/*
 * Adds nothing to ApiHelperHoneycombM2; ApiHelper selects it for ICE_CREAM_SANDWICH.
 */
package com.sysabex.common.utils.api;

public class ApiHelperIceCreamSandwich extends ApiHelperHoneycombM2 {
}
