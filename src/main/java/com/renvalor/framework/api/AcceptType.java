/*
 * Names the answer formats an API caller may ask for; JSON is the only one.
 */
package com.renvalor.framework.api;

public enum AcceptType {
	JSON
}
