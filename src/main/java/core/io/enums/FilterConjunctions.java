/*
 * Splitting regexes for filter clauses. "a = 1 AND b = 2" splits into "a = 1" and "b = 2". The
 * spaces around the word are required, so "band" is not split.
 */
package core.io.enums;

/**
 * Each toString() is a regex that splits a where clause at that conjunction, in any case.
 */
public enum FilterConjunctions {
	AND("\\s+(?i:and)\\s+"),
	OR("\\s+(?i:or)\\s+");

	private final String regex;

	private FilterConjunctions(String regex) {
		this.regex = regex;
	}

	@Override
	public String toString() {
		return regex;
	}
}
