/*
 * Lists prepared tests in an expandable list grouped by category and opens a download screen for
 * the one tapped. The list is a JSON array kept in activity preferences under "available-tests",
 * loaded in onActivityCreated and shown at once. NewTestsAvailableTask then fetches the server's
 * version; only when it differs from the stored "available-tests-version" does DownloadTestsTask
 * fetch the full list, save both values and swap in the new array. Tapping a child passes its
 * code, name and image to a DownloadFragment, which then runs in prepared mode.
 */
package pl.evvimex.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.larvalabs.svgandroid.SVGBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.evvimex.Downloadfunctions;
import pl.evvimex.R;
import pl.evvimex.activities.TestsManagerActivity;
import pl.evvimex.activities.EvvimexActivity;
import pl.evvimex.fragments.dialogs.ProgressDialogFragment;

public class PreparedFragment extends EvvimexFragment implements android.view.View.OnClickListener, ExpandableListView.OnChildClickListener {

    private EvvimexActivity activity;

    /**
     * Array of group objects, each with "name", an optional "image" and a "children" array whose
     * objects hold "name", "code" and an optional "image"; the adapter reads it on every call.
     */
    private JSONArray tests;
    private ExpandableListView listView;
    private View view;
    /**
     * Created in onCreateView but attached to the list only in onActivityCreated, after tests has
     * been loaded.
     */
    MyExpandableListAdapter mAdapter;
    private LayoutInflater inflater;
    
