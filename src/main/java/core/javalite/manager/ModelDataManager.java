/*
 * Handles primary-key work for one ActiveJDBC model class, whose key column names are fixed in
 * order at construction. It encodes an item's key values into a Model_ID string of name=value
 * pairs joined by '&'. It checks whether a request's key values differ from that encoded ID, and
 * it looks up records by key values taken from request parameters or from a model. Lookups use
 * findById for one key and findByCompositeKeys for more, passing values in the declared key order.
 */
package core.javalite.manager;

import core.io.helper.ObjectHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.ModelDelegate;

public class ModelDataManager<T extends Model> {

    /**
     * The declared order sets both the pair order in Model_ID and the order of values in
     * composite-key lookups.
     */
    private String[] primaryKeys;
    private Class<T> modelClass;

    public ModelDataManager(Class<T> modelClass, String... primaryKeys) {
        this.modelClass = modelClass;
        this.primaryKeys = primaryKeys;
    }

    /**
     * Example: with keys {"id","code"} and item {id=5, code="A"}, Model_ID becomes "id=5&code=A".
     * A missing or null key value throws before the item is changed.
     */
    public void attachModelID(Map<String, Object> item) throws Exception {

        StringBuilder itemPK = new StringBuilder();

        for (int i = 0; i < primaryKeys.length; i++) {
            String primaryKeyName = primaryKeys[i];
            Object primaryKeyValue = item.get(primaryKeyName);
            if (primaryKeyValue == null) {
                throw new Exception("PK name '" + primaryKeyName + "' doesn't exist , please include '" + primaryKeyName + "' at your Item.");
            }

            itemPK.append(i == 0 ? "" : "&").append(primaryKeyName).append("=").append(primaryKeyValue);
        }

        item.put("Model_ID", itemPK.toString());
    }

    /**
     * Unlike attachModelID, this does not reject missing keys. They map to null in the result.
     */
    public Map<String, Object> getPrimaryKeys(Map<String, Object> item) throws Exception {

        // keeps the declared key order, needed for composite key lookups
        Map<String, Object> result = new LinkedHashMap<String, Object>();

        for (int i = 0; i < primaryKeys.length; i++) {
            String primaryKeyName = primaryKeys[i];
            result.put(primaryKeyName, item.get(primaryKeyName));
        }

        return result;
    }

    /**
     * Parameters arrive as strings, so each is converted by ObjectHelper.transformObjectType
     * before the lookup. The result is null when no row matches.
     */
    public T findByModelID(Map<String, String> params) throws Exception {
        T result = null;
        String value;
        List<Object> listValue = new ArrayList<Object>();

        for (int i = 0; i < primaryKeys.length; i++) {
            String primaryKeyName = primaryKeys[i];
            value = params.get(primaryKeyName);
            if (value == null) {
                throw new Exception("PK name '" + primaryKeyName + "' doesn't exist , please include '" + primaryKeyName + "' at your API Parameter.");
            }

            listValue.add(ObjectHelper.transformObjectType(value));
        }

        Object[] values = listValue.toArray();

        // At least one key name is required. With none, values is empty and values[0] throws.
        if (values.length > 1) {
            System.out.println("Inside Composite Key");
            result = ModelDelegate.findByCompositeKeys(this.modelClass, values);
        } else {
            System.out.println("Inside PK");
            result = ModelDelegate.findById(this.modelClass, values[0]);
        }

        return result;
    }

    /**
     * Reads key values from item.toMap(), so the model's attribute names must match the
     * primaryKeys entries.
     */
    public boolean isItemExist(T item) throws Exception {
        Map<String, Object> mapPrimaryKeysValuesNewItem = getPrimaryKeys(item.toMap());

        Object[] values = mapPrimaryKeysValuesNewItem.values().toArray();

        T existData = null;

        if (values.length > 1) {
            existData = ModelDelegate.findByCompositeKeys(this.modelClass, values);
        } else {
            existData = ModelDelegate.findById(this.modelClass, values[0]);
        }

        return (existData != null);
    }

    /**
     * Compares each pair encoded in Model_ID with the request's current value, as strings.
     * Example: Model_ID "id=5&code=A" with request id=5, code="B" returns true at the code pair. A
     * null or empty Model_ID returns false.
     */
    public boolean isPrimaryKeyValuesChanged(Map<String, Object> mapRequest) throws Exception {
        String modelId = (String) mapRequest.get("Model_ID");
        if (modelId != null && !modelId.isEmpty()) {
            String[] listPrimaryKeyNameWithValue = modelId.split("&");

            String primaryKeyName,
                    primaryKeyValue;
            for (String primaryKeyNameWithValue : listPrimaryKeyNameWithValue) {
                // A limit of 2 splits only at the first '=', so a value containing '=' stays
                // whole. A pair without '=' is compared against an empty string.
                String[] primaryKeyNameAndValue = primaryKeyNameWithValue.split("=", 2);

                primaryKeyName = primaryKeyNameAndValue[0];
                primaryKeyValue = primaryKeyNameAndValue.length > 1 ? primaryKeyNameAndValue[1] : "";

                // A key named in Model_ID but absent or null in the request throws rather than
                // counting as a change.
                if (mapRequest.get(primaryKeyName) == null) {
                    throw new Exception("Value for PK name '" + primaryKeyName + "' cannot be empty or null");
                }

                if (!mapRequest.get(primaryKeyName).toString().equals(primaryKeyValue)) {
                    return true;
                }
            }
        }

        return false;
    }
}
