/*
 * Edits one stored word. The id arrives in the arguments, onActivityCreated loads the word from
 * the activity's model and fills the four fields, and the positive button saves them. Saving
 * builds a WordData holding the id and the edited text, starts UpdateWordDataTask and closes the
 * dialog at once. The model is then updated off the main thread, and the activity is told through
 * OnWordListListener.onWordListChanged once the write succeeds. A BugException while loading
 * closes the dialog, while one during saving shows a toast.
 */
package pl.evvimex.fragments.dialogs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Toast;

import pl.evvimex.R;
import pl.evvimex.activities.EvvimexActivity;
import pl.evvimex.data.WordData;
import pl.evvimex.exceptions.BugException;
import pl.evvimex.listeners.OnWordListListener;

public class EditWordDialogFragment extends EvvimexDialogFragment {

    /**
     * Id of the word being edited; it stays 0 when the dialog was created without arguments.
     */
    private int wordId;

    private BaseAdapter adapter;
    private EvvimexActivity activity;
    private OnWordListListener listener;

    private EditText wordField;
    private EditText translationField;
    private EditText descField;
    private EditText exampleField;

    public EditWordDialogFragment(){
    }

    public static EditWordDialogFragment newInstance(int wordId) {
        EditWordDialogFragment dialog = new EditWordDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("wordId", wordId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
            wordId = getArguments().getInt("wordId");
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

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is cast both to EvvimexActivity for the model and to OnWordListListener for
        // the change callback, so it must implement both.
        activity = (EvvimexActivity) getActivity();
        listener = (OnWordListListener) activity;

        setTitle(R.string.edit_text);
        setPositiveButton(R.string.save_button);
        setNegativeButton(R.string.cancel_button);

        try {
            WordData word = activity.getModel().getWordById(wordId);
            wordField.setText(word.getWord());
            translationField.setText(word.getTranslation());
            descField.setText(word.getDefinition());
            exampleField.setText(word.getExample());

        } catch (BugException e) {
            e.printStackTrace();
            dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch( view.getId() ) {
            case R.id.buttonPositive:
                if (wordField.getText().length() == 0 || translationField.getText().length() == 0)
                    Toast.makeText(getActivity(), R.string.empty_fields, Toast.LENGTH_SHORT).show();
                else {
                    // Synonyms are left unset here, so the task keeps the stored synonyms instead
                    // of clearing them.
                    WordData word = new WordData();
                    word.setId(wordId);
                    word.setWord(wordField.getText().toString());
                    word.setTranslation(translationField.getText().toString());
                    word.setDefinition(descField.getText().toString());
                    word.setExample(exampleField.getText().toString());
                    new UpdateWordDataTask().execute(word);
                    // The dialog closes before the task finishes; the task keeps using the
                    // activity and listener fields captured in onActivityCreated.
                    dismiss();
                }
                break;

            case R.id.buttonNegative:
                dismiss();
                break;
        }
    }

    /**
     * Loads the stored word, overwrites its text fields from the parameter (its synonyms only when
     * the parameter has them), and writes it back. Only param[0] is used.
     */
    protected class UpdateWordDataTask extends AsyncTask<WordData, Void, Boolean> {

        /**
         * Reads the stored word first, so anything the parameter does not carry, such as null
         * synonyms, survives the update; a BugException from either the lookup or the write
         * becomes false.
         */
        @Override
        protected Boolean doInBackground(WordData... param) {
            try {
                WordData word = activity.getModel().getWordById(param[0].getId());
                word.setWord(param[0].getWord());
                word.setTranslation(param[0].getTranslation());
                word.setDefinition(param[0].getDefinition());
                word.setExample(param[0].getExample());
                if (param[0].getSynonyms() != null)
                    word.setSynonyms(param[0].getSynonyms());
                activity.getModel().updateWordData(word);

            } catch (BugException e) {
                return false;
            }
            return true;
        }

        /**
         * Runs on the main thread: false shows the sql_error toast, and true notifies the listener
         * so the word list can reload.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            if (!result)
                Toast.makeText(activity, R.string.sql_error, Toast.LENGTH_SHORT).show();
            else
                listener.onWordListChanged();
        }
    }
}
