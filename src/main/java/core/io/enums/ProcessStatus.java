/*
 * The statuses that a process entry can have. New entries start as WAITING.
 */
package core.io.enums;

public enum ProcessStatus {
	WAITING
}
