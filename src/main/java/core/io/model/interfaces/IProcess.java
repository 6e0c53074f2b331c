/*
 * A runnable process that carries its stored entry. A retry flag makes execute read the entry's
 * input instead of the input passed to it.
 */
package core.io.model.interfaces;

import java.util.Map;

public interface IProcess {

	public IProcessEntry getProcessEntry();

	public void setProcessEntry(IProcessEntry processEntry);

	public void setRetry(boolean retry);

	public Map<String, Object> execute(Map<String, Object> input) throws Exception;
}
