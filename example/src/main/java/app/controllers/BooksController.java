/*
 * Serves create, read, update and delete for books, and attaches each book's author name through
 * the author_id list of values.
 */
package app.controllers;

import app.models.Book;

import core.javalite.controllers.CRUDController;
import core.javalite.controllers.LOVController;

import java.util.Map;

public class BooksController extends CRUDController<Book> {

	@Override
	public void initListOfValuesMappers(Map<String, LOVController<?>> mappers) {
		// The tests see the attached value as "authors_name_author_id", which is the value name
		// followed by this field name.
		mappers.put("author_id", new AuthorsController());
	}
}
