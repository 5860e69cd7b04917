/*
 * Request body for the backup-info call: the accounts whose last backup dates are asked for.
 */
package pl.evvimex.backend.backupApi.model;

import com.google.api.client.json.GenericJson;

import java.util.List;

/**
 * Body of BackupApi.backupInfo: {"accounts": ["a@b", ...]}.
 */
public final class BackupInfoRequest extends GenericJson
{

    @com.google.api.client.util.Key
    private List<String> accounts;

    /**
     * Returns this, so the body can be built in one expression.
     */
    public BackupInfoRequest setAccounts(List<String> accounts)
    {
        this.accounts = accounts;
        return this;
    }

}
