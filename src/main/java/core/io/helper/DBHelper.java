/*
 * Builds a connection-settings map for one environment by reading the classpath resource
 * database.properties and picking out the keys prefixed with that environment name.
 */
package core.io.helper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.javalite.common.Util;

public class DBHelper {

	/**
	 * For env "test" the url entry comes from "test.url"; a key absent from the file leaves a null
	 * value under that entry, so callers check each value.
	 */
	public static Map<String, String> getProperties(String env) throws IOException {
		Map<String, String> result = new HashMap<String, String>();
		Properties connectionProps = readPropertyFile("database.properties");

		result.put("driver", connectionProps.getProperty(env + ".driver"));
		result.put("userName", connectionProps.getProperty(env + ".username"));
		result.put("password", connectionProps.getProperty(env + ".password"));
		result.put("url", connectionProps.getProperty(env + ".url"));
		return result;
	}

	private static Properties readPropertyFile(String file) throws IOException {
		String fileName = file.startsWith("/") ? file : "/" + file;
		return Util.readProperties(fileName);
	}
}
