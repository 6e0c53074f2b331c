/*
 * Serves the authors' list of values, keyed by id and carrying the name, which the tests see as
 * "authors_name".
 */
package app.controllers;

import app.models.Author;

import core.io.model.LOVModel;
import core.javalite.controllers.LOVController;

public class AuthorsController extends LOVController<Author> {

	@Override
	public void initListOfValueModel(LOVModel model) {
		model.setLovKey("id");
		model.setLovValues("name");
	}
}
