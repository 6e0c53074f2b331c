/*
 * Looks up localized dictionary words from the i18n.dictionary.DictionaryBundle resource bundle
 * for one locale and substitutes them into message templates. Lookups are scoped by the controller
 * class name given at construction and fall back to a "default." key.
 */
package core.io.model;

import core.io.enums.Core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CoreDictionary {

	private static final String dictionaryBundlePath = "i18n.dictionary.DictionaryBundle";
	private String className;
	private Locale locale;
	private ResourceBundle bundle;

	public CoreDictionary(final String language, final String country, final String className) {
		this.className = className;
		this.locale = new Locale(language, country);
		bundle = ResourceBundle.getBundle(dictionaryBundlePath, locale);
	}

	/**
	 * For "app.controllers.UserController" the prefix is "User", so key "title" reads
	 * "User.title". If the name lacks "Controller", substring throws and the lookup goes straight
	 * to "default.title". A key missing under both names yields "UNKNOWN".
	 */
	public String getDictionary(String key) {
		String result = "";
		String classSimpleName = "";
		try {
			classSimpleName = className.substring(0, className.lastIndexOf("Controller"));
			classSimpleName = classSimpleName.replaceFirst("app.controllers.", "");
			result = bundle.getString(classSimpleName + "." + key);
		} catch (Exception e1) {
			try {
				result = bundle.getString("default." + key);
			} catch (Exception e2) {
				result = "UNKNOWN";
			}
		}
		System.out.println("Result : " + result);

		return result;
	}

	/**
	 * Each match of the marker pattern gives its first group as a key. The word looked up for it
	 * replaces the first marker still left, so markers fill from left to right.
	 */
	public String convertKeyToValue(String regexMessage) {
		if (regexMessage == null) {
			return regexMessage;
		}

		String result = regexMessage;

		List<String> listAttributeName = getAttributeNameByRegex(result);
		for (String attributeName : listAttributeName) {
			String itemValue = getDictionary(attributeName);
			if (itemValue != null) {
				result = result.replaceFirst(Core.DICTIONARY_KEY_NAME_REGEX_MARK.toString(), itemValue);
			}
		}

		return result;
	}

	/**
	 * Here the keys come from the arguments instead of the template, and the first key fills the
	 * first marker.
	 */
	public String convertKeyToValue(String regexMessage, final String... dictionaryKeys) {
		if (regexMessage == null) {
			return regexMessage;
		}

		String result = regexMessage;

		for (String attributeName : dictionaryKeys) {
			String itemValue = getDictionary(attributeName);
			if (itemValue != null) {
				result = result.replaceFirst(Core.DICTIONARY_KEY_NAME_REGEX_MARK.toString(), itemValue);
			}
		}

		return result;
	}

	private List<String> getAttributeNameByRegex(String message) {
		List<String> result = new ArrayList<String>();

		Pattern pattern = Pattern.compile(Core.DICTIONARY_KEY_NAME_REGEX_MARK.toString());
		Matcher matcher = pattern.matcher(message);
		while (matcher.find()) {
			result.add(matcher.group(1));
		}
		return result;
	}
}
