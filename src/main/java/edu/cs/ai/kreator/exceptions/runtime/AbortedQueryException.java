package edu.cs.ai.kreator.exceptions.runtime;

/**
 * Thrown when a query has been aborted.
 */
public class AbortedQueryException extends AbortedExecutionException {
}
