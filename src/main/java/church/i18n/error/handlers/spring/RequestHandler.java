/*
 * Spring MVC exception handlers for framework request errors. Each method turns one Spring
 * exception into an I18nResponseException with an err-r message key, its arguments, optional
 * context info and an HTTP status, then hands it with the servlet and web request to the mapper
 * from getMapper(). Simple cases pass the original exception as the only message argument. Richer
 * ones build an I18nResponseMessage from the exception's accessors and pass the exception
 * alongside it. When a thrown exception matches several declared types, Spring picks the handler
 * whose type is nearest in the class hierarchy.
 */
package church.i18n.error.handlers.spring;

import church.i18n.error.handlers.WebRequestHandler;
import church.i18n.rest.exception.I18nResponseException;
import church.i18n.rest.exception.model.I18nContextInfo;
import church.i18n.rest.exception.model.I18nDataType;
import church.i18n.rest.exception.model.I18nFormatType;
import church.i18n.rest.exception.model.I18nResponseMessage;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.ConversionNotSupportedException;
import org.springframework.beans.TypeMismatchException;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.validation.BindException;
import org.springframework.web.HttpMediaTypeNotAcceptableException;
import org.springframework.web.HttpMediaTypeNotSupportedException;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingPathVariableException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.context.request.async.AsyncRequestTimeoutException;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;
import org.springframework.web.multipart.support.MissingServletRequestPartException;
import org.springframework.web.servlet.NoHandlerFoundException;

public interface RequestHandler<R> extends WebRequestHandler<R> {

    /**
     * Differs from the generic handlers' bundle and is not read by any method here. A class that
     * also implements GenericHandler or I18nHandler must qualify the name to avoid an ambiguous
     * reference.
     */
    String RESOURCE_BUNDLE_NAME = "i18n.errors-request-handler";

    @ExceptionHandler(AsyncRequestTimeoutException.class)
    default ResponseEntity<R> handleAsyncRequestTimeoutExceptionException(AsyncRequestTimeoutException exception,
                                                                          HttpServletRequest servletRequest,
                                                                          WebRequest webRequest) {
        // An async request that ran out of time answers 503, with the timeout exception as the
        // only message argument.
        I18nResponseException i18nResponseException = new I18nResponseException("err-r-1", new Object[]{exception})
            .withHttpStatus(HttpStatus.SERVICE_UNAVAILABLE.value());
        // Calls the mapper directly rather than through map, so every handler in this interface
        // bypasses any override of WebRequestHandler.map.
        return getMapper().map(i18nResponseException, servletRequest, webRequest);
    }

    @ExceptionHandler(HttpRequestMethodNotSupportedException.class)
    default ResponseEntity<R> handleHttpRequestMethodNotSupportedExceptionException(HttpRequestMethodNotSupportedException exception,
                                                                                    HttpServletRequest servletRequest,
                                                                                    WebRequest webRequest) {
        // The method is both a message argument and a STRING context entry, and the supported set,
        // turned into text, is its ENUM format. A PUT to a GET/POST endpoint gives method PUT and
        // a format such as [GET, POST], or the text null when Spring reports no supported methods.
        I18nResponseMessage message = I18nResponseMessage
            .withMessage("err-r-2", exception.getMethod(), exception.getSupportedHttpMethods())
            .addContextInfo(I18nContextInfo.withParam("method", I18nDataType.STRING.name(), exception.getMethod())
                .withFormat(String.valueOf(exception.getSupportedHttpMethods()), I18nFormatType.ENUM.name())
                .build())
            .build();
        // The built message and the original exception go to the constructor together, and the
        // response is 405.
        I18nResponseException i18nResponseException = new I18nResponseException(message, exception)
            .withHttpStatus(HttpStatus.METHOD_NOT_ALLOWED.value());
        return getMapper().map(i18nResponseException, servletRequest, webRequest);
    }

