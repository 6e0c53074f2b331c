/*
 * Casts an object to a string-keyed map without a check, so a wrong type fails only where a value
 * is used.
 */
package core.io.helper;

import java.util.Map;

public class MapHelper {

	@SuppressWarnings("unchecked")
	public static Map<String, Object> castToMap(Object object) {
		return (Map<String, Object>) object;
	}
}
