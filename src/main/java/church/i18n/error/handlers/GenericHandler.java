/*
 * Catch-all Spring exception handler: it wraps any Exception in an I18nResponseException with the
 * generic key and status 500, then renders it through the inherited map method.
 */
package church.i18n.error.handlers;

import church.i18n.rest.exception.I18nResponseException;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.context.request.WebRequest;

public interface GenericHandler<R> extends WebRequestHandler<R> {

    String RESOURCE_BUNDLE_NAME = "i18n.errors-generic-handler";

    @ExceptionHandler(Exception.class)
    default ResponseEntity<R> handleThrowable(Exception exception,
                                              HttpServletRequest servletRequest,
                                              WebRequest webRequest) {
        // The thrown exception is the only message argument. Spring prefers handlers declared for
        // closer exception types, so this one runs only when none of them matches.
        I18nResponseException i18nResponseException = new I18nResponseException("err-g-1", new Object[]{exception})
            .withHttpStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
        return map(i18nResponseException, servletRequest, webRequest);
    }
}
