package edu.cs.ai.kreator.control;

import edu.cs.ai.kreator.exceptions.runtime.AbortedExecutionException;

/**
 * Controls the workers: a worker is aborted by interrupting its thread.
 */
public class WorkerController {

	/**
	 * @return the worker running the current thread, null if it is no worker
	 */
	public KreatorWorker<?> getMyWorker() {
		Thread current = Thread.currentThread();
		return current instanceof KreatorWorker ? (KreatorWorker<?>) current : null;
	}

	/**
	 * Returns if the current thread may go on.
	 * @throws AbortedExecutionException if the current thread has been interrupted
	 */
	public void threadWaitOrAbort() {
		if (Thread.currentThread().isInterrupted()) {
			throw new AbortedExecutionException();
		}
	}
}
