/*
 * Drives the handlers through MockMvc against a small controller and checks the statuses and JSON
 * bodies they answer. The cases are the generic 500 error, item-not-found with and without a
 * status, Spring request errors with their codes and context entries, message language chosen from
 * Accept-Language, and messages stored per thread. One test calls the mapper directly with a mock
 * request. The expected texts come from the handlers' bundles and the test bundle.
 */
package church.i18n.error;

import church.i18n.error.handlers.GenericHandler;
import church.i18n.error.handlers.I18nHandler;
import church.i18n.error.handlers.spring.RequestHandler;
import church.i18n.error.mappers.BaseHttpResponseMapper;
import church.i18n.error.mappers.HttpResponseMapper;
import church.i18n.error.utils.ResponseMessageStorage;
import church.i18n.rest.exception.I18nResponseException;
import church.i18n.rest.exception.model.I18nResponseMessage;
import church.i18n.rest.response.model.RestResponse;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RestControllerAdvice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * The library joined as a web application joins it: a controller advice implementing the three
 * handler interfaces, with a real BaseHttpResponseMapper.
 */
class ErrorHandlersTest {

    /**
     * Base name of the test's own bundle, which the advice and the direct mapper test both
     * register after the handler bundles.
     */
    static final String TEST_BUNDLE = "i18n.test-messages";

    @RestControllerAdvice
    static class TestAdvice implements GenericHandler<RestResponse<Serializable>>, I18nHandler<RestResponse<Serializable>>,
        RequestHandler<RestResponse<Serializable>> {

        /**
         * One mapper serves every request of the test, with the generic handler's, the request
         * handler's and the test's bundle.
         */
        private final BaseHttpResponseMapper mapper = new BaseHttpResponseMapper(GenericHandler.RESOURCE_BUNDLE_NAME,
            RequestHandler.RESOURCE_BUNDLE_NAME, TEST_BUNDLE);

        @Override
        public HttpResponseMapper<RestResponse<Serializable>> getMapper() {
            return mapper;
        }
    }

    /**
     * Posting {"code":"long"} breaks both rules: name is missing, and code has four characters
     * against a max of 3. This gives the two context entries checked later.
     */
    static class Item {
        @NotNull
        public String name;
        @Size(max = 3)
        public String code;
    }

    @RestController
    static class TestController {

        @GetMapping("/fail")
        String fail() {
            throw new IllegalStateException("broken");
        }

        @GetMapping("/items/{id}")
        String item(@PathVariable int id) {
            I18nResponseException exception = new I18nResponseException("item-not-found", id);
            // Id 0 leaves the status unset, which the tests expect to become the generic 500
            // error; any other id gets 404.
            throw id == 0 ? exception : exception.withHttpStatus(HttpStatus.NOT_FOUND.value());
        }

        @GetMapping("/search")
        String search(@RequestParam String q) {
            // q is required, so a request without it fails in Spring before this body runs.
            return q;
        }

        @PostMapping("/items")
        String create(@Valid @RequestBody Item item) {
            return item.name;
        }

        @GetMapping("/stored")
        String stored() {
            // Adds a message to this thread's storage before throwing, so the error response is
            // expected to carry it under messages.
            ResponseMessageStorage.addMessage(I18nResponseMessage.withMessage("item-stored", 5).build());
            throw new I18nResponseException("item-not-found", 5).withHttpStatus(HttpStatus.NOT_FOUND.value());
        }
    }

    /**
     * With this setting, an unmapped path throws NoHandlerFoundException, which the advice answers
     * as err-r-15, instead of Spring's plain 404.
     */
    private final MockMvc mockMvc = MockMvcBuilders.standaloneSetup(new TestController())
        .setControllerAdvice(new TestAdvice())
        .addDispatcherServletCustomizer(servlet -> servlet.setThrowExceptionIfNoHandlerFound(true))
        .build();

    private final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Asserts the status first, with the body as the failure text, then parses the body so tests
     * can read fields by JSON pointer with at.
     */
    private JsonNode perform(RequestBuilder request, int expectedStatus) throws Exception {
        MockHttpServletResponse response = mockMvc.perform(request).andReturn().getResponse();
        assertEquals(expectedStatus, response.getStatus(), response.getContentAsString());
        return objectMapper.readTree(response.getContentAsString());
    }

    @Test
    void uncoveredExceptionAnswersGenericError() throws Exception {
        JsonNode body = perform(get("/fail"), 500);
        // An exception with no more specific handler answers err-g-1, the generic text and status
        // 500.
        assertEquals("err-g-1", body.at("/error/code").asText());
        assertEquals("An unexpected error occurred.", body.at("/error/message").asText());
        assertTrue(body.at("/error/context").isEmpty());
    }

    @Test
    void i18nExceptionAnswersItsStatusOrGenericError() throws Exception {
        JsonNode body = perform(get("/items/7"), 404);
        assertEquals("item-not-found", body.at("/error/code").asText());
        assertEquals("Item 7 was not found.", body.at("/error/message").asText());

        // No status was set for id 0, so the generic error is expected instead of item-not-found.
        body = perform(get("/items/0"), 500);
        assertEquals("err-g-1", body.at("/error/code").asText());
        assertEquals("An unexpected error occurred.", body.at("/error/message").asText());
    }

