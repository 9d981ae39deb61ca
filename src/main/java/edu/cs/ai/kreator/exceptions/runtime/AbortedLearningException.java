package edu.cs.ai.kreator.exceptions.runtime;

/**
 * Thrown when learning has been aborted.
 */
public class AbortedLearningException extends AbortedExecutionException {
}
