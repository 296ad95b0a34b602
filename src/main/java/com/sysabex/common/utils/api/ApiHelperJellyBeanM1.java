/*
 * Behaves exactly as ApiHelperJellyBean; ApiHelper selects it for JELLY_BEAN_MR1.
 */
package com.sysabex.common.utils.api;

public class ApiHelperJellyBeanM1 extends ApiHelperJellyBean{
}
