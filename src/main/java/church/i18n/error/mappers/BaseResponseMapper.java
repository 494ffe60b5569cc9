package church.i18n.error.mappers;

import church.i18n.error.utils.ResponseMessageStorage;
import church.i18n.resources.bundles.MultiResourceBundle;
import church.i18n.rest.exception.I18nResponseException;
import church.i18n.rest.exception.model.I18nContextInfo;
import church.i18n.rest.exception.model.I18nResponseMessage;
import church.i18n.rest.response.model.RestContextInfo;
import church.i18n.rest.response.model.RestResponse;
import church.i18n.rest.response.model.RestResponseMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseResponseMapper implements MultiResourceBundle {

  private static final Logger log = LoggerFactory.getLogger(BaseResponseMapper.class);

  private static final ResourceBundle.Control control = ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES);

  private final List<String> bundleNames = new CopyOnWriteArrayList<>();

  // Loaded message files by resource path; a missing file is kept as empty properties.
  private final Map<String, Properties> files = new ConcurrentHashMap<>();

  @Override
  public BaseResponseMapper addMessageSources(String... fileLocations) {

    log.trace("addMessageSources(fileLocations = [{}])", (Object) fileLocations);

    bundleNames.addAll(Arrays.asList(fileLocations));
    return this;
  }

  /**
   * Builds the body for the exception and the messages stored for this thread, which are removed
   * from the storage. Texts are looked up in the given locales in their order.
   */
  public RestResponse<Serializable> map(Serializable data, I18nResponseException exception, Enumeration<Locale> locales) {

    final List<Locale> candidates = new ArrayList<>();
    for (Locale locale : Collections.list(locales)) {
      for (Locale candidate : control.getCandidateLocales("", locale)) {
        if (!Locale.ROOT.equals(candidate)) {
          candidates.add(candidate);
        }
      }
    }
    // the base file, without a locale suffix, comes after every locale of the request
    candidates.add(Locale.ROOT);

    final List<RestResponseMessage> messages = new ArrayList<>();
    for (I18nResponseMessage message : ResponseMessageStorage.getMessages()) {
      messages.add(localize(message, candidates));
    }
    ResponseMessageStorage.clearStorage();

    return new RestResponse<>(data, localize(exception.getResponseMessage(), candidates), messages);
  }

  private RestResponseMessage localize(I18nResponseMessage message, List<Locale> candidates) {

    final List<RestContextInfo> context = new ArrayList<>();
    for (I18nContextInfo info : message.getContextInfo()) {
      final String text = info.getMessageCode() == null ? null
        : text(info.getMessageCode(), info.getMessageParams(), candidates);
      context.add(new RestContextInfo(info.getName(), info.getDataType(), info.getValue(),
        info.getFormat(), info.getFormatType(), text));
    }
    return new RestResponseMessage(message.getCode(), text(message.getCode(), message.getParams(), candidates), context);
  }

  /**
   * The text of the first registered bundle that holds the code in the first candidate locale that
   * has it, formatted with the params; the code itself, unformatted, when no bundle holds it.
   */
  private String text(String code, Object[] params, List<Locale> candidates) {

    for (Locale locale : candidates) {
      for (String bundleName : bundleNames) {
        final String pattern = load(control.toResourceName(control.toBundleName(bundleName, locale), "properties")).getProperty(code);
        if (pattern != null) {
          return new MessageFormat(pattern, locale).format(params);
        }
      }
    }
    return code;
  }

  private Properties load(String resourceName) {

    return files.computeIfAbsent(resourceName, name -> {
      final Properties properties = new Properties();
      try (InputStream in = BaseResponseMapper.class.getClassLoader().getResourceAsStream(name)) {
        if (in != null) {
          properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
      return properties;
    });
  }
}
