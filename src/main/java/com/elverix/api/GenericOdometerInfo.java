package com.elverix.api;

/**
 * Pairs an odometer value with a method string, either may be null.
 */
public class GenericOdometerInfo {
	public Float odometer;
	public String method;

	public GenericOdometerInfo(Float odometer, String method) {
		this.method = method;
		this.odometer = odometer;
	}
}
