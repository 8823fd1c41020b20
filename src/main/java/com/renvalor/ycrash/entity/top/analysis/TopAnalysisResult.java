package com.renvalor.ycrash.entity.top.analysis;

public class TopAnalysisResult {
}
