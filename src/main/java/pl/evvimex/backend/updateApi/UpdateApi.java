package pl.evvimex.backend.updateApi;

import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

import java.io.IOException;

import pl.evvimex.backend.updateApi.model.NewsData;
import pl.evvimex.backend.updateApi.model.NewsDataCollection;

/**
 * Service definition for UpdateApi.
 *
 * <p>
 * This service uses {@link UpdateApiRequestInitializer} to initialize global parameters via its
 * {@link Builder}.
 * </p>
 */
public class UpdateApi extends AbstractGoogleJsonClient {

  static {
    // Runs once when the class loads and throws IllegalStateException if the check fails. The
    // major version must be exactly 1, so 1.14 fails, 1.22 passes, and 2.0 also fails.
    Preconditions.checkState(
        GoogleUtils.MAJOR_VERSION == 1 && GoogleUtils.MINOR_VERSION >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.20.0 of the updateApi library.", GoogleUtils.VERSION);
  }

  /**
   * The default encoded root URL of the service. This is determined when the library is generated
   * and normally should not be changed.
   *
   */
  public static final String DEFAULT_ROOT_URL = "https://news-backend.example/_ah/api/";

  /**
   * The default encoded service path of the service. This is determined when the library is
   * generated and normally should not be changed.
   *
   */
  public static final String DEFAULT_SERVICE_PATH = "updateApi/v1/";

  /**
   * The default encoded base URL of the service. This is determined when the library is generated
   * and normally should not be changed.
   */
  public static final String DEFAULT_BASE_URL = DEFAULT_ROOT_URL + DEFAULT_SERVICE_PATH;

  /**
   * Constructor.
   *
   * <p>
   * Use {@link Builder} if you need to specify any of the optional parameters.
   * </p>
   *
   * @param transport HTTP transport, which should normally be:
   *        <ul>
   *        <li>Google App Engine:
   *        {@code com.google.api.client.extensions.appengine.http.UrlFetchTransport}</li>
   *        <li>Android: {@code newCompatibleTransport} from
   *        {@code com.google.api.client.extensions.android.http.AndroidHttp}</li>
   *        <li>Java: {@link com.google.api.client.googleapis.javanet.GoogleNetHttpTransport#newTrustedTransport()}
   *        </li>
   *        </ul>
   * @param jsonFactory JSON factory, which may be:
   *        <ul>
   *        <li>Jackson: {@code com.google.api.client.json.jackson2.JacksonFactory}</li>
   *        <li>Google GSON: {@code com.google.api.client.json.gson.GsonFactory}</li>
   *        <li>Android Honeycomb or higher:
   *        {@code com.google.api.client.extensions.android.json.AndroidJsonFactory}</li>
   *        </ul>
   * @param httpRequestInitializer HTTP request initializer or {@code null} for none
   */
  public UpdateApi(HttpTransport transport, JsonFactory jsonFactory,
      HttpRequestInitializer httpRequestInitializer) {
    // The defaults are always used on this path. Use Builder to change the root URL, service path
    // or request initializer.
    this(new Builder(transport, jsonFactory, httpRequestInitializer));
  }

  /**
   * @param builder builder
   */
  UpdateApi(Builder builder) {
    // Package-private, so clients are made only through Builder.build() or the public constructor.
    super(builder);
  }

  /**
   * Only delegates. The superclass applies any GoogleClientRequestInitializer set on the Builder,
   * so per-request setup added here must keep this call.
   */
  @Override
  protected void initialize(AbstractGoogleClientRequest<?> httpClientRequest) throws IOException {
    super.initialize(httpClientRequest);
  }

  /**
   * An accessor for creating requests from the UpdateEndpoint collection.
   *
   * @return the resource collection
   */
  public UpdateEndpoint updateEndpoint() {
    // A new collection object is made on each call. As an inner class it is bound to this client
    // and its settings.
    return new UpdateEndpoint();
  }

  /**
   * The "updateEndpoint" collection of methods.
   */
  public class UpdateEndpoint {

    /**
     * Create request UpdateEndpoint.addNews.
     *
     * @param id data parameter
     * @param minVersion data parameter
     * @param maxVersion data parameter
     * @param text data parameter
     * @param image data parameter
     * @return the request
     * @throws IOException
     */
    public AddNews addNews(Long id, Long minVersion, Long maxVersion, String text, String image) throws IOException {
      AddNews result = new AddNews(id, minVersion, maxVersion, text, image);
      // Must run before the request is returned, as each request constructor requires. Skipping it
      // leaves the Builder's request initializer unapplied.
      initialize(result);
      return result;
    }
    /**
     * Create request UpdateEndpoint.delNews.
     *
     * @param newsKey data parameter
     * @return the request
     * @throws IOException
     */
    public DelNews delNews(String newsKey) throws IOException {
      DelNews result = new DelNews(newsKey);
      initialize(result);
      return result;
    }
    /**
     * Create request UpdateEndpoint.editNews.
     *
     * @param newsKey data parameter
     * @param id data parameter
     * @param minVersion data parameter
     * @param maxVersion data parameter
     * @param text data parameter
     * @param image data parameter
     * @return the request
     * @throws IOException
     */
    public EditNews editNews(String newsKey, Long id, Long minVersion, Long maxVersion, String text, String image) throws IOException {
      EditNews result = new EditNews(newsKey, id, minVersion, maxVersion, text, image);
      initialize(result);
      return result;
    }

    public class AddNews extends UpdateApiRequest<NewsData> {

      private static final String REST_PATH = "addNews/{id}/{minVersion}/{maxVersion}/{text}/{image}";

      /**
       * Create request for the method "updateEndpoint.addNews".
       *
       * This request holds the parameters needed by the updateApi server.  After setting any
       * optional parameters, call the {@link AddNews#execute()} method to invoke the remote operation. <p>
       * {@link UpdateApi#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
       * must be called to initialize this instance immediately after invoking the constructor. </p>
       *
       * @param id data parameter
       * @param minVersion data parameter
       * @param maxVersion data parameter
       * @param text data parameter
       * @param image data parameter
       */
      protected AddNews(Long id, Long minVersion, Long maxVersion, String text, String image) {
        // The content is null, so a POST sends no body and all data rides in the URL. Long text or
        // image values therefore grow the URL itself.
        super(UpdateApi.this, "POST", REST_PATH, null, NewsData.class);
        // A null argument throws NullPointerException here with the given message. The setters
        // below do not repeat this check.
        this.id = Preconditions.checkNotNull(id, "Required parameter id must be specified.");
        this.minVersion = Preconditions.checkNotNull(minVersion, "Required parameter minVersion must be specified.");
        this.maxVersion = Preconditions.checkNotNull(maxVersion, "Required parameter maxVersion must be specified.");
        this.text = Preconditions.checkNotNull(text, "Required parameter text must be specified.");
        this.image = Preconditions.checkNotNull(image, "Required parameter image must be specified.");
      }

      /**
       * The covariant return keeps chained calls typed as AddNews instead of the base request
       * class.
       */
      @Override
      public AddNews setAlt(String alt) {
        return (AddNews) super.setAlt(alt);
      }

      @Override
      public AddNews setFields(String fields) {
        return (AddNews) super.setFields(fields);
      }

      @Override
      public AddNews setKey(String key) {
        return (AddNews) super.setKey(key);
      }

      @Override
      public AddNews setOauthToken(String oauthToken) {
        return (AddNews) super.setOauthToken(oauthToken);
      }

      @Override
      public AddNews setPrettyPrint(Boolean prettyPrint) {
        return (AddNews) super.setPrettyPrint(prettyPrint);
      }

      @Override
      public AddNews setQuotaUser(String quotaUser) {
        return (AddNews) super.setQuotaUser(quotaUser);
      }

      @Override
      public AddNews setUserIp(String userIp) {
        return (AddNews) super.setUserIp(userIp);
      }

      /**
       * The field name is the wire name of the parameter and must match its placeholder in
       * REST_PATH.
       */
      @Key
      private Long id;

      public Long getId() {
        return id;
      }

      public AddNews setId(Long id) {
        this.id = id;
        return this;
      }

      @Key
      private Long minVersion;

      public Long getMinVersion() {
        return minVersion;
      }

      public AddNews setMinVersion(Long minVersion) {
        this.minVersion = minVersion;
        return this;
      }

      @Key
      private Long maxVersion;

      public Long getMaxVersion() {
        return maxVersion;
      }

      public AddNews setMaxVersion(Long maxVersion) {
        this.maxVersion = maxVersion;
        return this;
      }

      @Key
      private String text;

      public String getText() {
        return text;
      }

      public AddNews setText(String text) {
        this.text = text;
        return this;
      }

      @Key
      private String image;

      public String getImage() {
        return image;
      }

      public AddNews setImage(String image) {
        this.image = image;
        return this;
      }

      @Override
      public AddNews set(String parameterName, Object value) {
        return (AddNews) super.set(parameterName, value);
      }
    }

    public class DelNews extends UpdateApiRequest<NewsData> {

      /**
       * The key is put into the path as given. A key holding '/' characters yields a different
       * path.
       */
      private static final String REST_PATH = "delNews/{newsKey}";

      /**
       * Create request for the method "updateEndpoint.delNews".
       *
       * This request holds the parameters needed by the updateApi server.  After setting any
       * optional parameters, call the {@link DelNews#execute()} method to invoke the remote operation. <p>
       * {@link UpdateApi#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
       * must be called to initialize this instance immediately after invoking the constructor. </p>
       *
       * @param newsKey data parameter
       */
      protected DelNews(String newsKey) {
        // Deletion is sent as a POST, not a DELETE, and the server's reply is parsed as NewsData.
        super(UpdateApi.this, "POST", REST_PATH, null, NewsData.class);
        this.newsKey = Preconditions.checkNotNull(newsKey, "Required parameter newsKey must be specified.");
      }

      @Override
      public DelNews setAlt(String alt) {
        return (DelNews) super.setAlt(alt);
      }

      @Override
      public DelNews setFields(String fields) {
        return (DelNews) super.setFields(fields);
      }

      @Override
      public DelNews setKey(String key) {
        return (DelNews) super.setKey(key);
      }

      @Override
      public DelNews setOauthToken(String oauthToken) {
        return (DelNews) super.setOauthToken(oauthToken);
      }

      @Override
      public DelNews setPrettyPrint(Boolean prettyPrint) {
        return (DelNews) super.setPrettyPrint(prettyPrint);
      }

      @Override
      public DelNews setQuotaUser(String quotaUser) {
        return (DelNews) super.setQuotaUser(quotaUser);
      }

      @Override
      public DelNews setUserIp(String userIp) {
        return (DelNews) super.setUserIp(userIp);
      }

      @Key
      private String newsKey;

      public String getNewsKey() {
        return newsKey;
      }

      public DelNews setNewsKey(String newsKey) {
        this.newsKey = newsKey;
        return this;
      }

      @Override
      public DelNews set(String parameterName, Object value) {
        return (DelNews) super.set(parameterName, value);
      }
    }

    public class EditNews extends UpdateApiRequest<NewsData> {

      /**
       * The order of segments is fixed by this template, and newsKey comes first. Callers building
       * URLs by hand must keep this order.
       */
      private static final String REST_PATH = "editNews/{newsKey}/{id}/{minVersion}/{maxVersion}/{text}/{image}";

      /**
       * Create request for the method "updateEndpoint.editNews".
       *
       * This request holds the parameters needed by the updateApi server.  After setting any
       * optional parameters, call the {@link EditNews#execute()} method to invoke the remote operation. <p>
       * {@link UpdateApi#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
       * must be called to initialize this instance immediately after invoking the constructor. </p>
       *
       * @param newsKey data parameter
       * @param id data parameter
       * @param minVersion data parameter
       * @param maxVersion data parameter
       * @param text data parameter
       * @param image data parameter
       */
      protected EditNews(String newsKey, Long id, Long minVersion, Long maxVersion, String text, String image) {
        super(UpdateApi.this, "POST", REST_PATH, null, NewsData.class);
        this.newsKey = Preconditions.checkNotNull(newsKey, "Required parameter newsKey must be specified.");
        this.id = Preconditions.checkNotNull(id, "Required parameter id must be specified.");
        this.minVersion = Preconditions.checkNotNull(minVersion, "Required parameter minVersion must be specified.");
        this.maxVersion = Preconditions.checkNotNull(maxVersion, "Required parameter maxVersion must be specified.");
        this.text = Preconditions.checkNotNull(text, "Required parameter text must be specified.");
        this.image = Preconditions.checkNotNull(image, "Required parameter image must be specified.");
      }

      @Override
      public EditNews setAlt(String alt) {
        return (EditNews) super.setAlt(alt);
      }

      @Override
      public EditNews setFields(String fields) {
        return (EditNews) super.setFields(fields);
      }

      @Override
      public EditNews setKey(String key) {
        return (EditNews) super.setKey(key);
      }

      @Override
      public EditNews setOauthToken(String oauthToken) {
        return (EditNews) super.setOauthToken(oauthToken);
      }

      @Override
      public EditNews setPrettyPrint(Boolean prettyPrint) {
        return (EditNews) super.setPrettyPrint(prettyPrint);
      }

      @Override
      public EditNews setQuotaUser(String quotaUser) {
        return (EditNews) super.setQuotaUser(quotaUser);
      }

      @Override
      public EditNews setUserIp(String userIp) {
        return (EditNews) super.setUserIp(userIp);
      }

      @Key
      private String newsKey;

      public String getNewsKey() {
        return newsKey;
      }

      public EditNews setNewsKey(String newsKey) {
        this.newsKey = newsKey;
        return this;
      }

      @Key
      private Long id;

      public Long getId() {
        return id;
      }

      public EditNews setId(Long id) {
        this.id = id;
        return this;
      }

      @Key
      private Long minVersion;

      public Long getMinVersion() {
        return minVersion;
      }

      public EditNews setMinVersion(Long minVersion) {
        this.minVersion = minVersion;
        return this;
      }

      @Key
      private Long maxVersion;

      public Long getMaxVersion() {
        return maxVersion;
      }

      public EditNews setMaxVersion(Long maxVersion) {
        this.maxVersion = maxVersion;
        return this;
      }

      @Key
      private String text;

      public String getText() {
        return text;
      }

      public EditNews setText(String text) {
        this.text = text;
        return this;
      }

      @Key
      private String image;

      public String getImage() {
        return image;
      }

      public EditNews setImage(String image) {
        this.image = image;
        return this;
      }

      @Override
      public EditNews set(String parameterName, Object value) {
        return (EditNews) super.set(parameterName, value);
      }
    }

  }

  /**
   * Builder for {@link UpdateApi}.
   *
   * <p>
   * Implementation is not thread-safe.
   * </p>
   */
  public static final class Builder extends AbstractGoogleJsonClient.Builder {

    /**
     * Returns an instance of a new builder.
     *
     * @param transport HTTP transport, which should normally be:
     *        <ul>
     *        <li>Google App Engine:
     *        {@code com.google.api.client.extensions.appengine.http.UrlFetchTransport}</li>
     *        <li>Android: {@code newCompatibleTransport} from
     *        {@code com.google.api.client.extensions.android.http.AndroidHttp}</li>
     *        <li>Java: {@link com.google.api.client.googleapis.javanet.GoogleNetHttpTransport#newTrustedTransport()}
     *        </li>
     *        </ul>
     * @param jsonFactory JSON factory, which may be:
     *        <ul>
     *        <li>Jackson: {@code com.google.api.client.json.jackson2.JacksonFactory}</li>
     *        <li>Google GSON: {@code com.google.api.client.json.gson.GsonFactory}</li>
     *        <li>Android Honeycomb or higher:
     *        {@code com.google.api.client.extensions.android.json.AndroidJsonFactory}</li>
     *        </ul>
     * @param httpRequestInitializer HTTP request initializer or {@code null} for none
     */
    public Builder(HttpTransport transport, JsonFactory jsonFactory,
        HttpRequestInitializer httpRequestInitializer) {
      // The root URL and service path start at the defaults, so the base URL ends in the
      // DEFAULT_SERVICE_PATH segment. The final false means responses are parsed as-is rather than
      // unwrapped from a "data" envelope.
      super(
          transport,
          jsonFactory,
          DEFAULT_ROOT_URL,
          DEFAULT_SERVICE_PATH,
          httpRequestInitializer,
          false);
    }

    /** Builds a new instance of {@link UpdateApi}. */
    @Override
    public UpdateApi build() {
      // Each call builds a separate client from the builder's current settings. Later changes to
      // the builder do not affect clients already built.
      return new UpdateApi(this);
    }

    @Override
    public Builder setRootUrl(String rootUrl) {
      // The root URL and service path together form the base URL of every request, including
      // getAllNews and getNews.
      return (Builder) super.setRootUrl(rootUrl);
    }

    @Override
    public Builder setServicePath(String servicePath) {
      return (Builder) super.setServicePath(servicePath);
    }

    @Override
    public Builder setHttpRequestInitializer(HttpRequestInitializer httpRequestInitializer) {
      return (Builder) super.setHttpRequestInitializer(httpRequestInitializer);
    }

    @Override
    public Builder setApplicationName(String applicationName) {
      return (Builder) super.setApplicationName(applicationName);
    }

    @Override
    public Builder setSuppressPatternChecks(boolean suppressPatternChecks) {
      return (Builder) super.setSuppressPatternChecks(suppressPatternChecks);
    }

    @Override
    public Builder setSuppressRequiredParameterChecks(boolean suppressRequiredParameterChecks) {
      return (Builder) super.setSuppressRequiredParameterChecks(suppressRequiredParameterChecks);
    }

    @Override
    public Builder setSuppressAllChecks(boolean suppressAllChecks) {
      return (Builder) super.setSuppressAllChecks(suppressAllChecks);
    }

    /**
     * Set the {@link UpdateApiRequestInitializer}.
     */
    public Builder setUpdateApiRequestInitializer(
        UpdateApiRequestInitializer updateapiRequestInitializer) {
      // Fills the same slot as setGoogleClientRequestInitializer, so whichever of the two is
      // called last wins.
      return (Builder) super.setGoogleClientRequestInitializer(updateapiRequestInitializer);
    }

    @Override
    public Builder setGoogleClientRequestInitializer(
        GoogleClientRequestInitializer googleClientRequestInitializer) {
      return (Builder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }
  }
  /**
   * Creates an initialized request for all news data.
   *
   * @return the request
   */
  public GetAllNews getAllNews() throws IOException {
    // Unlike add, edit and delete, this request sits on the client itself and not under
    // updateEndpoint().
    GetAllNews result = new GetAllNews();
    initialize(result);
    return result;
  }

  public class GetAllNews extends UpdateApiRequest<NewsDataCollection> {

    /**
     * Has no placeholders, so any values added with set() go into the query string.
     */
    private static final String REST_PATH = "newsdatacollection";

    /**
     * Create request for the method "getAllNews".
     *
     * This request holds the parameters needed by the updateApi server.  After setting any
     * optional parameters, call the {@link GetAllNews#execute()} method to invoke the remote operation. <p>
     * {@link UpdateApi#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
     * must be called to initialize this instance immediately after invoking the constructor. </p>
     */
    protected GetAllNews() {
      super(UpdateApi.this, "GET", REST_PATH, null, NewsDataCollection.class);
    }

    /**
     * The library declares this protected, and this override only widens it to public. HEAD is
     * offered only on the GET requests of this client.
     */
    @Override
    public HttpResponse executeUsingHead() throws IOException {
      return super.executeUsingHead();
    }

    @Override
    public HttpRequest buildHttpRequestUsingHead() throws IOException {
      return super.buildHttpRequestUsingHead();
    }

    @Override
    public GetAllNews setAlt(String alt) {
      return (GetAllNews) super.setAlt(alt);
    }

    @Override
    public GetAllNews setFields(String fields) {
      return (GetAllNews) super.setFields(fields);
    }

    @Override
    public GetAllNews setKey(String key) {
      return (GetAllNews) super.setKey(key);
    }

    @Override
    public GetAllNews setOauthToken(String oauthToken) {
      return (GetAllNews) super.setOauthToken(oauthToken);
    }

    @Override
    public GetAllNews setPrettyPrint(Boolean prettyPrint) {
      return (GetAllNews) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public GetAllNews setQuotaUser(String quotaUser) {
      return (GetAllNews) super.setQuotaUser(quotaUser);
    }

    @Override
    public GetAllNews setUserIp(String userIp) {
      return (GetAllNews) super.setUserIp(userIp);
    }

    @Override
    public GetAllNews set(String parameterName, Object value) {
      return (GetAllNews) super.set(parameterName, value);
    }
  }
  /**
   * Creates an initialized request for the news data of the given version and read value.
   *
   * @return the request
   */
  public GetNews getNews(Long version, Long read) throws IOException {
    GetNews result = new GetNews(version, read);
    initialize(result);
    return result;
  }

  public class GetNews extends UpdateApiRequest<NewsData> {

    /**
     * Both values are required path segments. For example, version 3 and read 1 give
     * "newsdata/3/1" after the base URL.
     */
    private static final String REST_PATH = "newsdata/{version}/{read}";

    /**
     * Create request for the method "getNews".
     *
     * This request holds the parameters needed by the updateApi server.  After setting any
     * optional parameters, call the {@link GetNews#execute()} method to invoke the remote operation. <p>
     * {@link UpdateApi#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
     * must be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param version data parameter
     * @param read data parameter
     */
    protected GetNews(Long version, Long read) {
      super(UpdateApi.this, "GET", REST_PATH, null, NewsData.class);
      // Null is refused here, but setVersion and setRead accept null later without a check.
      this.version = Preconditions.checkNotNull(version, "Required parameter version must be specified.");
      this.read = Preconditions.checkNotNull(read, "Required parameter read must be specified.");
    }

    @Override
    public HttpResponse executeUsingHead() throws IOException {
      return super.executeUsingHead();
    }

    @Override
    public HttpRequest buildHttpRequestUsingHead() throws IOException {
      return super.buildHttpRequestUsingHead();
    }

    @Override
    public GetNews setAlt(String alt) {
      return (GetNews) super.setAlt(alt);
    }

    @Override
    public GetNews setFields(String fields) {
      return (GetNews) super.setFields(fields);
    }

    @Override
    public GetNews setKey(String key) {
      return (GetNews) super.setKey(key);
    }

    @Override
    public GetNews setOauthToken(String oauthToken) {
      return (GetNews) super.setOauthToken(oauthToken);
    }

    @Override
    public GetNews setPrettyPrint(Boolean prettyPrint) {
      return (GetNews) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public GetNews setQuotaUser(String quotaUser) {
      return (GetNews) super.setQuotaUser(quotaUser);
    }

    @Override
    public GetNews setUserIp(String userIp) {
      return (GetNews) super.setUserIp(userIp);
    }

    @Key
    private Long version;

    public Long getVersion() {
      return version;
    }

    public GetNews setVersion(Long version) {
      this.version = version;
      return this;
    }

    @Key
    private Long read;

    public Long getRead() {
      return read;
    }

    public GetNews setRead(Long read) {
      this.read = read;
      return this;
    }

    @Override
    public GetNews set(String parameterName, Object value) {
      return (GetNews) super.set(parameterName, value);
    }
  }

}
