/*
 * Asks for a folder name in a one-field editor dialog and passes a non-empty name to createFolder
 * on the parent fragment. The cast there needs the dialog's parent fragment to be a
 * ManagerFragment.
 */
package pl.evvimex.fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import pl.evvimex.R;
import pl.evvimex.fragments.ManagerFragment;

public class CreateFolderDialogFragment extends EvvimexDialogFragment {

    EditText folderName;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.editor, null);
        folderName = (EditText) view.findViewById(R.id.itemField);
    
        return view;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle(R.string.add_folder);
        setPositiveButton(R.string.add_button);
        setNegativeButton(R.string.cancel_button);
    }

    @Override public void onClick(View view) {
        switch( view.getId() ) {
            case R.id.buttonPositive:
                // An empty name only shows a toast and leaves the dialog open for correction; a
                // valid name closes it after the call.
                if( folderName.getText().length() == 0 )
                    Toast.makeText(getActivity(), R.string.empty_name, Toast.LENGTH_SHORT).show();
                else {
                    ((ManagerFragment) getParentFragment()).createFolder(folderName.getText().toString());
                    dismiss();
                }
                break;

            case R.id.buttonNegative:
                dismiss();
                break;
        }
    }
}
