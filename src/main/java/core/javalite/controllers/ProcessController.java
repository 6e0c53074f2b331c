/*
 * Handles PUT register requests by running each configured IProcess class's registration against
 * the request body. All runs happen in one dedicated DB connection and transaction, so they commit
 * together or roll back together. The connection is closed whether the request succeeds or fails.
 */
package core.javalite.controllers;

import core.io.enums.ActionTypes;
import core.io.enums.HttpResponses;
import core.io.manager.ProcessManager;
import core.io.model.interfaces.IProcess;
import core.javalite.repositories.ProcessRepository;

import java.util.Map;

import org.javalite.activejdbc.DB;
import org.javalite.activeweb.annotations.PUT;

public abstract class ProcessController extends CommonController {
	private Class<? extends IProcess>[] processes;

	@SuppressWarnings("unchecked")
	public ProcessController(Class<? extends IProcess> process) {
		// The single-process form wraps the class in a one-element array, so register() always
		// loops over an array.
		this.processes = new Class[] { process };
	}
	
	@SafeVarargs
	public ProcessController(Class<? extends IProcess>... processes) {
		this.processes = processes;
	}
	
	@PUT
	public final void register() {
		// Uses its own DB connection rather than the shared Base one, and closes it in the finally
		// block.
		DB db = new DB();

		try {
			db.open();
			db.openTransaction();

			response().setActionType(ActionTypes.PROCESS);

			// Parsing Request
			Map<String, Object> mapRequest = getRequestBody();
			registerProcess(db, mapRequest);

			response().setResponseBody(HttpResponses.ON_SUCCESS);

			db.commitTransaction();
		} catch (Exception e) {
			response().setResponseBody(e);

			db.rollbackTransaction();
		} finally {
			if (db.hasConnection())
				db.close();
		}

		sendResponse();
	}
	
	public final void registerProcess(DB db, Map<String, Object> mapRequest) throws Exception {
		ProcessRepository processRepository = new ProcessRepository(db);

		// Processes register in array order with one shared repository. A failure in any of them
		// aborts the rest and rolls back the earlier ones.
		for (Class<? extends IProcess> process : processes) {
			ProcessManager processManager = new ProcessManager(processRepository, process);
			processManager.registerProcess(mapRequest);
		}
	}
}
