/*
 * Collects a word, its translation, a description and an example, and hands each entry to the
 * parent ManagerFragment. The dialog stays open so several words can be added in a row. The
 * factory methods store the target test id and optional prefill text in the arguments bundle.
 * onCreate reads the id, onCreateView inflates the form and fills it, and onActivityCreated sets
 * the shared title and buttons from EvvimexDialogFragment. Clicks reach onClick, which validates,
 * submits, clears the form and refocuses it.
 */
package pl.evvimex.fragments.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import pl.evvimex.R;
import pl.evvimex.fragments.ManagerFragment;

public class AddWordsDialogFragment extends EvvimexDialogFragment {

    private EditText wordField;
    private EditText translationField;
    private EditText descField;
    private EditText exampleField;

    /**
     * Id of the test the words go into, read from the arguments in onCreate and passed with every
     * submitted word; it stays null if the dialog was created without arguments.
     */
    private Integer currentTestId;

    public AddWordsDialogFragment(){
    }

    public static AddWordsDialogFragment newInstance(int testId) {
        AddWordsDialogFragment dialog = new AddWordsDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("currentTestId", testId);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Stores the same test id as the one-argument factory, plus prefill text under the keys
     * onCreateView reads; no example text is stored, so the example field starts empty.
     */
    public static AddWordsDialogFragment newInstance(int testId, String from, String to,
            String definition) {
        AddWordsDialogFragment dialog = new AddWordsDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("currentTestId", testId);
        bundle.putString("word", from);
        bundle.putString("translation", to);
        bundle.putString("definition", definition);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments there is no target test, so the dialog closes itself.
        if (getArguments() != null)
            currentTestId = getArguments().getInt("currentTestId");
        else
            dismiss();
    }

    // create view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.dialog_word_edit, null);

        wordField = (EditText) view.findViewById(R.id.wordField);
        translationField = (EditText) view.findViewById(R.id.translationField);
        descField = (EditText) view.findViewById(R.id.descField);
        exampleField = (EditText) view.findViewById(R.id.exampleField);

        // Bundle.getString returns null for absent keys, so with the one-argument factory all four
        // fields start empty.
        if (getArguments() != null) {
            wordField.setText(getArguments().getString("word"));
            translationField.setText(getArguments().getString("translation"));
            descField.setText(getArguments().getString("definition"));
            exampleField.setText(getArguments().getString("example"));
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These calls belong here rather than in onCreateView because the base setters look up
        // buttons inside the view inflated there.
        setTitle(R.string.add_words);
        setPositiveButton(R.string.add_button);
        setNegativeButton(R.string.finish_button);
    }

    @Override
    public void onClick(View view) {
        switch( view.getId() ) {

            case R.id.buttonPositive:
                // Only the word and translation are required; description and example may be
                // submitted as empty strings.
                if (wordField.getText().length() == 0 || translationField.getText().length() == 0)
                    Toast.makeText(getActivity(), R.string.empty_fields, Toast.LENGTH_SHORT).show();
                else {
                    ((ManagerFragment) getParentFragment()).addWords(
                    	wordField.getText().toString(),
                    	translationField.getText().toString(),
                    	descField.getText().toString(),
                    	exampleField.getText().toString(),
                    	"",
                    	currentTestId);
                    // Clearing all four fields and returning focus and the keyboard to the word
                    // field lets the next word be typed straight away; the dialog only closes
                    // through the negative button.
                    wordField.getText().clear();
                    descField.getText().clear();
                    translationField.getText().clear();
                    exampleField.getText().clear();
                    
                    InputMethodManager mgr = 
                        (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    wordField.requestFocus();
                    mgr.showSoftInput(wordField, InputMethodManager.SHOW_IMPLICIT);
                }
                break;

            case R.id.buttonNegative:
                dismiss();
                break;
        }
    }
}
