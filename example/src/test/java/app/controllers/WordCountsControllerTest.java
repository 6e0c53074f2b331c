/*
 * Tests the process controller's register action and then the ProcessManager runs over the stored
 * entries. Each test starts with an empty processes table and two WAITING WORD_COUNT entries from
 * two register calls. The test keeps its own DB connection open between the requests and closes it
 * in closeDb. ActiveJDBC allows one default connection per thread, so the connection is closed
 * around any controller call that opens its own.
 */
package app.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.processes.WordCountProcess;

import core.io.enums.ExecutionMethods;
import core.io.manager.ProcessManager;
import core.io.model.interfaces.IProcessEntry;
import core.javalite.repositories.ProcessRepository;

import java.util.List;
import java.util.Map;

import org.javalite.activejdbc.DB;
import org.javalite.activeweb.AppIntegrationSpec;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class WordCountsControllerTest extends AppIntegrationSpec {

	private DB db;

	public WordCountsControllerTest() {
		// the process controller opens its own connection
		suppressDb();
	}

	@BeforeEach
	public void registerTwo() {
		// Clears the entries left by earlier tests, so the counts and the order below start from
		// zero.
		db = new DB().open();
		db.exec("DELETE FROM processes");
		db.close();
		controller("/word_counts").json("{\"text\":\"one two three\"}").put("register");
		assertEquals(200, statusCode());
		assertEquals("Success", responseJSONMap().get("message"));
		controller("/word_counts").json("{\"text\":\"four five\"}").put("register");
		// A body that is not JSON is refused with 400, so only two entries are stored.
		controller("/word_counts").json("not json").put("register");
		assertEquals(400, statusCode());
		// This reopens the connection for the test body, after the controller calls.
		db = new DB().open();
	}

	@AfterEach
	public void closeDb() {
		db.close();
	}

	private ProcessManager manager() {
		// The manager reads and writes entries through the test's own connection.
		return new ProcessManager(new ProcessRepository(db), WordCountProcess.class);
	}

	@Test
	public void registerStoresWaitingEntriesWithTheBody() throws Exception {
		List<IProcessEntry> entries = new ProcessRepository(db).findAllOrderByID("WORD_COUNT", "WAITING");
		assertEquals(2, entries.size());
		// The stored input is the raw request body, and the ids grow in the order of registration.
		assertEquals("{\"text\":\"one two three\"}", entries.get(0).getInput());
		assertTrue(entries.get(0).getCreatedDate() != null && entries.get(0).getId() < entries.get(1).getId());
	}

	@Test
	public void eachProcessOfAControllerIsRegistered() throws Exception {
		// The connection is closed around the controller call and reopened afterwards for the
		// count.
		db.close();
		controller("/two_counts").json("{\"text\":\"x\"}").put("register");
		assertEquals(200, statusCode());
		db = new DB().open();
		// The two entries from setup plus one for each of the two process classes make 4.
		assertEquals(4, new ProcessRepository(db).findAllOrderByID("WORD_COUNT", "WAITING").size());
	}

	@Test
	public void theQueueRunsEachEntryInIdOrder() throws Exception {
		// With null input each queued entry is retried from its stored text: 3 words, then 2, in
		// id order.
		List<Map<String, Object>> results = manager().executeProcesses(null, ExecutionMethods.QUEUE_FIFO);
		assertEquals(List.of(3, 2), List.of(results.get(0).get("words"), results.get(1).get("words")));
		// With a given input each entry counts "six", so both give 1. Both entries are still
		// found, so running them does not remove them from WAITING.
		results = manager().executeProcesses(Map.of("text", "six"), ExecutionMethods.QUEUE_FIFO);
		assertEquals(List.of(1, 1), List.of(results.get(0).get("words"), results.get(1).get("words")));
	}

	@Test
	public void oneProcessRunsFreshOrAgainFromItsStoredEntry() throws Exception {
		// A fresh run counts the given text: "a b c d" gives 4.
		assertEquals(4, manager().executeProcess(Map.of("text", "a b c d"), false).get("words"));
		Long id = new ProcessRepository(db).findAllOrderByID("WORD_COUNT", "WAITING").get(1).getId();
		// A retry loads entry 2 by id, counts its stored "four five" as 2 and echoes the id.
		Map<String, Object> result = manager().executeProcess(Map.of("id", id), true);
		assertEquals(id, result.get("id"));
		assertEquals(2, result.get("words"));
		// An unknown id makes the retry throw with this message.
		Exception exception = assertThrows(Exception.class, () -> manager().executeProcess(Map.of("id", -1L), true));
		assertEquals("There is no process with ID : -1", exception.getMessage());
	}
}
