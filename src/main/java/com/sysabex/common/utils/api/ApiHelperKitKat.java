/*
 * Behaves exactly as ApiHelperJellyBeanM2; ApiHelper selects it for KITKAT.
 */
package com.sysabex.common.utils.api;

public class ApiHelperKitKat extends ApiHelperJellyBeanM2 {
}
