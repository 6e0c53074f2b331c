/*
 * Supplies the books report template with every book's title and author name, plus the count of
 * books.
 */
package app.controllers;

import app.models.Book;

import core.javalite.controllers.ReportController;

import java.util.HashMap;
import java.util.Map;

import org.javalite.activejdbc.Base;

public class BooksReportController extends ReportController {

	public BooksReportController() {
		super("reports/books.jrxml");
	}

	@Override
	public Map<String, Object> getData() {
		Map<String, Object> data = new HashMap<>();
		// The quoted aliases keep the exact case of "title" and "author", and the LEFT JOIN keeps
		// books that have no author, whose author is null.
		data.put("books", Base.findAll("SELECT b.title AS \"title\", a.name AS \"author\" FROM books b LEFT JOIN authors a ON a.id = b.author_id ORDER BY b.id"));
		data.put("count", Book.count());
		return data;
	}
}
