/*
 * Names the archived and shared storage folders, the same names FileUtil uses locally.
 */
package com.renvalor.util;

public class S3FormBuilder {

	public static final String S3_ARCHIVED_DIR = "archived";
	public static final String S3_SHARED_DIR = "shared";
}
