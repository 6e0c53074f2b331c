/*
 * A report controller whose template path BooksReportControllerTest expects to be missing. It
 * supplies no data.
 */
package app.controllers;

import core.javalite.controllers.ReportController;

import java.util.Map;

public class MissingReportController extends ReportController {

	public MissingReportController() {
		super("reports/missing.jrxml");
	}

	@Override
	public Map<String, Object> getData() {
		return Map.of();
	}
}
