/*
 * Tests for PagingParams: splitting a filter string into per-column values, putting a
 * parameterized custom filter before the request filter, spotting full SQL and multi-table
 * queries, and turning an order on an attached child column into a CASE expression. The helpers
 * build child rows and run syncronizeWithChild before orderBy is read.
 */
package core.io.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class PagingParamsTest {

	@Test
	public void filterMapsSplitEachClauseAtItsOwnOperator() {
		// Clauses mix upper- and lower-case AND/OR with every comparison operator, so each value
		// must be cut at its own operator; quotes stay in the value, e.g. "'x'".
		PagingParams params = new PagingParams("a >= 1 AND b <> 'x' or c < 2 and d = 'y' AND e <= 3 OR f > 4 AND g != 5");
		assertEquals("1", params.filterValue("a"));
		assertEquals("'x'", params.filterValue("b"));
		assertEquals("2", params.filterValue("c"));
		assertEquals("'y'", params.filterValue("d"));
		assertEquals("3", params.filterValue("e"));
		assertEquals("4", params.filterValue("f"));
		assertEquals("5", params.filterValue("g"));
		// LIKE is not a split operator, so the column gets no value.
		assertNull(new PagingParams("name LIKE 'a%'").filterValue("name"));
	}

	@Test
	public void customFilterComesBeforeTheRequestFilter() {
		PagingParams params = new PagingParams("a = 1", null, "10", "x");
		params.setFilter("b = ?", 2);
		assertEquals("b = ? AND a = 1", params.filterQuery());
		assertEquals(2, params.filterParams()[0]);
		// The limit string "10" comes back as the Long 10, and an offset that was never given
		// stays null.
		assertEquals(10L, params.limit());
		assertNull(params.offset());
		// With the fifth argument true, the request filter "a = 1" is left out of the query.
		assertEquals("", new PagingParams("a = 1", null, null, null, true).filterQuery());
	}

	@Test
	public void fullQueriesAndSeveralTablesAreDetected() {
		PagingParams join = new PagingParams("SELECT b.* FROM books b, authors a WHERE a.id = b.author_id");
		assertTrue(join.isFullQuery());
		assertTrue(join.isQueryMoreThanOneTable());
		PagingParams single = new PagingParams("select * from books where title in ('a', 'b')");
		assertTrue(single.isFullQuery());
		assertFalse(single.isQueryMoreThanOneTable());
		// A comma inside a quoted literal does not count as a second table.
		assertFalse(new PagingParams("title = 'a, b'").isFullQuery());
		assertFalse(new PagingParams("title = 'a, b'").isQueryMoreThanOneTable());
	}

	private static Map<String, List<Map<String, Object>>> authors() {
		List<Map<String, Object>> items = new ArrayList<>();
		String[][] rows = { { "1", "Zed" }, { "2", "Ann" }, { "x", "Kim" } };
		for (String[] row : rows) {
			Map<String, Object> values = new HashMap<>();
			values.put("authors_name", row[1]);
			Map<String, Object> item = new HashMap<>();
			// Key "x" stays a String while the others become Long, so the CASE output must quote
			// string keys.
			item.put("key", row[0].equals("x") ? row[0] : Long.valueOf(row[0]));
			item.put("values", values);
			items.add(item);
		}
		Map<String, List<Map<String, Object>>> result = new HashMap<>();
		result.put("author_id", items);
		return result;
	}

	private static String syncronized(String orderBy) {
		PagingParams params = new PagingParams(null, orderBy, null, null);
		params.setListChildFieldName(List.of("author_id"));
		params.syncronizeWithChild(authors());
		return params.orderBy();
	}

	@Test
	public void orderOnAnAttachedColumnFollowsTheSortedValues() {
		// Names sorted ascending are Ann (2), Kim (x), Zed (1), giving ranks 1, 2, 3; desc
		// reverses the ranks, and no direction means ascending.
		assertEquals("CASE WHEN author_id = 2 THEN 1 WHEN author_id = 'x' THEN 2 WHEN author_id = 1 THEN 3 END", syncronized("authors_name_author_id asc"));
		assertEquals("CASE WHEN author_id = 2 THEN 3 WHEN author_id = 'x' THEN 2 WHEN author_id = 1 THEN 1 END", syncronized("authors_name_author_id desc"));
		assertEquals("CASE WHEN author_id = 2 THEN 1 WHEN author_id = 'x' THEN 2 WHEN author_id = 1 THEN 3 END", syncronized("authors_name_author_id"));
		// Orders that do not name an attached value column pass through unchanged, and null stays
		// null.
		assertEquals("author_id desc", syncronized("author_id desc"));
		assertEquals("title", syncronized("title"));
		assertNull(syncronized(null));
	}
}
