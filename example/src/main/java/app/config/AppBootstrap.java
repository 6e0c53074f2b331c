/*
 * Runs once at startup to prepare the database: it opens a connection from the same properties
 * that DbConfig uses, runs the process-table script and then the application schema, loads the
 * Book model's metadata, and closes the connection.
 */
package app.config;

import app.models.Book;

import java.util.Map;

import org.javalite.activejdbc.DB;
import org.javalite.activejdbc.ModelDelegate;
import org.javalite.activeweb.AppContext;
import org.javalite.activeweb.Bootstrap;

public class AppBootstrap extends Bootstrap {

	@Override
	public void init(AppContext context) {
		// DbConfig.properties() also feeds the per-request connections, so this connection reaches
		// the same database.
		Map<String, String> properties = DbConfig.properties();
		DB db = new DB().open(properties.get("driver"), properties.get("url"), properties.get("userName"), properties.get("password"));
		try {
			db.exec("RUNSCRIPT FROM 'classpath:/core/javalite/repositories/processes.sql'");
			db.exec("RUNSCRIPT FROM 'classpath:/schema.sql'");
			// Controllers read their model's metadata in their constructors, before a request's
			// connection is open: read it now, while this one is.
			ModelDelegate.metaModelOf(Book.class);
		} finally {
			// Closing in finally frees the connection even when a script or the metadata read
			// throws.
			db.close();
		}
	}
}
