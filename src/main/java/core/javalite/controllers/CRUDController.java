/*
 * Exposes REST create, read, list, update and delete endpoints for one ActiveJDBC model type T.
 * The constructor resolves T, its key columns and a ModelDataManager by reflection. The
 * list-of-values manager is built lazily from the mappers a subclass registers. Each endpoint sets
 * an action type, routes the work through the overridable custom* hooks, enriches the resulting
 * row map with list-of-values data and a model ID, stores it in the shared response and always
 * ends with sendResponse(). Write endpoints run inside one Base transaction that commits only
 * after the response body is set and rolls back on any exception.
 */
package core.javalite.controllers;

import core.io.enums.ActionTypes;
import core.io.enums.HttpResponses;
import core.io.helper.ReflectionHelper;
import core.io.manager.LOVDataManager;
import core.io.model.CorePage;
import core.io.model.PagingParams;
import core.javalite.controllers.interfaces.ICoreCRUDController;
import core.javalite.controllers.interfaces.ICoreLOVController;
import core.javalite.controllers.interfaces.ICoreModelController;
import core.javalite.controllers.interfaces.ICustomCRUDController;
import core.javalite.manager.ModelDataManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.javalite.activejdbc.Base;
import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.ModelDelegate;
import org.javalite.activeweb.annotations.DELETE;
import org.javalite.activeweb.annotations.GET;
import org.javalite.activeweb.annotations.POST;
import org.javalite.activeweb.annotations.PUT;

/**
 * Subclasses must extend this with a concrete model type argument, because initialization() reads
 * T back from the class's generic signature.
 */
public abstract class CRUDController<T extends Model> extends CoreController implements ICoreModelController, ICoreCRUDController<T>, ICustomCRUDController<T> {

	/**
	 * Holds the model's composite key columns, or the single ID column name when no composite keys
	 * are declared. Passed to ModelDataManager for lookups and key-change checks.
	 */
	private String[] primaryKeys;
	private Class<T> modelClass;

	private ModelDataManager<T> modelDataManager;
	private LOVDataManager lovDataManager;

	/**
	 * Filled with each list-of-values mapper key when initializeLOVDataManager() runs. readAll()
	 * hands it to PagingParams as the child field names.
	 */
	private List<String> listChildFieldName;

	public CRUDController() {
		// Reflection runs once per controller instance, so modelClass and modelDataManager are
		// ready before any endpoint is called.
		initialization();
	}

	// Getters
	@Override
	public final Class<T> getModelClass() {
		return modelClass;
	}

	public final ModelDataManager<T> modelDataManager() {
		return modelDataManager;
	}

	public final LOVDataManager lovDataManager() throws Exception {
		// The manager is built on first use, so initListOfValuesMappers() and every mapped
		// getListOfValue() query run at most once per instance.
		if (lovDataManager == null) {
			initializeLOVDataManager();
		}
		return lovDataManager;
	}

	// Utility
	@Override
	public final void transformAsDataTableItem(Map<String, Object> item) throws Exception {
		// List-of-values data is attached first and the model ID second, mutating the given map in
		// place.
		lovDataManager().attachLOVValue(item);
		modelDataManager().attachModelID(item);
	}

	@Override
	public final void transformAsDataTableItems(List<Map<String, Object>> items) throws Exception {
		for (Map<String, Object> item : items) {
			lovDataManager().attachLOVValue(item);
			modelDataManager().attachModelID(item);
		}
	}

