/*
 * Supplies fixed user-facing message strings through static methods; each call returns the same
 * literal text.
 */
package com.sysabex.sdk.utility;

public class StringProvider 
{
	public static String addPermission()
	{
		return "Please specify next permissions in your manifest file: ";
	}
	
	public static String installLatestVersion()
	{
		return "Please, install the latest Sysabex Hub version.";
	}
	
	public static String install()
	{
		return "Install";
	}
}
