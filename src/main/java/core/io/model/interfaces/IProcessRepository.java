/*
 * Storage for process entries: inserting one, finding one by id, and listing all entries of a code
 * and status.
 */
package core.io.model.interfaces;

import java.util.List;

public interface IProcessRepository {

	public void insert(IProcessEntry processEntry) throws Exception;

	public IProcessEntry findByID(Long id) throws Exception;

	public List<IProcessEntry> findAllOrderByID(String code, String status) throws Exception;
}
