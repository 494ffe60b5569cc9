package church.i18n.error.utils;

import church.i18n.rest.exception.model.I18nResponseMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages that a web application adds while it serves a request, kept per thread until the
 * response is built.
 */
public final class ResponseMessageStorage {

  private static final ThreadLocal<List<I18nResponseMessage>> messages = ThreadLocal.withInitial(ArrayList::new);

  private ResponseMessageStorage() {
  }

  public static void addMessage(I18nResponseMessage message) {

    messages.get().add(message);
  }

  public static List<I18nResponseMessage> getMessages() {

    return new ArrayList<>(messages.get());
  }

  public static void clearStorage() {

    messages.remove();
  }
}
