/*
 * Lets a job run as a Runnable; run discards doWork's result.
 */
package com.renvalor.framework.executor;

public abstract class RunnableJob implements Runnable {

	public abstract Object doWork();

	@Override
	public void run() {
		doWork();
	}
}
