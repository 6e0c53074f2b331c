/*
 * Lists a controller's list-of-values items, either all of them or by paging parameters.
 */
package core.javalite.controllers.interfaces;

import core.io.model.PagingParams;

import java.util.List;
import java.util.Map;

public interface ICoreLOVController {

	public List<Map<String, Object>> getListOfValue() throws Exception;

	public List<Map<String, Object>> getListOfValue(PagingParams params) throws Exception;
}
