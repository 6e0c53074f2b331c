/*
 * Converts text into typed values and compares values loosely across Long, Integer and String.
 * transformObjectType first tries the date and time parsers in tryParseToDateTime, then a long,
 * and otherwise keeps the string. Each parser accepts a value only if formatting the parsed result
 * gives back exactly the input. All four shared formats read and write in UTC.
 */
package core.io.helper;

import com.google.common.primitives.Longs;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang3.time.FastDateFormat;

public class ObjectHelper {

	private static final FastDateFormat dateTimeWithTimeZoneFormat = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss.SSSZ", TimeZone.getTimeZone("UTC"));
	private static final FastDateFormat dateTimeWithoutTimeZoneFormat = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss.SSS", TimeZone.getTimeZone("UTC"));
	private static final FastDateFormat dateFormat = FastDateFormat.getInstance("yyyy-MM-dd", TimeZone.getTimeZone("UTC"));
	private static final FastDateFormat timeFormat = FastDateFormat.getInstance("HH:mm:ss.SSS", TimeZone.getTimeZone("UTC"));
	
	/**
	 * Both arguments must be non-null. Values of the same class compare with equals. Otherwise
	 * Long and Integer compare by numeric value, and a String counts only if it parses as a long,
	 * so Long 5 matches "5" but not "5.0" or "abc". Any other pair of types gives false.
	 */
	public static boolean isSameValue(final Object object1, final Object object2) {

		if (object1.getClass().equals(object2.getClass())) {
			return object1.equals(object2);
		} else if (object1 instanceof Long) {

			if (object2 instanceof Integer) {
				return ((Long) object1).longValue() == ((Integer) object2).longValue();
			} else if (object2 instanceof String) {
				Long object2Long = Longs.tryParse((String) object2);
				if (object2Long != null) {
					return ((Long) object1).longValue() == object2Long.longValue();
				}
			}
		} else if (object1 instanceof Integer) {

			if (object2 instanceof Long) {
				return ((Integer) object1).longValue() == ((Long) object2).longValue();
			} else if (object2 instanceof String) {
				Long object2Long = Longs.tryParse((String) object2);
				if (object2Long != null) {
					return ((Integer) object1).longValue() == object2Long.longValue();
				}
			}
		} else if (object1 instanceof String) {

			if (object2 instanceof Long) {
				Long object1Long = Longs.tryParse((String) object1);
				if (object1Long != null) {
					return object1Long.longValue() == ((Long) object2).longValue();
				}
			} else if (object2 instanceof Integer) {
				Long object1Long = Longs.tryParse((String) object1);
				if (object1Long != null) {
					return object1Long.longValue() == ((Integer) object2).longValue();
				}
			}
		}
		return false;
	}

	/**
	 * "42" fails all four date parses and becomes Long 42; "abc" fails both steps and comes back
	 * as the same String.
	 */
	public static Object transformObjectType(String value) {
		Object result;
		try {
			result = tryParseToDateTime(value);
		} catch (ParseException e) {
			Long longValue = Longs.tryParse(value);
			if (longValue != null) {
				result = longValue;
			} else {
				result = value;
			}
		}
		return result;
	}

	/**
	 * The order runs from most to least specific: timestamp with offset, timestamp without offset,
	 * date, then time. Only the time parser's ParseException reaches the caller.
	 */
	public static Object tryParseToDateTime(String value) throws ParseException {
		try {
			return tryParseToDateTimeWithTimeZone(value);
		} catch (ParseException failedParseDateTimeWithTimeZone) {
			try {
				return tryParseToDateTimeWithoutTimeZone(value);
			} catch (ParseException failedParseDateTimeWithoutTimeZone) {
				try {
					return tryParseToDate(value);
				} catch (ParseException failedParseDate) {
					return tryParseToTime(value);
				}
			}
		}
	}

	private static Object tryParseToDateTimeWithTimeZone(String value) throws ParseException {
		Date parsedDate = dateTimeWithTimeZoneFormat.parse(value);
		// Formatting in UTC writes the offset as +0000, so only input with that offset survives
		// the round trip; any other offset fails here and falls through to the next format.
		if (!value.equals(dateTimeWithTimeZoneFormat.format(parsedDate)))
			throw new ParseException("Failed parsing to Date Time with Time Zone", 0);

		return new Timestamp(parsedDate.getTime());
	}

	private static Object tryParseToDateTimeWithoutTimeZone(String value) throws ParseException {
		Date parsedDate = dateTimeWithoutTimeZoneFormat.parse(value);
		if (!value.equals(dateTimeWithoutTimeZoneFormat.format(parsedDate)))
			throw new ParseException("Failed parsing to Date Time without Time Zone", 0);

		return new Timestamp(parsedDate.getTime());
	}

	private static Object tryParseToDate(String value) throws ParseException {
		Date parsedDate = dateFormat.parse(value);
		// The round-trip check rejects any input whose formatted form differs from it, so only
		// strings already in exact yyyy-MM-dd form become a java.sql.Date.
		if (!value.equals(dateFormat.format(parsedDate)))
			throw new ParseException("Failed parsing to Date", 0);

		return new java.sql.Date(parsedDate.getTime());
	}

	private static Object tryParseToTime(String value) throws ParseException {
		Date parsedDate = timeFormat.parse(value);
		if (!value.equals(timeFormat.format(parsedDate)))
			throw new ParseException("Failed parsing to Time", 0);

		return new Time(parsedDate.getTime());
	}
}
