/*
 * The ActiveJDBC model over the books table, and it requires a title.
 */
package app.models;

import org.javalite.activejdbc.Model;

public class Book extends Model {
	static {
		// A create without a title gets a 400 with this exact message, as BooksControllerTest
		// checks.
		validatePresenceOf("title").message("Title is required");
	}
}
