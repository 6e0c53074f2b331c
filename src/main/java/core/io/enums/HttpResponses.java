/*
 * Pairs each response outcome with an i18n message key and an HTTP status. All successes answer
 * 200, and both not-found cases answer 404. A redundant create and the failed create, update and
 * delete answer 400. CoreResponseTest shows that NO_DATA_FOUND resolves to "Data is not found".
 */
package core.io.enums;

import core.io.model.interfaces.IHttpResponses;

public enum HttpResponses implements IHttpResponses {
	ON_SUCCESS("onSuccess", 200),
	ON_SUCCESS_CREATE("onSuccessCreate", 200),
	ON_SUCCESS_READ_BY_ID("onSuccessReadById", 200),
	ON_SUCCESS_READ_ALL("onSuccessReadAll", 200),
	ON_SUCCESS_UPDATE("onSuccessUpdate", 200),
	ON_SUCCESS_DELETE("onSuccessDelete", 200),
	NO_DATA_FOUND("noDataFound", 404),
	ON_READALL_NO_DATA_FOUND("onReadAllNoDataFound", 404),
	ON_CREATE_REDUNDANT_DATA("onCreateRedundantData", 400),
	ON_FAILED_CREATE("onFailedCreate", 400),
	ON_FAILED_UPDATE("onFailedUpdate", 400),
	ON_FAILED_DELETE("onFailedDelete", 400);

	private final String i18nKey;
	private final int statusCode;

	private HttpResponses(String i18nKey, int statusCode) {
		this.i18nKey = i18nKey;
		this.statusCode = statusCode;
	}

	@Override
	public String getI18nKey() {
		return i18nKey;
	}

	@Override
	public int getStatusCode() {
		return statusCode;
	}
}
