/*
 * Drives the dictionary screen end to end under Robolectric: it opens the screen from the drawer,
 * types a word, presses search, waits until the fragment tagged "progress" is gone, and then reads
 * the rows of the translation list. The tests cover the language spinners and the swap arrow,
 * empty, unknown and unreachable searches, adding a tapped translation to an existing or a newly
 * created test, and the JSON parsing in GlosbeDictionaryFunctions. The helpers share the activity
 * field, which each test sets by building a fresh activity.
 */
package pl.evvimex;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.evvimex.activities.TestsManagerActivity;
import pl.evvimex.adapters.NavigationDrawerAdapter;
import pl.evvimex.data.TestData;
import pl.evvimex.data.WordData;
import pl.evvimex.fragments.DictionaryFragment;
import pl.evvimex.fragments.ManagerFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.evvimex.Waits.await;
import static pl.evvimex.Waits.idle;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

	/**
	 * Set by each test before any helper is used.
	 */
	private TestsManagerActivity activity;

	@Test
	public void searchShowsTranslationsWithDefinitionsInTheChosenDirection() {
		openDictionary();
		spinner(R.id.langFrom).setSelection(0);
		spinner(R.id.langTo).setSelection(1);
		idle();
		// Languages are checked by the text the spinner shows, not only by its position.
		assertEquals("English", shownLanguage(R.id.langFrom));
		assertEquals("Polish", shownLanguage(R.id.langTo));

		search("bank");
		// Each row shows the translation followed by its definition in parentheses.
		assertEquals(List.of("bank (instytucja finansowa przyjmująca depozyty)", "brzeg (pas ziemi wzdłuż rzeki)"), rows());
		search("house");
		assertEquals(List.of("dom"), rows());

		// The latest dialog is the one shown by the last search.
		Dialog progress = ShadowDialog.getLatestDialog(); // shown while searching; Back must not close it
		assertTrue(progress instanceof ProgressDialog);
		assertFalse(shadowOf(progress).isCancelable());
	}

	@Test
	public void emptyBoxSearchesNothingUnknownWordAndNoNetworkAreReported() throws Exception {
		openDictionary(); // Polish >> English at the first start under an English locale
		search("zamek");
		assertEquals(2, rows().size());

		// An empty box starts no search, so the previous two rows stay.
		search("");
		assertEquals(2, rows().size());

		// An unknown word gives a toast and clears the list.
		search("xyzzy");
		assertEquals(activity.getString(R.string.translation_not_found), ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows().size());

		// The old selector is restored in finally, so later tests in the same JVM can still
		// connect.
		ProxySelector old = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() { // every connection goes to a proxy nobody serves
			@Override
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 1)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			search("kot");
		} finally {
			ProxySelector.setDefault(old);
		}
		// A failed connection has its own toast and also clears the list.
		assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows().size());
	}

	@Test
	public void arrowSwapsLanguagesRepeatsTheSearchAndKeepsTheChoice() {
		openDictionary();
		search("bank"); // Polish >> English: not found
		assertEquals(0, rows().size());

		// The arrow swaps the languages, toasts the new direction as language codes and repeats
		// the search without a press on the search button, so the test only waits for that search
		// to finish.
		frame().getView().findViewById(R.id.langArrow).performClick();
		assertEquals("en >> pl", ShadowToast.getTextOfLatestToast());
		awaitSearch();
		assertEquals(List.of("bank (instytucja finansowa przyjmująca depozyty)", "brzeg (pas ziemi wzdłuż rzeki)"), rows());
		assertEquals("English", shownLanguage(R.id.langFrom));
		assertEquals("Polish", shownLanguage(R.id.langTo));

		// Leaving for the manager and coming back checks that the swapped choice is kept.
		drawer(R.id.menu_test_manager);
		drawer(R.id.start_dictionary);
		assertEquals(0, spinner(R.id.langFrom).getSelectedItemPosition());
		assertEquals(1, spinner(R.id.langTo).getSelectedItemPosition());
	}

	@Test
	public void tappedTranslationIsAddedToAPickedTest() throws Exception {
		activity = Robolectric.buildActivity(TestsManagerActivity.class).setup().get();
		int testId = activity.getModel().insertTestData(new TestData(-1, "Castles", false));
		ManagerFragment manager = openManagerFromTranslation("zamek");

		ListView tests = (ListView) manager.getView().findViewById(R.id.managerList);
		// The row is picked by its text rather than by its position.
		for (int i = 0; i < tests.getAdapter().getCount(); i++)
			if (((TestData) tests.getAdapter().getItem(i)).getText().equals("Castles"))
				tests.performItemClick(null, i, i);
		addFilledWord(manager, "zamek", "castle", "warowna budowla z grubymi murami");

		assertEquals(activity.getString(R.string.word_added), ShadowToast.getTextOfLatestToast());
		// After the word is added the app returns to the dictionary.
		assertTrue(frame() instanceof DictionaryFragment);
		assertWordStored(testId, "zamek", "castle", "warowna budowla z grubymi murami");
	}

	@Test
	public void newTestCreatedInInsertModeGetsTheFilledDialog() throws Exception {
		activity = Robolectric.buildActivity(TestsManagerActivity.class).setup().get();
		ManagerFragment manager = openManagerFromTranslation("kot");

		// The menu item is handed straight to the fragment instead of going through a menu.
		manager.onOptionsItemSelected(new RoboMenuItem(R.id.add_test));
		idle();
		View create = manager.getChildFragmentManager().findFragmentByTag("CreateTestDialogFragment").getView();
		((EditText) create.findViewById(R.id.itemField)).setText("Pets");
		create.findViewById(R.id.buttonPositive).performClick();
		addFilledWord(manager, "kot", "cat", "małe zwierzę domowe");

		// The first test in the list is taken to be the one just created, then its name is
		// checked.
		int petsId = activity.getModel().getAllTests().get(0).getId();
		assertEquals("Pets", activity.getModel().getTestById(petsId).getText());
		assertWordStored(petsId, "kot", "cat", "małe zwierzę domowe");
	}

	@Test
	public void parsingSkipsEntriesWithoutPhraseTakesDefinitionInAskedLanguageAndUnescapes() throws Exception {
		// Traced against the asserts: the first three entries have no phrase text and are skipped;
		// "lock" takes its first "pl" meaning, with the entities unescaped; the first "castle" has
		// only an "en" meaning, so its definition is null; the second "castle" is then equal to
		// the first and is kept once, which leaves two results.
		String json = "{\"tuc\":[{\"meanings\":[{\"language\":\"pl\",\"text\":\"bez frazy\"}]},"
				+ "{\"phrase\":null},{\"phrase\":{\"language\":\"en\"}},"
				+ "{\"phrase\":{\"text\":\"lock\"},\"meanings\":[{\"language\":\"en\",\"text\":\"a device\"},"
				+ "{\"language\":\"pl\",\"text\":\"zamek &amp; klucz &quot;stary&quot;\"},{\"language\":\"pl\",\"text\":\"drugi\"}]},"
				+ "{\"phrase\":{\"text\":\"castle\"},\"meanings\":[{\"language\":\"en\",\"text\":\"a building\"}]},"
				+ "{\"phrase\":{\"text\":\"castle\"}}]}";
		// Copied into a list so the results can be read by position.
		List<Translation> found = new ArrayList<Translation>(GlosbeDictionaryFunctions.getTranslationList(json, "pl"));

		assertEquals(2, found.size());
		assertEquals("lock", found.get(0).getText());
		assertEquals("zamek & klucz \"stary\"", found.get(0).getDefinition());
		assertEquals("castle", found.get(1).getText());
		assertNull(found.get(1).getDefinition());
	}

	// ---- driving the app ----

	private void openDictionary() {
		activity = Robolectric.buildActivity(TestsManagerActivity.class).setup().get();
		drawer(R.id.start_dictionary);
		assertTrue(frame() instanceof DictionaryFragment);
	}

	private ManagerFragment openManagerFromTranslation(String word) {
		// Expects the activity to be built already.
		drawer(R.id.start_dictionary);
		search(word);
		((ListView) frame().getView().findViewById(R.id.translationList)).performItemClick(null, 0, 0);
		idle();
		final ManagerFragment manager = (ManagerFragment) frame();
		final TextView info = (TextView) manager.getView().findViewById(R.id.infoText);
		// Waits until the info banner becomes visible.
		await(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return info.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(activity.getString(R.string.select_test_to_add_word_to), info.getText().toString());
		return manager;
	}

	/** Waits for the add-words dialog, checks it is filled and adds the word. */
	private void addFilledWord(final ManagerFragment manager, String word, String translation, String definition) {
		await(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return manager.getChildFragmentManager().findFragmentByTag("AddWordsDialogFragment") != null;
			}
		});
		View dialog = manager.getChildFragmentManager().findFragmentByTag("AddWordsDialogFragment").getView();
		assertEquals(word, ((EditText) dialog.findViewById(R.id.wordField)).getText().toString());
		assertEquals(translation, ((EditText) dialog.findViewById(R.id.translationField)).getText().toString());
		assertEquals(definition, ((EditText) dialog.findViewById(R.id.descField)).getText().toString());
		dialog.findViewById(R.id.buttonPositive).performClick();
		await(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return frame() instanceof DictionaryFragment;
			}
		});
	}

	private void assertWordStored(int testId, String word, String translation, String definition) throws Exception {
		List<WordData> words = activity.getModel().getWordsByTestId(testId);
		assertEquals(1, words.size());
		assertEquals(word, words.get(0).getWord());
		assertEquals(translation, words.get(0).getTranslation());
		assertEquals(definition, words.get(0).getDefinition());
	}

	/**
	 * Clicks the drawer entry whose item id matches, then runs the posted work.
	 */
	private void drawer(int id) {
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		NavigationDrawerAdapter entries = (NavigationDrawerAdapter) ((HeaderViewListAdapter) drawer.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < entries.getCount(); i++)
			if (entries.getItemId(i) == id)
				drawer.performItemClick(null, i + 1, id);
		idle();
	}

	private void search(String word) {
		((EditText) frame().getView().findViewById(R.id.searchText)).setText(word);
		frame().getView().findViewById(R.id.searchButton).performClick();
		awaitSearch();
	}

	private void awaitSearch() {
		await(new BooleanSupplier() {
			public boolean getAsBoolean() {
				// A search has ended once the fragment tagged "progress" is gone.
				return activity.getSupportFragmentManager().findFragmentByTag("progress") == null;
			}
		});
	}

	private List<String> rows() {
		ListView list = (ListView) frame().getView().findViewById(R.id.translationList);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textField)).getText().toString());
		return rows;
	}

	private Spinner spinner(int id) {
		return (Spinner) frame().getView().findViewById(id);
	}

	private String shownLanguage(int id) {
		Spinner s = spinner(id);
		// The selected item's view is built the same way to read the language name it shows.
		return ((TextView) s.getAdapter().getView(s.getSelectedItemPosition(), null, s).findViewById(R.id.textField)).getText().toString();
	}

	private Fragment frame() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

}
