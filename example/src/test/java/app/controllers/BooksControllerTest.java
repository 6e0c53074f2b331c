/*
 * Integration tests of the books CRUD controller through its JSON API. Each one creates its rows
 * through the create action and checks the status, the message, the action type and the data. They
 * also check how the author name from the list of values is attached and how Model_ID records the
 * key.
 */
package app.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.io.helper.MapHelper;

import java.util.List;
import java.util.Map;

import org.javalite.activeweb.AppIntegrationSpec;
import org.junit.jupiter.api.Test;

public class BooksControllerTest extends AppIntegrationSpec {

	/**
	 * Every response wraps its payload under "data".
	 */
	private Map<String, Object> data() {
		return MapHelper.castToMap(responseJSONMap().get("data"));
	}

	/**
	 * This creates a book by posting JSON, asserts success and returns the id that the new row was
	 * given.
	 */
	private Object create(String title, int authorId) {
		controller("/books").json("{\"title\":\"" + title + "\",\"author_id\":" + authorId + "}").post("create");
		assertEquals(200, statusCode());
		return data().get("id");
	}

	@Test
	public void createInsertsAndAttachesTheAuthor() {
		Object id = create("Dune", 2);
		// The author name is attached to the returned row as "<value>_<field>".
		assertEquals("Frank Herbert", data().get("authors_name_author_id"));
		// Model_ID holds the key as "column=value" and is sent back by later updates.
		assertEquals("id=" + id, data().get("Model_ID"));
		assertEquals("Book Dune has been created", responseJSONMap().get("message"));
		assertEquals("CREATE", responseJSONMap().get("actionType"));
		// A "$" in the title still appears as it is in the message.
		create("Price $5", 1);
		assertEquals("Book Price $5 has been created", responseJSONMap().get("message"));

		controller("/books").json("{\"author_id\":2}").post("create");
		assertEquals(400, statusCode());
		assertEquals("Title is required", responseJSONMap().get("message"));

		// Posting an id that already exists is refused with 400 instead of overwriting the row.
		controller("/books").json("{\"id\":" + id + ",\"title\":\"Again\"}").post("create");
		assertEquals(400, statusCode());
		assertEquals("Book " + id + " already exists", responseJSONMap().get("message"));
	}

	@Test
	public void readFindsByIdOrAnswersNotFound() {
		Object id = create("Ancillary Justice", 3);
		controller("/books").param("id", id).get("read");
		assertEquals("Ann Leckie", data().get("authors_name_author_id"));

		// No book has id -1, so the read answers 404 with the dictionary's not-found text.
		controller("/books").param("id", -1).get("read");
		assertEquals(404, statusCode());
		assertEquals("Data is not found", responseJSONMap().get("message"));
	}

	@Test
	public void readAllPagesFiltersAndOrdersByTheAuthorName() {
		create("Read All C", 2);
		create("Read All A", 1);
		create("Read All B", 3);
		// Authors 3, 2 and 1 sort in that order by name, so the order is B, C, A. $top 2 keeps B
		// and C, while total still counts all 3 matches.
		controller("/books").params("$filter", "title LIKE 'Read All%'", "$orderby", "authors_name_author_id asc", "$top", "2", "$skip", "0").get("read_all");
		assertEquals(3, data().get("total"));
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> items = (List<Map<String, Object>>) data().get("items");
		assertEquals(List.of("Read All B", "Read All C"), List.of(items.get(0).get("title"), items.get(1).get("title")));

		// An order-by that is an expression and not a field gives 400.
		controller("/books").params("$orderby", "length(title)").get("read_all");
		assertEquals(400, statusCode());
	}

	@Test
	public void updateChangesTheRowOrRecreatesItUnderANewKey() {
		Object id = create("Old Title", 1);
		// When the key is unchanged the row is updated in place.
		controller("/books").param("id", id).json("{\"Model_ID\":\"id=" + id + "\",\"id\":" + id + ",\"title\":\"New Title\"}").put("update");
		assertEquals("UPDATE", responseJSONMap().get("actionType"));
		assertEquals("New Title", data().get("title"));

		long newId = ((Number) id).longValue() + 1000;
		// When the body's id differs from Model_ID's, the update becomes a delete and a create.
		// Old_Model_ID names the old key and Model_ID the new one, and the old key then reads as
		// 404.
		controller("/books").param("id", id).json("{\"Model_ID\":\"id=" + id + "\",\"id\":" + newId + ",\"title\":\"Moved\",\"author_id\":1}").put("update");
		assertEquals("DELETE_CREATE", responseJSONMap().get("actionType"));
		assertEquals("id=" + id, data().get("Old_Model_ID"));
		assertEquals("id=" + newId, data().get("Model_ID"));
		controller("/books").param("id", id).get("read");
		assertEquals(404, statusCode());
	}

	@Test
	public void deleteCreateReplacesTheRow() {
		Object id = create("Replaced", 1);
		long newId = ((Number) id).longValue() + 2000;
		// delete_create replaces the row under the new key, with the new author's name attached.
		controller("/books").param("id", id).json("{\"Model_ID\":\"id=" + id + "\",\"id\":" + newId + ",\"title\":\"Replacement\",\"author_id\":3}").put("delete_create");
		assertEquals("DELETE_CREATE", responseJSONMap().get("actionType"));
		assertEquals("Ann Leckie", data().get("authors_name_author_id"));
		controller("/books").param("id", newId).get("read");
		assertEquals("Replacement", data().get("title"));
	}

	@Test
	public void deleteRemovesTheRowAndReturnsIt() {
		Object id = create("Deleted", 2);
		// The response returns the deleted row, and afterwards reading its id answers 404.
		controller("/books").param("id", id).delete("delete");
		assertEquals("Deleted", data().get("title"));
		controller("/books").param("id", id).get("read");
		assertEquals(404, statusCode());
	}

	@Test
	public void indexRendersTheViewWithoutLayout() {
		controller("/books").get("index");
		// The index action returns the rendered page, and no layout is applied.
		assertTrue(responseContent().contains("<h1>Books</h1>"));
		assertEquals(null, layout());
	}
}
