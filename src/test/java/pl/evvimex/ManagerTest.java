/*
 * Robolectric tests of the folder and test tree: through the manager screen of the launcher
 * activity, and directly through `Model`. UI tests call `start()`, which fills the shared `act`,
 * `frag` and `model` fields, and then act through helpers. `create` uses the options menu and a
 * create dialog, and `context` uses a long press and the action mode. `open` and `back` move
 * between folders, and dialogs are looked up by tag among the manager fragment's children. Every
 * action is followed by `settle`. Some tests seed rows through a separate `Model` and close it
 * before `start()`, and the seeded rows then appear in the activity. `treeRules`,
 * `namesAreUniquePerFolder` and `wordCountsPerTest` use `Model` alone.
 */
package pl.evvimex;

import android.support.v7.view.ActionMode;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pl.evvimex.activities.TestsManagerActivity;
import pl.evvimex.data.TestData;
import pl.evvimex.data.WordData;
import pl.evvimex.exceptions.BugException;
import pl.evvimex.fragments.ManagerFragment;
import pl.evvimex.fragments.dialogs.EvvimexDialogFragment;
import pl.evvimex.model.DatabaseHelper;
import pl.evvimex.model.Model;

import static org.junit.Assert.*;
import static pl.evvimex.Waits.settle;

