/*
 * Checks how ModelDataManager builds a "Model_ID" string from an item's declared key values,
 * rejects items or parameters lacking a key, and compares a stored Model_ID with current key
 * values to detect changes.
 */
package core.javalite.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.javalite.activejdbc.Model;
import org.junit.jupiter.api.Test;

public class ModelDataManagerTest {

	/**
	 * Keys are declared as id then code, and that order fixes the order of pairs in Model_ID.
	 */
	private final ModelDataManager<Model> manager = new ModelDataManager<>(Model.class, "id", "code");

	/**
	 * Arguments alternate name then value; an odd count throws at i + 1, and a repeated name keeps
	 * its last value.
	 */
	private static Map<String, Object> item(Object... namesAndValues) {
		Map<String, Object> item = new HashMap<>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			item.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return item;
	}

	@Test
	public void modelIdJoinsTheKeysInTheirDeclaredOrder() throws Exception {
		// HashMap order is irrelevant, and the non-key "name" is left out.
		Map<String, Object> item = item("code", "A", "id", 5, "name", "x");
		manager.attachModelID(item);
		assertEquals("id=5&code=A", item.get("Model_ID"));
		assertEquals(List.of("id", "code"), new ArrayList<>(manager.getPrimaryKeys(item).keySet()));

		Map<String, Object> noKeys = item("id", 5);
		// With no declared keys the id is empty even though "id" is present.
		new ModelDataManager<>(Model.class).attachModelID(noKeys);
		assertEquals("", noKeys.get("Model_ID"));
	}

	@Test
	public void missingKeysAreRefused() {
		Exception exception = assertThrows(Exception.class, () -> manager.attachModelID(item("id", 5)));
		assertEquals("PK name 'code' doesn't exist , please include 'code' at your Item.", exception.getMessage());

		Map<String, String> params = new HashMap<>();
		params.put("id", "5");
		exception = assertThrows(Exception.class, () -> manager.findByModelID(params));
		assertEquals("PK name 'code' doesn't exist , please include 'code' at your API Parameter.", exception.getMessage());
	}

	@Test
	public void changedKeysAreFoundByParsingModelId() throws Exception {
		// A value containing '=' must survive parsing, so "A=B" compares equal and reports no
		// change.
		assertFalse(manager.isPrimaryKeyValuesChanged(item("Model_ID", "id=5&code=A=B", "id", 5, "code", "A=B")));
		assertTrue(manager.isPrimaryKeyValuesChanged(item("Model_ID", "id=5&code=A", "id", 6, "code", "A")));
		// An absent or empty Model_ID leaves nothing to compare, so both report false.
		assertFalse(manager.isPrimaryKeyValuesChanged(item("id", 6)));
		assertFalse(manager.isPrimaryKeyValuesChanged(item("Model_ID", "", "id", 6)));

		// Model_ID exists but the current item lacks "code", which raises rather than counting as
		// a change.
		Exception exception = assertThrows(Exception.class, () -> manager.isPrimaryKeyValuesChanged(item("Model_ID", "id=5&code=A", "id", 5)));
		assertEquals("Value for PK name 'code' cannot be empty or null", exception.getMessage());
	}
}