	// CRUD Implementation
	@Override
	@POST
	public final void create() {
		T model = null;
		try {
			// One transaction spans the insert and both hooks. A failure in any of them undoes all
			// of their writes.
			Base.openTransaction();
			response().setActionType(ActionTypes.CREATE);

			// Parsing Request
			Map<String, Object> mapRequest = getRequestBody();

			// Execute Data Manipulation
			model = modelClass.newInstance().fromMap(mapRequest);
			// The default hook validates, rejects duplicates and inserts, throwing on any failure
			// so the catch block rolls back.
			model = customOnInsert(model, mapRequest);
			Map<String, Object> item = customAfterInsert(model, mapRequest);

			// Prepare Data for Table
			transformAsDataTableItem(item);

			response().setResponseBody(HttpResponses.ON_SUCCESS_CREATE, item);

			Base.commitTransaction();
		} catch (Exception e) {
			e.printStackTrace();

			response().setResponseBody(e);

			// Rollback follows the error body so the client still gets the exception details.
			Base.rollbackTransaction();
		}

		// sendResponse() sits outside the try, so every request gets a reply, success or failure.
		sendResponse();
	}

	@Override
	@GET
	public final void read() {
		try {
			response().setActionType(ActionTypes.READ_BY_ID);

			// The ID comes from params1st(). A null result means no row, which is answered with
			// NO_DATA_FOUND rather than an exception.
			T model = modelDataManager.findByModelID(params1st());

			if (model != null) {
				Map<String, Object> item = model.toMap();

				transformAsDataTableItem(item);

				response().setResponseBody(HttpResponses.ON_SUCCESS_READ_BY_ID, item);
			} else {
				response().setResponseBody(HttpResponses.NO_DATA_FOUND);
			}
		} catch (Exception e) {
			e.printStackTrace();

			response().setResponseBody(e);
		}

		sendResponse();
	}

	@Override
	@GET
	public final void readAll() {
		try {
			response().setActionType(ActionTypes.READ_ALL);

			// Paging Parameter
			PagingParams odataParams = new PagingParams(param("$filter"), param("$orderby"), param("$top"), param("$skip"));
			odataParams.setListChildFieldName(listChildFieldName);
			// On the first call, lovDataManager() also adds the mapper keys to the list passed to
			// PagingParams on the line above.
			odataParams.syncronizeWithChild(lovDataManager().mapLovItems());

			// execute data loading
			CorePage result = customOnReadAll(odataParams);

			// customOnReadAll() returns null by default. The fallback loads the page via
			// customOnLoad() and runs a separate count query for the total.
			if (result == null) {
				result = new CorePage(customOnLoad(odataParams), getTotalItems(odataParams));
			}

			List<Map<String, Object>> items = result.getItems();
			// A null item list is reported as an error. An empty list is valid and skips the
			// transformation.
			if (items == null) {
				String message = messages().getMessage(HttpResponses.ON_READALL_NO_DATA_FOUND);
				throw (new Exception(message));
			}

			if (items.size() > 0) {
				// Prepare Data for Table
				transformAsDataTableItems(items);
				result.setItems(items);
			}

			response().setResponseBody(HttpResponses.ON_SUCCESS_READ_ALL, result.toMap());
		} catch (Exception e) {
			e.printStackTrace();

			response().setResponseBody(e);
		}

		sendResponse();
	}

	@Override
	@PUT
	public final void update() {
		T model = null;
		try {
			Base.openTransaction();
			response().setActionType(ActionTypes.UPDATE);

			model = modelDataManager.findByModelID(params1st());

			if (model != null) {
				Map<String, Object> mapRequest = getRequestBody();
				Map<String, Object> item = new HashMap<>();

				// Changed key values cannot be updated in place, so the row is deleted and a new
				// one inserted instead.
				boolean isPrimaryKeyValuesChanged = modelDataManager.isPrimaryKeyValuesChanged(mapRequest);

				if (isPrimaryKeyValuesChanged) {
					response().setActionType(ActionTypes.DELETE_CREATE);

					// The replacement is built from the request before the old row is deleted, so
					// a mapping error aborts before any write.
					T newModel = modelClass.newInstance().fromMap(mapRequest);

					model = customOnDelete(model, mapRequest);
					newModel = customOnInsert(newModel, mapRequest);

					// The inserted values are copied into the deleted instance, so
					// customAfterInsert() receives the new state. This works because
					// customOnDelete() defrosts it.
					model.fromMap(newModel.toMap());

					item = customAfterInsert(model, mapRequest);
					// The client's old Model_ID is echoed back so it can locate and replace the
					// previous row.
					item.put("Old_Model_ID", mapRequest.get("Model_ID"));
				} else {
					model = customOnUpdate(model, mapRequest);
					item = customAfterUpdate(model, mapRequest);
				}

				// Prepare Data for Table
				transformAsDataTableItem(item);

				response().setResponseBody(HttpResponses.ON_SUCCESS_UPDATE, item);
			} else {
				response().setResponseBody(HttpResponses.NO_DATA_FOUND);
			}

			Base.commitTransaction();
		} catch (Exception e) {
			e.printStackTrace();

			response().setResponseBody(e);

			Base.rollbackTransaction();
		}

		sendResponse();
	}

