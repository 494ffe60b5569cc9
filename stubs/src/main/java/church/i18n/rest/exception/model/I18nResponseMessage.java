// Stand-in for the maker's REST exception library, which is not to be fetched: a message code,
// its params and the context entries that go with it.
package church.i18n.rest.exception.model;

import java.util.ArrayList;
import java.util.List;

public class I18nResponseMessage {

  private final String code;
  private final Object[] params;
  private final List<I18nContextInfo> contextInfo;

  private I18nResponseMessage(String code, Object[] params, List<I18nContextInfo> contextInfo) {
    this.code = code;
    this.params = params;
    this.contextInfo = contextInfo;
  }

  public static Builder withMessage(String code, Object... params) {
    return new Builder(code, params);
  }

  public String getCode() {
    return code;
  }

  public Object[] getParams() {
    return params;
  }

  public List<I18nContextInfo> getContextInfo() {
    return contextInfo;
  }

  public static class Builder {

    private final String code;
    private final Object[] params;
    private final List<I18nContextInfo> contextInfo = new ArrayList<>();

    private Builder(String code, Object[] params) {
      this.code = code;
      this.params = params;
    }

    public Builder addContextInfo(I18nContextInfo info) {
      contextInfo.add(info);
      return this;
    }

    public Builder addContextInfo(String name, String dataType, String value) {
      return addContextInfo(I18nContextInfo.withParam(name, dataType, value).build());
    }

    public I18nResponseMessage build() {
      return new I18nResponseMessage(code, params, new ArrayList<>(contextInfo));
    }
  }
}
