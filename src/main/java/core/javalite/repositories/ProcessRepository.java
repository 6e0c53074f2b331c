/*
 * Reads and writes process entries with plain SQL on the DB connection it was given. It never
 * opens or closes that connection, so the caller owns it. Rows that are read are turned into
 * ProcessEntry objects with their id and creation time filled in.
 */
package core.javalite.repositories;

import core.io.model.ProcessEntry;
import core.io.model.interfaces.IProcessEntry;
import core.io.model.interfaces.IProcessRepository;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.javalite.activejdbc.DB;

/**
 * Stores process entries in the table of core/javalite/repositories/processes.sql, on the given
 * connection.
 */
public class ProcessRepository implements IProcessRepository {

	private DB db;

	public ProcessRepository(DB db) {
		this.db = db;
	}

	@Override
	public void insert(IProcessEntry processEntry) throws Exception {
		// The values are bound as parameters. The id is left to the table, and the created date
		// must be non-null because its time is read.
		db.exec("INSERT INTO processes (code, status, input, created_date) VALUES (?, ?, ?, ?)", processEntry.getCode(), processEntry.getStatus(),
				processEntry.getInput(), new Timestamp(processEntry.getCreatedDate().getTime()));
	}

	@Override
	public IProcessEntry findByID(Long id) throws Exception {
		List<IProcessEntry> result = toProcessEntries(db.all("SELECT * FROM processes WHERE id = ?", id));
		// An unknown id, such as -1, gives null and not an exception.
		return result.isEmpty() ? null : result.get(0);
	}

	@Override
	public List<IProcessEntry> findAllOrderByID(String code, String status) throws Exception {
		// Ordering by id returns the entries in the order they were inserted, and the queue
		// depends on this.
		return toProcessEntries(db.all("SELECT * FROM processes WHERE code = ? AND status = ? ORDER BY id", code, status));
	}

	private List<IProcessEntry> toProcessEntries(List<Map<String, Object>> rows) {
		List<IProcessEntry> result = new ArrayList<IProcessEntry>();
		for (Map<String, Object> row : rows) {
			ProcessEntry processEntry = new ProcessEntry((String) row.get("code"), (String) row.get("status"));
			// The driver may return the id as any Number type, so it is widened to long.
			processEntry.setId(((Number) row.get("id")).longValue());
			processEntry.setInput((String) row.get("input"));
			// The column value is a Date or a subclass of it, such as Timestamp.
			processEntry.setCreatedDate((Date) row.get("created_date"));
			result.add(processEntry);
		}
		return result;
	}
}
