package com.renvalor.ycrash.entity.compare;

public class CompareTable {

	public void addRow(CompareRow row) {
	}
}
