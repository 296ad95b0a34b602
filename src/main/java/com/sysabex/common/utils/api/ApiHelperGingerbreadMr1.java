/*
 * Behaves exactly as ApiHelperGingerbread; ApiHelper selects it for GINGERBREAD_MR1.
 */
package com.sysabex.common.utils.api;

public class ApiHelperGingerbreadMr1 extends ApiHelperGingerbread {
}
