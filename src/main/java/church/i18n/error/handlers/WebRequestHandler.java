/*
 * Shared base of the handler interfaces: its default map forwards an I18nResponseException and
 * both request views to the mapper from getMapper(), and returns that mapper's response as is.
 */
package church.i18n.error.handlers;

import church.i18n.error.mappers.WebRequestHandlerMapper;
import church.i18n.rest.exception.I18nResponseException;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.ResponseEntity;
import org.springframework.web.context.request.WebRequest;

public interface WebRequestHandler<R> extends WebRequestHandlerMapper<R> {

    /**
     * Overriding this changes GenericHandler and I18nHandler, which call it, but not
     * RequestHandler, which calls getMapper().map directly.
     */
    default ResponseEntity<R> map(I18nResponseException exception,
                                               HttpServletRequest servletRequest,
                                               WebRequest webRequest) {
        return getMapper().map(exception, servletRequest, webRequest);
    }
}
