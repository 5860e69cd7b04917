package pl.evvimex.backend.backupApi;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

import java.io.IOException;

import pl.evvimex.backend.backupApi.model.BackupData;
import pl.evvimex.backend.backupApi.model.BackupInfo;
import pl.evvimex.backend.backupApi.model.BackupInfoRequest;
import pl.evvimex.backend.updateApi.UpdateApi;

/**
 * The client of the backup service, in the style of UpdateApi and
 * with only the calls the backup tasks make. Base URL: DEFAULT_ROOT_URL + "backupApi/v1/".
 *
 * <ul>
 * <li>backupInfo: POST backupinfo, body BackupInfoRequest {"accounts": ["a@b", ...]}, answer
 * BackupInfo {"code": 200, "lastBackupAccount": ["a@b", ...], "lastBackupDate":
 * ["2024-05-01T10:00:00.000Z", ...]} (RFC 3339 dates, one per account that has a backup, in the
 * same order; both lists present, empty when no account has a backup).</li>
 * <li>exportDB: POST exportdb, body BackupData {"userId": "a@b", "data": "&lt;base64&gt;"}, answer
 * BackupData {"code": 200}.</li>
 * <li>importDB: GET importdb/{account} (the account as a path segment, "@" left as is), no body,
 * answer BackupData {"code": 200, "data": "&lt;base64&gt;"}, or {"code": 404} when the account
 * has no backup.</li>
 * </ul>
 * "code" is a plain JSON number and the HTTP status stays 200: any other status makes execute()
 * throw an IOException. As the client library does by default, the JSON bodies of the POSTs are
 * sent gzip-compressed (Content-Encoding: gzip).
 */
public class BackupApi extends AbstractGoogleJsonClient {

  /** Same root as UpdateApi. */
  public static final String DEFAULT_ROOT_URL = UpdateApi.DEFAULT_ROOT_URL;

  public static final String DEFAULT_SERVICE_PATH = "backupApi/v1/";

  BackupApi(Builder builder) {
    super(builder);
  }

  /**
   * Create request backupInfo: the date of the last backup of each given account.
   */
  public BackupInfoCall backupInfo(BackupInfoRequest content) throws IOException {
    BackupInfoCall result = new BackupInfoCall(content);
    initialize(result);
    return result;
  }

  public class BackupInfoCall extends AbstractGoogleJsonClientRequest<BackupInfo> {

    private static final String REST_PATH = "backupinfo";

    protected BackupInfoCall(BackupInfoRequest content) {
      super(BackupApi.this, "POST", REST_PATH, content, BackupInfo.class);
    }
  }

  /**
   * Create request exportDB: stores the given data as the backup of the given user.
   */
  public ExportDB exportDB(BackupData content) throws IOException {
    ExportDB result = new ExportDB(content);
    initialize(result);
    return result;
  }

  public class ExportDB extends AbstractGoogleJsonClientRequest<BackupData> {

    private static final String REST_PATH = "exportdb";

    protected ExportDB(BackupData content) {
      super(BackupApi.this, "POST", REST_PATH, content, BackupData.class);
    }
  }

  /**
   * Create request importDB: fetches the last backup of the given account.
   */
  public ImportDB importDB(String account) throws IOException {
    ImportDB result = new ImportDB(account);
    initialize(result);
    return result;
  }

  public class ImportDB extends AbstractGoogleJsonClientRequest<BackupData> {

    private static final String REST_PATH = "importdb/{account}";

    /** The field name is the placeholder in REST_PATH. */
    @Key
    private String account;

    protected ImportDB(String account) {
      super(BackupApi.this, "GET", REST_PATH, null, BackupData.class);
      this.account = Preconditions.checkNotNull(account, "Required parameter account must be specified.");
    }
  }

  /**
   * Builder for {@link BackupApi}.
   */
  public static final class Builder extends AbstractGoogleJsonClient.Builder {

    public Builder(HttpTransport transport, JsonFactory jsonFactory,
        HttpRequestInitializer httpRequestInitializer) {
      super(
          transport,
          jsonFactory,
          DEFAULT_ROOT_URL,
          DEFAULT_SERVICE_PATH,
          httpRequestInitializer,
          false);
    }

    @Override
    public BackupApi build() {
      return new BackupApi(this);
    }
  }
}
