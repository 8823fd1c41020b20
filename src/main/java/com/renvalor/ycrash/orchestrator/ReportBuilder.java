package com.renvalor.ycrash.orchestrator;

import com.renvalor.diamondgc.api.pojo.GCEasyJSONResponse;
import com.renvalor.ycrash.entity.KernelData;
import com.renvalor.ycrash.entity.Workflow;
import com.renvalor.ycrash.entity.YCrashDataType;
import com.renvalor.ycrash.entity.YCrashResult;
import com.renvalor.ycrash.entity.df.DFData;
import com.renvalor.ycrash.entity.heap.HDSub;
import com.renvalor.ycrash.entity.heap.YCrashHeapResult;
import com.renvalor.ycrash.entity.netstat.analysis.NetstatAnalysisResult;
import com.renvalor.ycrash.entity.thread.YCrashThreadResult;
import com.renvalor.ycrash.entity.top.analysis.TopAnalysisResult;
import com.renvalor.ycrash.storage.StoreMan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * Builds an incident's results from its stored files; a missing file leaves its part null.
 * Plain analysis stand-ins: the GC log part only counts the pauses of JDK unified GC logging lines, and the thread
 * dump part only counts the threads and their states, in place of the full GC and thread dump analyzers. top,
 * netstat, disk usage, ping, kernel settings and the class histogram get small parsers of the commands' output.
 */
public class ReportBuilder {

	private static final Pattern LOAD_AVERAGE = Pattern.compile("load average:\\s*(.+)$");
	private static final Pattern CPU_IDLE = Pattern.compile("([\\d.]+)\\s*%?\\s*id\\b");
	private static final Pattern MEMORY = Pattern.compile("(\\w*)\\s*Mem\\s*:\\s*([\\d.]+\\w?)\\s+total.*?([\\d.]+\\w?)\\s+used");
	private static final Pattern USE_PERCENT = Pattern.compile("\\d+%");
	private static final Pattern PING_TIME = Pattern.compile("time[=<]([\\d.]+)\\s*ms");
	private static final Pattern GC_PAUSE = Pattern.compile("Pause.*\\s([\\d.]+)ms\\s*$");
	private static final Pattern THREAD_STATE = Pattern.compile("java\\.lang\\.Thread\\.State: (\\w+)");
	private static final Pattern HISTOGRAM_ROW = Pattern.compile("^\\s*\\d+:\\s+(\\d+)\\s+(\\d+)\\s+(\\S+)");
	private static final Pattern HISTOGRAM_TOTAL = Pattern.compile("^Total\\s+(\\d+)\\s+(\\d+)");
	private static final int HISTOGRAM_ROWS = 10;

	/**
	 * The results of the incident of the request's de, ts and org.
	 */
	public static YCrashResult process(HttpServletRequest request, HttpServletResponse response) {
		StoreMan storeMan = StoreMan.getInstance(request);
		String dir = storeMan.computeStorageDir(request, Workflow.RCA).toString();
		YCrashResult result = new YCrashResult();
		result.setTopResult(parse(storeMan, dir, YCrashDataType.TOP, ReportBuilder::parseTop));
		result.setNetstatResult(parse(storeMan, dir, YCrashDataType.NETSTAT, ReportBuilder::parseNetstat));
		result.setDfDatas(parse(storeMan, dir, YCrashDataType.DISK, ReportBuilder::parseDisk));
		result.setPing(parse(storeMan, dir, YCrashDataType.PING, ReportBuilder::parsePing));
		result.setKernel(parse(storeMan, dir, YCrashDataType.KERNEL, ReportBuilder::parseKernel));
		result.setGcResult(parse(storeMan, dir, YCrashDataType.GC, ReportBuilder::parseGC));
		result.setThreadResult(parse(storeMan, dir, YCrashDataType.THREAD_DUMP, ReportBuilder::parseThreadDump));
		result.setHdSub(parse(storeMan, dir, YCrashDataType.HDSUB, ReportBuilder::parseHDSub));
		// The heap analysis is stored beside the dump, in hd/eat/.
		String heapDir = new StringBuilder(dir).append("hd").append(storeMan.separator()).append("eat").append(storeMan.separator()).toString();
		result.setHeapResult(parse(storeMan, heapDir, YCrashDataType.HEAP_DUMP, ReportBuilder::parseHeap));
		return result;
	}

	private static <T> T parse(StoreMan storeMan, String dir, YCrashDataType dataType, Function<List<String>, T> parser) {
		String path = dir + dataType.fileName();
		return storeMan.doesFileExist(path) ? parser.apply(storeMan.read(path)) : null;
	}

