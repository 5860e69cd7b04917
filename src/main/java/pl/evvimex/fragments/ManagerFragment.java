/*
 * Shows a browsable tree of tests and folders and lets the user open, create, rename, move and
 * delete entries, loading every level from the model in background tasks. currentParentId is the
 * folder being viewed (-1 is the top level). UpdateListTask reads it, refills the shared list
 * behind the adapter, and updates the info line and breadcrumbs, so almost every change ends by
 * starting that task again. A long press opens a contextual action mode holding one selected row,
 * whose items go through onContextActionSelected to dialogs or write tasks. The mode field changes
 * what a tap does: INSERT_WORD sends a tapped test to a prefilled word dialog, and MOVE turns the
 * info line into a drop target.
 */
package pl.evvimex.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.view.ActionMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import pl.evvimex.Mode;
import pl.evvimex.R;
import pl.evvimex.EvvimexDialog;
import pl.evvimex.EvvimexTextDialog;
import pl.evvimex.activities.TestSettingsActivity;
import pl.evvimex.activities.EvvimexActivity;
import pl.evvimex.adapters.TestListAdapter;
import pl.evvimex.data.TestData;
import pl.evvimex.data.WordData;
import pl.evvimex.exceptions.BugException;
import pl.evvimex.fragments.dialogs.AddWordsDialogFragment;
import pl.evvimex.fragments.dialogs.CreateFolderDialogFragment;
import pl.evvimex.fragments.dialogs.CreateTestDialogFragment;
import pl.evvimex.fragments.dialogs.EditTestDialogFragment;
import pl.evvimex.fragments.dialogs.RenameDialogFragment;
import pl.evvimex.listeners.OnWordListListener;
import pl.evvimex.model.Model;
import pl.evvimex.tasks.CurrentVersionAsyncTask;

public class ManagerFragment extends EvvimexFragment implements View.OnClickListener
{
	/**
	 * Root view inflated in onCreateView; the list task and the news close handler find their
	 * child views through it.
	 */
	private View view;
	private Model model = null;
	private EvvimexActivity activity;
	private ListView listView;
	/**
	 * Id of the folder whose children are listed; -1 is the top level, where breadcrumbs are
	 * hidden and the empty-state start screen can appear.
	 */
	private int currentParentId = -1;
	private int currentWordId;
	/**
	 * Id of the entry being worked on, set by rename, edit, move and new-test inserts; in MOVE
	 * mode it is the entry to move, and UpdateTestDataTask passes it to canMove.
	 */
	private int currentTestId;
	private TestData currentTest = null;
	/**
	 * Backing rows for the adapter; UpdateListTask clears and refills this same list rather than
	 * assigning a new one.
	 */
	private List<TestData> list = new ArrayList<TestData>();
	/**
	 * DeleteWordById removes a deleted word from this list by id before notifying the listener.
	 */
	private final List<WordData> wordList = new ArrayList<WordData>();
	private OnWordListListener listener;

	/**
	 * Drives taps, menus and the info line: DEFAULT, INSERT_WORD, ADD_TEST, ADD_FOLDER or MOVE.
	 */
	private Mode mode = Mode.DEFAULT;
	private Menu optionsMenu;
	/**
	 * Mode in effect when the options menu was last inflated.
	 */
	private Mode activeMenuMode;

	private ActionMode actionMode;
	/**
	 * True while the contextual action mode is open; both click handlers then close the mode
	 * instead of acting on the row.
	 */
	private boolean isActionModeActive = false;
	private TestListAdapter adapter;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		if (getArguments() != null)
		{
			// Either word argument is enough to enter INSERT_WORD mode, so a tapped test receives
			// the word instead of opening its settings.
			if ((getArguments().getString("wordFrom") != null || getArguments().getString("wordTo") != null))
			{
				mode = Mode.INSERT_WORD;
			}
		}
		// Restores the navigation position after recreation, using the same keys that
		// onSaveInstanceState writes.
		if (savedInstanceState != null)
		{
			currentParentId = savedInstanceState.getInt("currentParentId");
			currentWordId = savedInstanceState.getInt("currentWordId");
			currentTestId = savedInstanceState.getInt("currentTestId");
			currentTest = (TestData) savedInstanceState.getSerializable("currentTest");
		}

		title = R.string.menu_test;
		fragmentId = R.id.menu_test_manager;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		view = inflater.inflate(R.layout.manager_main, null);

