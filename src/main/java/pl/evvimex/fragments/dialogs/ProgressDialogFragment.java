/*
 * Shows a non-cancellable progress dialog whose message comes from a string resource id passed to
 * newInstance and read back in onCreateDialog. It has no buttons, so whoever shows it must also
 * dismiss it.
 */
package pl.evvimex.fragments.dialogs;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {
    
    public ProgressDialogFragment(){
    }

    public static ProgressDialogFragment newInstance(int text) {
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("text", text);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override 
    public ProgressDialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getResources().getString(getArguments().getInt("text")));
        setCancelable(false);
        return dialog;
    }
}
