package edu.cs.ai.kreator.control;

import java.util.concurrent.Callable;

/**
 * A thread that runs one job and keeps its result or the exception it threw. Interrupting the
 * thread aborts the job (see {@link WorkerController#threadWaitOrAbort()}).
 * @param <T> the type of the result
 */
public class KreatorWorker<T> extends Thread {

	private final Callable<T> job;
	private final KreatorConsole console = new KreatorConsole();
	private T result;
	private Exception exception;

	/**
	 * Creates a worker; {@link #start()} runs the job.
	 * @param job the job
	 */
	public KreatorWorker(Callable<T> job) {
		this.job = job;
	}

	@Override
	public void run() {
		try {
			result = job.call();
		} catch (Exception ex) {
			exception = ex;
		}
	}

	/**
	 * @return the result of the job, null if it threw or has not ended
	 */
	public T getResult() {
		return result;
	}

	/**
	 * @return the exception the job threw, null if none
	 */
	public Exception getException() {
		return exception;
	}

	/**
	 * @return the console of the worker
	 */
	public KreatorConsole getConsole() {
		return console;
	}
}
