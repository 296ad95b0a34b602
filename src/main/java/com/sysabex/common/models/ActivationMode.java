/*
 * Lists the activation modes; Slider and Manually are marked deprecated.
 */
package com.sysabex.common.models;

public enum ActivationMode {
	@Deprecated
	Slider,
	Widget,
	Shake,
	@Deprecated
	Manually,
	Manual
}
