/*
 * Holds the filter for a query. It combines a custom filter fragment and its parameters, both set
 * by the caller, with a request filter string passed to the constructor. getFilterQuery joins the
 * two with AND. The request filter is also broken into a field-to-value map.
 */
package core.io.model;

import com.google.common.base.Strings;

import core.io.enums.FilterConjunctions;
import core.io.enums.FilterOperators;

import java.util.HashMap;
import java.util.Map;

public class CoreFilterParam {

	private String requestFilter;
	private String customFilter;
	private Object[] customFilterParams;
	private Map<String, String> requestFilterMaps;

	public CoreFilterParam() {
		initialization();
	}

	public CoreFilterParam(final String filter) {
		initialization();

		if (!Strings.isNullOrEmpty(filter)) {
			this.requestFilter = filter;
			setRequestFilterMaps(filter);
		}
	}

	public void setQuery(final String query) {
		this.customFilter = query;
	}

	public String getQuery() {
		return this.customFilter;
	}

	public void setParams(final Object... params) {
		this.customFilterParams = params;
	}

	public Object[] getParams() {
		return this.customFilterParams;
	}

	/**
	 * Custom "a = ?" with request "b = 1" gives "a = ? AND b = 1". When only one is set, it is
	 * returned alone; when neither is set, the result is an empty string.
	 */
	public String getFilterQuery() {
		StringBuilder filterQuery = new StringBuilder();

		if (!Strings.isNullOrEmpty(customFilter)) {
			filterQuery.append(customFilter);
			if (!Strings.isNullOrEmpty(requestFilter)) {
				filterQuery.append(" AND ").append(requestFilter);
			}
		} else if (!Strings.isNullOrEmpty(requestFilter)) {
			filterQuery.append(requestFilter);
		}

		return filterQuery.toString();
	}

	/**
	 * Returns the same array as getParams, which stays null until setParams is called.
	 */
	public Object[] getFilterParams() {
		return this.customFilterParams;
	}

	public Map<String, String> getRequestFilterMaps() {
		return requestFilterMaps;
	}

	private void initialization() {
		this.requestFilter = "";
		this.customFilter = "";
		this.requestFilterMaps = new HashMap<String, String>();
	}

	/**
	 * The conjunction names are joined into a regex alternation, so each part between them is
	 * parsed on its own. The else branch runs when split leaves no parts, for example when the
	 * whole string is separators.
	 */
	private void setRequestFilterMaps(final String filterQuery) {
		String regexConjunctions = FilterConjunctions.AND.toString() + "|" + FilterConjunctions.OR.toString();
		String[] filterQuerySplitByConjunction = filterQuery.split(regexConjunctions);
		if (filterQuerySplitByConjunction != null && filterQuerySplitByConjunction.length > 0) {
			for (String singleFilterQuery : filterQuerySplitByConjunction) {
				initFilterMaps(singleFilterQuery);
			}
		} else {
			initFilterMaps(filterQuery);
		}
	}

	private void initFilterMaps(final String filter) {
		String regexOperators = FilterOperators.EQUAL.toString() + "|" + FilterOperators.GREATER_EQUAL.toString() + "|" + FilterOperators.GREATER_THAN.toString() + "|"
				+ FilterOperators.LESS_EQUAL.toString() + "|" + FilterOperators.LESS_THAN.toString() + "|" + FilterOperators.NOT_EQUAL.toString();

		String[] filterQuerySplitByOperator = filter.split(regexOperators);

		// Only a part with exactly one operator adds a map entry; a part with none or several is
		// skipped. A repeated field keeps its last value.
		if (filterQuerySplitByOperator != null && filterQuerySplitByOperator.length == 2) {
			String field = filterQuerySplitByOperator[0].trim();
			String value = filterQuerySplitByOperator[1].trim();

			this.requestFilterMaps.put(field, value);
		}
	}
}
