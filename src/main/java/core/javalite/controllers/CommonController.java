/*
 * Base for JSON controllers. Each instance owns one CoreResponse that endpoints fill with action
 * type, body and status, plus i18n message and dictionary access. getRequestBody() parses the JSON
 * request body into a map, and sendResponse() writes the collected body and status in one step.
 */
package core.javalite.controllers;

import com.google.common.base.Strings;

import core.io.helper.JsonHelper;
import core.io.helper.MapHelper;
import core.io.model.CoreDictionary;
import core.io.model.CoreMessage;
import core.io.model.CoreResponse;

import java.util.HashMap;
import java.util.Map;

import org.javalite.activeweb.AppController;
import org.javalite.common.Util;

public abstract class CommonController extends AppController {
	
	/**
	 * Created per controller instance, so the action type and body set during a request are the
	 * ones sendResponse() sends.
	 */
	private CoreResponse responseContent = new CoreResponse(this.getClass());
	
	public final CoreResponse response(){
		return responseContent;
	}
	
	public final CoreMessage messages(){
		return responseContent.i18nMessages();
	}
	
	public final CoreDictionary dictionary(){
		return responseContent.i18nDictionary();
	}
	
	public final Map<String, Object> getRequestBody() throws Exception{
		Map<String, Object> mapRequest = new HashMap<>();
		
		// Parsing Request
		String request = Util.read(this.getRequestInputStream());
		// A missing or empty body yields an empty map rather than null, so callers can read from
		// it directly.
		if (!Strings.isNullOrEmpty(request)) {
			mapRequest = MapHelper.castToMap(JsonHelper.toMap(request));
		}
		
		return mapRequest;
	}
	
	public final void sendResponse(){
		// Sends whatever body and status were last set on the response.
		respond(response().getResponseBody()).status(response().getResponseStatusCode());
	}
	
	public void index() {
		render().noLayout();
	}

	@Override
	protected String getContentType() {
		return JsonHelper.JSON;
	}

	@Override
	protected String getLayout() {
		return null;
	}
}
