/*
 * A stored process run: its id, code, status, input JSON and creation time.
 */
package core.io.model.interfaces;

import java.util.Date;

public interface IProcessEntry {

	public Long getId();

	public String getCode();

	public String getStatus();

	public String getInput();

	public void setInput(String input);

	public Date getCreatedDate();

	public void setCreatedDate(Date createdDate);
}
