/*
 * Serves a model's rows as list-of-values entries, each a map with a "key" and "values". index()
 * answers GET requests with OData-style paging. getListOfValue() is also called by CRUDController
 * when it builds its list-of-values data. Rows come from customOnLoad() and are reshaped per the
 * LOVModel that the subclass configures in initListOfValueModel().
 */
package core.javalite.controllers;

import core.io.enums.HttpResponses;
import core.io.helper.ReflectionHelper;
import core.io.model.LOVModel;
import core.io.model.PagingParams;
import core.javalite.controllers.interfaces.ICoreLOVController;
import core.javalite.controllers.interfaces.ICoreModelController;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.ModelDelegate;
import org.javalite.activeweb.annotations.GET;

public abstract class LOVController<T> extends CoreController implements ICoreModelController, ICoreLOVController {

	/**
	 * T need not be an ActiveJDBC model. Non-model types affect getModelClass() and the field
	 * prefix.
	 */
	private Class<T> modelClass;
	private LOVModel lovModel;
	private String prefixLovField;

	public LOVController() {
		this.initialization();
	}

	// Basic Properties

	@Override
	public Class<? extends Model> getModelClass() {
		// Returns null when T is not a Model. getItems() then throws, so such subclasses must
		// override customOnLoad().
		Class<? extends Model> result = null;

		if (Model.class.isAssignableFrom(modelClass)) {
			result = (Class<? extends Model>) modelClass;
		}

		return result;
	}

	@Override
	@GET
	public final void index() {
		try {
			// Paging Parameter
			PagingParams odataParams = new PagingParams(param("$filter"), param("$orderby"), param("$top"), param("$skip"));

			List<Map<String, Object>> listOfValues = getListOfValue(odataParams);

			response().setResponseBody(HttpResponses.ON_SUCCESS, listOfValues);
		} catch (Exception e) {
			response().setResponseBody(e);
		}

		sendResponse();
	}

	@Override
	public final List<Map<String, Object>> getListOfValue() throws Exception {
		// Uses PagingParams with no arguments, which CRUDController relies on to load the full
		// list.
		return getListOfValue(new PagingParams());
	}

	@Override
	public final List<Map<String, Object>> getListOfValue(PagingParams params) throws Exception {
		// Called on every load with the same LOVModel instance, so the subclass sets the key and
		// value attributes before conversion.
		initListOfValueModel(lovModel);

		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

		List<Map<String, Object>> listData = customOnLoad(params);

		// A null or empty load produces an empty list, never null.
		if (listData != null && listData.size() != 0) {
			for (Map<String, Object> item : listData) {
				result.add(convertToListOfValue(item));
			}
			return result;
		}

		return result;
	}

	@Override
	public List<Map<String, Object>> customOnLoad(PagingParams params) throws Exception {
		return super.getItems(params).toMaps();
	}

	public abstract void initListOfValueModel(LOVModel model);

	// Private Method

	private Map<String, Object> convertToListOfValue(Map<String, Object> item) throws Exception {
		Map<String, Object> itemListOfValue = new HashMap<String, Object>();

		if (lovModel != null) {
			Map<String, Object> values = new HashMap<String, Object>();

			for (String valueAttributeName : lovModel.getLovValues()) {
				// Value keys are prefixed with the field prefix. Prefix "city" and attribute
				// "name" give "city_name".
				values.put(prefixLovField + "_" + valueAttributeName, item.get(valueAttributeName));
			}

			itemListOfValue.put("key", item.get(lovModel.getLovKey()));
			itemListOfValue.put("values", values);

			return itemListOfValue;
		} else if (item.size() > 1) {
			Object[] keyValues = item.values().toArray();

			itemListOfValue.put("key", keyValues[0]);
			itemListOfValue.put("values", keyValues[1]);

			return itemListOfValue;
		} else {
			throw (new Exception("Wrong item data, need more than 1 data as key and value"));
		}
	}

	private void initialization() {
		// Finding Model Class from Generic Type T and deriving the LOV field prefix
		Type[] parameterizedTypes = ReflectionHelper.getParameterizedTypes(this);
		if (parameterizedTypes != null) {
			try {
				modelClass = (Class<T>) ReflectionHelper.getClass(parameterizedTypes[0]);

				lovModel = new LOVModel();
				
				if (Model.class.isAssignableFrom(modelClass)) {
					// Model types use the lowercased table name as the prefix. Other types drop
					// "Controller" from their simple name, so CityController becomes "city".
					prefixLovField = ModelDelegate.metaModelOf(getModelClass()).getTableName().toLowerCase();
				} else {
					prefixLovField = modelClass.getSimpleName().replace("Controller", "").toLowerCase();
				}
				
				System.out.println("LOV Field : " + prefixLovField);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
