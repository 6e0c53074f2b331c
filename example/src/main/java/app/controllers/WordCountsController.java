/*
 * Exposes WordCountProcess through the process controller, which registers and runs word-count
 * entries.
 */
package app.controllers;

import app.processes.WordCountProcess;

import core.javalite.controllers.ProcessController;

public class WordCountsController extends ProcessController {

	public WordCountsController() {
		super(WordCountProcess.class);
	}
}
