/*
 * Stand-in for the application-log analyser's views (outside code that cannot be had here).
 */
package io.logsense.entity;

public enum LogSenseView {
	TABLE_VIEW
}
