// Stand-in for the maker's REST response library, which is not to be fetched: the JSON body of a
// response, with its data, its error and the messages that go with it.
package church.i18n.rest.response.model;

import java.io.Serializable;
import java.util.List;

public class RestResponse<T extends Serializable> implements Serializable {

  private final T data;
  private final RestResponseMessage error;
  private final List<RestResponseMessage> messages;

  public RestResponse(T data, RestResponseMessage error, List<RestResponseMessage> messages) {
    this.data = data;
    this.error = error;
    this.messages = messages;
  }

  public T getData() {
    return data;
  }

  public RestResponseMessage getError() {
    return error;
  }

  public List<RestResponseMessage> getMessages() {
    return messages;
  }
}
