package com.renvalor.framework.entity;

/**
 * Identifies an uploaded file; the heap post processor only carries it.
 */
public class FileIdentifier {
}
