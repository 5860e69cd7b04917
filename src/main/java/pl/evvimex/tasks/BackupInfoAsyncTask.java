/*
 * Fetches the last backup time for each account in a choice list and writes it into the list
 * items. The account labels are copied on the UI thread before the request. The background step
 * asks the backup service for dates and fills a map keyed by account label, and the result step
 * turns that map into subtexts, or shows a toast. Steps pass outcomes as status-code strings: the
 * server's own code, "500" for an incomplete response, or "400" for any exception.
 */
package pl.evvimex.tasks;

import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.util.DateTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import pl.evvimex.R;
import pl.evvimex.activities.EvvimexActivity;
import pl.evvimex.adapters.ChoiceListAdapter;
import pl.evvimex.backend.backupApi.BackupApi;
import pl.evvimex.backend.backupApi.model.BackupInfo;
import pl.evvimex.backend.backupApi.model.BackupInfoRequest;
import pl.evvimex.data.ChoiceData;

public class BackupInfoAsyncTask extends AsyncTask<String, Void, String> {

    /**
     * Built lazily on first use and shared by every instance of this task, so the transport and
     * JSON factory are created once per process.
     */
    private static BackupApi myApiService = null;
    private EvvimexActivity context;
    private final ChoiceListAdapter adapter;
    private final ArrayList<ChoiceData> accounts;
    private ArrayList<String> accountList;
    /**
     * Filled only in doInBackground and read only in onPostExecute; keys are account labels and
     * values are the dates the server returned.
     */
    private HashMap<String,DateTime> backupDates = new HashMap<>();

    public BackupInfoAsyncTask(EvvimexActivity context, ChoiceListAdapter adapter, ArrayList<ChoiceData> accounts){
        this.context = context;
        this.adapter = adapter;
        this.accounts = accounts;
    }

    @Override
    protected void onPreExecute() {
        // The labels are copied on the UI thread, and the background request reads only this copy,
        // never the ChoiceData objects.
        accountList = new ArrayList<>();
        for (ChoiceData account : accounts){
            accountList.add(account.getText());
        }
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            if(myApiService == null) {
                BackupApi.Builder builder = new BackupApi.Builder(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), null);
                myApiService = builder.build();
            }
            BackupInfoRequest parameters = new BackupInfoRequest();
            parameters.setAccounts(accountList);
            BackupInfo response = myApiService.backupInfo(parameters).execute();
            // All three parts must be present; if any is null the result is "500", even when the
            // response carries its own code.
            if(response!=null&&response.getLastBackupAccount()!=null&&response.getLastBackupDate()!=null)
            {
                if(response.getCode()==200){
                    // The two lists are paired by index, so account i was last backed up at date
                    // i; if an account repeats, its later entry overwrites the earlier one.
                    for(int i=0;i<response.getLastBackupAccount().size();i++){
                        backupDates.put(response.getLastBackupAccount().get(i),response.getLastBackupDate().get(i));
                    }
                    return String.valueOf(200);
                }
                else {
                    return String.valueOf(response.getCode());
                }
            }
            else
            {
                return String.valueOf(500);
            }
        }
        catch (Exception e)
        {
            return String.valueOf(400);
        }
    }

    @Override
    protected void onPostExecute(String code) {
        switch (code) {
            case "200": {
                for(ChoiceData account : accounts)
                {
                    if(backupDates.containsKey(account.getText())){
                        // DateTime holds milliseconds since the epoch, which Date takes directly;
                        // the date and time are formatted using the device's locale settings.
                        Date backupDate = new Date(backupDates.get(account.getText()).getValue());
                        account.setSubtext(context.getString(R.string.last_backup) + " "
                                + DateFormat.getDateFormat(context).format(backupDate) + " "
                                + DateFormat.getTimeFormat(context).format(backupDate));
                    }
                    else {
                        // Accounts the server did not list get the no-backup text and are also
                        // marked inactive.
                        account.setSubtext(context.getString(R.string.backup_not_exist));
                        account.setActive(false);
                    }
                }
                // Redraws the list after the subtexts and active flags were changed in place; for
                // any code other than "200" the accounts stay as they were.
                adapter.notifyDataSetChanged();
                break;
            }
            case "400": {
                Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
                break;
            }
            case "500":
            default: {
                Toast.makeText(context, R.string.operation_error, Toast.LENGTH_LONG).show();
            }
        }
    }
}
