/*
 * Lets the user pick one of the device's Google accounts and start a database export to it or an
 * import from it. onActivityCreated fills a list of account names, attaches a single-choice
 * adapter to the ListView and starts BackupInfoAsyncTask with that same adapter and list. The
 * positive button exports for the selected account and closes the dialog. The negative button asks
 * for confirmation in a separate text dialog before importing. Both actions do nothing until an
 * account is selected, and the exit image button closes the dialog.
 */
package pl.evvimex.fragments.dialogs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import java.util.ArrayList;

import pl.evvimex.R;
import pl.evvimex.EvvimexTextDialog;
import pl.evvimex.activities.EvvimexActivity;
import pl.evvimex.adapters.ChoiceListAdapter;
import pl.evvimex.data.ChoiceData;
import pl.evvimex.tasks.BackupInfoAsyncTask;
import pl.evvimex.tasks.ExportDatabaseAsyncTask;
import pl.evvimex.tasks.ImportDatabaseAsyncTask;

public class BackupDialogFragment extends EvvimexDialogFragment {
    
    private EvvimexActivity activity;
    private ListView accountsListView;
    /**
     * Account names shown in the list; the same list object is shared with the adapter and with
     * BackupInfoAsyncTask.
     */
    private ArrayList<ChoiceData> usernameList;
    private ChoiceListAdapter adapter;

    public BackupDialogFragment(){
    }

    public static BackupDialogFragment newInstance() {
        BackupDialogFragment dialog = new BackupDialogFragment();
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // create view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.dialog_backup, null);
        accountsListView = (ListView) view.findViewById(R.id.accountsList);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (EvvimexActivity) getActivity();
        
        usernameList = new ArrayList<>();
        // Only accounts of the Google account type are listed; with none, the list stays empty,
        // and neither action can run because nothing can be selected.
        Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");
        usernameList.clear();
        
        for (Account account : accounts)
            usernameList.add(new ChoiceData(account.name));
        
        setTitle(R.string.menu_backup);
        setPositiveButton(R.string.export_button);
        setNegativeButton(R.string.import_button);
        setExitButton(true);
        
        adapter = new ChoiceListAdapter(activity, usernameList, null);
        accountsListView.setAdapter(adapter);
        
        accountsListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("select-account", usernameList.get(position).getText());
                // Marks the tapped row as the selection that both buttons later read through
                // hasSelected and getSelected.
                adapter.select(position, true);
            }
        });
        
        new BackupInfoAsyncTask(activity, adapter, usernameList).execute();
    }

    @Override
    public void onClick(View view) {
        switch( view.getId() ) {          
            case R.id.buttonPositive:
                if (adapter.hasSelected()){
                    // The task receives the activity and the chosen account name as a pair; the
                    // dialog closes right after starting it, without waiting for a result.
                    new ExportDatabaseAsyncTask(activity).execute(Pair.create(activity,
                            adapter.getSelected().getText()));
                    dismiss();
                }
                break;
                
            case R.id.buttonNegative:
                if (adapter.hasSelected())
                    Import();
                break;
                
            case R.id.buttonExit:
                dismiss();
                break;
        }
    }
    
    /**
     * Shows a yes/no confirmation with the backup_import_warning text. One listener handles both
     * answers: yes starts the import and closes this fragment, and either answer closes the
     * confirmation dialog.
     */
    private void Import(){
        final EvvimexTextDialog dialog = new EvvimexTextDialog(activity);
        View.OnClickListener dialogClickListener = new View.OnClickListener() { 
            @Override 
            public void onClick(View view) { 
                switch( view.getId() ) {
                    case R.id.buttonPositive:
                        new ImportDatabaseAsyncTask(activity).execute(Pair.create(activity,
                                adapter.getSelected().getText()));
                        dismiss();
                        break;
                }
                dialog.dismiss(); 
            } 
        }; 
            
        dialog.setTitle(R.string.czy_pewny);
        dialog.setText(R.string.backup_import_warning);
        dialog.setPositiveButton(R.string.tak, dialogClickListener);
        dialog.setNegativeButton(R.string.nie, dialogClickListener);
        dialog.show();
    }
}
