/*
 * Attaches the display values of related rows to an item. It is built from a map from a field name
 * to that field's list-of-values items, each of which is a key and a map of values. For each field
 * present in the item, the item's value is compared with the keys and the matching entry's values
 * are copied into the item. Items are changed in place.
 */
package core.io.manager;

import core.io.helper.MapHelper;
import core.io.helper.ObjectHelper;

import java.util.List;
import java.util.Map;

/**
 * Holds each child field's list of values, as {key, values} items, by the field's name.
 */
public class LOVDataManager {

	private Map<String, List<Map<String, Object>>> mapLovItems;

	public LOVDataManager(Map<String, List<Map<String, Object>>> mapLovItems) {
		this.mapLovItems = mapLovItems;
	}

	public Map<String, List<Map<String, Object>>> mapLovItems() {
		return mapLovItems;
	}

	/**
	 * Puts each value of the list entry whose key matches the item's field value into the item as
	 * "<valueName>_<fieldName>".
	 */
	public void attachLOVValue(Map<String, Object> item) {
		for (Map.Entry<String, List<Map<String, Object>>> lovItems : mapLovItems.entrySet()) {
			String fieldName = lovItems.getKey();
			Object fieldValue = item.get(fieldName);
			// An item without the field, or with null for it, is left unchanged for that field.
			if (fieldValue == null) {
				continue;
			}

			for (Map<String, Object> lovItem : lovItems.getValue()) {
				Object key = lovItem.get("key");
				// The comparison works across types, so a key of "2" matches an item value of 2L.
				if (key != null && ObjectHelper.isSameValue(key, fieldValue)) {
					for (Map.Entry<String, Object> value : MapHelper.castToMap(lovItem.get("values")).entrySet()) {
						// With field "author_id" and value name "authors_name", the item gains
						// "authors_name_author_id".
						item.put(value.getKey() + "_" + fieldName, value.getValue());
					}
					// Only the first matching key is used, and any later duplicate is ignored.
					break;
				}
			}
		}
	}
}