	@Override
	@DELETE
	public final void delete() {
		try {
			Base.openTransaction();
			response().setActionType(ActionTypes.DELETE);

			T model = modelDataManager.findByModelID(params1st());

			if (model != null) {
				// The row is captured as a map before deletion, so the response carries the
				// deleted values.
				Map<String, Object> result = model.toMap();

				Map<String, Object> mapRequest = getRequestBody();
				model = customOnDelete(model, mapRequest);

				transformAsDataTableItem(result);

				response().setResponseBody(HttpResponses.ON_SUCCESS_DELETE, result);
			} else {
				response().setResponseBody(HttpResponses.NO_DATA_FOUND);
			}

			Base.commitTransaction();
		} catch (Exception e) {
			response().setResponseBody(e);

			Base.rollbackTransaction();
		}

		sendResponse();
	}

	/**
	 * Performs the delete-then-insert branch of update() unconditionally, whether or not the key
	 * values changed.
	 */
	@PUT
	public final void deleteCreate() {
		T model = null;
		try {
			Base.openTransaction();
			response().setActionType(ActionTypes.DELETE_CREATE);

			model = modelDataManager().findByModelID(params1st());

			if (model != null) {

				Map<String, Object> mapRequest = getRequestBody();
				Map<String, Object> item = new HashMap<>();

				T newModel = modelClass.newInstance().fromMap(mapRequest);

				model = customOnDelete(model, mapRequest);
				newModel = customOnInsert(newModel, mapRequest);

				model.fromMap(newModel.toMap());

				item = customAfterInsert(model, mapRequest);
				item.put("Old_Model_ID", mapRequest.get("Model_ID"));

				// Prepare Data for Table
				transformAsDataTableItem(item);

				response().setResponseBody(HttpResponses.ON_SUCCESS_UPDATE, item);
			} else {
				response().setResponseBody(HttpResponses.NO_DATA_FOUND);
			}

			Base.commitTransaction();
		} catch (Exception e) {
			e.printStackTrace();

			response().setResponseBody(e);

			Base.rollbackTransaction();
		}

		sendResponse();
	}

	// Customize Implementation
	@Override
	public CorePage customOnReadAll(PagingParams params) throws Exception {
		// Returning null tells readAll() to use the default load and count path. Overriders return
		// a complete page instead.
		return null;
	}

	@Override
	public List<Map<String, Object>> customOnLoad(PagingParams params) throws Exception {
		return super.getItems(params).toMaps();
	}

	@Override
	public T customInsertValidation(T item) throws Exception {
		// Error messages are concatenated with no separator, so "a" and "b" become "ab".
		item.validate();
		if (item.hasErrors()) {
			StringBuilder errorMessageSb = new StringBuilder();
			for (String errorMessage : item.errors().values()) {
				errorMessageSb.append(errorMessage);
			}

			throw (new Exception(errorMessageSb.toString()));
		}

		// An existing row matching the item counts as a duplicate and aborts the insert.
		if (modelDataManager.isItemExist(item)) {
			String message = messages().getMessage(HttpResponses.ON_CREATE_REDUNDANT_DATA, item.toMap());
			throw (new Exception(message));
		}

		return item;
	}

