/*
 * Collects the parts of a reply (payload, message text, details, action types and status code) and
 * turns them into a JSON string. Data has to be stored before setMessage runs, because the message
 * lookup fills its template from whatever data is already held. Dictionary keys and variable
 * values also have to be set before setMessage. The setResponseBody overloads bundle these steps
 * and pick a status: success variants force 200 when the current code is outside 2xx, and
 * exception variants force 400 when it is inside 2xx. getResponseBody builds the JSON and, when a
 * logger exists, logs it at info or error depending on isOK.
 */
package core.io.model;

import core.io.enums.ActionTypes;
import core.io.enums.JsonKeyExclusion;
import core.io.helper.JsonHelper;
import core.io.model.interfaces.IHttpResponses;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CoreResponse {
	
	private static final Integer DEFAULT_SUCCESS_CODE = 200;
	private static final Integer DEFAULT_ERROR_CODE   = 400;
	
	/**
	 * Joined by getActionType into one pipe-separated value for the JSON body.
	 */
	private ActionTypes actionTypes[];
	private CoreMessage i18nMessages;
	private CoreDictionary i18nDictionary;

	private Object data;
	private String message;
	private String details;
	/**
	 * Read only inside setMessage, so setDictionaryKeys must be called before it to take effect.
	 */
	private String i18nDictionaryKeys[];
	
	private int statusCode;
	/**
	 * Also read only inside setMessage, after the dictionary step.
	 */
	private Object i18nVariableValues[];
	
	/**
	 * Assigned only by the two-argument constructor; while it is null, getResponseBody skips
	 * logging.
	 */
	private Logger logger;
	
	/**
	 * Passes the fully qualified class name to the message and dictionary setup and leaves the
	 * logger null.
	 */
	public CoreResponse(Class<?> classInstance) {
		String className = classInstance.getName();
		initialization(className);
	}
	
	/**
	 * The given className, not classInstance, goes to the message and dictionary; classInstance
	 * only names the logger.
	 */
	public CoreResponse(Class<?> classInstance, String className) {
		initialization(className);
		logger = LoggerFactory.getLogger(classInstance);		
	}
	
	public final CoreMessage i18nMessages() {
		return this.i18nMessages;
	}	
	
	public final CoreDictionary i18nDictionary() {
		return this.i18nDictionary;
	}
	
	public void setData(Map<String, Object> data) {
		this.data = data;
	}	
	
	public void setData(List<Map<String, Object>> data) {
		this.data = data;
	}	
	
	public void setDetails(String details) {
		this.details = details;
	}
	
	public void setActionType(ActionTypes ... actionTypes) {
		this.actionTypes = actionTypes;
	}
	
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	
	public void setDictionaryKeys(String ... i18nDictionaryKeys) {
		this.i18nDictionaryKeys = i18nDictionaryKeys;
	}
	
	public void setVariableValues(Object ... i18nVariableValues) {
		this.i18nVariableValues = i18nVariableValues;
	}
	
	public void setMessage(String i18nKey) {
		// A null key keeps the current message, which still goes through the dictionary and
		// variable steps below.
		if (i18nKey != null) {
			// When data is present, the lookup receives it as a list or a map so the template can
			// draw values from it.
			if (data != null) {	
				if (data instanceof List) {
					List<Map<String, Object>> listData = (List<Map<String, Object>>) data;
					this.message = i18nMessages.getMessage(i18nKey, listData);
				} else if (data instanceof Map) {
					Map<String, Object> mapData = (Map<String, Object>) data;
					this.message = i18nMessages.getMessage(i18nKey, mapData);
				}
			} else {
				message = i18nMessages.getMessage(i18nKey);
			}
		}
		
		// Dictionary conversion always runs, using the stored keys when setDictionaryKeys was
		// called.
		if (i18nDictionaryKeys != null) {
			this.message = i18nDictionary.convertKeyToValue(message, i18nDictionaryKeys);
		} else {
			this.message = i18nDictionary.convertKeyToValue(message);
		}
		
		if (i18nVariableValues != null) {
			this.message = i18nMessages.convertDefaultKeyToValue(message, i18nVariableValues);	
		}
	}
	
	public void setMessage(IHttpResponses response) {
		setMessage(response.getI18nKey());
	}
	
	public void setResponseBody(String i18nKey) {
		setMessage(i18nKey);
		// A code that is already 2xx, such as 201, is kept; any other code, including a 400 left
		// from earlier, becomes 200.
		if (!isOK()) {
			setStatusCode(DEFAULT_SUCCESS_CODE);
		}
	}
	
	public void setResponseBody(String i18nKey, int statusCode) {
		setMessage(i18nKey);
		setStatusCode(statusCode);
	}
	
	public void setResponseBody(String i18nKey, Map<String, Object> data) {
		// Data is stored first so that setMessage can fill the template from it.
		setData(data);
		setMessage(i18nKey);
		if (!isOK()) {
			setStatusCode(DEFAULT_SUCCESS_CODE);
		}
	}
	
	public void setResponseBody(String i18nKey, int statusCode, Map<String, Object> data) {
		setData(data);
		setMessage(i18nKey);
		setStatusCode(statusCode);
	}
	
	public void setResponseBody(String i18nKey, List<Map<String, Object>> data) {
		setData(data);
		setMessage(i18nKey);
		if (!isOK()) {
			setStatusCode(DEFAULT_SUCCESS_CODE);
		}
	}
	
	public void setResponseBody(String i18nKey, int statusCode, List<Map<String, Object>> data) {
		setData(data);
		setMessage(i18nKey);
		setStatusCode(statusCode);
	}
	
	public void setResponseBody(IHttpResponses response) {
		setMessage(response.getI18nKey());
		setStatusCode(response.getStatusCode());
	}
	
	public void setResponseBody(IHttpResponses response, Map<String, Object> data) {
		setData(data);
		setMessage(response.getI18nKey());
		setStatusCode(response.getStatusCode());
	}
	
	public void setResponseBody(IHttpResponses response, List<Map<String, Object>> data) {
		setData(data);
		setMessage(response.getI18nKey());
		setStatusCode(response.getStatusCode());
	}
	
	public void setResponseBody(Exception exception) {
		// The exception text is used as it is, with no i18n lookup. A 2xx code becomes 400, while
		// a code already outside 2xx, such as 404, is kept.
		message = exception.getMessage();
		if (isOK()) {
			setStatusCode(DEFAULT_ERROR_CODE);
		}
	}
	
	public void setResponseBody(Exception exception, Map<String, Object> data) {
		setData(data);
		message = exception.getMessage();
		if (isOK()) {
			setStatusCode(DEFAULT_ERROR_CODE);
		}
	}	
	
	public void setResponseBody(Exception exception, List<Map<String, Object>> data) {
		setData(data);
		message = exception.getMessage();
		if (isOK()) {
			setStatusCode(DEFAULT_ERROR_CODE);
		}
	}	
	
	public void setResponseBody(Exception exception, int statusCode) {
		message = exception.getMessage();
		// The given code is applied first and then replaced if it is 2xx: passing 200 yields 400,
		// and passing 500 keeps 500.
		setStatusCode(statusCode);
		if (isOK()) {
			setStatusCode(DEFAULT_ERROR_CODE);
		}
	}
	
	public void setResponseBody(Exception exception, int statusCode, Map<String, Object> data) {
		setData(data);
		message = exception.getMessage();
		setStatusCode(statusCode);
		if (isOK()) {
			setStatusCode(DEFAULT_ERROR_CODE);
		}
	}
	
	public void setResponseBody(Exception exception, int statusCode, List<Map<String, Object>> data) {
		setData(data);
		message = exception.getMessage();
		setStatusCode(statusCode);
		if (isOK()) {
			setStatusCode(DEFAULT_ERROR_CODE);
		}
	}
	
	public String getResponseBody() {
		// The status code is not part of the body; callers read it through getResponseStatusCode.
		Map<String, Object> responseBody = new HashMap<String, Object>();
		responseBody.put(JsonKeyExclusion.DATA.toString()       , data);
		responseBody.put(JsonKeyExclusion.MESSAGE.toString()    , message);
		responseBody.put(JsonKeyExclusion.DETAILS.toString()    , details);
		responseBody.put(JsonKeyExclusion.ACTION_TYPE.toString(), getActionType());

		String result = JsonHelper.toJson(responseBody);
		if (logger != null) {
			if (isOK()) {
				logger.info(result);
			} else {
				logger.error(result);
			}
		}	
		
		return result;
	}
	
	public int getResponseStatusCode() {
		return statusCode;
	}
	
	public String getResponseMessage() {
		return message;
	}
	
	public Object getResponseData() {
		return data;
	}	
	
	public String getActionType() {
		// Appends each name followed by "|" and then drops the last "|", so types A and B give
		// "A|B". With no types set, UNKNOWN's name is returned.
		StringBuilder stringBuilder = new StringBuilder();
		if (this.actionTypes != null) {
			for (ActionTypes actionType: this.actionTypes) {
				stringBuilder.append(actionType.toString() + "|");
			}
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		} else {
			stringBuilder.append(ActionTypes.UNKNOWN.toString());
		}
		
		return stringBuilder.toString();
	}
	
	public boolean isOK() {
		// True for 200 through 299 inclusive.
		if (statusCode > 199 && statusCode < 300) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Used by both constructors. It sets placeholder message and details that stay in the output
	 * unless they are overwritten, and starts the status at 200.
	 */
	private void initialization(String className) {
		// Create Default i18N message & dictionary
		i18nMessages = new CoreMessage("id", "ID", className);
		i18nDictionary = new CoreDictionary("id", "ID", className);
		
		// Default Value
		message = "Biasakeun tambahan message na jang, meh ka tingali masalah na, Okeh?";
		details = "Detil na mah bebas, nu penting mah rinci...";
		statusCode = DEFAULT_SUCCESS_CODE;
	}
}