		listView = (ListView) view.findViewById(R.id.managerList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The tapped row is unchecked at once so single choice mode leaves no highlight;
				// only the action mode marks rows as checked.
				listView.setItemChecked(position, false);
				if (!isActionModeActive)
				{
					onListItemClick(view, position, id);
				}
				else
				{
					actionMode.finish();
				}
			}
		});

		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (!isActionModeActive)
				{
					// A long press opens the action mode and makes the pressed row the single
					// selection, which also picks the folder or word menu group.
					actionMode = activity.startSupportActionMode(new ActionModeCallback());
					isActionModeActive = true;
					onItemCheckedStateChanged(actionMode, position, true);
				}
				else
				{
					// A long press while the mode is already open only closes it.
					actionMode.finish();
				}
				return true;
			}
		});

		view.findViewById(R.id.infoText).setOnClickListener(this);
		view.findViewById(R.id.newsClose).setOnClickListener(this);
		return view;
	}

	/**
	 * Inflates the contextual menu, forwards the chosen item with the selected row, and clears all
	 * selection when the mode ends.
	 */
	class ActionModeCallback implements ActionMode.Callback
	{
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu)
		{
			mode.getMenuInflater().inflate(R.menu.manager_context, menu);
			return true;
		}

		// Called each time theaction mode is shown. Always called after
		// onCreateActionMode, but
		// may be called multiple times if the mode is invalidated.
		@Override
		public boolean onPrepareActionMode(ActionMode actionMode, Menu menu)
		{
			return false; // Return false if nothing is done
		}

		// Called when the user selects a contextual menu item
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item)
		{
			// onItemLongClick adds one position before the mode's menu is shown, so the first
			// element is the row to act on.
			boolean close = onContextActionSelected(item, selected.iterator().next());
			// The mode is finished whatever the item did, which runs onDestroyActionMode and
			// clears the selection.
			mode.finish(); // Action picked, so close the CAB
			return close;
		}

		// Called when the user exits the action mode
		@Override
		public void onDestroyActionMode(ActionMode actionMode)
		{
			// Every row is unchecked before the flag is reset, so the next tap reaches
			// onListItemClick with no stale highlight.
			if (!selected.isEmpty())
			{
				for (int i = 0; i < listView.getCount(); i++)
					listView.setItemChecked(i, false);
				selected.clear();
			}
			isActionModeActive = false;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Checked row positions; onItemCheckedStateChanged clears it before each add, so it holds at
	 * most one position.
	 */
	private final Set<Integer> selected = new LinkedHashSet<Integer>();

	/**
	 * Keeps a single selection and swaps the menu groups: long pressing a folder at position 2
	 * unchecks the old row, checks 2, shows group_folder and hides group_word; a test shows
	 * group_word instead.
	 */
	public void onItemCheckedStateChanged(ActionMode mode, int position, boolean checked)
	{
		if (checked)
		{
			if (!selected.isEmpty())
			{
				for (Integer i : selected)
					listView.setItemChecked(i, false);
				selected.clear();
			}
			listView.setItemChecked(position, true);
			selected.add(position);
			if (list.get(position).isFolder())
			{
				mode.getMenu().setGroupEnabled(R.id.group_word, false);
				mode.getMenu().setGroupVisible(R.id.group_word, false);
				mode.getMenu().setGroupEnabled(R.id.group_folder, true);
				mode.getMenu().setGroupVisible(R.id.group_folder, true);
			}
			else
			{
				mode.getMenu().setGroupEnabled(R.id.group_word, true);
				mode.getMenu().setGroupVisible(R.id.group_word, true);
				mode.getMenu().setGroupEnabled(R.id.group_folder, false);
				mode.getMenu().setGroupVisible(R.id.group_folder, false);
			}
		}
		else
		{
			// The int is boxed, so this removes the position value from the set, not an element at
			// an index.
			selected.remove(position);
			listView.setItemChecked(position, false);
		}

		adapter.notifyDataSetChanged();
	}

	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		activity = (EvvimexActivity) getActivity();
		// The host activity must implement OnWordListListener, otherwise this cast throws
		// ClassCastException.
		listener = (OnWordListListener) activity;
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		activity.getSupportActionBar().setTitle(R.string.menu_test);
		activity.getSupportActionBar().setIcon(R.drawable.ic_menu_test);
		// The adapter wraps the list field, which UpdateListTask refills later.
		adapter = new TestListAdapter(activity, list, null);
		listView.setAdapter(adapter);
	}

	public void onStart()
	{
		super.onStart();
		// The list is loaded here and again in onResume, both reading the current currentParentId.
		UpdateListTask updateListTask = new UpdateListTask();
		updateListTask.execute();
	}

	private class DialogType
	{
		public static final int ADD_TEST = 0;
		public static final int ADD_FOLDER = 1;
		public static final int ADD_WORDS = 2;
		public static final int EDIT_WORDS = 3;
		public static final int EDIT_WORD = 4;
		public static final int RENAME = 5;
		public static final int DOWNLOAD = 6;
		public static final int CONTEXT_MENU = 7;
	}

	public static class ContextMenuAction
	{
		public static final int DELETE_TEST_OR_FOLDER = 0;
		public static final int ADD_WORDS = 1;
		public static final int EDIT_WORDS = 2;
		public static final int RENAME = 3;
		public static final int MOVE = 4;
	}

	// OnClickListener
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.infoText:
				onInfoTextClick(v);
				break;
			case R.id.newsClose:
				// Hides the news panel and stores the panel's tag as the last read news id; the
				// tag must be a Long, and any failure such as a missing view or tag is swallowed
				// by the empty catch.
				try
				{
					View newsInfo = view.findViewById(R.id.newsInfo);
					newsInfo.setVisibility(View.GONE);
					SharedPreferences sharedPref = activity.getPreferences(Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putLong("lastReadNewsId", (Long) newsInfo.getTag());
					editor.commit();
				}
				catch (Exception e)
				{
				}
			default:
				break;
		}
	}

	public void onLinkClick(View v)
	{
		// Opens the web page in whatever app handles ACTION_VIEW for the URI.
		Intent myIntent = new Intent(Intent.ACTION_VIEW);
		myIntent.setData(Uri.parse("http://vocabulary-app.example"));
		startActivity(myIntent);
	}

	public void createTest(String title)
	{
		// An empty title is ignored without feedback.
		if (title.length() == 0)
			return;

		if (mode == Mode.ADD_TEST)
			mode = Mode.DEFAULT;
		// The new entry goes into the folder being viewed; false marks a test, while createFolder
		// passes true for a folder.
		new InsertTestDataTask().execute(new TestData(currentParentId, title, false));
	}

	public void createFolder(String title)
	{
		if (title.length() == 0)
			return;

		if (mode == Mode.ADD_FOLDER)
			mode = Mode.DEFAULT;
		new InsertTestDataTask().execute(new TestData(currentParentId, title, true));
	}

	public void addWords(String word, String translation, String desc, String example, String synonyms,
						 Integer currentTestId)
	{
		// The insert runs in the background; InsertWordDataTask decides between a toast, leaving
		// the screen, or notifying the listener.
		new InsertWordDataTask().execute(new WordData(word, translation, desc, example, synonyms, currentTestId));
	}

	@Override
	public void onResume()
	{
		super.onResume();
		new UpdateListTask().execute();
	}

	/**
	 * Derives mode from an intent: an "add" extra of 1 gives ADD_TEST and 0 gives ADD_FOLDER, only
	 * at the top level; a MOVE mode extra sets MOVE with objectId as the entry to move. The menu
	 * is then prepared again for the new mode.
	 */
	private void testMode(Intent intent)
	{
		if (currentParentId == -1 && intent.getIntExtra("add", -1) != -1)
		{
			if (intent.getIntExtra("add", -1) == 1)
				mode = Mode.ADD_TEST;
			if (intent.getIntExtra("add", -1) == 0)
				mode = Mode.ADD_FOLDER;
		}
		if (intent.getSerializableExtra("mode") == Mode.MOVE)
		{
			mode = Mode.MOVE;
			currentTestId = intent.getIntExtra("objectId", -1);
		}

		if (mode == Mode.ADD_FOLDER)
		{

		}

		if (mode == Mode.ADD_TEST)
		{
		}

		if (optionsMenu != null)
			onPrepareOptionsMenu(optionsMenu);
	}

	public void onInfoTextClick(View v)
	{
		// In MOVE mode the info line acts as a drop target that reparents the stored entry into
		// the folder now shown.
		if (mode == Mode.MOVE)
		{
			// Dropping a folder into itself is refused, for example moving folder 5 while browsing
			// inside folder 5.
			if (currentParentId == currentTestId)
			{
				Toast.makeText(activity, R.string.can_not_move, Toast.LENGTH_SHORT).show();
			}
			else
			{
				TestData data = new TestData();
				data.setId(currentTestId);
				// Tracking is turned on before the setter, so UpdateTestDataTask sees only the
				// parent id as modified and copies just that onto the stored record.
				data.monitorModification(true);
				data.setParentId(currentParentId);
				new UpdateTestDataTask().execute(data);
			}
		}
	}

	private void returnToDefaultMode()
	{
		mode = Mode.DEFAULT;
		// Invalidation makes the framework rebuild the options menu from the new mode.
		activity.supportInvalidateOptionsMenu();
	}

	protected void onListItemClick(View view, int position, long id)
	{
		TestData item = adapter.getItem(position);
		// Tapping a folder descends into it: its id becomes currentParentId and the list reloads
		// for that level.
		if (item.isFolder())
		{
			currentParentId = item.getId();
			new UpdateListTask().execute();
		}
		else if (mode == Mode.INSERT_WORD)
		{
			currentTestId = item.getId();
			// In INSERT_WORD mode the word dialog is prefilled from this fragment's arguments.
			DialogFragment dialog =
				AddWordsDialogFragment.newInstance(
					currentTestId,
					getArguments().getString("wordFrom"),
					getArguments().getString("wordTo"),
					getArguments().getString("definition"));
			dialog.show(getChildFragmentManager(), "AddWordsDialogFragment");
		}
		else
		{
			// In other cases the test's settings screen opens with the test id passed as "testId".
			Intent intent = new Intent(activity, TestSettingsActivity.class);
			Bundle b = new Bundle();
			b.putInt("testId", item.getId());
			intent.putExtras(b);
			startActivity(intent);
		}
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
	{
		// MOVE gets its own menu; every other mode inflates the manager menu.
		if (mode == Mode.MOVE)
		{
			menuInflater.inflate(R.menu.move, menu);
		}
		else if (mode == Mode.INSERT_WORD)
		{
			menuInflater.inflate(R.menu.manager, menu);
		}
		else
		{
			menuInflater.inflate(R.menu.manager, menu);
		}
		// Recorded so testMode can prepare the same menu again after changing mode.
		activeMenuMode = mode;
		optionsMenu = menu;
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.finish:
				// Leaves any special mode and reloads, which also hides the info line.
				returnToDefaultMode();
				new UpdateListTask().execute();
				break;
			case R.id.add_test:
				DialogFragment dialog = new CreateTestDialogFragment();
				dialog.show(getChildFragmentManager(), "CreateTestDialogFragment");
				break;
			case R.id.add_folder:
				DialogFragment addFolderDialog = new CreateFolderDialogFragment();
				addFolderDialog.show(getChildFragmentManager(), "CreateFolderDialogFragment");
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	public boolean onContextActionSelected(MenuItem item, int pos)
	{
		// pos is a list position, so it indexes the same list the adapter shows.
		TestData testData = list.get(pos);
		int testId = testData.getId();
		switch (item.getItemId())
		{
			case R.id.add_words:
				DialogFragment dialog = AddWordsDialogFragment.newInstance(testId);
				dialog.show(getChildFragmentManager(), "AddWordsDialogFragment");
				break;

			case R.id.edit_words:
				currentTestId = testId;
				dialog = new EditTestDialogFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("currentTestId", testId);
				dialog.setArguments(bundle);
				dialog.show(getChildFragmentManager(), "EditTestDialogFragment");
				break;
			case R.id.move:
				// Only enters MOVE mode; the entry is reparented later when the info line is
				// tapped, and the reload shows that line.
				moveTestOrFolder(testId);
				new UpdateListTask().execute();
				break;
			case R.id.delete:
				// This only opens a confirmation dialog, so the reload that follows runs before
				// any delete; DeleteTestById reloads again after a successful delete.
				deleteTestOrFolder(testId);
				new UpdateListTask().execute();
				break;
			case R.id.rename:
				// currentTestId is set because UpdateTestDataTask calls canMove with it for
				// renames too.
				currentTestId = testId;
				dialog = new RenameDialogFragment();
				bundle = new Bundle();
				bundle.putInt("currentTestId", testId);
				bundle.putString("oldTitle", testData.getText());
				dialog.setArguments(bundle);
				dialog.show(getChildFragmentManager(), "RenameDialogFragment");
				break;
			default:
				return false;
		}
		return true;
	}

	private void moveTestOrFolder(int id)
	{
		Log.d("Evvimex", "move onclick");
		mode = Mode.MOVE;
		currentTestId = id;
		activity.supportInvalidateOptionsMenu();
	}

	private void deleteTestOrFolder(final int id)
	{
		// Both buttons dismiss the dialog, and only the positive one starts the background delete.
		final EvvimexTextDialog dialog = new EvvimexTextDialog(activity);
		View.OnClickListener dialogClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
					case R.id.buttonPositive:
						new DeleteTestById()
							.execute(id);
						break;
					case R.id.buttonNegative:
						break;
				}
				dialog.dismiss();
			}

		};
		dialog.setTitle(R.string.delete);
		dialog.setText(R.string.czy_pewny);
		dialog.setPositiveButton(R.string.tak, dialogClickListener);
		dialog.setNegativeButton(R.string.nie, dialogClickListener);
		dialog.show();

		return;
	}

	protected class DeleteTestById extends AsyncTask<Integer, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(Integer... id)
		{
			try
			{
				// A BugException from the model becomes false, which onPostExecute shows as the
				// sql_error toast.
				getModel().deleteTestById(id[0]);
			}
			catch (BugException e)
			{
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			if (!result)
			{
				Toast.makeText(activity, R.string.sql_error, Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(activity, R.string.item_deleted, Toast.LENGTH_SHORT).show();
				new UpdateListTask().execute();
			}
		}
	}

	public void deleteWordById(final int id)
	{
		// Same confirmation flow as deleteTestOrFolder, but ends in DeleteWordById.
		final EvvimexTextDialog dialog = new EvvimexTextDialog(activity);
		View.OnClickListener dialogClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
					case R.id.buttonPositive:
						new DeleteWordById().execute(id);
						break;
					case R.id.buttonNegative:
						break;
				}
				dialog.dismiss();
			}

		};
		dialog.setTitle(R.string.delete);
		dialog.setText(R.string.czy_pewny);
		dialog.setPositiveButton(R.string.tak, dialogClickListener);
		dialog.setNegativeButton(R.string.nie, dialogClickListener);
		dialog.show();
		return;
	}

	protected class DeleteWordById extends AsyncTask<Integer, Void, Boolean>
	{
		private int wordId;

		@Override
		protected Boolean doInBackground(Integer... id)
		{
			try
			{
				// The id is kept in a field so onPostExecute, which has no arguments, can find the
				// word to remove.
				wordId = id[0];
				getModel().deleteWordById(id[0]);
			}
			catch (BugException e)
			{
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			if (result)
			{
				// The loop breaks right after the removal, so the iterator is not advanced after
				// the list has changed.
				for (WordData word : wordList)
				{
					if (word.getId() == wordId)
					{
						wordList.remove(word);
						break;
					}
				}

				listener.onWordListChanged();
				Toast.makeText(activity, R.string.item_deleted, Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(activity, R.string.sql_error, Toast.LENGTH_SHORT).show();
			}
		}

	}

	public void renameTestOrFolder(int currentTestId, String title)
	{
		// Builds a sparse record with only the id and a tracked text change; the task copies that
		// text onto the stored record.
		TestData testData = new TestData();
		testData.setId(currentTestId);
		testData.monitorModification(true);
		testData.setText(title);
		new UpdateTestDataTask().execute(testData);
	}

	protected class UpdateTestDataTask extends AsyncTask<TestData, Void, Boolean>
	{
		/**
		 * 1 means canMove refused the change; 0 with a false result means the model threw
		 * BugException.
		 */
		int error = 0;

		boolean returnToDefaultMode = false;

		protected UpdateTestDataTask()
		{
		}

		@Override
		protected Boolean doInBackground(TestData... data)
		{
			try
			{
				// Every update passes through canMove with currentTestId and currentParentId,
				// including renames.
				if (!getModel().canMove(currentTestId, currentParentId))
				{
					error = 1;
					return false;
				}
				// The full stored record is loaded, only the tracked fields are copied onto it,
				// and the merged record is written back.
				TestData testData = getModel().getTestById(data[0].getId());
				if (data[0].isModifiedText())
					testData.setText(data[0].getText());
				if (data[0].isModifiedParentId())
				{
					testData.setParentId(data[0].getParentId());
					// A parent change means a finished move, so the fragment returns to default
					// mode afterwards.
					returnToDefaultMode = true;
				}
				getModel().updateTestData(testData);
			}
			catch (BugException e)
			{
				return false;
			}
			return true;
		}

		protected void onPostExecute(Boolean result)
		{
			if (!result)
			{
				if (error == 1)
					Toast.makeText(activity, R.string.can_not_move, Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(activity, R.string.sql_error, Toast.LENGTH_SHORT).show();
			}
			else
			{
				if (returnToDefaultMode)
					returnToDefaultMode();
				// The listener is told about the change before the list reloads.
				listener.onTestChanged();
				new UpdateListTask().execute();
			}
		}
	}

	protected class UpdateListTask extends AsyncTask<Void, Void, Boolean>
	{
		/**
		 * Filled in doInBackground and copied into the shared list only on the UI thread in
		 * onPostExecute.
		 */
		private List<TestData> newList;
		String breadcrumbs_text;

		public UpdateListTask()
		{
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			try
			{
				newList = getModel().getAllTestsForParentId(currentParentId);
				if (currentParentId != -1)
				{
					// Breadcrumb text is fetched only below the top level, where updateBreadcrumbs
					// shows it.
					breadcrumbs_text = getModel().getTestWithBreadcrumbsById(currentParentId).getBreadcrumbs();
				}
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				return false;
			}
			return true;
		}

		protected void onPostExecute(Boolean result)
		{
			if (!result)
			{
				// With no live activity there is nothing to toast into, so the task stops.
				if (activity == null || activity.isFinishing())
				{
					return;
				}
				else
					Toast.makeText(activity, R.string.sql_error, Toast.LENGTH_SHORT).show();
			}
			else
			{
				FragmentManager fragmentManager = getChildFragmentManager();
				// A destroyed child fragment manager means this fragment is gone, so no views or
				// transactions are touched.
				if (fragmentManager.isDestroyed())
					return;

				list.clear();
				list.addAll(newList);
				adapter.notifyDataSetChanged();

				// An empty top level in default mode shows StartFragment in manager_top; any other
				// result removes a fragment found there. commitAllowingStateLoss lets these
				// commits run after state has been saved.
				if (list.size() == 0 && mode == Mode.DEFAULT && currentParentId == -1)
				{
					Fragment fragment = new StartFragment();
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					transaction.replace(R.id.manager_top, fragment);
					transaction.commitAllowingStateLoss();
				}
				else
				{
					Fragment fragment = fragmentManager.findFragmentById(R.id.manager_top);
					if (fragment != null)
					{
						FragmentTransaction transaction = fragmentManager.beginTransaction();
						transaction.remove(fragment);
						transaction.commitAllowingStateLoss();
					}
				}
			}

			if (view != null)
			{
				activity.getSupportActionBar().show();
			}

			// The news check runs once per fragment instance, the first time a load returns a
			// non-empty list.
			if (list.size() != 0 && !newsChecked)
			{
				newsChecked = true;
				new CurrentVersionAsyncTask(activity, view).execute();
			}

			// The info line shows a hint in INSERT_WORD and MOVE modes and is hidden otherwise.
			TextView info = (TextView) view.findViewById(R.id.infoText);
			if (info != null)
			{
				if (mode == Mode.INSERT_WORD)
				{
					info.setText(R.string.select_test_to_add_word_to);
					info.setVisibility(View.VISIBLE);
				}
				else if (mode == Mode.MOVE)
				{
					info.setText(R.string.click_to_place);
					info.setVisibility(View.VISIBLE);
				}
				else
				{
					info.setVisibility(View.GONE);
				}
			}

			updateBreadcrumbs();
		}

		private void updateBreadcrumbs()
		{
			TextView breadcrumbs = (TextView) view.findViewById(R.id.breadcrumbs);
			// At the top level the breadcrumbs are hidden; below it they show the text loaded in
			// doInBackground.
			if (currentParentId == -1 && breadcrumbs != null)
			{
				breadcrumbs.setVisibility(View.GONE);
			}
			else if (breadcrumbs != null)
			{
				breadcrumbs.setText(breadcrumbs_text);
				breadcrumbs.setVisibility(View.VISIBLE);
			}
		}
	}

	protected class InsertWordDataTask extends AsyncTask<WordData, Void, Boolean>
	{

		public InsertWordDataTask()
		{
		}

		@Override
		protected Boolean doInBackground(WordData... data)
		{
			try
			{
				getModel().insertWordData(data[0]);
			}
			catch (BugException e)
			{
				return false;
			}

			return true;
		}

		protected void onPostExecute(Boolean result)
		{
			if (!result)
			{
				// Every BugException from the insert is reported as the empty_fields message.
				Toast.makeText(activity, R.string.empty_fields, Toast.LENGTH_SHORT).show();
			}
			else
			{
				// In INSERT_WORD mode a successful add pops the back stack, leaving this screen;
				// otherwise the listener is told the word list changed.
				if (mode == Mode.INSERT_WORD)
				{
					Toast.makeText(activity, R.string.word_added, Toast.LENGTH_LONG).show();
					getFragmentManager().popBackStack();
				}
				else
					listener.onWordListChanged();
			}
		}
	}

	/**
	 * Set by UpdateListTask once it has started CurrentVersionAsyncTask.
	 */
	private boolean newsChecked = false;

	protected class InsertTestDataTask extends AsyncTask<TestData, Void, Boolean>
	{
		/**
		 * Id and folder flag are saved in the background for onPostExecute to use.
		 */
		int id;
		boolean folder;

		public InsertTestDataTask()
		{
		}

		@Override
		protected Boolean doInBackground(TestData... data)
		{
			try
			{
				id = getModel().insertTestData(data[0]);
				folder = data[0].isFolder();
			}
			catch (SQLException e)
			{
				return false;
			}

			return true;
		}

		protected void onPostExecute(Boolean result)
		{
			if (!result)
			{
				// An SQLException from the insert is reported as the taken_name message.
				Toast.makeText(activity, R.string.taken_name, Toast.LENGTH_SHORT).show();
			}
			else if (mode == Mode.INSERT_WORD)
			{
				new UpdateListTask().execute();

				// A new test, never a folder, opens the word dialog right away, prefilled from the
				// arguments in INSERT_WORD mode.
				if (!folder)
				{
					currentTestId = id;
					DialogFragment dialog = AddWordsDialogFragment.newInstance(currentTestId,
																			   getArguments().getString("wordFrom"),
																			   getArguments().getString("wordTo"),
																			   getArguments().getString("definition"));
					dialog.show(getChildFragmentManager(), "AddWordsDialogFragment");
				}
			}
			else
			{
				new UpdateListTask().execute();

				if (!folder)
				{
					DialogFragment dialog;
					currentTestId = id;
					dialog = AddWordsDialogFragment.newInstance(currentTestId);
					dialog.show(getChildFragmentManager(), "AddWordsDialogFragment");
				}
			}
		}
	}

	@Override
	public boolean onBackPressed()
	{
		// Back goes up one level, for example from folder 7 whose parent is 3 to folder 3, and
		// returns true so the host does not handle it; at the top level it returns false. A model
		// error still returns true.
		boolean changed = false;

		if (currentParentId != -1)
		{
			try
			{
				currentParentId = getModel().getTestById(currentParentId).getParentId();
				new UpdateListTask().execute();
			}
			catch (BugException e)
			{
				e.printStackTrace();
			}
			changed = true;
		}
		return changed;
	}

	private Dialog createRenameDialog()
	{
		// The id of the entry to rename is read from the text field's tag as an Integer, so it
		// must be set before the OK button is pressed.
		final EvvimexDialog dialog = new EvvimexDialog(activity);
		dialog.setTitle(R.string.rename);
		dialog.setContentView(R.layout.editor);
		final EditText itemField = (EditText) dialog.findViewById(R.id.itemField);
		dialog.setPositiveButton(android.R.string.ok, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An empty name shows a toast and keeps the dialog open.
				if (itemField.getText().length() == 0)
				{
					Toast.makeText(activity, R.string.empty_name, Toast.LENGTH_SHORT).show();
				}
				else
				{
					TestData testData = new TestData();
					testData.setId((Integer) itemField.getTag());
					testData.monitorModification(true);
					testData.setText(itemField.getText().toString());
					new UpdateTestDataTask().execute(testData);
					dialog.dismiss();
				}

			}
		});
		dialog.setNegativeButton(android.R.string.cancel, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The keys match those read back in onCreate; currentTest is stored as a Serializable and
		// restored with a TestData cast.
		outState.putInt("currentParentId", currentParentId);
		outState.putInt("currentTestId", currentTestId);
		outState.putInt("currentWordId", currentWordId);
		outState.putSerializable("currentTest", currentTest);
	}
}
