// Stand-in for the maker's REST exception library, which is not to be fetched: one named value
// that explains an error, with an optional format and an optional message code.
package church.i18n.rest.exception.model;

public class I18nContextInfo {

  private final String name;
  private final String dataType;
  private final String value;
  private final String format;
  private final String formatType;
  private final String messageCode;
  private final Object[] messageParams;

  private I18nContextInfo(Builder builder) {
    this.name = builder.name;
    this.dataType = builder.dataType;
    this.value = builder.value;
    this.format = builder.format;
    this.formatType = builder.formatType;
    this.messageCode = builder.messageCode;
    this.messageParams = builder.messageParams;
  }

  public static Builder withParam(String name, String dataType, String value) {
    return new Builder(name, dataType, value);
  }

  public static Builder withParam(String name, String value) {
    return new Builder(name, null, value);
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

  public String getMessageCode() {
    return messageCode;
  }

  public Object[] getMessageParams() {
    return messageParams;
  }

  public static class Builder {

    private final String name;
    private final String dataType;
    private final String value;
    private String format;
    private String formatType;
    private String messageCode;
    private Object[] messageParams;

    private Builder(String name, String dataType, String value) {
      this.name = name;
      this.dataType = dataType;
      this.value = value;
    }

    public Builder withFormat(String format, String formatType) {
      this.format = format;
      this.formatType = formatType;
      return this;
    }

    public Builder withMessage(String code, Object... params) {
      this.messageCode = code;
      this.messageParams = params;
      return this;
    }

    public I18nContextInfo build() {
      return new I18nContextInfo(this);
    }
  }
}
