/*
 * Checks how CoreMessage, CoreDictionary and CoreResponse build messages and response bodies. The
 * messages are looked up by the controller's class name with a default as fallback, and their
 * placeholders are filled from item values.
 */
package core.io.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import core.io.enums.ActionTypes;
import core.io.enums.HttpResponses;
import core.io.helper.JsonHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class CoreResponseTest {

	private static final String SAMPLE = "app.controllers.SampleController";

	private static Map<String, Object> item(String name, Object id) {
		Map<String, Object> item = new HashMap<>();
		item.put("name", name);
		item.put("id", id);
		return item;
	}

	@Test
	public void messagesAreLookedUpByControllerThenDefault() {
		CoreMessage messages = new CoreMessage("id", "ID", SAMPLE);
		// SampleController has its own onSuccess text, with both kinds of mark left unresolved.
		assertEquals("#{data} ${name} is saved as ${id}", messages.getMessage("onSuccess"));
		// Other class names, including a model name, fall back to the default "Success", and an
		// unknown key gives "UNKNOWN".
		assertEquals("Success", new CoreMessage("id", "ID", "app.controllers.OtherController").getMessage(HttpResponses.ON_SUCCESS));
		assertEquals("Success", new CoreMessage("id", "ID", "app.models.Sample").getMessage("onSuccess"));
		assertEquals("UNKNOWN", messages.getMessage("missing"));
	}

	@Test
	public void marksAreReplacedByValues() {
		CoreMessage messages = new CoreMessage("id", "ID", SAMPLE);
		// ${name} and ${id} are taken from the item.
		assertEquals("#{data} Dune is saved as 7", messages.getMessage("onSuccess", item("Dune", 7)));
		// A null value leaves its mark in place.
		assertEquals("#{data} Dune is saved as ${id}", messages.getMessage("onSuccess", item("Dune", null)));
		String separator = System.lineSeparator();
		// A list gives one line per item, and each line ends with the line separator.
		assertEquals("#{data} A is saved as 1" + separator + "#{data} B is saved as 2" + separator, messages.getMessage(HttpResponses.ON_SUCCESS, List.of(item("A", 1), item("B", 2))));
		// An array is not an item map, so no marks are replaced.
		assertEquals("#{data} A is saved as ${id}", messages.getMessage("onSuccess", new Object[] { "A", 2L }));
		// The dictionary turns the #{...} keys of the not-found text into "Data is not found".
		assertEquals("Data is not found", new CoreDictionary("id", "ID", SAMPLE).convertKeyToValue(messages.getMessage(HttpResponses.NO_DATA_FOUND)));
	}

	@Test
	public void responseBodyCarriesMessageStatusAndActionType() {
		CoreResponse response = new CoreResponse(getClass(), SAMPLE);
		// Two action types are reported joined with "|".
		response.setActionType(ActionTypes.UPDATE, ActionTypes.DELETE_CREATE);
		response.setResponseBody(HttpResponses.ON_SUCCESS, item("Dune", 7));
		Map<String, Object> body = JsonHelper.toMap(response.getResponseBody());
		// In the body, #{data} resolves to "Data".
		assertEquals("Data Dune is saved as 7", body.get("message"));
		assertEquals("UPDATE|DELETE_CREATE", body.get("actionType"));
		assertEquals(item("Dune", 7), body.get("data"));
		assertEquals(200, response.getResponseStatusCode());

		response = new CoreResponse(getClass(), SAMPLE);
		response.setResponseBody(HttpResponses.NO_DATA_FOUND);
		assertEquals("Data is not found", response.getResponseMessage());
		assertEquals(404, response.getResponseStatusCode());
		// When no action type has been set, the body reports UNKNOWN.
		assertEquals("UNKNOWN", response.getActionType());

		response = new CoreResponse(getClass());
		// A status given with the key is used as it is, here 201.
		response.setResponseBody("onSuccessCreate", 201);
		assertEquals("Data has been created", response.getResponseMessage());
		assertEquals(201, response.getResponseStatusCode());

		// An exception answers 400 with its own message.
		response.setResponseBody(new Exception("failed"));
		assertEquals("failed", response.getResponseMessage());
		assertEquals(400, response.getResponseStatusCode());
	}
}
