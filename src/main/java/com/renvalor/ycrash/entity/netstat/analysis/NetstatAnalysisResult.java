package com.renvalor.ycrash.entity.netstat.analysis;

public class NetstatAnalysisResult {
}
