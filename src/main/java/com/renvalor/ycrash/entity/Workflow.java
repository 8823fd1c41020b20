/*
 * Names the storage workflow; RCA is its only constant.
 */
package com.renvalor.ycrash.entity;

public enum Workflow {
	RCA
}
