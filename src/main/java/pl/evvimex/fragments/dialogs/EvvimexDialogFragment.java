/*
 * Base class for the app's custom dialogs. It removes the platform title bar, stretches the window
 * to full width, and offers setters that reveal and label buttons already present in each
 * subclass's layout. Subclasses must assign the inflated layout to view in onCreateView before
 * calling any setter, because every setter searches inside it. Every revealed button sends its
 * clicks to the subclass's onClick.
 */
package pl.evvimex.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import pl.evvimex.R;

public abstract class EvvimexDialogFragment extends DialogFragment
                                              implements View.OnClickListener {
    
    protected View view;

    @Override
    public void onStart() { 
        super.onStart();
     
        Dialog dialog = getDialog();
     
        // getDialog is null when the fragment is used without a dialog, so the window is sized
        // only when one exists.
        if( dialog != null )
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // remove the default dialog title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    private void setButton(int id, int text) {
        Button b = (Button) view.findViewById(id);
        b.setVisibility(View.VISIBLE);
        b.setText(text);
        b.setOnClickListener(this);
    }

    private void setImageButton(int id, int text) {
        ImageView b = (ImageView) view.findViewById(id);
        b.setVisibility(View.VISIBLE);
        b.setContentDescription(getString(text));
        b.setOnClickListener(this);
    }

    public void setPositiveButton(int text) {
        setButton(R.id.buttonPositive, text);
    }

    public void setNeutralButton(int text) {
        setButton(R.id.buttonNeutral, text);
    }

    public void setNegativeButton(int text) {
        setButton(R.id.buttonNegative, text);
    }

    /**
     * With false this call changes nothing.
     */
    public void setExitButton(boolean cancellable) {
        if( cancellable )
            setImageButton(R.id.buttonExit, R.string.quit);
    }

    public void setEditButton(int text) {
        setImageButton(R.id.buttonEdit, text);
    }

    public void setTitle(CharSequence title) {
        TextView titleView = (TextView) view.findViewById(R.id.title);
        
        // A missing title view or a null title leaves the current title unchanged.
        if( titleView != null && title != null )
            titleView.setText(title);
    }

    public void setTitle(int resId) {
        setTitle(getActivity().getText(resId));
    }
    
    /**
     * Empty hook; EditTestDialogFragment overrides it to reload its title.
     */
    public void notifyDataSetChanged(){
    } 
}
