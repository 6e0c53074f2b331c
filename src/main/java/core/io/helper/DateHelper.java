/*
 * Gives the current time as a new Date.
 */
package core.io.helper;

import java.util.Date;

public class DateHelper {

	public static Date now() {
		return new Date();
	}
}
