/*
 * A controller that reports its model class and can supply its own rows for a load.
 */
package core.javalite.controllers.interfaces;

import core.io.model.PagingParams;

import java.util.List;
import java.util.Map;

import org.javalite.activejdbc.Model;

public interface ICoreModelController {

	public Class<? extends Model> getModelClass();

	public List<Map<String, Object>> customOnLoad(PagingParams params) throws Exception;
}
