/*
 * Defines how an I18nResponseException and the current servlet and web requests become a
 * ResponseEntity whose body type is R.
 */
package church.i18n.error.mappers;

import church.i18n.rest.exception.I18nResponseException;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.ResponseEntity;
import org.springframework.web.context.request.WebRequest;

public interface HttpResponseMapper<R> {

  /**
   * Passes null as the data, so implementations must accept a null payload.
   */
  default ResponseEntity<R> map(I18nResponseException exception, HttpServletRequest servletRequest, WebRequest webRequest) {

    return map(null, exception, servletRequest, webRequest);
  }

  ResponseEntity<R> map(Serializable data, I18nResponseException exception, HttpServletRequest servletRequest, WebRequest webRequest);
}
