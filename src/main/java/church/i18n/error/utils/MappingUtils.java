package church.i18n.error.utils;

import church.i18n.rest.exception.I18nResponseException;
import church.i18n.rest.exception.model.I18nResponseMessage;

public final class MappingUtils {

  private MappingUtils() {
  }

  /**
   * A new exception with the given code and params, no context and no status, caused by the
   * original.
   */
  public static I18nResponseException remap(I18nResponseException exception, String code, Object[] params) {

    return new I18nResponseException(I18nResponseMessage.withMessage(code, params).build(), exception);
  }
}
