package edu.cs.ai.kreator.exceptions.runtime;

/**
 * Thrown in a worker whose execution has been aborted.
 */
public class AbortedExecutionException extends RuntimeException {
}
