package com.renvalor.ycrash.entity.compare;

public class CompareData {

	public CompareData(String baseline, String benchmark) {
	}
}
