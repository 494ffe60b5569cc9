/*
 * Spring picks this class up as controller advice, and it handles exceptions through the three
 * handler interfaces it implements. The only thing it supplies to them is getMapper, which returns
 * one mapper built from three message bundle names: the generic handler's, the request handler's
 * and the example's own.
 */
package church.i18n.error.example;

import church.i18n.error.handlers.GenericHandler;
import church.i18n.error.handlers.I18nHandler;
import church.i18n.error.handlers.spring.RequestHandler;
import church.i18n.error.mappers.BaseHttpResponseMapper;
import church.i18n.error.mappers.HttpResponseMapper;
import church.i18n.rest.response.model.RestResponse;

import java.io.Serializable;

import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * The application's part: every exception a controller throws goes through the library's handlers.
 */
@RestControllerAdvice
public class ErrorAdvice implements GenericHandler<RestResponse<Serializable>>, I18nHandler<RestResponse<Serializable>>,
    RequestHandler<RestResponse<Serializable>> {

    /**
     * Built once with the advice and returned on every call of getMapper, so all handled
     * exceptions share this one mapper.
     */
    private final BaseHttpResponseMapper mapper = new BaseHttpResponseMapper(GenericHandler.RESOURCE_BUNDLE_NAME,
        RequestHandler.RESOURCE_BUNDLE_NAME, "i18n.example-messages");

    @Override
    public HttpResponseMapper<RestResponse<Serializable>> getMapper() {
        return mapper;
    }
}
