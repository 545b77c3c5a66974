/*
 * Holds two string constants naming HTTP and TCP request types.
 */
package com.selvirel.logic;

public final class RequestType {

	public static final String TYPE_HTTP = "TYPE_HTTP";
	public static final String TYPE_TCP = "TYPE_TCP";

}
