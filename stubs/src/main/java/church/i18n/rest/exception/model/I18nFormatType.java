// Stand-in for the maker's REST exception library: only the constants that the handlers use.
package church.i18n.rest.exception.model;

public enum I18nFormatType {
  ENUM
}
