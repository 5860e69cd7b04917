package pl.evvimex.backend.updateApi;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.googleapis.services.json.CommonGoogleJsonClientRequestInitializer;

import java.io.IOException;

/**
 * Request initializer for UpdateApi, given to UpdateApi.Builder.setUpdateApiRequestInitializer.
 * It applies the common settings of its superclass, then hands every UpdateApi request to
 * initializeUpdateApiRequest, which subclasses may override; by default it does nothing.
 */
public class UpdateApiRequestInitializer extends CommonGoogleJsonClientRequestInitializer {

  @Override
  protected final void initializeJsonRequest(AbstractGoogleJsonClientRequest<?> request) throws IOException {
    super.initializeJsonRequest(request);
    initializeUpdateApiRequest((UpdateApiRequest<?>) request);
  }

  /**
   * Initializes an UpdateApi request. Does nothing unless overridden.
   */
  protected void initializeUpdateApiRequest(UpdateApiRequest<?> request) throws IOException {
  }
}