/** Tests manager (issue 4): folders, tests and words, from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class ManagerTest {
	private TestsManagerActivity act;
	private ManagerFragment frag;
	private Model model;

	@Test
	public void createFolderRefusesAnEmptyName() throws Exception {
		start();
		// An empty name gives a toast but keeps the dialog open, so a valid name can be typed into
		// it.
		create(R.id.add_folder, "");
		toast(R.string.empty_name);
		View v = dialog("CreateFolderDialogFragment").getView();
		type(v, R.id.itemField, "A");
		click(v, R.id.buttonPositive);
		assertNull(dialog("CreateFolderDialogFragment"));
		assertEquals("[A]", names());
		// New items go to the current folder, which is the top level with parent -1 at start.
		assertTrue(model.getAllTestsForParentId(-1).get(0).isFolder());
	}

	@Test
	public void createTestOpensAddWordsAndRefusesATakenName() throws Exception {
		start();
		create(R.id.add_test, "T");
		// Creating a test opens the add-words dialog, which is given the new test's id.
		assertEquals(id("T"), dialog("AddWordsDialogFragment").getArguments().getInt("currentTestId"));
		create(R.id.add_test, "T");
		toast(R.string.taken_name);
		assertEquals("[T]", names());
	}

	@Test
	public void addWordsKeepsTheDialogAndRaisesTheCount() throws Exception {
		start();
		create(R.id.add_test, "T");
		// Dismisses the dialog that opened on its own and reopens it from the row's action mode.
		click(dialog("AddWordsDialogFragment").getView(), R.id.buttonNegative);
		context("T", R.id.add_words);
		EvvimexDialogFragment d = dialog("AddWordsDialogFragment");
		View v = d.getView();
		type(v, R.id.wordField, "cat");
		click(v, R.id.buttonPositive);
		// A word without a translation is refused and the typed word is kept, so only the
		// translation is added next.
		toast(R.string.empty_fields);
		type(v, R.id.translationField, "kot");
		click(v, R.id.buttonPositive);
		type(v, R.id.wordField, "dog");
		type(v, R.id.translationField, "pies");
		click(v, R.id.buttonPositive);
		// The dialog stays open after each word and clears its fields. The test's stored count and
		// the word query both give 2.
		assertTrue(d.getDialog().isShowing());
		assertEquals("", text(v, R.id.wordField));
		assertEquals(2, model.getTestById(id("T")).getCount());
		assertEquals(2, model.getWordCountByTestId(id("T")));
	}

	@Test
	public void editTestEditsDeletesWordsAndRenames() throws Exception {
		Model m = store();
		int t = m.insertTestData(new TestData(-1, "T", false));
		// The fifth constructor argument comes back as synonyms, which lets the test check that
		// editing the translation does not touch it.
		m.insertWordData(new WordData("cat", "kot", "", "", "kitten", t));
		m.insertWordData(new WordData("dog", "pies", "", "", "", t));
		// Closed before `start()` so that only the activity's model holds the database.
		m.close();
		start();
		context("T", R.id.edit_words);
		View v = dialog("EditTestDialogFragment").getView();
		ListView words = (ListView) v.findViewById(R.id.wordsList);
		// A freshly built row carries the adapter's click handlers. Tapping its word field opens
		// the edit dialog for that word.
		click(row(words, 0), R.id.fromField);
		View e = dialog("EditWordDialogFragment").getView();
		assertEquals("kot", text(e, R.id.translationField));
		type(e, R.id.translationField, "");
		click(e, R.id.buttonPositive);
		toast(R.string.empty_fields);
		type(e, R.id.translationField, "kotek");
		click(e, R.id.buttonPositive);
		// Building row 0 again shows the adapter's updated data.
		assertEquals("kotek", text(row(words, 0), R.id.toField));
		click(row(words, 1), R.id.wordDeleteButton);
		// Deleting asks for confirmation, and answering yes removes the word and lowers the stored
		// count.
		yes(true);
		assertEquals(1, words.getAdapter().getCount());
		assertEquals(1, model.getTestById(t).getCount());
		assertEquals("kotek", model.getWordsByTestId(t).get(0).getTranslation());
		assertEquals("kitten", model.getWordsByTestId(t).get(0).getSynonyms()); // kept by the edit
		click(v, R.id.buttonEdit);
		View r = dialog("RenameDialogFragment").getView();
		assertEquals("T", text(r, R.id.itemField));
		type(r, R.id.itemField, "U");
		click(r, R.id.buttonPositive);
		// Renaming updates both the edit dialog's title and the manager list.
		assertEquals("U", text(v, R.id.title));
		assertEquals("[U]", names());
	}

	@Test
	public void renameFolderRefusesAnEmptyName() throws Exception {
		start();
		create(R.id.add_folder, "A");
		context("A", R.id.rename);
		View r = dialog("RenameDialogFragment").getView();
		assertEquals("A", text(r, R.id.itemField));
		type(r, R.id.itemField, "");
		click(r, R.id.buttonPositive);
		toast(R.string.empty_name);
		type(r, R.id.itemField, "B");
		click(r, R.id.buttonPositive);
		assertEquals("[B]", names());
	}

	@Test
	public void moveRefusesItselfAndBelowItself() throws Exception {
		start();
		create(R.id.add_folder, "A");
		create(R.id.add_test, "T");
		open("A");
		create(R.id.add_folder, "B");
		back();
		// Starts the move at the top level. An info text then invites the user to pick the target
		// folder.
		context("T", R.id.move);
		TextView info = (TextView) frag.getView().findViewById(R.id.infoText);
		assertEquals(act.getString(R.string.click_to_place), info.getText().toString());
		open("A");
		open("B");
		// Tapping the info text places T in the folder being shown, which is B, and hides the
		// prompt.
		click(frag.getView(), R.id.infoText);
		assertEquals("[T]", names());
		assertEquals(id("B"), model.getTestById(id("T")).getParentId());
		assertEquals(View.GONE, info.getVisibility());
		back();
		back();
		// A cannot go into B, which lies under A, nor into A itself, tried after one step back.
		context("A", R.id.move);
		open("A");
		open("B");
		click(frag.getView(), R.id.infoText);
		toast(R.string.can_not_move);
		back();
		// Clears the earlier toast, so the next check can only pass on a new refusal.
		ShadowToast.reset();
		click(frag.getView(), R.id.infoText);
		toast(R.string.can_not_move);
		assertEquals(-1, model.getTestById(id("A")).getParentId());
	}

	@Test
	public void deleteFolderTakesEverythingUnderIt() throws Exception {
		Model m = store();
		// Tree: A holds folder B and test T, B holds U, and S sits at the top level, giving five
		// rows.
		int a = m.insertTestData(new TestData(-1, "A", true));
		m.insertTestData(new TestData(-1, "S", false));
		int b = m.insertTestData(new TestData(a, "B", true));
		m.insertTestData(new TestData(b, "U", false));
		m.insertTestData(new TestData(a, "T", false));
		m.close();
		start();
		context("A", R.id.delete);
		// Answering no keeps all five rows. Answering yes removes A and the three rows under it.
		yes(false);
		assertEquals(5, model.getAllTests().size());
		context("A", R.id.delete);
		yes(true);
		toast(R.string.item_deleted);
		assertEquals("[S]", names());
		assertEquals(1, model.getAllTests().size());
	}

	@Test
	public void breadcrumbsAndBack() throws Exception {
		Model m = store();
		// The inner insert returns A's id, which becomes B's parent.
		m.insertTestData(new TestData(m.insertTestData(new TestData(-1, "A", true)), "B", true));
		m.close();
		start();
		TextView crumbs = (TextView) frag.getView().findViewById(R.id.breadcrumbs);
		open("A");
		open("B");
		// The breadcrumbs join the open folders with " > ", and they are hidden at the top level.
		assertEquals("A > B", crumbs.getText().toString());
		back();
		assertEquals("A", crumbs.getText().toString());
		assertEquals("[B]", names());
		back();
		assertEquals(View.GONE, crumbs.getVisibility());
		back();
		// At the top level the first back only shows a toast, and a second back finishes the
		// activity.
		toast(R.string.back_again_to_exit);
		assertFalse(act.isFinishing());
		back();
		assertTrue(act.isFinishing());
	}

	@Test
	public void treeRules() throws Exception {
		Model m = store();
		int a = m.insertTestData(new TestData(-1, "A", true));
		int b = m.insertTestData(new TestData(a, "B", true));
		int c = m.insertTestData(new TestData(b, "C", false));
		// A folder cannot move under its own child, while moving C up into A and B to the top
		// level is allowed. An unknown target id 999 throws.
		assertFalse(m.canMove(a, b));
		assertTrue(m.canMove(c, a));
		assertTrue(m.canMove(b, -1));
		try {
			m.canMove(a, 999);
			fail();
		} catch (BugException expected) {
		}
		// The breadcrumbs end with the item itself.
		assertEquals("A > B > C", m.getTestWithBreadcrumbsById(c).getBreadcrumbs());
		m.deleteTestById(c);
		assertEquals(2, m.getAllTests().size());
	}

	@Test
	public void namesAreUniquePerFolder() throws Exception {
		Model m = store();
		int a = m.insertTestData(new TestData(-1, "A", true));
		int x = m.insertTestData(new TestData(-1, "X", false));
		// The same name is allowed in a different folder. In the same folder an insert throws
		// `SQLException` even though the new row is a folder, and a rename throws `BugException`,
		// leaving the stored name as it was.
		m.insertTestData(new TestData(a, "X", false));
		try {
			m.insertTestData(new TestData(-1, "X", true));
			fail();
		} catch (SQLException expected) {
		}
		TestData renamed = m.getTestById(x);
		renamed.setText("A");
		try {
			m.updateTestData(renamed);
			fail();
		} catch (BugException expected) {
		}
		assertEquals("X", m.getTestById(x).getText());
	}

	@Test
	public void wordCountsPerTest() throws Exception {
		Model m = store();
		int t = m.insertTestData(new TestData(-1, "T", false));
		int u = m.insertTestData(new TestData(-1, "U", false));
		m.insertWordData(new WordData("a", "b", "", "", "", t));
		m.insertWordData(new WordData("c", "d", "", "", "", u));
		// An empty word and a missing test id 999 both throw, and neither changes the counts
		// checked below.
		for (WordData bad : new WordData[] { new WordData("", "b", "", "", "", t), new WordData("a", "b", "", "", "", 999) }) {
			try {
				m.insertWordData(bad);
				fail();
			} catch (BugException expected) {
			}
		}
		assertEquals(1, m.getTestById(t).getCount());
		assertEquals(1, m.getWordCountByTestId(t));
		assertEquals(2, m.getAllWords().size());
	}

	// ---- driving the app

	private Model store() {
		// A `DatabaseHelper` on the application context. Rows written through it are read by the
		// activity started afterwards.
		return new Model(new DatabaseHelper(RuntimeEnvironment.getApplication()));
	}

	private void start() throws Exception {
		act = Robolectric.buildActivity(TestsManagerActivity.class).setup().get();
		frag = (ManagerFragment) act.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		model = act.getModel();
		settle();
	}

	private void create(int menuId, String name) throws Exception {
		// Calls the fragment's menu handler with a fake item. The menu id decides which create
		// dialog is then looked up.
		frag.onOptionsItemSelected(new RoboMenuItem(menuId));
		settle();
		View v = dialog(menuId == R.id.add_test ? "CreateTestDialogFragment" : "CreateFolderDialogFragment").getView();
		type(v, R.id.itemField, name);
		click(v, R.id.buttonPositive);
	}

	/** Long-presses the row, then taps the visible action of the action mode. */
	private void context(String name, int action) throws Exception {
		ListView list = list();
		// Long-presses the row found by name. No row view is needed.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row(name), 0);
		// The action mode is kept in a private field of the fragment, so it is read by reflection
		// to reach its menu.
		Field f = ManagerFragment.class.getDeclaredField("actionMode");
		f.setAccessible(true);
		Menu menu = ((ActionMode) f.get(frag)).getMenu();
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getItemId() == action && menu.getItem(i).isVisible()) {
				assertTrue(((MenuBuilder) menu).performItemAction(menu.getItem(i), 0));
				settle();
				return;
			}
		fail("no action " + action);
	}

	private void open(String name) throws Exception {
		list().performItemClick(null, row(name), 0);
		settle();
	}

	private void back() throws Exception {
		act.onBackPressed();
		settle();
	}

	private void yes(boolean yes) throws Exception {
		// Answers the newest dialog, which is the confirmation just shown.
		ShadowDialog.getLatestDialog().findViewById(yes ? R.id.buttonPositive : R.id.buttonNegative).performClick();
		settle();
	}

	private EvvimexDialogFragment dialog(String tag) {
		// Dialogs are shown through the manager fragment's child fragment manager.
		return (EvvimexDialogFragment) frag.getChildFragmentManager().findFragmentByTag(tag);
	}

	private void type(View v, int id, String text) {
		((EditText) v.findViewById(id)).setText(text);
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private void click(View v, int id) throws Exception {
		v.findViewById(id).performClick();
		settle();
	}

	private void toast(int id) {
		assertEquals(act.getString(id), ShadowToast.getTextOfLatestToast());
	}

	private ListView list() {
		return (ListView) frag.getView().findViewById(R.id.managerList);
	}

	private View row(ListView list, int pos) {
		// With no view to reuse, each call builds a new row from the adapter's current data.
		return list.getAdapter().getView(pos, null, list);
	}

	/**
	 * Returns the first row with that text in the current folder.
	 */
	private int row(String name) {
		ListView list = list();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (name.equals(((TestData) list.getAdapter().getItem(i)).getText()))
				return i;
		throw new AssertionError("no row " + name);
	}

	private String names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list().getAdapter().getCount(); i++)
			names.add(((TestData) list().getAdapter().getItem(i)).getText());
		// Renders as `List.toString`, for example "[A, B]".
		return names.toString();
	}

	private int id(String name) throws Exception {
		// Searches every stored test, whatever its folder, and returns the first with that name.
		for (TestData t : model.getAllTests())
			if (t.getText().equals(name))
				return t.getId();
		throw new AssertionError("no test " + name);
	}
}
