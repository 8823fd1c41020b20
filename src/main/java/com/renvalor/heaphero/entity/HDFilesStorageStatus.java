/*
 * An empty public class with no fields or methods, only Java's implicit default constructor.
 */
package com.renvalor.heaphero.entity;

public class HDFilesStorageStatus {
}
