/*
 * Behaves exactly as ApiHelperKitKat; ApiHelper falls back to it for every SDK_INT its switch does
 * not name.
 */
package com.sysabex.common.utils.api;

public class LollipopHelper extends ApiHelperKitKat{

}