    @ExceptionHandler(HttpMediaTypeNotSupportedException.class)
    default ResponseEntity<R> handleHttpMediaTypeNotSupportedExceptionException(HttpMediaTypeNotSupportedException exception,
                                                                                HttpServletRequest servletRequest,
                                                                                WebRequest webRequest) {
        // The raw content type is the message argument, while the context value goes through
        // String.valueOf, so a request with no content type records the text null.
        I18nResponseMessage message = I18nResponseMessage
            .withMessage("err-r-3", exception.getContentType())
            .addContextInfo("contentType", I18nDataType.STRING.name(), String.valueOf(exception.getContentType()))
            .build();
        // An unsupported request body media type answers 415.
        I18nResponseException i18nResponseException = new I18nResponseException(message, exception)
            .withHttpStatus(HttpStatus.UNSUPPORTED_MEDIA_TYPE.value());
        return getMapper().map(i18nResponseException, servletRequest, webRequest);
    }

    @ExceptionHandler(HttpMediaTypeNotAcceptableException.class)
    default ResponseEntity<R> handleHttpMediaTypeNotAcceptableExceptionException(HttpMediaTypeNotAcceptableException exception,
                                                                                 HttpServletRequest servletRequest,
                                                                                 WebRequest webRequest) {
        // Raised when no producible representation fits the Accept header. It answers 406 with the
        // exception as the only argument.
        I18nResponseException i18nResponseException = new I18nResponseException("err-r-4", new Object[]{exception})
            .withHttpStatus(HttpStatus.NOT_ACCEPTABLE.value());
        return getMapper().map(i18nResponseException, servletRequest, webRequest);
    }

    @ExceptionHandler(MissingPathVariableException.class)
    default ResponseEntity<R> handleMissingPathVariableExceptionException(MissingPathVariableException exception,
                                                                           HttpServletRequest servletRequest,
                                                                           WebRequest webRequest) {
        // A handler method expecting a URI template variable the mapping does not supply is a
        // server-side mismatch, so this answers 500 rather than 400.
        I18nResponseException i18nResponseException = new I18nResponseException("err-r-5", new Object[]{exception})
            .withHttpStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
        return getMapper().map(i18nResponseException, servletRequest, webRequest);
    }

    @ExceptionHandler(MissingServletRequestParameterException.class)
    default ResponseEntity<R> handleMissingServletRequestParameterExceptionException(MissingServletRequestParameterException exception,
                                                                                      HttpServletRequest servletRequest,
                                                                                      WebRequest webRequest) {
        // Name and type are message arguments. The context entry is named literally param, uses
        // the parameter's type name as its data type and the parameter name as its value, so an
        // absent int parameter page yields param/int/page.
        I18nResponseMessage message = I18nResponseMessage.withMessage("err-r-6", exception.getParameterName(), exception.getParameterType())
            .addContextInfo("param", exception.getParameterType(), exception.getParameterName())
            .build();
        I18nResponseException i18nResponseException = new I18nResponseException(message, exception)
            .withHttpStatus(HttpStatus.BAD_REQUEST.value());
        return getMapper().map(i18nResponseException, servletRequest, webRequest);
    }

    @ExceptionHandler(ServletRequestBindingException.class)
    default ResponseEntity<R> handleServletRequestBindingExceptionException(ServletRequestBindingException exception,
                                                                            HttpServletRequest servletRequest,
                                                                            WebRequest webRequest) {
        // Catches binding failures that have no more specific handler here. Subclasses such as
        // MissingServletRequestParameterException go to their own method because Spring prefers
        // the closer type.
        I18nResponseException i18nResponseException = new I18nResponseException("err-r-7", new Object[]{exception})
            .withHttpStatus(HttpStatus.BAD_REQUEST.value());
        return getMapper().map(i18nResponseException, servletRequest, webRequest);
    }

