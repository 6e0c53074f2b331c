/*
 * Attaches the per-request database connection filter to the books, authors and books-report
 * controllers, so their actions run with an open connection.
 */
package app.config;

import app.controllers.AuthorsController;
import app.controllers.BooksController;
import app.controllers.BooksReportController;

import org.javalite.activeweb.AbstractControllerConfig;
import org.javalite.activeweb.AppContext;
import org.javalite.activeweb.controller_filters.DBConnectionFilter;

public class AppControllerConfig extends AbstractControllerConfig {

	@Override
	public void init(AppContext context) {
		// not the process controller: it opens its own connection
		add(new DBConnectionFilter()).to(BooksController.class, AuthorsController.class, BooksReportController.class);
	}
}
