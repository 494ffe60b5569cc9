/*
 * Builds a Spring ResponseEntity carrying a RestResponse from an I18nResponseException and
 * optional data. Message text is resolved by an inner BaseResponseMapper using the servlet
 * request's locales. Message file locations given to the constructor, or added later, all go to
 * that same inner mapper. If the exception's status code has no HttpStatus constant, the reply
 * becomes a 500 built from a generic remapped error, and the data is dropped.
 */
package church.i18n.error.mappers;

import church.i18n.error.utils.MappingUtils;
import church.i18n.error.utils.ResponseMessageStorage;
import church.i18n.resources.bundles.MultiResourceBundle;
import church.i18n.rest.exception.I18nResponseException;
import church.i18n.rest.response.model.RestResponse;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.context.request.WebRequest;

public final class BaseHttpResponseMapper implements MultiResourceBundle, HttpResponseMapper<RestResponse<Serializable>> {

  private static final Logger log = LoggerFactory.getLogger(BaseHttpResponseMapper.class);

  /**
   * Holds every message source registered through this class, so construction must finish before
   * map can resolve texts.
   */
  private final BaseResponseMapper mapper = new BaseResponseMapper();

  public BaseHttpResponseMapper(String... fileLocations) {

    log.trace("BaseHttpResponseMapper(fileLocations = [{}])", fileLocations);

    addMessageSources(fileLocations);
  }

  @Override
  public ResponseEntity<RestResponse<Serializable>> map(Serializable data, I18nResponseException exception, HttpServletRequest servletRequest, WebRequest webRequest) {

    RestResponse<Serializable> restResponse;
    // HttpStatus.resolve returns null when the code matches no enum constant, which selects the
    // fallback branch.
    HttpStatus httpStatus = HttpStatus.resolve(exception.getHttpStatus());

    if (httpStatus == null) {

      // Unknown HTTP status: answer with a generic internal server error instead
      httpStatus = HttpStatus.INTERNAL_SERVER_ERROR;

      ResponseMessageStorage.clearStorage();

      // The original exception is passed as the message argument, and the status is forced to 500
      // so the body agrees with the response status.
      final I18nResponseException remappedException = MappingUtils.remap(exception,
        "err-g-1", new Object[]{exception}).withHttpStatus(httpStatus.value());

      restResponse = mapper.map(null, remappedException, servletRequest.getLocales());
    } else {

      restResponse = mapper.map(data, exception, servletRequest.getLocales());
    }

    return new ResponseEntity<>(restResponse, httpStatus);
  }

  @Override
  public MultiResourceBundle addMessageSources(String... fileLocations) {

    // Returns the inner mapper's result rather than this instance.
    return mapper.addMessageSources(fileLocations);
  }
}
