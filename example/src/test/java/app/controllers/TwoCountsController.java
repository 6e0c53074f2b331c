/*
 * Names WordCountProcess twice, so a single register call stores two entries.
 */
package app.controllers;

import app.processes.WordCountProcess;

import core.javalite.controllers.ProcessController;

public class TwoCountsController extends ProcessController {

	public TwoCountsController() {
		super(WordCountProcess.class, WordCountProcess.class);
	}
}
