/*
 * Renames a test or folder. The id and current name come in through newInstance, and the editor
 * field is prefilled with the current name. A non-empty new name is passed to renameTestOrFolder
 * on the parent ManagerFragment, and then the dialog closes. When it is opened from
 * EditTestDialogFragment, it shares that dialog's parent fragment.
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

public class RenameDialogFragment extends EvvimexDialogFragment {
    
    EditText testName;
    private Integer currentTestId;
    private String oldTitle;
    
    public RenameDialogFragment(){
    }

    public static RenameDialogFragment newInstance(int testId, String oldTitle){
        RenameDialogFragment dialog = new RenameDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("currentTestId", testId);
        bundle.putString("oldTitle", oldTitle);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Without arguments the dialog closes itself; oldTitle stays null and the field starts
        // empty.
        if (getArguments() != null){
            currentTestId = getArguments().getInt("currentTestId");
            oldTitle = getArguments().getString("oldTitle");
        }
        else
            dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
    
        view = inflater.inflate(R.layout.editor, null);
        testName = (EditText) view.findViewById(R.id.itemField);
        // Prefilling works because onCreate, which reads oldTitle, runs before onCreateView.
        testName.setText(oldTitle);
    
        return view;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle(R.string.rename);
        setPositiveButton(R.string.save_button);
        setNegativeButton(R.string.cancel_button);
    }

    @Override public void onClick(View view) {
        switch( view.getId() ) {          
            case R.id.buttonPositive:
                // An empty name only shows a toast and keeps the dialog open; the id passed on is
                // the one received in the arguments.
                if( testName.getText().length() == 0 )
                    Toast.makeText(getActivity(), R.string.empty_name, Toast.LENGTH_SHORT).show();
                else {
                    ((ManagerFragment) getParentFragment()).
                        renameTestOrFolder(currentTestId, testName.getText().toString());
                    dismiss();
                }
                break;

            case R.id.buttonNegative:
                dismiss();
                break;
        }
    }
}