    @ExceptionHandler(ConversionNotSupportedException.class)
    default ResponseEntity<R> handleConversionNotSupportedExceptionException(ConversionNotSupportedException exception,
                                                                             HttpServletRequest servletRequest,
                                                                             WebRequest webRequest) {
        // A value with no suitable converter or property editor is a server-side problem, so this
        // answers 500.
        I18nResponseException i18nResponseException = new I18nResponseException("err-r-8", new Object[]{exception})
            .withHttpStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
        return getMapper().map(i18nResponseException, servletRequest, webRequest);
    }

    @ExceptionHandler(TypeMismatchException.class)
    default ResponseEntity<R> handleTypeMismatchException(TypeMismatchException exception,
                                                                                HttpServletRequest servletRequest,
                                                                                WebRequest webRequest) {
        // getRequiredType may be null, so the simple name is read only when a type is present:
        // Integer gives Integer, and an absent type gives null.
        final String typeName = exception.getRequiredType() == null ? null : exception.getRequiredType().getSimpleName();

        // Property, type and offending value feed both the message and one context entry named
        // after the property. For property age, type Integer and value abc the entry is
        // age/Integer/abc, and a null value is stored as the text null.
        I18nResponseMessage message = I18nResponseMessage.withMessage("err-r-9",
            exception.getPropertyName(), typeName, exception.getValue())
            .addContextInfo(exception.getPropertyName(), typeName, String.valueOf(exception.getValue()))
            .build();

        I18nResponseException i18nResponseException = new I18nResponseException(message, exception)
            .withHttpStatus(HttpStatus.BAD_REQUEST.value());

        return getMapper().map(i18nResponseException, servletRequest, webRequest);
    }

    @ExceptionHandler(MethodArgumentTypeMismatchException.class)
    default ResponseEntity<R> handleMethodArgumentTypeMismatchException(MethodArgumentTypeMismatchException exception,
                                                                                HttpServletRequest servletRequest,
                                                                                WebRequest webRequest) {
        // MethodArgumentTypeMismatchException is a TypeMismatchException subclass, so Spring
        // routes it here rather than to the handler above. Both the required type and the
        // parameter are checked for null.
        final String typeName = exception.getRequiredType() == null ? null : exception.getRequiredType().getSimpleName();
        // MethodParameter.getParameterName can return null when parameter names are not
        // discoverable, and that null then becomes the context entry's name.
        final String paramName = exception.getParameter() == null ? null : exception.getParameter().getParameterName();

        // Uses key err-r-16 with the controller parameter's name, where the parent-type handler
        // uses the property name. A parameter id of type Long given x yields id/Long/x.
        I18nResponseMessage message = I18nResponseMessage.withMessage("err-r-16",
            paramName, typeName, exception.getValue())
            .addContextInfo(paramName, typeName, String.valueOf(exception.getValue()))
            .build();

        I18nResponseException i18nResponseException = new I18nResponseException(message, exception)
            .withHttpStatus(HttpStatus.BAD_REQUEST.value());

        return getMapper().map(i18nResponseException, servletRequest, webRequest);
    }

    @ExceptionHandler(HttpMessageNotReadableException.class)
    default ResponseEntity<R> handleHttpMessageNotReadableExceptionException(HttpMessageNotReadableException exception,
                                                                             HttpServletRequest servletRequest,
                                                                             WebRequest webRequest) {
        // An unreadable request body, such as malformed JSON, answers 400 with only the exception
        // as argument.
        I18nResponseException i18nResponseException = new I18nResponseException("err-r-10", new Object[]{exception})
            .withHttpStatus(HttpStatus.BAD_REQUEST.value());
        return getMapper().map(i18nResponseException, servletRequest, webRequest);
    }

    @ExceptionHandler(HttpMessageNotWritableException.class)
    default ResponseEntity<R> handleHttpMessageNotWritableExceptionException(HttpMessageNotWritableException exception,
                                                                              HttpServletRequest servletRequest,
                                                                              WebRequest webRequest) {
        // A failure to write the response body is on the server side, so it answers 500.
        I18nResponseException i18nResponseException = new I18nResponseException("err-r-11", new Object[]{exception})
            .withHttpStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
        return getMapper().map(i18nResponseException, servletRequest, webRequest);
    }

