/*
 * Declares the hooks that a CRUD controller over an ActiveJDBC model type implements. They
 * customize paged reads, insert validation, insert, update and delete, and the maps returned after
 * insert and update. They also register list-of-values mappers and shape rows for a data table.
 * Every hook may throw any exception.
 */
package core.javalite.controllers.interfaces;

import core.io.model.CorePage;
import core.io.model.PagingParams;
import core.javalite.controllers.LOVController;

import java.util.List;
import java.util.Map;

import org.javalite.activejdbc.Model;

public interface ICustomCRUDController<T extends Model> {

    public CorePage customOnReadAll(PagingParams pagingParams) throws Exception;

    public List<Map<String, Object>> customOnLoad(PagingParams pagingParams) throws Exception;

    public T customInsertValidation(T model) throws Exception;

    public T customOnInsert(T model, Map<String, Object> mapParam) throws Exception;

    public T customOnUpdate(T model, Map<String, Object> mapParam) throws Exception;

    public T customOnDelete(T model, Map<String, Object> mapParam) throws Exception;

    public Map<String, Object> customAfterInsert(T model, Map<String, Object> mapParam) throws Exception;

    public Map<String, Object> customAfterUpdate(T model, Map<String, Object> mapParam) throws Exception;

    /**
     * Receives a map that the implementation fills, keyed by name, with LOV controllers.
     */
    public void initListOfValuesMappers(Map<String, LOVController<?>> mappers) throws Exception;

    /**
     * Both transform hooks return void, so any change must be made to the given maps in place.
     */
    public void transformAsDataTableItem(Map<String, Object> item) throws Exception;

    public void transformAsDataTableItems(List<Map<String, Object>> listItem) throws Exception;
}
