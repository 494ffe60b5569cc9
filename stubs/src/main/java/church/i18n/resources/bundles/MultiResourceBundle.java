// Stand-in for the maker's resource bundle library, which is not to be fetched: only the member
// that this project calls.
package church.i18n.resources.bundles;

public interface MultiResourceBundle {

  /**
   * Registers message bundles by base name, such as "i18n.errors-generic-handler".
   */
  MultiResourceBundle addMessageSources(String... fileLocations);
}
