/*
 * Decides whether to show a news panel and fills it from the update service. The installed version
 * code and the id of the last read news are read on the UI thread before the request. The
 * background step sends both values to the service and maps the reply to a code. The result step
 * shows the panel only for "200" and hides it for every other code.
 */
package pl.evvimex.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.koushikdutta.ion.Ion;

import pl.evvimex.R;
import pl.evvimex.activities.EvvimexActivity;
import pl.evvimex.backend.updateApi.UpdateApi;
import pl.evvimex.backend.updateApi.model.NewsData;

public class CurrentVersionAsyncTask extends AsyncTask<String, Void, String> {

    private static UpdateApi myApiService = null;
    private EvvimexActivity context;

    private final View newsView;
    private final TextView textView;
    private final ImageView imageView;

    private long currentVersion;
    private long lastReadNewsId;

    private NewsData newsData;

    public CurrentVersionAsyncTask(EvvimexActivity context, View newsView) {
        this.context = context;
        // The field holds the newsInfo child of the passed view, not the passed view itself; the
        // text and image views are also looked up inside the passed view.
        this.newsView = newsView.findViewById(R.id.newsInfo);
        this.textView = (TextView)newsView.findViewById(R.id.newsText);
        this.imageView = (ImageView)newsView.findViewById(R.id.newsImage);
    }

    @Override
    protected void onPreExecute() {
        try {
            // If either lookup throws, lastReadNewsId falls back to 0 and currentVersion keeps
            // what was already set, which is 0 if the version lookup failed, so the request still
            // runs.
            currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            lastReadNewsId= context.getPreferences(Context.MODE_PRIVATE).getLong("lastReadNewsId",0);
        }
        catch (Exception e){
            lastReadNewsId = 0;
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            if (myApiService == null) {
                UpdateApi.Builder builder = new UpdateApi.Builder(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), null);
                myApiService = builder.build();
            }
            newsData = myApiService.getNews(currentVersion,lastReadNewsId).execute();
            if (newsData!=null){
                // An id of -1 means the service has nothing new; "300" then hides the panel, just
                // like an error does.
                if(newsData.getId()==-1) return "300"; //not found
                else return "200"; // OK
            }
            else return "500"; // INTERNAL SERVER ERROR
        } catch (Exception e) {
            e.printStackTrace();
            return "400"; // NETWORK ERROR
        }
    }

    @Override
    protected void onPostExecute(String code) {
        Log.d("Wordi","currentVersion = " + currentVersion + ", lastReadNewsId = " + lastReadNewsId);
        switch (code) {
            case "200": {
                Ion.with(imageView).load(newsData.getImage());
                textView.setText(Html.fromHtml(newsData.getText()));
                // The news id is stored as the panel's tag so it can be read back from the view
                // later.
                newsView.setTag(newsData.getId());
                newsView.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                newsView.setVisibility(View.GONE);
            }
        }
    }
}
