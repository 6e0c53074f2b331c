/*
 * Holds one page of read results together with the count of every matching row. toMap() gives the
 * "items" and "total" pair that a read_all response returns.
 */
package core.io.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page of items and the count of all the items the query finds.
 */
public class CorePage {

	private List<Map<String, Object>> items;
	private Long total;

	public CorePage(List<Map<String, Object>> items, Long total) {
		this.items = items;
		// The total counts all matches, so it can be larger than items.size(). With $top 2 of 3
		// matches it is 3.
		this.total = total;
	}

	public List<Map<String, Object>> getItems() {
		return items;
	}

	public void setItems(List<Map<String, Object>> items) {
		this.items = items;
	}

	public Map<String, Object> toMap() {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("items", items);
		result.put("total", total);
		return result;
	}
}
