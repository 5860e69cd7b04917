/*
 * Launches the main activity under Robolectric and checks that the manager fragment fills the
 * content frame, that its list view exists, and that the navigation drawer contains each expected
 * entry.
 */
package pl.evvimex;

import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.evvimex.activities.TestsManagerActivity;
import pl.evvimex.adapters.NavigationDrawerAdapter;
import pl.evvimex.fragments.ManagerFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherShowsTheManagerListAndTheDrawer() {
		TestsManagerActivity activity = Robolectric.buildActivity(TestsManagerActivity.class).setup().get();
		// Runs the tasks posted during setup, so fragment transactions are done before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ManagerFragment);
		assertNotNull(activity.findViewById(R.id.managerList));

		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		// The ListView wraps its adapter when a header or footer is added, so the drawer adapter
		// is unwrapped to read its item ids.
		NavigationDrawerAdapter entries = (NavigationDrawerAdapter) ((HeaderViewListAdapter) drawer.getAdapter()).getWrappedAdapter();
		int[] expected = {R.id.menu_test_manager, R.id.download_prepared, R.id.download_test, R.id.start_dictionary,
				R.id.about_app, R.id.menu_backup, R.id.menu_www, R.id.menu_fb};
		for (int id : expected) {
			boolean found = false;
			for (int i = 0; i < entries.getCount(); i++) {
				// Order does not matter: an entry only has to appear somewhere in the drawer.
				found |= entries.getItemId(i) == id;
			}
			assertTrue("drawer entry " + id, found);
		}
	}
}
