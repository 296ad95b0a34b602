/*
 * Behaves exactly as ApiHelperJellyBeanM1; ApiHelper selects it for JELLY_BEAN_MR2.
 */
package com.sysabex.common.utils.api;

public class ApiHelperJellyBeanM2 extends ApiHelperJellyBeanM1 {
}
