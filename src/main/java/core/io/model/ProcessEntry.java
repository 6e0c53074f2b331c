/*
 * A plain holder for one stored process run, with its code, status, input JSON, creation time and
 * id. The code and the status are fixed when it is built. The repository sets the id when it reads
 * the entry back, so an entry that has not been saved has a null id.
 */
package core.io.model;

import core.io.model.interfaces.IProcessEntry;

import java.util.Date;

public class ProcessEntry implements IProcessEntry {

	private Long id;
	private String code;
	private String status;
	private String input;
	private Date createdDate;

	public ProcessEntry(String code, String status) {
		this.code = code;
		this.status = status;
	}

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getStatus() {
		return status;
	}

	@Override
	public String getInput() {
		return input;
	}

	@Override
	public void setInput(String input) {
		this.input = input;
	}

	@Override
	public Date getCreatedDate() {
		return createdDate;
	}

	@Override
	public void setCreatedDate(Date createdDate) {
		// The repository reads this time when it inserts the entry, so it must be set before the
		// insert.
		this.createdDate = createdDate;
	}
}
