/*
 * Holds the two placeholder patterns used in i18n texts. In "${title}" group 1 is "title", and in
 * "#{data}" it is "data".
 */
package core.io.enums;

/**
 * Marks inside i18n texts: ${attribute} takes an item's value, #{key} a dictionary entry. Each
 * toString() is a regex whose group 1 is the name.
 */
public enum Core {
	DATA_VALUE_NAME_REGEX_MARK("\\$\\{(\\w+)\\}"),
	DICTIONARY_KEY_NAME_REGEX_MARK("#\\{(\\w+)\\}");

	private final String regex;

	private Core(String regex) {
		this.regex = regex;
	}

	@Override
	public String toString() {
		return regex;
	}
}
