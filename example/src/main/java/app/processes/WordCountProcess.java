/*
 * Counts the whitespace-separated words in a text. The caller gives it an input map and may set
 * the retry flag and the stored entry first. Without retry the text comes from the input passed to
 * execute. With retry it comes from the JSON that was stored as the entry's input. The result
 * echoes the entry's id and the text together with the count.
 */
package app.processes;

import core.io.enums.ProcessStatus;
import core.io.helper.JsonHelper;
import core.io.model.ProcessEntry;
import core.io.model.interfaces.IProcess;
import core.io.model.interfaces.IProcessEntry;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the words of the input's "text"; a retried entry counts those of its stored input.
 */
public class WordCountProcess implements IProcess {

	/**
	 * A new instance carries an unsaved WORD_COUNT entry in WAITING status, and this is what
	 * registering stores. setProcessEntry replaces it with an entry that was read back from
	 * storage.
	 */
	private IProcessEntry processEntry = new ProcessEntry("WORD_COUNT", ProcessStatus.WAITING.toString());
	private boolean retry;

	@Override
	public IProcessEntry getProcessEntry() {
		return processEntry;
	}

	@Override
	public void setProcessEntry(IProcessEntry processEntry) {
		this.processEntry = processEntry;
	}

	@Override
	public void setRetry(boolean retry) {
		this.retry = retry;
	}

	@Override
	public Map<String, Object> execute(Map<String, Object> input) throws Exception {
		// On retry the passed input is ignored and the entry's stored JSON is parsed instead, so
		// the entry's input must be set before execute is called.
		Object text = (retry ? JsonHelper.toMap(processEntry.getInput()) : input).get("text");
		// Trimming first stops leading spaces from adding an empty token: "  a b" gives 2 words.
		// "one two three" gives 3, and a null or blank text gives 0.
		int words = text == null || text.toString().isBlank() ? 0 : text.toString().trim().split("\\s+").length;

		Map<String, Object> result = new HashMap<>();
		result.put("id", processEntry.getId());
		result.put("text", text);
		result.put("words", words);
		return result;
	}
}
