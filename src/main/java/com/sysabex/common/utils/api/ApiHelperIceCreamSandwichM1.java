/*
 * Behaves exactly as ApiHelperIceCreamSandwich; ApiHelper selects it for ICE_CREAM_SANDWICH_MR1.
 */
package com.sysabex.common.utils.api;

public class ApiHelperIceCreamSandwichM1 extends ApiHelperIceCreamSandwich{
}
