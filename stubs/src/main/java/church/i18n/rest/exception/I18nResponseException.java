// Stand-in for the maker's REST exception library, which is not to be fetched: an exception that
// carries a localizable message and the HTTP status to answer with.
package church.i18n.rest.exception;

import church.i18n.rest.exception.model.I18nResponseMessage;

public class I18nResponseException extends RuntimeException {

  private final I18nResponseMessage responseMessage;
  private int httpStatus;

  public I18nResponseException(String code, Object... params) {
    this(I18nResponseMessage.withMessage(code, params).build(), null);
  }

  public I18nResponseException(I18nResponseMessage message, Throwable cause) {
    super(message.getCode(), cause);
    this.responseMessage = message;
  }

  public I18nResponseException withHttpStatus(int httpStatus) {
    this.httpStatus = httpStatus;
    return this;
  }

  /**
   * 0 until a status is set.
   */
  public int getHttpStatus() {
    return httpStatus;
  }

  public I18nResponseMessage getResponseMessage() {
    return responseMessage;
  }
}
