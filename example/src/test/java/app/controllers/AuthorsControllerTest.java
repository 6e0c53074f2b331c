/*
 * Checks that the authors list of values honours the $filter and $orderby request parameters.
 */
package app.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.javalite.activeweb.AppIntegrationSpec;
import org.junit.jupiter.api.Test;

public class AuthorsControllerTest extends AppIntegrationSpec {

	@Test
	public void listsKeysAndValuesHonouringFilterAndOrder() {
		controller("/authors").params("$filter", "id >= 2", "$orderby", "name desc").get("index");
		assertEquals(200, statusCode());
		// The filter keeps ids 2 and 3. Sorting by name descending puts author 2 first. Each item
		// holds a numeric key and a values map keyed by "authors_name".
		assertEquals(List.of(Map.of("key", 2, "values", Map.of("authors_name", "Frank Herbert")), Map.of("key", 3, "values", Map.of("authors_name", "Ann Leckie"))),
				responseJSONMap().get("data"));
	}
}