    @ExceptionHandler(MethodArgumentNotValidException.class)
    default ResponseEntity<R> handleMethodArgumentNotValidException(MethodArgumentNotValidException exception,
                                                                                 HttpServletRequest servletRequest,
                                                                                 WebRequest webRequest) {
        // The builder stays open so field errors can be appended below. The message argument is
        // the name of the validated controller parameter.
        I18nResponseMessage.Builder message = I18nResponseMessage.withMessage("err-r-12",
            exception.getParameter().getParameterName());

        // each field error becomes a context info entry of the response message
        if (exception.getBindingResult() != null && exception.getBindingResult().hasFieldErrors()) {
            // Only field errors are added, never object-level errors. Each entry has the field as
            // its name, no data type, the rejected value as text and the default message with no
            // arguments, for example name/null/must not be blank.
            exception.getBindingResult().getFieldErrors().forEach(e ->
                message.addContextInfo(I18nContextInfo
                    .withParam(e.getField(), null, String.valueOf(e.getRejectedValue()))
                    .withMessage(e.getDefaultMessage(), new Object[0])
                    .build()));
        }

        // build runs only after the loop, so every collected field error is in the message that
        // reaches the mapper with status 400.
        I18nResponseException responseException = new I18nResponseException(message.build(), exception)
            .withHttpStatus(HttpStatus.BAD_REQUEST.value());

        return getMapper().map(responseException, servletRequest, webRequest);
    }

    @ExceptionHandler(MissingServletRequestPartException.class)
    default ResponseEntity<R> handleMissingServletRequestPartExceptionException(MissingServletRequestPartException exception,
                                                                                HttpServletRequest servletRequest,
                                                                                WebRequest webRequest) {
        // The name of the absent multipart part is the message argument and also a context entry
        // named requestPartName, given without a data type.
        I18nResponseMessage message = I18nResponseMessage
            .withMessage("err-r-13", exception.getRequestPartName())
            .addContextInfo(I18nContextInfo.withParam("requestPartName", exception.getRequestPartName())
                .build())
            .build();
        I18nResponseException i18nResponseException = new I18nResponseException(message, exception)
            .withHttpStatus(HttpStatus.BAD_REQUEST.value());
        return getMapper().map(i18nResponseException, servletRequest, webRequest);
    }

    @ExceptionHandler(BindException.class)
    default ResponseEntity<R> handleBindException(BindException exception,
                                                                   HttpServletRequest servletRequest,
                                                                   WebRequest webRequest) {
        // Field errors are not expanded here, as they are for invalid method arguments. The whole
        // exception is the only message argument, with status 400.
        I18nResponseException i18nResponseException = new I18nResponseException("err-r-14", new Object[]{exception})
            .withHttpStatus(HttpStatus.BAD_REQUEST.value());
        return getMapper().map(i18nResponseException, servletRequest, webRequest);
    }

    @ExceptionHandler(NoHandlerFoundException.class)
    default ResponseEntity<R> handleNoHandlerFoundException(NoHandlerFoundException exception,
                                                                            HttpServletRequest servletRequest,
                                                                            WebRequest webRequest) {
        // Method and request URL are message arguments and also two STRING context entries, method
        // and endpoint. Spring raises this exception only when it is set to throw on unmatched
        // requests instead of answering 404 itself.
        I18nResponseMessage message = I18nResponseMessage
            .withMessage("err-r-15", exception.getHttpMethod(), exception.getRequestURL())
            .addContextInfo("method", I18nDataType.STRING.name(), exception.getHttpMethod())
            .addContextInfo("endpoint", I18nDataType.STRING.name(), exception.getRequestURL())
            .build();
        I18nResponseException i18nResponseException = new I18nResponseException(message, exception)
            .withHttpStatus(HttpStatus.NOT_FOUND.value());
        return getMapper().map(i18nResponseException, servletRequest, webRequest);
    }
}
