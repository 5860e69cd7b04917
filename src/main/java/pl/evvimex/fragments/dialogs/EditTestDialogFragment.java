/*
 * Shows the words of one test with controls to add, edit, delete and rename, each handed to
 * another dialog or to the parent ManagerFragment. The test id comes from the arguments under the
 * key currentTestId. onActivityCreated loads the test from the activity's model, builds a
 * WordListAdapter, and registers both the adapter and this dialog with the activity as
 * OnWordListListener. The activity can then call notifyDataSetChanged to refresh the title after a
 * rename.
 */
package pl.evvimex.fragments.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import pl.evvimex.R;
import pl.evvimex.activities.EvvimexActivity;
import pl.evvimex.adapters.WordListAdapter;
import pl.evvimex.data.TestData;
import pl.evvimex.exceptions.BugException;
import pl.evvimex.fragments.ManagerFragment;
import pl.evvimex.listeners.OnWordListListener;

public class EditTestDialogFragment extends EvvimexDialogFragment
    implements WordListAdapter.OnWordClick {

    ListView wordsListView;
    private EvvimexActivity activity;
    private OnWordListListener listener;
    private Integer currentTestId;
    private TestData test;
    private WordListAdapter wordsAdapter;

    public EditTestDialogFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments there is no test to show, so the dialog closes itself.
        if (getArguments() != null)
            currentTestId = getArguments().getInt("currentTestId");
        else
            dismiss();
    }

    // create view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.dialog_edit_test, null);
        wordsListView = (ListView) view.findViewById(R.id.wordsList);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (EvvimexActivity) getActivity();
        listener = (OnWordListListener) activity;

        setTitle(R.string.edit_words);
        setPositiveButton(R.string.add_button);
        setEditButton(R.string.rename);
        setNegativeButton(R.string.finish_button);

        // A BugException while loading the test closes the dialog; on success, the generic title
        // set above is replaced by the test's own name.
        try {
            test = activity.getModel().getTestById(currentTestId);
            setTitle(test.getText());
            this.wordsAdapter = new WordListAdapter(activity, currentTestId, this);
            this.wordsListView.setAdapter(this.wordsAdapter);
            this.listener.registerWordListAdapter(this.wordsAdapter);
            this.listener.registerDisplayedDialog(this);
        } catch (BugException e) {
            e.printStackTrace();
            dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        DialogFragment dialog;
        switch( view.getId() ) {
            case R.id.buttonPositive:
                // Child dialogs are shown through the parent fragment's child manager, so their
                // getParentFragment is that same ManagerFragment, which they cast to when
                // submitting.
                dialog = AddWordsDialogFragment.newInstance(currentTestId.intValue());
                dialog.show(getParentFragment().getChildFragmentManager(),
                        "AddWordsDialogFragment");
                break;

            case R.id.buttonNegative:
                dismiss();
                break;

            case R.id.buttonEdit:
                dialog = RenameDialogFragment.newInstance(currentTestId, test.getText());
                dialog.show(getParentFragment().getChildFragmentManager(),
                        "RenameDialogFragment");
                break;
        }
    }

    @Override
    public void onEditWordClick(int wordId) {
        DialogFragment dialog;
        dialog = EditWordDialogFragment.newInstance(wordId);
        dialog.show(getParentFragment().getChildFragmentManager(), "EditWordDialogFragment");
    }

    /**
     * Deletion happens at once with no confirmation step here; the parent ManagerFragment carries
     * it out.
     */
    @Override
    public void onDeleteWordClick(int wordId) {
        ((ManagerFragment) getParentFragment()).deleteWordById(wordId);
    }
    
    /**
     * Reloads only the test so the title follows a rename; the word list itself is not touched
     * here.
     */
    @Override
    public void notifyDataSetChanged(){
        try {
            test = activity.getModel().getTestById(currentTestId);
            setTitle(test.getText());
        } catch (BugException e) {
            e.printStackTrace();
            dismiss();
        }
    }
}
