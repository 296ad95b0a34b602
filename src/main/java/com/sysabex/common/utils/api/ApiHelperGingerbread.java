/*
 * Adds nothing to ApiHelperFroyo; ApiHelper selects it when SDK_INT equals GINGERBREAD.
 */
package com.sysabex.common.utils.api;

public class ApiHelperGingerbread extends ApiHelperFroyo {

}
