/*
 * Imports a word test from a code typed by the user or passed in by a prepared-test list, and
 * saves it under a parent id. onCreate reads the arguments and picks the mode, and onCreateView
 * builds the matching layout. The download button leads to onDownloadClick, which starts
 * DownloadTestTask. The task fetches and parses the data off the main thread, then writes the test
 * and its words through the model, deleting the new test if saving hits a BugException. Its
 * onPostExecute reports the outcome by toast, dismisses the progress dialog, and on success pops
 * the back stack.
 */
package pl.evvimex.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.ion.Ion;
import com.larvalabs.svgandroid.SVGBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;

import pl.evvimex.Downloadfunctions;
import pl.evvimex.R;
import pl.evvimex.data.TestData;
import pl.evvimex.data.WordData;
import pl.evvimex.exceptions.BugException;
import pl.evvimex.fragments.dialogs.ProgressDialogFragment;

public class DownloadFragment extends EvvimexFragment implements View.OnClickListener {

    /**
     * PREPARED when a "code" argument is given, USER otherwise; the mode only picks the title and
     * fragment id, while layouts are chosen by code being non-null.
     */
    public enum Mode { PREPARED, USER };
    private Mode mode = Mode.USER;

    private ActionBarActivity activity;

    private String code;
    private String image;
    private String name;

