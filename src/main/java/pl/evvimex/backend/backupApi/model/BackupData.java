package pl.evvimex.backend.backupApi.model;

import com.google.api.client.json.GenericJson;

/**
 * Body of BackupApi.exportDB ({"userId": ..., "data": base64}) and answer of exportDB ({"code":
 * ...}) and importDB ({"code": ..., "data": base64}).
 */
public final class BackupData extends GenericJson
{

    @com.google.api.client.util.Key
    private Integer code;

    public Integer getCode()
    {
        return code;
    }

    @com.google.api.client.util.Key
    private String userId;

    public BackupData setUserId(String userId)
    {
        this.userId = userId;
        return this;
    }

    /** The database file, base64 encoded. */
    @com.google.api.client.util.Key
    private String data;

    public String getData()
    {
        return data;
    }

    public BackupData setData(String data)
    {
        this.data = data;
        return this;
    }

}
