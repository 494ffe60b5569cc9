// Stand-in for the maker's REST response library, which is not to be fetched: one context entry
// of a response message, its message already localized.
package church.i18n.rest.response.model;

import java.io.Serializable;

public class RestContextInfo implements Serializable {

  private final String name;
  private final String dataType;
  private final String value;
  private final String format;
  private final String formatType;
  private final String message;

  public RestContextInfo(String name, String dataType, String value, String format, String formatType,
      String message) {
    this.name = name;
    this.dataType = dataType;
    this.value = value;
    this.format = format;
    this.formatType = formatType;
    this.message = message;
  }

  public String getName() {
    return name;
  }

  public String getDataType() {
    return dataType;
  }

  public String getValue() {
    return value;
  }

  public String getFormat() {
    return format;
  }

  public String getFormatType() {
    return formatType;
  }

  public String getMessage() {
    return message;
  }
}