    /**
     * Parent id stored with the downloaded test; -1 when no argument supplies one.
     */
    private int currentParentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode becomes PREPARED only when a non-null "code" argument is present; name and image
        // are read either way and stay null if absent.
        if (getArguments()!=null) {
            if (getArguments().getString("code") != null) {
                mode = Mode.PREPARED;
            }
            code = getArguments().getString("code");
            name = getArguments().getString("name");
            image = getArguments().getString("image");
            currentParentId = getArguments().getInt("currentParentId", -1);
        } else {
            currentParentId = -1;
        }
        // These run after super.onCreate, which sets the base defaults, so they override them;
        // moving them above the super call would let the defaults win.
        if (mode == Mode.PREPARED) {
            title = R.string.download_prepared;
            fragmentId = R.id.download_prepared;
        } else {
            title = R.string.download_test;
            fragmentId = R.id.download_test;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view;
        // A non-null code means prepared mode: that layout shows the category image, loaded
        // asynchronously by Ion from the image argument, and has no code field.
        if (code != null) {
            view = inflater.inflate(R.layout.activity_download_prepared, null);
            ImageView icon = (ImageView)view.findViewById(R.id.categoryImage);
            Ion.with(icon).load(image);
        } else {
            view = inflater.inflate(R.layout.activity_download, null);
        }
        
        ImageButton logo = (ImageButton)view.findViewById(R.id.downloadButton);
        logo.setImageDrawable(new SVGBuilder().readFromResource(getResources(), R.raw.ico_download).build().getDrawable());
        EditText nameField = (EditText)view.findViewById(R.id.testName);
        // In prepared mode the name field starts with the test's name, which the user can still
        // edit before downloading.
        if (code != null) {
            nameField.setText(name);
        }
        // set links to open in browser
        TextView info = (TextView)view.findViewById(R.id.infoDownload);
        // The string resource marks the link with [url] and [/url], which are swapped for an
        // anchor tag, so "see [url]here[/url]" becomes a link to this host. Linkify additionally
        // links any text matching the pattern, and LinkMovementMethod makes the links respond to
        // taps.
        String url   = "upload.wordapp.example";
        Pattern pattern = Pattern.compile(url);
        String urlLink = getResources().getString(R.string.download_info_text);
        info.setText(Html.fromHtml(urlLink.replace("[url]", "<a href='http://" + url + "'>").replace("[/url]", "</a>")));
        Linkify.addLinks(info, pattern, "http://");
        info.setMovementMethod(LinkMovementMethod.getInstance());

        // Clicks on the button go through onClick, which dispatches by view id to onDownloadClick.
        view.findViewById(R.id.downloadButton).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This field hides the EvvimexFragment one. super.onActivityCreated fills the base field
        // used by getModel() and onStart; this line fills the one used here for toasts and the
        // fragment manager.
        activity = (ActionBarActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (code == null) {
            activity.getSupportActionBar().setTitle(R.string.download_test);
            activity.getSupportActionBar().setIcon(R.drawable.ic_menu_test_user);
        } else {
            activity.getSupportActionBar().setTitle(R.string.download_prepared);
            activity.getSupportActionBar().setIcon(R.drawable.ic_menu_test_our);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.downloadButton: onDownloadClick(v); break;
        }
    }

    // receiver from button
    public void onDownloadClick(View v) {
        // Reads the name and, in user mode, the typed code from the current view, so this only
        // works while the view exists.
        EditText name = (EditText)getView().findViewById(R.id.testName);
        String test_name = name.getText().toString();
        // The local variable shadows the field so a typed code never overwrites the prepared one.
        String code = this.code;
        if (code == null) {
            EditText text = (EditText) getView().findViewById(R.id.testCode);
            code = text.getText().toString();
        }

        // Only the name is checked; an empty code is still sent to the task.
        if (test_name.length() == 0) {
            Toast.makeText(activity, R.string.empty_name, Toast.LENGTH_SHORT).show();
        } else {
            // try to download if name not empty
            new DownloadTestTask().execute(new TestData(currentParentId, test_name, false), code);
        }
    }

    /**
     * Takes the TestData to insert at index 0 and the code string at index 1. The error field
     * carries the failure reason from doInBackground to onPostExecute on the main thread.
     */
    protected class DownloadTestTask extends AsyncTask<Object, Void, Boolean> {

        private DownloadFragment fragment = DownloadFragment.this;

        int id = -1;
        int error = 0; // 1 - name taken, 2 - test create error, 3 - network error, 4 - wrong format, 404 - test not found
        boolean folder;

        public DownloadTestTask() {
        }

        /**
         * The dialog is tagged "progress"; onPostExecute finds it by that tag to dismiss it.
         */
        protected void onPreExecute() {
            DialogFragment newFragment = ProgressDialogFragment.newInstance(R.string.download_wait);
            newFragment.show(getFragmentManager(), "progress");
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            Boolean success;
            BufferedReader in;
            try {
                in = Downloadfunctions.getDataById((String)params[1]);
                // A null reader means no response could be read, reported as a network error.
                if (in == null) {
                    error = 3;
                    return false;
                }
                Bundle result = Downloadfunctions.getMapfromStream(in);
                // Status 1 carries the word list; 2 means bad format, 0 and 3 a network error, 404
                // a missing test. A status not listed here leaves error at 0, so the task reports
                // success without adding anything.
                if (result.getInt("status") == 1) {
                    List<WordData> map = (List<WordData>)result.getSerializable("map");
                    // The test row is inserted first so that its new id can be set as the parent
                    // of each word stored below.
                    id = fragment.getModel().insertTestData((TestData)params[0]);
                    for (WordData word : map) {
                        // remove incomplete fields
                        if (word.getWord() != null && !word.getWord().trim().equals("")) {
                            if ((word.getTranslation() != null && !word.getTranslation().trim().equals("")) || (word.getDefinition() != null && !word.getDefinition().trim().equals(""))) {
                                word.setParentId(id); // set parent
                                fragment.getModel().insertWordData(word);
                            }
                        }
                    }
                } else if (result.getInt("status") == 2) {
                    error = 4;
                    return false;
                } else if (result.getInt("status") == 3) {
                    error = 3;
                    return false;
                } else if (result.getInt("status") == 0) {
                    error = 3;
                    return false;
                } else if (result.getInt("status") == 404) {
                    error = 404;
                    return false;
                }

            } catch (SQLException e) {
                // A database failure while inserting, shown to the user as a taken name.
                error = 1;
                return false;
            } catch (BugException e) {
                // This branch does not return: control goes on to the cleanup below, which deletes
                // the test by the stored id before reporting failure.
                error = 2;
            } catch (ClientProtocolException e) {
                error = 3;
                return false;
            } catch (IOException e) {
                error = 3;
                return false;
            } catch (Exception e) { // general exception -> any network exception
                if (e.getMessage() == "404") {
                    error = 404;
                } else {
                    error = 3;
                }
                return false;
            }
            // Error 2 is the only failure that reaches this point; the test inserted above is
            // removed by id, and a BugException during that delete is only logged.
            if (error == 2) {
                try {
                    fragment.getModel().deleteTestById(id);
                } catch (BugException e) {
                    e.printStackTrace();
                }
                success = false;
            } else {
                success = true;
            }
            return success;
        }


        protected void onPostExecute(Boolean result) {
            // Uses this fragment's activity field; if the fragment manager is already destroyed,
            // no toast is shown and the dialog is left alone.
            FragmentManager fm = activity.getSupportFragmentManager();
            if (!fm.isDestroyed()) {
                if (!result) {
                    if (error == 1) {
                        Toast.makeText(activity, R.string.taken_name, Toast.LENGTH_SHORT).show();
                    }
                    if (error == 2) {
                        Toast.makeText(activity, R.string.test_create_error, Toast.LENGTH_SHORT).show();
                    }
                    if (error == 3) {
                        Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                    if (error == 4) {
                        Toast.makeText(activity, R.string.test_wrong_format, Toast.LENGTH_SHORT).show();
                    }
                    if (error == 404) {
                        Toast.makeText(activity, R.string.test_not_exist, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, R.string.test_downloaded, Toast.LENGTH_SHORT).show();
                    // On success the top back stack entry is popped, leaving this screen.
                    fm.popBackStack();
                }
                // The dialog is dismissed on both outcomes, after the toast.
                DialogFragment progressDialog = (DialogFragment) fm.findFragmentByTag("progress");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
