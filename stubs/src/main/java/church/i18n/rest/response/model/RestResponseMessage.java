// Stand-in for the maker's REST response library, which is not to be fetched: a localized message
// of a response body, with its context entries.
package church.i18n.rest.response.model;

import java.io.Serializable;
import java.util.List;

public class RestResponseMessage implements Serializable {

  private final String code;
  private final String message;
  private final List<RestContextInfo> context;

  public RestResponseMessage(String code, String message, List<RestContextInfo> context) {
    this.code = code;
    this.message = message;
    this.context = context;
  }

  public String getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  public List<RestContextInfo> getContext() {
    return context;
  }
}
