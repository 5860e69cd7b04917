package pl.evvimex.backend.updateApi;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.util.Key;

/**
 * UpdateApi request base class.
 */
public abstract class UpdateApiRequest<T> extends AbstractGoogleJsonClientRequest<T> {

 /**
  * @param client Google client
  * @param method HTTP Method
  * @param uriTemplate URI template for the path relative to the base URL. If it starts with a "/"
  *        the base path from the base URL will be stripped out. The URI template can also be a
  *        full URL. URI template expansion is done using
  *        {@link com.google.api.client.http.UriTemplate#expand(String, String, Object, boolean)}
  * @param content A POJO that can be serialized into JSON or {@code null} for none
  * @param responseClass response class to parse into
  */
  public UpdateApiRequest(
      UpdateApi client, String method, String uriTemplate,Object content, Class<T>responseClass) {
    // The constructor accepts only an UpdateApi, which is what makes the cast in
    // getAbstractGoogleClient hold.
    super(client,method,uriTemplate,content,responseClass);
  }

  /** Data format for the response. */
  @Key("alt")
  private String alt;

  /**
   * Data format for the response.
   */
  public String getAlt() {
    return alt;
  }

  /** Data format for the response. */
  public UpdateApiRequest<T> setAlt(String alt) {
    // Only sets the field. The value is sent as the "alt" query parameter when the URL is built,
    // and null leaves it out.
    this.alt = alt;
    return this;
  }

  /** Selector specifying which fields to include in a partial response. */
  @Key
  private String fields;

  /**
   * Selector specifying which fields to include in a partial response.
   */
  public String getFields() {
    return fields;
  }

  /** Selector specifying which fields to include in a partial response. */
  public UpdateApiRequest<T> setFields(String fields) {
    this.fields = fields;
    return this;
  }

  /** API key. */
  @Key
  private String key;

  /**
   * API key.
   */
  public String getKey() {
    return key;
  }

  /** API key. */
  public UpdateApiRequest<T> setKey(String key) {
    this.key = key;
    return this;
  }

  /** OAuth 2.0 token for the current user. */
  @Key("oauth_token")
  private String oauthToken;

  /**
   * OAuth 2.0 token for the current user.
   */
  public String getOauthToken() {
    return oauthToken;
  }

  /** OAuth 2.0 token for the current user. */
  public UpdateApiRequest<T> setOauthToken(String oauthToken) {
    // Sent under the wire name "oauth_token" as a query parameter, so the token appears in the
    // request URL.
    this.oauthToken = oauthToken;
    return this;
  }

  /** Returns response with indentations and line breaks. */
  @Key
  private Boolean prettyPrint;

  /**
   * Returns response with indentations and line breaks.
   */
  public Boolean getPrettyPrint() {
    return prettyPrint;
  }

  /** Returns response with indentations and line breaks. */
  public UpdateApiRequest<T> setPrettyPrint(Boolean prettyPrint) {
    this.prettyPrint = prettyPrint;
    return this;
  }

  /** Available to use for quota purposes for server-side applications. */
  @Key
  private String quotaUser;

  /**
   * Available to use for quota purposes for server-side applications.
   */
  public String getQuotaUser() {
    return quotaUser;
  }

  /** Available to use for quota purposes for server-side applications. */
  public UpdateApiRequest<T> setQuotaUser(String quotaUser) {
    this.quotaUser = quotaUser;
    return this;
  }

  /** IP address of the site where the request originates. */
  @Key
  private String userIp;

  /**
   * IP address of the site where the request originates.
   */
  public String getUserIp() {
    return userIp;
  }

  /** IP address of the site where the request originates. */
  public UpdateApiRequest<T> setUserIp(String userIp) {
    this.userIp = userIp;
    return this;
  }

  /**
   * Final, so subclasses cannot return another client type.
   */
  @Override
  public final UpdateApi getAbstractGoogleClient() {
    return (UpdateApi) super.getAbstractGoogleClient();
  }

  @Override
  public UpdateApiRequest<T> setDisableGZipContent(boolean disableGZipContent) {
    // The cast is needed because the superclass returns its own type. It keeps chained calls typed
    // as UpdateApiRequest.
    return (UpdateApiRequest<T>) super.setDisableGZipContent(disableGZipContent);
  }

  @Override
  public UpdateApiRequest<T> setRequestHeaders(HttpHeaders headers) {
    return (UpdateApiRequest<T>) super.setRequestHeaders(headers);
  }

  @Override
  public UpdateApiRequest<T> set(String parameterName, Object value) {
    // Any name is accepted. A name matching a @Key field sets that field, and other names become
    // extra URL parameters.
    return (UpdateApiRequest<T>) super.set(parameterName, value);
  }
}
