/*
 * Gives a response outcome's i18n message key and HTTP status.
 */
package core.io.model.interfaces;

public interface IHttpResponses {

	public String getI18nKey();

	public int getStatusCode();
}
