/*
 * The ways of running queued processes. QUEUE_FIFO runs entries in id order.
 */
package core.io.enums;

public enum ExecutionMethods {
	QUEUE_FIFO
}
