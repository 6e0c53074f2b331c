/*
 * Holds the options for a paged list query: a filter built from raw request parameters, ORDER BY
 * text, limit, offset, model classes to include and child field names. The constructors check the
 * order text against orderByPattern and parse limit and offset leniently. The accessors hand these
 * pieces to the query layer. setOrderBy adds to any order already held, and syncronizeWithChild
 * can rewrite that order into a CASE expression once the child field names are set.
 */
package core.io.model;

import com.google.common.base.Strings;
import com.google.common.primitives.Longs;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.javalite.activejdbc.Model;

public class PagingParams {

	// A requested order is a list of columns, each with an optional direction; it goes into the SQL as it is
	private static final Pattern orderByPattern = Pattern.compile("[\\w.]+(\\s+(?i:asc|desc))?(\\s*,\\s*[\\w.]+(\\s+(?i:asc|desc))?)*");

	private CoreFilterParam filter;
	private String orderBy;
	/**
	 * Null means not given: the value was empty, absent or not a number.
	 */
	private Long limit;
	private Long offset;
	private Class<? extends Model>[] classes;
	private List<String> listChildFieldName;

	public PagingParams() {
		filter = new CoreFilterParam();
	}
	
	public PagingParams(String requestParams) {
		this.filter = new CoreFilterParam(requestParams); 
	}
	
	public PagingParams(String requestParams, String orderBy, String limit, String offset) {
		this.filter = new CoreFilterParam(requestParams);	
		// Throws IllegalArgumentException when the text does not match orderByPattern.
		this.orderBy = requestedOrderBy(orderBy);
		if (!Strings.isNullOrEmpty(limit)) {
			// Longs.tryParse returns null for text that is not a number, so "10x" leaves limit
			// null instead of throwing.
			this.limit = Longs.tryParse(limit);
		}
		
		if (!Strings.isNullOrEmpty(offset)) {
			this.offset = Longs.tryParse(offset);
		}	
	}
	
	public PagingParams(String requestParams, String orderBy, String limit, String offset, boolean clearFilter) {
		if (clearFilter) {
			// Discards the request parameters, so the filter is built from null.
			requestParams = null;
		}
		this.filter = new CoreFilterParam(requestParams);	
		this.orderBy = requestedOrderBy(orderBy);
		if (!Strings.isNullOrEmpty(limit)) {
			this.limit = Longs.tryParse(limit);
		}
		
		if (!Strings.isNullOrEmpty(offset)) {
			this.offset = Longs.tryParse(offset);
		}	
	}
	
	private static String requestedOrderBy(String orderBy) {
		// Null or empty text passes unchanged; otherwise the trimmed text must match. For example,
		// "name desc, t.id" passes and "name; drop" throws. The untrimmed original is returned.
		if (!Strings.isNullOrEmpty(orderBy) && !orderByPattern.matcher(orderBy.trim()).matches()) {
			throw new IllegalArgumentException("Invalid $orderby : " + orderBy);
		}
		return orderBy;
	}
	
	public void setFilter(String filterQuery) {
		this.filter.setQuery(filterQuery);
	}	
	
	public void setFilter(String filterQuery, Object ... filterParams) {
		this.filter.setQuery(filterQuery);
		this.filter.setParams(filterParams);
	}	
	
	public void setOrderBy(String orderBy) {
		// A later column is appended after a comma: "a" followed by setOrderBy("b desc") gives
		// "a,b desc".
		if (!Strings.isNullOrEmpty(this.orderBy)) {
			this.orderBy = this.orderBy + "," + orderBy;	
		} else {
			this.orderBy = orderBy;			
		}
	}
	
	public void setListChildFieldName(List<String> listChildFieldName) {
		this.listChildFieldName = listChildFieldName;
	}
	
	public Object filterValue(String key) {
		return filter.getRequestFilterMaps().get(key);
	}
	
	public String filterQuery() {
		return filter.getFilterQuery();
	}

	public Object[] filterParams() {
		return filter.getFilterParams();
	}

	public String orderBy() {
		return orderBy;
	}

	public Long limit() {
		return limit;
	}

	public Long offset() {
		return offset;
	}

	public Class<? extends Model>[] classes() {
		return classes;
	}
	
	public void include(Class<? extends Model> ... classes) {
		this.classes = classes;
	}
	
	/**
	 * Classes and child field names are kept.
	 */
	public void clear() {
		filter	 = new CoreFilterParam();
		orderBy  = null;
		limit    = null;
		offset   = null;
	}
	
	public boolean isQueryMoreThanOneTable() {
		// Takes the text from the first " from " up to the next " where " and reports true when it
		// holds a comma. For example, "select * from a, b where x=1" yields " from a, b", which
		// gives true.
		String filterQuery = filter.getFilterQuery().toLowerCase();
		if (!Strings.isNullOrEmpty(filterQuery)) {	
			if (filterQuery.contains(" from ")) {
				String tables = filterQuery.substring(filterQuery.indexOf(" from "), filterQuery.length());  
				if (tables.contains(" where ")) {
					tables = tables.substring(0, tables.indexOf(" where "));  
				}
				 	
				if (tables.contains(",")) {
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isFullQuery() {
		// The comparison is done on the lowercased text, so "SELECT " also counts.
		return filter.getFilterQuery().toLowerCase().startsWith("select ");
	}

	// Replaces an order on a child field by a CASE ordering that follows the sorted LOV values
	public void syncronizeWithChild(Map<String, List<Map<String, Object>>> mapLovItems) {
		if (listChildFieldName == null || listChildFieldName.isEmpty()) {
			return;
		} else {
			for(String childFieldName : listChildFieldName) {
				if(orderBy == null) {
					return;
				} else if (childFieldName.equals(orderBy.split(" ")[0])) {
					return;
				} else if (orderBy.contains(childFieldName)) { 
					String newOrderBy = "CASE";
					// Removes "_" plus the child name from the first order token to find the key
					// inside each item's values map; "name_status" with child "status" sorts by
					// the name value.
					String sortedField   = orderBy.split(" ")[0].replace( "_" + childFieldName, "" ) ;
					List<Map<String, Object>> listMapLov  = mapLovItems.get(childFieldName);
					int sequence = 1;
					// The items are sorted ascending by that value; the direction is handled only
					// through the numbering below.
					listMapLov.sort((map1, map2) -> ((Map<String,String>)map1.get("values")).get(sortedField).compareTo(((Map<String,String>)map2.get("values")).get(sortedField)));
					// For a descending order, numbering starts at the list size and counts down,
					// so with three items the lowest value gets 3.
					if (orderBy.contains(" desc")) {
						sequence = listMapLov.size();
					}
					for (Map<String, Object> map : listMapLov) {
						String childFieldValue = "";
						Object key = map.get("key");
						// String keys are quoted as SQL literals; other keys are inserted as plain
						// text.
						if (key instanceof String) {
							childFieldValue = "'" + key + "'";
						} else {
							childFieldValue = "" + key;							
						}
						newOrderBy += " WHEN " + childFieldName + " = " + childFieldValue + " THEN " + sequence;
						if (orderBy.contains(" desc")) {
							sequence--;
						} else {
							sequence++;
						}	
					}	
					newOrderBy += " END";
					// The CASE text, such as "CASE WHEN status = 'A' THEN 1 WHEN status = 'B' THEN
					// 2 END", replaces the whole order, including any other columns.
					orderBy     = newOrderBy;
					
					return;
				}
			}
		}
	}
}
