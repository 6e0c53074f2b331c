/*
 * Names the top-level keys of a JSON response body. toString() returns the key as written, such as
 * "actionType".
 */
package core.io.enums;

/**
 * The keys of a response's JSON body.
 */
public enum JsonKeyExclusion {
	DATA("data"),
	MESSAGE("message"),
	DETAILS("details"),
	ACTION_TYPE("actionType");

	private final String key;

	private JsonKeyExclusion(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return key;
	}
}
