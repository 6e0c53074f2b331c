/*
 * Checks that LOVDataManager attaches the values of the matching key and leaves other items
 * unchanged.
 */
package core.io.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class LOVDataManagerTest {

	@Test
	public void valuesOfTheMatchingKeyAreAttached() {
		Map<String, Object> values = new HashMap<>();
		values.put("authors_name", "Ann");
		Map<String, Object> other = new HashMap<>();
		other.put("key", 1L);
		other.put("values", Map.of("authors_name", "Zed"));
		Map<String, Object> ann = new HashMap<>();
		ann.put("key", "2");
		ann.put("values", values);
		LOVDataManager manager = new LOVDataManager(Map.of("author_id", List.of(other, ann)));

		Map<String, Object> book = new HashMap<>();
		book.put("author_id", 2L);
		manager.attachLOVValue(book);
		// The string key "2" matches the Long 2, so the values of the second entry are attached.
		assertEquals("Ann", book.get("authors_name_author_id"));

		Map<String, Object> orphan = new HashMap<>();
		orphan.put("author_id", 3);
		manager.attachLOVValue(orphan);
		Map<String, Object> noAuthor = new HashMap<>();
		manager.attachLOVValue(noAuthor);
		// A value with no matching key, and an item without the field, both stay as they were.
		assertEquals(Map.of("author_id", 3), orphan);
		assertEquals(Map.of(), noAuthor);
	}
}
