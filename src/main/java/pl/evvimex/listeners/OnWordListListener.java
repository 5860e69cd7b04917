package pl.evvimex.listeners;

import pl.evvimex.adapters.WordListAdapter;
import pl.evvimex.fragments.dialogs.EvvimexDialogFragment;

/**
 * Implemented by the activity that hosts the test manager; fragments and dialogs report changes
 * of words and tests through it, and register the word list adapter and dialog to be refreshed.
 */
public interface OnWordListListener {

	void onWordListChanged();

	void registerWordListAdapter(WordListAdapter wordAdapter);

	void onTestChanged();

	void registerDisplayedDialog(EvvimexDialogFragment currentDialog);

}