	@Override
	public T customOnInsert(T item, Map<String, Object> mapRequest) throws Exception {
		// Insert Validation (validation & redundancy validation)
		customInsertValidation(item);

		// Execute Insert
		if (!item.insert()) {
			String message = messages().getMessage(HttpResponses.ON_FAILED_CREATE, item.toMap());
			throw (new Exception(message));
		}

		return item;
	}

	@Override
	public T customOnUpdate(T item, Map<String, Object> mapRequest) throws Exception {
		// Request values are merged over the loaded row before saving. Fields absent from the
		// request keep their stored values.
		item.fromMap(mapRequest);
		if (!item.save()) {
			String message = messages().getMessage(HttpResponses.ON_FAILED_UPDATE, item.toMap());
			throw (new Exception(message));
		}

		return item;
	}

	@Override
	public T customOnDelete(T item, Map<String, Object> mapRequest) throws Exception {
		if (item.delete()) {
			// ActiveJDBC freezes a model after delete(). Defrosting lets update() and
			// deleteCreate() copy new values into it.
			item.defrost();
			return item;
		} else {
			String message = messages().getMessage(HttpResponses.ON_FAILED_DELETE, item.toMap());
			throw (new Exception(message));
		}
	}

	@Override
	public Map<String, Object> customAfterInsert(T item, Map<String, Object> mapRequest) throws Exception {
		return item.toMap();
	}

	@Override
	public Map<String, Object> customAfterUpdate(T item, Map<String, Object> mapRequest) throws Exception {
		return item.toMap();
	}

	/**
	 * Registers no mappers by default. Subclasses add entries of field name to LOVController to
	 * enable list-of-values data.
	 */
	@Override
	public void initListOfValuesMappers(Map<String, LOVController<?>> mappers) {
	}

	// Private method for Initialization
	private void initialization() {
		// Finding Model Class from Generic Type T and Initializing The Manager
		Type[] parameterizedTypes = ReflectionHelper.getParameterizedTypes(this);
		
		if (parameterizedTypes != null) {
			try {
				// Takes the first generic type argument as the model class.
				modelClass = (Class<T>) ReflectionHelper.getClass(parameterizedTypes[0]);

				primaryKeys = ModelDelegate.metaModelOf(modelClass).getCompositeKeys();
				
				// Falls back to the metamodel's ID name. A table keyed only by "id" ends up with
				// {"id"}.
				if(primaryKeys == null || primaryKeys.length == 0){
					primaryKeys = new String[] { ModelDelegate.metaModelOf(modelClass).getIdName() };	
				}
				
				modelDataManager = new ModelDataManager<T>(modelClass, this.primaryKeys);

				listChildFieldName = new ArrayList<>();
			} catch (Exception e) {
				// On failure the exception is only printed, leaving the model class and both
				// managers null.
				e.printStackTrace();
			}
		}
	}

	private void initializeLOVDataManager() throws Exception {
		Map<String, List<Map<String, Object>>> mapLovItems = new HashMap<>();
		Map<String, LOVController<?>> mapLovControllers = new HashMap<>();
		// The subclass fills this map. Each key becomes both a list-of-values name and a child
		// field name.
		initListOfValuesMappers(mapLovControllers);

		if (mapLovControllers != null && !mapLovControllers.isEmpty()) {
			for (Map.Entry<String, LOVController<?>> lovControllerMapper : mapLovControllers.entrySet()) {
				ICoreLOVController lovController = lovControllerMapper.getValue();
				// Every mapped controller loads its full list with default paging, no filter.
				List<Map<String, Object>> lovData = lovController.getListOfValue();

				mapLovItems.put(lovControllerMapper.getKey(), lovData);
				listChildFieldName.add(lovControllerMapper.getKey());
			}
		}

		lovDataManager = new LOVDataManager(mapLovItems);
	}
}
