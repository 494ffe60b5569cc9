/*
 * Passes application-raised I18nResponseException instances to the response mapper, first swapping
 * any that lack an HTTP status for a generic 500 version. Its type is narrower than
 * GenericHandler's catch-all, so a class implementing both interfaces routes these exceptions
 * here.
 */
package church.i18n.error.handlers;

import church.i18n.error.utils.MappingUtils;
import church.i18n.rest.exception.I18nResponseException;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.context.request.WebRequest;

public interface I18nHandler<R> extends WebRequestHandler<R> {

    /**
     * Same value as GenericHandler's constant, so a class implementing both interfaces must
     * qualify the name, because an unqualified use is ambiguous.
     */
    String RESOURCE_BUNDLE_NAME = "i18n.errors-generic-handler";

    @ExceptionHandler(I18nResponseException.class)
    default ResponseEntity<R> handleI18nException(I18nResponseException exception,
                                                                  HttpServletRequest servletRequest,
                                                                  WebRequest webRequest) {
        // an unset HTTP status means the exception is remapped to a generic server error
        if (exception.getHttpStatus() == 0) {
            // Example: an exception with status 0 is remapped to the generic key with no arguments
            // and status 500. One with status 404 skips this branch and is mapped unchanged.
            I18nResponseException remappedException = MappingUtils.remap(exception, "err-g-1", new Object[0]).withHttpStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
            return map(remappedException, servletRequest, webRequest);
        }
        return map(exception, servletRequest, webRequest);
    }
}