	/**
	 * The last load average, CPU in use (100 - idle %) and memory line of the top output.
	 */
	private static TopAnalysisResult parseTop(List<String> lines) {
		String loadAverage = null, cpuUsage = null, memoryTotal = null, memoryUsed = null;
		for (String line : lines) {
			Matcher matcher = LOAD_AVERAGE.matcher(line);
			if (matcher.find()) {
				loadAverage = matcher.group(1).trim();
			}
			matcher = CPU_IDLE.matcher(line);
			if (line.contains("Cpu(s)") && matcher.find()) {
				cpuUsage = String.format("%.1f", 100 - Double.parseDouble(matcher.group(1)));
			}
			matcher = MEMORY.matcher(line);
			if (matcher.find()) {
				String unit = matcher.group(1).isEmpty() ? "" : " " + matcher.group(1);
				memoryTotal = matcher.group(2) + unit;
				memoryUsed = matcher.group(3) + unit;
			}
		}
		return new TopAnalysisResult(loadAverage, cpuUsage, memoryTotal, memoryUsed);
	}

	/**
	 * TCP connections per state: the last column of the tcp lines.
	 */
	private static NetstatAnalysisResult parseNetstat(List<String> lines) {
		Map<String, Integer> connectionsPerState = new TreeMap<>();
		for (String line : lines) {
			String[] columns = line.trim().split("\\s+");
			if (columns.length >= 4 && columns[0].toLowerCase().startsWith("tcp")) {
				connectionsPerState.merge(columns[columns.length - 1], 1, Integer::sum);
			}
		}
		return new NetstatAnalysisResult(connectionsPerState);
	}

	/**
	 * The use% of each mount: the column like "42%" and the mount after it.
	 */
	private static List<DFData> parseDisk(List<String> lines) {
		List<DFData> dfDatas = new ArrayList<>();
		for (String line : lines) {
			String[] columns = line.trim().split("\\s+");
			for (int i = 0; i < columns.length - 1; i++) {
				if (USE_PERCENT.matcher(columns[i]).matches()) {
					dfDatas.add(new DFData(String.join(" ", List.of(columns).subList(i + 1, columns.length)), columns[i]));
					break;
				}
			}
		}
		return dfDatas;
	}

	/**
	 * The average of the replies' times, null when there is no reply.
	 */
	private static String parsePing(List<String> lines) {
		double total = 0;
		int count = 0;
		for (String line : lines) {
			Matcher matcher = PING_TIME.matcher(line);
			if (matcher.find()) {
				total += Double.parseDouble(matcher.group(1));
				count++;
			}
		}
		return count > 0 ? String.format("%.3f ms", total / count) : null;
	}

	/**
	 * The "key = value" settings.
	 */
	private static KernelData parseKernel(List<String> lines) {
		Map<String, String> settings = new TreeMap<>();
		for (String line : lines) {
			int index = line.indexOf('=');
			if (index > 0) {
				settings.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
			}
		}
		return new KernelData(settings);
	}

	/**
	 * Stand-in: the count, total and longest of the lines like "... Pause Young ... 3.456ms".
	 */
	private static GCEasyJSONResponse parseGC(List<String> lines) {
		int count = 0;
		double total = 0, max = 0;
		for (String line : lines) {
			Matcher matcher = GC_PAUSE.matcher(line);
			if (matcher.find()) {
				double pause = Double.parseDouble(matcher.group(1));
				count++;
				total += pause;
				max = Math.max(max, pause);
			}
		}
		return new GCEasyJSONResponse(count, total, max);
	}

	/**
	 * Stand-in: the threads (lines starting with a quoted name) and their counts per Thread.State.
	 */
	private static YCrashThreadResult parseThreadDump(List<String> lines) {
		Map<String, Integer> threadsPerState = new LinkedHashMap<>();
		for (Thread.State state : Thread.State.values()) {
			threadsPerState.put(state.name(), 0);
		}
		int threadCount = 0;
		for (String line : lines) {
			if (line.startsWith("\"")) {
				threadCount++;
			}
			Matcher matcher = THREAD_STATE.matcher(line);
			if (matcher.find()) {
				threadsPerState.merge(matcher.group(1), 1, Integer::sum);
			}
		}
		return new YCrashThreadResult(threadCount, threadsPerState);
	}

	/**
	 * The histogram's total line and the bytes of its first rows' classes.
	 */
	private static HDSub parseHDSub(List<String> lines) {
		String totalInstances = null, totalBytes = null;
		Map<String, String> bytesPerClass = new LinkedHashMap<>();
		for (String line : lines) {
			Matcher matcher = HISTOGRAM_ROW.matcher(line);
			if (matcher.find() && bytesPerClass.size() < HISTOGRAM_ROWS) {
				bytesPerClass.put(matcher.group(3), matcher.group(2));
			}
			matcher = HISTOGRAM_TOTAL.matcher(line);
			if (matcher.find()) {
				totalInstances = matcher.group(1);
				totalBytes = matcher.group(2);
			}
		}
		return new HDSub(totalInstances, totalBytes, bytesPerClass);
	}

	/**
	 * The numeric fields of the heap analysis JSON.
	 */
	private static YCrashHeapResult parseHeap(List<String> lines) {
		JSONObject json = new JSONObject(String.join("\n", lines));
		Map<String, Object> figures = new TreeMap<>();
		for (String key : json.keySet()) {
			if (json.get(key) instanceof Number) {
				figures.put(key, json.get(key));
			}
		}
		return new YCrashHeapResult(figures);
	}
}
