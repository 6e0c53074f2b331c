/*
 * The kinds of action that a response reports under "actionType". UNKNOWN is reported when none
 * was set.
 */
package core.io.enums;

public enum ActionTypes {
	CREATE,
	READ_BY_ID,
	READ_ALL,
	UPDATE,
	DELETE,
	DELETE_CREATE,
	PROCESS,
	UNKNOWN
}
