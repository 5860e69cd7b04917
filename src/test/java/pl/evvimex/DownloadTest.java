/*
 * Robolectric tests that drive the activity's drawer to its download screens, fill in the name and
 * code fields, tap download and then check the latest toast, the fragment left in the content
 * frame and the tests and words stored in the model. A fresh activity is built before each test
 * and shared by the `open`, `download` and `current` helpers. Each helper calls `settle` after
 * acting, so that background work and posted results finish before any assertion. The last test
 * calls `Downloadfunctions.getMapfromStream` directly on in-memory CSV text and checks the status
 * and word list in the returned Bundle.
 */
package pl.evvimex;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pl.evvimex.activities.TestsManagerActivity;
import pl.evvimex.adapters.NavigationDrawerAdapter;
import pl.evvimex.data.TestData;
import pl.evvimex.data.WordData;
import pl.evvimex.fragments.DownloadFragment;
import pl.evvimex.fragments.ManagerFragment;
import pl.evvimex.fragments.PreparedFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.evvimex.Waits.settle;
import static org.robolectric.Shadows.shadowOf;

/** Downloading a test by its code and from the prepared list, against stubs/data/tests. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	private TestsManagerActivity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(TestsManagerActivity.class).setup().get();
		// Runs the work that setup posted to the main looper, so each test starts from the
		// finished manager screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void testByCodeIsStoredInTheCurrentFolder() throws Exception {
		// Passes "Animals" as the name and "animals" as the code. On success the app shows a
		// toast, returns to the manager and stores the test at the top level, which has parent id
		// -1.
		download(open(R.id.download_test), "Animals", "animals");

		assertEquals(activity.getString(R.string.test_downloaded), ShadowToast.getTextOfLatestToast());
		assertTrue(current() instanceof ManagerFragment);
		TestData test = activity.getModel().getAllTestsForParentId(-1).get(0);
		assertEquals("Animals", test.getText());
		List<WordData> words = activity.getModel().getWordsByTestId(test.getId());
		assertEquals(5, words.size());
		// Index 2 relies on the words keeping the order they have in the downloaded data.
		assertEquals("koń", words.get(2).getTranslation());
	}

	@Test
	public void eachMistakeShowsItsMessageAndStoresNothing() throws Exception {
		// Stores "Taken" beforehand so that the taken-name case fails. Because this is the only
		// stored row, the final count of 1 proves that no attempt added anything.
		activity.getModel().insertTestData(new TestData(-1, "Taken", false));
		View screen = open(R.id.download_test);
		// Each row holds a name, a code and the expected message. The same screen is reused and
		// its fields are overwritten on every pass. The code doubles as the assertion message, so
		// a failing row names itself.
		Object[][] cases = { { "", "animals", R.string.empty_name }, { "New", "nosuchcode", R.string.test_not_exist },
				{ "New", "broken", R.string.test_wrong_format }, { "Taken", "animals", R.string.taken_name } };
		for (Object[] c : cases) {
			download(screen, (String) c[0], (String) c[1]);
			assertEquals((String) c[1], activity.getString((Integer) c[2]), ShadowToast.getTextOfLatestToast());
		}
		// no network: every socket goes through a SOCKS proxy where nothing listens
		System.setProperty("socksProxyHost", "127.0.0.1");
		System.setProperty("socksProxyPort", "1");
		try {
			download(screen, "New", "animals");
		} finally {
			// Clearing the proxy in `finally` keeps later tests in the same JVM from inheriting a
			// dead network.
			System.clearProperty("socksProxyHost");
			System.clearProperty("socksProxyPort");
		}
		assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		// A failed download leaves the download screen in place, whereas a successful one switches
		// to the manager.
		assertTrue(current() instanceof DownloadFragment);
		assertEquals(1, activity.getModel().getAllTestsForParentId(-1).size());
	}

	@Test
	public void preparedListIsFetchedOnANewVersionAndItsTestDownloads() throws Exception {
		open(R.id.download_prepared);
		assertEquals(activity.getString(R.string.download_new), ShadowToast.getTextOfLatestToast());
		// Opening the prepared list fetches it, shows the "new" toast and records version "3" in
		// the activity's private preferences.
		assertEquals("3", activity.getPreferences(Context.MODE_PRIVATE).getString("available-tests-version", null));
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.downloadList);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		assertEquals(2, groups.getGroupCount());
		assertEquals("English: food", groups.getGroup(1));

		// Expands group 1 first. Child rows only get flat list positions once their group is open.
		list.performItemClick(groups.getGroupView(1, false, null, list), 1, groups.getGroupId(1));
		// Packs group 1, child 0 into a long and maps it to the row index that `performItemClick`
		// expects.
		int at = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
		list.performItemClick(groups.getChildView(1, 0, true, null, list), at, 0);
		// Lets the screen change commit, so that `current()` is the download screen with the name
		// already filled in.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = current().getView();
		assertEquals("Food and cooking", ((EditText) screen.findViewById(R.id.testName)).getText().toString());
		// Passing nulls keeps the name and code that the prepared entry filled in.
		download(screen, null, null);

		assertEquals(activity.getString(R.string.test_downloaded), ShadowToast.getTextOfLatestToast());
		TestData test = activity.getModel().getAllTestsForParentId(-1).get(0);
		assertEquals("Food and cooking", test.getText());
		List<WordData> words = activity.getModel().getWordsByTestId(test.getId());
		assertEquals(4, words.size());
		assertEquals("Would you like some cheese, sir?", words.get(1).getExample());
		assertEquals("a thin soup made by boiling meat or vegetables", words.get(3).getDefinition());
		// back on the list: the stored version is current, so it is not downloaded again
		assertTrue(current() instanceof PreparedFragment);
		// Two toasts in total: the "new" toast and the success toast. No third toast appears on
		// returning to the list.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void getMapfromStreamStatusRules() {
		// The line "cat" has no translation. It gives status 2 and leaves a single word, so
		// "bird,ptak" after it is not kept.
		Bundle b = parse("dog,pies\ncat\nbird,ptak\n");
		assertEquals(2, b.getInt("status"));
		assertEquals(1, ((List<?>) b.getSerializable("map")).size());
		assertEquals(2, parse("dog,\n").getInt("status"));
		// An empty second field with a third field present is accepted with status 1, and the
		// third field becomes the definition.
		b = parse("dog,,an animal that barks\n");
		assertEquals(1, b.getInt("status"));
		assertEquals("an animal that barks", ((List<WordData>) b.getSerializable("map")).get(0).getDefinition());
		assertEquals(0, parse("").getInt("status"));
	}

	private static Bundle parse(String csv) {
		// Feeds the parser from a string, so no download is involved.
		return Downloadfunctions.getMapfromStream(new BufferedReader(new StringReader(csv)));
	}

	/** Picks a drawer entry and returns the screen it opens, once its tasks are done. */
	private View open(int id) throws Exception {
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		// The drawer's list wraps its adapter for a header row. Unwrapping it gives the entries
		// without that offset.
		NavigationDrawerAdapter entries = (NavigationDrawerAdapter) ((HeaderViewListAdapter) drawer.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < entries.getCount(); i++)
			if (entries.getItemId(i) == id)
				activity.onOptionsItemSelected(entries.getItem(i));
		settle();
		return current().getView();
	}

	/** Types the name and the code (null leaves a field as it is) and taps download. */
	private void download(View screen, String name, String code) throws Exception {
		if (name != null)
			((EditText) screen.findViewById(R.id.testName)).setText(name);
		if (code != null)
			((EditText) screen.findViewById(R.id.testCode)).setText(code);
		screen.findViewById(R.id.downloadButton).performClick();
		settle();
	}

	private Fragment current() {
		// The content frame holds whichever screen the drawer last chose.
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

}
