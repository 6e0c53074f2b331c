/*
 * A thin wrapper over JavaLite's JsonHelper for turning objects to JSON and JSON to maps, together
 * with the JSON content-type string.
 */
package core.io.helper;

import java.util.Map;

public class JsonHelper {

	public static final String JSON = "application/json";

	public static String toJson(Object object) {
		return org.javalite.common.JsonHelper.toJSON(object);
	}

	public static Map<String, Object> toMap(String json) {
		return org.javalite.common.JsonHelper.toMap(json);
	}
}
