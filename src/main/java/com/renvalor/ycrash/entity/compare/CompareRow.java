package com.renvalor.ycrash.entity.compare;

public class CompareRow {

	public CompareRow(String label, CompareData data) {
	}
}
