/*
 * Operator regexes for filter clauses. Take "id >= 2": EQUAL's lookbehind skips the "=" of ">=",
 * and GREATER_THAN's lookahead skips its ">". So only GREATER_EQUAL matches, and the split gives
 * "id " and " 2".
 */
package core.io.enums;

/**
 * Each toString() is a regex that matches its operator and no part of another, so that any order
 * of them joined with "|" splits a clause into field and value.
 */
public enum FilterOperators {
	EQUAL("(?<![<>!])="),
	GREATER_EQUAL(">="),
	GREATER_THAN("(?<!<)>(?!=)"),
	LESS_EQUAL("<="),
	LESS_THAN("<(?![=>])"),
	NOT_EQUAL("<>|!=");

	private final String regex;

	private FilterOperators(String regex) {
		this.regex = regex;
	}

	@Override
	public String toString() {
		return regex;
	}
}
