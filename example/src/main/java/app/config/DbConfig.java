/*
 * Tells ActiveWeb which database to use for the active environment, for normal runs and for tests.
 * The connection settings come from DBHelper and are shared with AppBootstrap through
 * properties().
 */
package app.config;

import core.io.helper.DBHelper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import org.javalite.activeweb.AbstractDBConfig;
import org.javalite.activeweb.AppContext;
import org.javalite.app_config.AppConfig;

public class DbConfig extends AbstractDBConfig {

	@Override
	public void init(AppContext context) {
		// The same four settings configure both the normal and the testing connection, so both
		// reach one database.
		Map<String, String> properties = properties();
		environment(AppConfig.activeEnv()).jdbc(properties.get("driver"), properties.get("url"), properties.get("userName"), properties.get("password"));
		// the connection that ActiveWeb's tests open and roll back
		environment(AppConfig.activeEnv()).testing().jdbc(properties.get("driver"), properties.get("url"), properties.get("userName"), properties.get("password"));
	}

	static Map<String, String> properties() {
		try {
			return DBHelper.getProperties(AppConfig.activeEnv());
		} catch (IOException e) {
			// Wrapping the IOException lets both init methods call this without declaring a
			// checked exception.
			throw new UncheckedIOException(e);
		}
	}
}
