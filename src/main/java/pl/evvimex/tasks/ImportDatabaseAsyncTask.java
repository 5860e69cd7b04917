/*
 * Downloads the stored backup for one account and loads it into the local database through the
 * activity's model. A progress dialog tagged "progress" covers the work and is dismissed by that
 * tag at the end. The background step maps the outcome to a status-code string, and the result
 * step turns that string into a toast. On success the app also switches to the test manager
 * screen.
 */
package pl.evvimex.tasks;

import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Pair;
import android.widget.Toast;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.util.Base64;

import java.io.IOException;

import pl.evvimex.R;
import pl.evvimex.activities.EvvimexActivity;
import pl.evvimex.backend.backupApi.BackupApi;
import pl.evvimex.backend.backupApi.model.BackupData;
import pl.evvimex.fragments.dialogs.ProgressDialogFragment;

public class ImportDatabaseAsyncTask extends AsyncTask<Pair<EvvimexActivity,String>, Void, String> {

    private static BackupApi myApiService = null;
    private EvvimexActivity context;

    public ImportDatabaseAsyncTask(EvvimexActivity context){this.context = context;}

    @Override
    protected void onPreExecute() {
        ProgressDialogFragment progress = ProgressDialogFragment.newInstance(R.string.download_wait);
        progress.show(context.getSupportFragmentManager(),"progress");
    }

    @Override
    protected String doInBackground(Pair<EvvimexActivity,String>... params) {
        // As in the export task, the activity from the pair replaces the constructor's; it is used
        // for the import here and by onPostExecute.
        context = params[0].first;
        String account = params[0].second;
        if(myApiService == null) {
            BackupApi.Builder builder = new BackupApi.Builder(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), null);
            myApiService = builder.build();
        }
        try {
            BackupData response = myApiService.importDB(account).execute();
            if(response == null) {
                return String.valueOf(500);
            }
            else if(response.getCode()==200){
                if(!context.getModel().importDatabase(context,Base64.decodeBase64(response.getData())))
                    return String.valueOf(500);
            }
            // Reached for 200 after a successful import and for every non-200 code.
            return String.valueOf(response.getCode());
        }
        catch (IOException e)
        {
            return String.valueOf(400);
        }
    }

    @Override
    protected void onPostExecute(String code) {
        FragmentManager fm = context.getSupportFragmentManager();
        if (!fm.isDestroyed()) {
            switch (code) {
                case "200": {
                    Toast.makeText(context, R.string.operation_success, Toast.LENGTH_LONG).show();
                    // Reached only when the import returned true, so the screen switch always
                    // follows loaded data.
                    context.switchFragment(R.id.menu_test_manager,false,null);
                    break;
                }
                case "400": {
                    Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
                    break;
                }
                // A 404 from the service is reported as a missing backup instead of a generic
                // error.
                case "404": {
                    Toast.makeText(context, R.string.backup_not_exist, Toast.LENGTH_LONG).show();
                    break;
                }
                case "500":
                default: {
                    Toast.makeText(context, R.string.operation_error, Toast.LENGTH_LONG).show();
                }
            }
            DialogFragment progress = (DialogFragment) fm.findFragmentByTag("progress");
            if (progress != null) progress.dismiss();
        }
    }
}
