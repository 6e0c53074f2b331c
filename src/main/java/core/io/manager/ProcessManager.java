/*
 * Creates and runs process objects of one configured IProcess class against stored process
 * entries. registerProcess only records an entry with its creation time and JSON input.
 * executeProcess runs a single process, bound to a stored entry when it is a retry.
 * executeProcesses works through the waiting entries in ID order. Every call builds fresh
 * instances through the class's no-argument constructor.
 */
package core.io.manager;

import core.io.enums.ExecutionMethods;
import core.io.enums.ProcessStatus;
import core.io.helper.DateHelper;
import core.io.helper.JsonHelper;
import core.io.helper.MapHelper;
import core.io.model.interfaces.IProcess;
import core.io.model.interfaces.IProcessEntry;
import core.io.model.interfaces.IProcessRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProcessManager {
	private IProcessRepository processRepository;
	private Class<? extends IProcess> processClass;

	public ProcessManager(IProcessRepository processRepository, Class<? extends IProcess> processClass) {
		this.processRepository = processRepository;
		this.processClass = processClass;
	}

	public void registerProcess(Map<String, Object> input) throws Exception {
		IProcess process = processClass.newInstance();
		IProcessEntry processEntry = process.getProcessEntry();
		processEntry.setCreatedDate(DateHelper.now());
		processEntry.setInput(JsonHelper.toJson(input));

		processRepository.insert(processEntry);
	}

	/**
	 * On a retry, input must hold the stored entry's ID under "id" as a Long. A missing entry
	 * stops the run with an exception before execute is called.
	 */
	public Map<String, Object> executeProcess(Map<String, Object> input, boolean retriedProcess) throws Exception {
		IProcess process = processClass.newInstance();
		process.setRetry(retriedProcess);

		if (retriedProcess) {
			IProcessEntry processHistory = processRepository.findByID((Long) input.get("id"));
			if (processHistory != null) {
				process.setProcessEntry(processHistory);
			} else {
				throw new Exception("There is no process with ID : " + input.get("id"));
			}
		}

		return process.execute(input);
	}

	public List<Map<String, Object>> executeProcesses(Map<String, Object> input, ExecutionMethods method) throws Exception {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		switch (method) {
			case QUEUE_FIFO:
				// A throwaway instance supplies the process code, so only entries with this
				// class's code and WAITING status are fetched.
				String processCode = processClass.newInstance().getProcessEntry().getCode();
				String status = ProcessStatus.WAITING.toString();

				List<IProcessEntry> listProcessEntry = processRepository.findAllOrderByID(processCode, status);

				for (IProcessEntry processEntry : listProcessEntry) {
					IProcess process = processClass.newInstance();
					process.setProcessEntry(processEntry);
					// Without a given input, each entry runs with its own stored input
					Map<String, Object> processInput = input;
					if (processInput == null) {
						processInput = MapHelper.castToMap(JsonHelper.toMap(process.getProcessEntry().getInput()));
					}

					result.add(process.execute(processInput));
				}

				break;
			// Any other method runs nothing and returns an empty list.
			default:
				break;
		}

		return result;
	}
}
