/*
 * Holds one labelled row of a comparison: its label and the paired values, both fixed at
 * construction.
 */
package com.renvalor.ycrash.entity.compare;

public class CompareRow {

	private final String label;
	private final CompareData data;

	public CompareRow(String label, CompareData data) {
		this.label = label;
		this.data = data;
	}

	public String getLabel() {
		return label;
	}

	public CompareData getData() {
		return data;
	}
}
