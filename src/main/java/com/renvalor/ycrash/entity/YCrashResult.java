/*
 * Carries one incident's parsed artifacts: netstat, top, df, GC, thread, heap, class histogram and
 * kernel results, plus ping as text. Most analysis types match the input of one comparator class,
 * so a pair of these results supplies both sides of a compare table. Every field is null until its
 * setter runs, and the setters store the given objects as they are.
 */
package com.renvalor.ycrash.entity;

import com.renvalor.diamondgc.api.pojo.GCEasyJSONResponse;
import com.renvalor.ycrash.entity.df.DFData;
import com.renvalor.ycrash.entity.heap.HDSub;
import com.renvalor.ycrash.entity.heap.YCrashHeapResult;
import com.renvalor.ycrash.entity.netstat.analysis.NetstatAnalysisResult;
import com.renvalor.ycrash.entity.thread.YCrashThreadResult;
import com.renvalor.ycrash.entity.top.analysis.TopAnalysisResult;

import java.util.List;

public class YCrashResult {

	private NetstatAnalysisResult netstatResult;
	/**
	 * Ping is kept as raw text, not parsed into a result object.
	 */
	private String ping;
	private TopAnalysisResult topResult;
	/**
	 * One DFData per df entry; each one carries a mount and its use%.
	 */
	private List<DFData> dfDatas;
	private GCEasyJSONResponse gcResult;
	private YCrashThreadResult threadResult;
	private YCrashHeapResult heapResult;
	private HDSub hdSub;
	private KernelData kernel;

	public NetstatAnalysisResult getNetstatResult() {
		return netstatResult;
	}

	public String getPing() {
		return ping;
	}

	public TopAnalysisResult getTopResult() {
		return topResult;
	}

	public List<DFData> getDfDatas() {
		return dfDatas;
	}

	public GCEasyJSONResponse getGcResult() {
		return gcResult;
	}

	public YCrashThreadResult getThreadResult() {
		return threadResult;
	}

	public YCrashHeapResult getHeapResult() {
		return heapResult;
	}

	public HDSub getHdSub() {
		return hdSub;
	}

	public KernelData getKernel() {
		return kernel;
	}

	public void setNetstatResult(NetstatAnalysisResult netstatResult) {
		this.netstatResult = netstatResult;
	}

	public void setPing(String ping) {
		this.ping = ping;
	}

	public void setTopResult(TopAnalysisResult topResult) {
		this.topResult = topResult;
	}

	public void setDfDatas(List<DFData> dfDatas) {
		this.dfDatas = dfDatas;
	}

	public void setGcResult(GCEasyJSONResponse gcResult) {
		this.gcResult = gcResult;
	}

	public void setThreadResult(YCrashThreadResult threadResult) {
		this.threadResult = threadResult;
	}

	public void setHeapResult(YCrashHeapResult heapResult) {
		this.heapResult = heapResult;
	}

	public void setHdSub(HDSub hdSub) {
		this.hdSub = hdSub;
	}

	public void setKernel(KernelData kernel) {
		this.kernel = kernel;
	}
}
