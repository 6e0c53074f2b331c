/*
 * Builds localized messages from the i18n.message.MessagesBundle resource bundle for one locale
 * and fills their placeholders with data values. getMessage resolves a key, scoped by the
 * controller class name given at construction, with a "default." fallback. The overloads then pass
 * the template to one of the convert methods, and the IHttpResponses overloads use the condition's
 * i18n key.
 */
package core.io.model;

import core.io.enums.Core;
import core.io.model.interfaces.IHttpResponses;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CoreMessage {

	private static final String messageBundlePath = "i18n.message.MessagesBundle";
	private String className;
	private Locale locale;
	private ResourceBundle bundle;

	public CoreMessage(final String language, final String country, final String className) {
		this.className = className;
		this.locale = new Locale(language, country);
		bundle = ResourceBundle.getBundle(messageBundlePath, locale);
	}

	/**
	 * "app.controllers.UserController" with key "saved" tries "User.saved", then "default.saved",
	 * and otherwise returns "UNKNOWN".
	 */
	public String getMessage(String key) {
		String result = "";
		String classSimpleName = "";
		try {
			classSimpleName = className.substring(0, className.lastIndexOf("Controller"));
			classSimpleName = classSimpleName.replaceFirst("app.controllers.", "");
			result = bundle.getString(classSimpleName + "." + key);
		} catch (Exception e) {
			try {
				result = bundle.getString("default." + key);
			} catch (Exception e2) {
				result = "UNKNOWN";
			}
		}

		System.out.println("Result : " + result);

		return result;
	}

	public String getMessage(String key, Map<String, Object> item) {
		String messageFromBundle = getMessage(key);
		return convertKeyToValue(messageFromBundle, item);
	}

	public String getMessage(String key, List<Map<String, Object>> items) {
		String messageFromBundle = getMessage(key);
		return convertKeyToValue(messageFromBundle, items);
	}

	public String getMessage(String key, Object[] items) {
		String messageFromBundle = getMessage(key);
		return convertDefaultKeyToValue(messageFromBundle, items);
	}

	public String getMessage(IHttpResponses condition) {
		return getMessage(condition.getI18nKey());
	}

	public String getMessage(IHttpResponses condition, Map<String, Object> item) {
		return getMessage(condition.getI18nKey(), item);
	}

	public String getMessage(IHttpResponses condition, List<Map<String, Object>> items) {
		return getMessage(condition.getI18nKey(), items);
	}

	/**
	 * Items fill markers from left to right. Only non-null String and Integer items are used;
	 * others are skipped without using up a marker. quoteReplacement keeps $ and backslashes in
	 * values literal.
	 */
	public String convertDefaultKeyToValue(String regexMessage, Object[] items) {
		if (regexMessage == null) {
			return regexMessage;
		}

		String result = regexMessage;

		for (Object item : items) {
			if (item != null && (item instanceof String || item instanceof Integer)) {
				result = result.replaceFirst(Core.DATA_VALUE_NAME_REGEX_MARK.toString(), Matcher.quoteReplacement(item.toString()));
			}
		}

		return result;
	}

	public String convertKeyToValue(String regexMessage, Map<String, Object> item) {
		if (regexMessage == null) {
			return regexMessage;
		}

		String result = regexMessage;

		// Group 1 of each marker names the map key, and a value that is found replaces the first
		// marker still left in the text.
		List<String> listAttributeName = getAttributeNameByRegex(result);
		for (String attributeName : listAttributeName) {
			Object itemValue = item.get(attributeName);
			if (itemValue != null) {
				result = result.replaceFirst(Core.DATA_VALUE_NAME_REGEX_MARK.toString(), Matcher.quoteReplacement(itemValue.toString()));
			}
		}

		return result;
	}

	public String convertKeyToValue(String regexMessage, List<Map<String, Object>> items) {
		if (regexMessage == null) {
			return regexMessage;
		}

		// An empty list returns the template unfilled. Otherwise each item is rendered separately
		// and followed by a line separator, including after the last one.
		String result = items.isEmpty() ? regexMessage : "";

		for (Map<String, Object> item : items) {
			result += convertKeyToValue(regexMessage, item) + System.lineSeparator();
		}

		return result;
	}

	/**
	 * Collects marker names in the order they appear in the message, using the marker pattern's
	 * first capturing group.
	 */
	private List<String> getAttributeNameByRegex(String message) {
		List<String> result = new ArrayList<String>();

		Pattern pattern = Pattern.compile(Core.DATA_VALUE_NAME_REGEX_MARK.toString());
		Matcher matcher = pattern.matcher(message);
		while (matcher.find()) {
			result.add(matcher.group(1));
		}
		return result;
	}
}
