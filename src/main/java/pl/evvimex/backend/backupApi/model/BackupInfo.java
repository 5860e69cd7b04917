package pl.evvimex.backend.backupApi.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.DateTime;

import java.util.List;

/**
 * Answer of BackupApi.backupInfo: {"code": 200, "lastBackupAccount": [...], "lastBackupDate":
 * [...]}, the two lists in the same order, dates as RFC 3339 strings.
 */
public final class BackupInfo extends GenericJson
{

    @com.google.api.client.util.Key
    private Integer code;

    public Integer getCode()
    {
        return code;
    }

    @com.google.api.client.util.Key
    private List<String> lastBackupAccount;

    public List<String> getLastBackupAccount()
    {
        return lastBackupAccount;
    }

    @com.google.api.client.util.Key
    private List<DateTime> lastBackupDate;

    public List<DateTime> getLastBackupDate()
    {
        return lastBackupDate;
    }

}