    /**
     * Passed on to DownloadFragment as the parent of the downloaded test; -1 when no argument
     * gives one.
     */
    private int currentParentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null) {
            currentParentId = getArguments().getInt("currentParentId", -1);
        } else {
            currentParentId = -1;
        }

        title = R.string.download_prepared;
        fragmentId = R.id.download_prepared;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.activity_tests_prepared, container, false);
        listView = (ExpandableListView) view.findViewById(R.id.downloadList);
        mAdapter = new MyExpandableListAdapter();
        listView.setOnChildClickListener(this);
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (EvvimexActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle(R.string.download_prepared);
        activity.getSupportActionBar().setIcon(R.drawable.ic_menu_test_our);

        // Inflater used by the adapter to build group and child rows.
        inflater = LayoutInflater.from(activity);

        try {
            SharedPreferences settings = activity.getPreferences(Context.MODE_PRIVATE);
            // A missing entry reads as "[]", so a first run shows an empty list until the update
            // task finishes.
            String set = settings.getString("available-tests", "[]");
            tests = new JSONArray(set);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listView.setAdapter(mAdapter);

        // update tests
        new NewTestsAvailableTask().execute();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Opens a DownloadFragment for the tapped test; the non-null "code" argument puts it in
     * prepared mode. Returning false leaves the click marked as not consumed by this listener.
     */
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        Log.d(getTag(), "onChildClick...");

        // The inner TestData that getChildView set as the tag, not pl.evvimex.data.TestData.
        TestData test = (TestData)v.getTag();

        DownloadFragment fragment = new DownloadFragment();
        Bundle args = new Bundle();
        args.putString("code", test.code);
        args.putString("name", test.name);
        args.putString("image", test.image);
        args.putInt("currentParentId", currentParentId);
        fragment.setArguments(args);

        activity.startFragment(fragment, true);
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.finish:
                close();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns to TestsManagerActivity; with FLAG_ACTIVITY_CLEAR_TOP an existing instance in the
     * task is brought forward and the activities above it are finished.
     */
    private void close() {
        Intent intent = new Intent(activity, TestsManagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * One row of the list; within this class it hides pl.evvimex.data.TestData.
     */
    private class TestData {
        String name;
        String code;
        String image;
        public TestData() {
        }
        public TestData(String name, String code, String image) {
            this.name = name;
            this.code = code;
            this.image = image;
        }
    }

    public class MyExpandableListAdapter extends BaseExpandableListAdapter {

        /**
         * Builds a fresh row object from the JSON on each call. A test without its own image takes
         * its group's; with neither, image stays null and a warning is logged. On a JSON error,
         * fields read so far are kept and the rest stay null.
         */
        @Override
        public TestData getChild(int groupPosition, int childPosition) {
            TestData test = new TestData();
            try {
                JSONObject group = tests.getJSONObject(groupPosition);
                JSONArray children = group.getJSONArray("children");
                JSONObject test_obj = children.getJSONObject(childPosition);
                test.name = test_obj.getString("name");
                test.code = test_obj.getString("code");
                if (test_obj.has("image")) {
                    test.image = test_obj.getString("image");
                } else if (group.has("image")) {
                    test.image = group.getString("image");
                } else {
                    Log.w("Evvimex", "No image for test: " + test.name);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return test;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are the child's position within its group.
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group without a readable "children" array counts as empty.
            try {
                JSONArray tmp = tests.getJSONObject(groupPosition).getJSONArray("children");
                return tmp.length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and the TestData is set as its tag, which
            // onChildClick reads back.
            convertView = inflater.inflate(R.layout.download_child_item, null);
            TextView text = (TextView) convertView.findViewById(R.id.test_item_text);
            ImageView icon = (ImageView) convertView.findViewById(R.id.test_item_icon);
            icon.setImageDrawable(new SVGBuilder().readFromResource(getResources(), R.raw.our_test_ar3).build().getDrawable());
            TestData test = getChild(groupPosition, childPosition);
            text.setText(test.name);
            convertView.setTag(test);
            return convertView;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // The group label is the group's "name"; a JSON error returns null.
            try {
                return tests.getJSONObject(groupPosition).getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public int getGroupCount() {
            return tests.length();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            convertView = inflater.inflate(R.layout.download_group_item, null);
            TextView text = (TextView) convertView.findViewById(R.id.test_item_text);
            text.setText(getGroup(groupPosition).toString());
            ImageView icon = (ImageView) convertView.findViewById(R.id.test_item_icon);
            // The arrow icon follows the expansion state: our_test_ar2 when expanded, our_test_ar1
            // when collapsed.
            icon.setImageDrawable(new SVGBuilder().readFromResource(getResources(), isExpanded ? R.raw.our_test_ar2 : R.raw.our_test_ar1).build().getDrawable());

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

    /**
     * Fetches the full test list for a given version and stores it; in this class it is started
     * only by NewTestsAvailableTask after a version change.
     */
    protected class DownloadTestsTask extends AsyncTask<Object, Void, Boolean> {

        /**
         * Filled on the worker thread and copied to the fragment only in onPostExecute, so the
         * adapter's data changes on the main thread right before notifyDataSetChanged.
         */
        private JSONArray tests;
        private String version;

        private PreparedFragment fragment = PreparedFragment.this;

        public DownloadTestsTask(String version) {
            this.version = version;
        }

        /**
         * The dialog is tagged "download", separate from DownloadFragment's "progress", and is not
         * shown without a live fragment manager.
         */
        protected void onPreExecute() {
            FragmentManager fm = activity.getSupportFragmentManager();
            if (fm != null && !fm.isDestroyed()) {
                DialogFragment newFragment = ProgressDialogFragment.newInstance(R.string.download_wait);
                newFragment.show(fm, "download");
            }
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            try {
                SharedPreferences settings = activity.getPreferences(Context.MODE_PRIVATE);
                String old_version = settings.getString("available-tests-version", "0");
                // The version is compared again before fetching, so a version already stored
                // causes no download and returns false.
                if (version.equals(old_version)) { // nothing to update
                    return false;
                }
                // An exception in the fetch returns false before anything is written; otherwise
                // version and list are saved together, and commit writes synchronously on this
                // worker thread.
                tests = Downloadfunctions.getAvailableTests();
                SharedPreferences.Editor ed = settings.edit();
                ed.putString("available-tests-version", version);
                ed.putString("available-tests", tests.toString());
                ed.commit(); // save changes
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        protected void onPostExecute(Boolean result) {
            // On false the cached list stays on screen; the dialog is dismissed either way.
            if (result) {
                Toast.makeText(activity, R.string.download_new, Toast.LENGTH_LONG).show();
                fragment.tests = tests;
                fragment.mAdapter.notifyDataSetChanged();
            }
            DialogFragment progressDialog = (DialogFragment)activity.getSupportFragmentManager().findFragmentByTag("download");
            if (progressDialog != null){
                progressDialog.dismiss();
            }
        }
    }

    // check if available new test files
    protected class NewTestsAvailableTask extends AsyncTask<Object, Void, Boolean> {
        /**
         * Server version read in the background and handed to DownloadTestsTask.
         */
        private String version;
        protected void onPreExecute() {}
        @Override
        protected Boolean doInBackground(Object... params) {
            try {
                SharedPreferences settings = activity.getPreferences(Context.MODE_PRIVATE);
                version = Downloadfunctions.getTestsVersion();
                String old_version = settings.getString("available-tests-version", "0");
                // Any difference counts, not only a higher version: against the default "0" any
                // other string starts a download, while an exception in the version fetch returns
                // false so nothing follows.
                if (!version.equals(old_version)) { // we have new version!!
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
            return false;
        }
        protected void onPostExecute(Boolean result) {
            if (result) {
                new DownloadTestsTask(version).execute();
            }
        }
    }

}