    @Test
    void requestErrorsAnswerTheirCodesAndContext() throws Exception {
        // Without q, the expected context entry holds the parameter kind as name, its type as
        // dataType and its name as value.
        JsonNode body = perform(get("/search"), 400);
        assertEquals("err-r-6", body.at("/error/code").asText());
        assertEquals("Required parameter 'q' of type String is missing.", body.at("/error/message").asText());
        assertEquals("param", body.at("/error/context/0/name").asText());
        assertEquals("String", body.at("/error/context/0/dataType").asText());
        assertEquals("q", body.at("/error/context/0/value").asText());

        // /items maps only POST, so GET gives 405. The supported methods appear both in the text
        // and as an ENUM-formatted context entry.
        body = perform(get("/items"), 405);
        assertEquals("err-r-2", body.at("/error/code").asText());
        assertEquals("Method GET is not supported here; the supported methods are [POST].", body.at("/error/message").asText());
        assertEquals("[POST]", body.at("/error/context/0/format").asText());
        assertEquals("ENUM", body.at("/error/context/0/formatType").asText());

        body = perform(post("/items").contentType(MediaType.APPLICATION_JSON).content("{\"code\":\"long\"}"), 400);
        assertEquals("err-r-12", body.at("/error/code").asText());
        assertEquals("Argument 'item' is not valid.", body.at("/error/message").asText());
        assertEquals(2, body.at("/error/context").size());
        // Validation errors come in no fixed order, so the entry named name is taken from
        // whichever position holds it.
        JsonNode name = body.at("/error/context/0/name").asText().equals("name") ? body.at("/error/context/0") : body.at("/error/context/1");
        assertEquals("null", name.get("value").asText());
        // no bundle holds a validation default message, so it shows as it is
        assertEquals("must not be null", name.get("message").asText());

        // A text/plain body sent to a JSON endpoint gives 415, with the rejected media type as
        // context value.
        body = perform(post("/items").contentType(MediaType.TEXT_PLAIN).content("x"), 415);
        assertEquals("err-r-3", body.at("/error/code").asText());
        assertEquals("text/plain", body.at("/error/context/0/value").asText());

        // abc cannot convert to the int path variable, so the type mismatch is answered as
        // err-r-16 with the variable's name as context.
        body = perform(get("/items/abc"), 400);
        assertEquals("err-r-16", body.at("/error/code").asText());
        assertEquals("Value 'abc' of 'id' is not a valid int.", body.at("/error/message").asText());
        assertEquals("id", body.at("/error/context/0/name").asText());

        body = perform(get("/nowhere"), 404);
        assertEquals("err-r-15", body.at("/error/code").asText());
        assertEquals("No endpoint for GET /nowhere.", body.at("/error/message").asText());
        // Only the second context entry, holding the requested path, is checked.
        assertEquals("/nowhere", body.at("/error/context/1/value").asText());
    }

    @Test
    void messageLanguageFollowsAcceptLanguageThenBaseFile() throws Exception {
        // For fr, de the French text is expected first. For it, de-AT the German text is expected,
        // with de-AT falling back to de when no Italian text exists. For it alone, the base file
        // answers.
        assertEquals("L'article 7 est introuvable.",
            perform(get("/items/7").header("Accept-Language", "fr, de"), 404).at("/error/message").asText());
        assertEquals("Artikel 7 wurde nicht gefunden.",
            perform(get("/items/7").header("Accept-Language", "it, de-AT"), 404).at("/error/message").asText());
        assertEquals("Item 7 was not found.",
            perform(get("/items/7").header("Accept-Language", "it"), 404).at("/error/message").asText());
    }

    @Test
    void mapperKeepsDataAndFallsBackOnUnknownStatus() {
        // Registers only the generic bundle and the test's, which is enough for err-g-1 and
        // item-not-found.
        BaseHttpResponseMapper mapper = new BaseHttpResponseMapper(GenericHandler.RESOURCE_BUNDLE_NAME, TEST_BUNDLE);
        MockHttpServletRequest request = new MockHttpServletRequest();

        // With a known status, the data passes through to the body beside the localized error.
        ResponseEntity<RestResponse<Serializable>> response = mapper.map("payload",
            new I18nResponseException("item-not-found", 3).withHttpStatus(HttpStatus.NOT_FOUND.value()), request, null);
        assertEquals(404, response.getStatusCodeValue());
        assertEquals("payload", response.getBody().getData());
        assertEquals("Item 3 was not found.", response.getBody().getError().getMessage());

        ResponseMessageStorage.addMessage(I18nResponseMessage.withMessage("item-stored", 3).build());
        // Status 299 is expected to be treated as unknown: the answer is the generic 500 error,
        // the data is dropped, and the message stored just before does not appear.
        response = mapper.map("payload", new I18nResponseException("item-not-found", 3).withHttpStatus(299), request, null);
        assertEquals(500, response.getStatusCodeValue());
        assertNull(response.getBody().getData());
        assertEquals("err-g-1", response.getBody().getError().getCode());
        assertTrue(response.getBody().getMessages().isEmpty());
    }

    @Test
    void storedMessagesComeBackAndStoreIsEmptied() throws Exception {
        // The stored message comes back beside the 404 error, localized with its own argument 5.
        JsonNode body = perform(get("/stored"), 404);
        assertEquals(1, body.at("/messages").size());
        assertEquals("item-stored", body.at("/messages/0/code").asText());
        assertEquals("Item 5 was stored.", body.at("/messages/0/message").asText());
        // The storage is per thread and MockMvc ran the request on this thread, so an empty list
        // shows that building the response emptied it.
        assertTrue(ResponseMessageStorage.getMessages().isEmpty());
    }
}
