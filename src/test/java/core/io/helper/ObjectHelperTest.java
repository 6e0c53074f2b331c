/*
 * Checks how ObjectHelper parses request strings into typed values and how it compares values of
 * different types.
 */
package core.io.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Time;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

public class ObjectHelperTest {

	@Test
	public void requestValuesAreParsedToTheirTypes() {
		// One day is 86,400,000 ms, so midnight on 1970-01-02 at offset +0000 is that Timestamp.
		assertEquals(new Timestamp(86_400_000L), ObjectHelper.transformObjectType("1970-01-02T00:00:00.000+0000"));
		// Without an offset the test expects the same instant, plus 1 ms for ".001".
		assertEquals(new Timestamp(86_400_001L), ObjectHelper.transformObjectType("1970-01-02T00:00:00.001"));
		assertEquals(new java.sql.Date(86_400_000L), ObjectHelper.transformObjectType("1970-01-02"));
		// One hour is 3,600,000 ms.
		assertEquals(new Time(3_600_000L), ObjectHelper.transformObjectType("01:00:00.000"));
		assertEquals(42L, ObjectHelper.transformObjectType("42"));
		// An impossible month and text that is not a number both stay as the original string.
		assertEquals("1970-13-02", ObjectHelper.transformObjectType("1970-13-02"));
		assertEquals("4x2", ObjectHelper.transformObjectType("4x2"));
	}

	@Test
	public void numbersMatchAcrossTypes() {
		// Integer, Long and digit strings compare by value, but 1.0 does not match 1.
		assertTrue(ObjectHelper.isSameValue(1L, 1));
		assertTrue(ObjectHelper.isSameValue(1, 1L));
		assertTrue(ObjectHelper.isSameValue(1L, "1"));
		assertTrue(ObjectHelper.isSameValue("1", 1));
		assertTrue(ObjectHelper.isSameValue("a", "a"));
		assertFalse(ObjectHelper.isSameValue(1, "a"));
		assertFalse(ObjectHelper.isSameValue("2", 1L));
		assertFalse(ObjectHelper.isSameValue(1.0, 1));
	}
}
