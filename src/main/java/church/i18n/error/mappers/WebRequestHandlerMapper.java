/*
 * Exposes the HttpResponseMapper that a request handler uses.
 */
package church.i18n.error.mappers;

public interface WebRequestHandlerMapper<R> {

  HttpResponseMapper<R> getMapper();
}
