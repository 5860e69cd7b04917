/*
 * Base fragment that caches its activity, supplies default title and fragment ids, reports both to
 * the activity in onStart, and reaches the data model through it. Subclasses set title and
 * fragmentId after calling super.onCreate.
 */
package pl.evvimex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import pl.evvimex.R;
import pl.evvimex.activities.EvvimexActivity;
import pl.evvimex.model.Model;

public abstract class EvvimexFragment extends Fragment {

    protected EvvimexActivity activity = null;
    protected Model model = null;

    protected int title;
    public int fragmentId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (EvvimexActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentId = R.id.menu_test_manager;
        title = R.string.evvimex;
    }

    /**
     * Relies on activity having been set in onActivityCreated, which the lifecycle runs before
     * onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
        activity.onFragmentStart(title, fragmentId);
    }

    public Model getModel() {
        assert activity != null : "Activity == NULL";
        return activity.getModel();
    }

    /**
     * Back stack key made from the title resource id.
     */
    public String getStackId() {
        return Integer.toString(title);
    }

    public boolean onBackPressed() {
        return false;
    }

}
