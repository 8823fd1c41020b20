package com.renvalor.ycrash.orchestrator.delete;

import com.renvalor.util.ExceptionUtil;
import com.renvalor.util.StringUtil;

import java.util.TimerTask;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The daily purge. An exception escaping run() would cancel its Timer, so each failure is logged instead.
 */
public class AutoDeleteIncidentsTask extends TimerTask {

	private static final Logger s_logger = LogManager.getLogger(AutoDeleteIncidentsTask.class);

	private final String requestScheme;
	private final AutoDeleteFrequencyData autoDeleteFreqData;

	public AutoDeleteIncidentsTask(String requestScheme, AutoDeleteFrequencyData autoDeleteFreqData) {
		this.requestScheme = requestScheme;
		this.autoDeleteFreqData = autoDeleteFreqData;
	}

	@Override
	public void run() {
		try {
			if (autoDeleteFreqData != null
					&& StringUtil.isValid(autoDeleteFreqData.getLocalTempRetentionPeriodInHours())) {
				DeleteIncidentMan.deleteLocalFiles(autoDeleteFreqData);
			}
			// Of the servers that share one list, only the first one that answers purges the stored incidents.
			if (DeleteIncidentMan.isServerActive(requestScheme)) {
				DeleteIncidentMan.deleteIncidents(requestScheme, autoDeleteFreqData);
			}
		} catch (Exception e) {
			s_logger.error("Failed to auto delete incidents: " + ExceptionUtil.getDetails(e));
		}
	}
}
