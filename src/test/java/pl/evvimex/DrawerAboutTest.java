/*
 * Robolectric tests for the navigation drawer, the intro pages of the empty manager and the about
 * screen. Setup builds the activity, caches the drawer, its list and the unwrapped entry adapter,
 * and waits until the manager's intro pages exist. `tap` opens the drawer through the activity,
 * clicks a list row and steps the main looper until the drawer has reached the expected state. The
 * list has a header row, so `positionOf` turns an entry index into a list position by adding 1.
 * The tests check which screen each entry opens, the checked entry and its selected icon, the
 * title, what non-screen entries start, the five intro pages and the layout of the about list.
 */
package pl.evvimex;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import pl.evvimex.activities.TestsManagerActivity;
import pl.evvimex.adapters.NavigationDrawerAdapter;
import pl.evvimex.fragments.AboutFragment;
import pl.evvimex.fragments.DictionaryFragment;
import pl.evvimex.fragments.DownloadFragment;
import pl.evvimex.fragments.ManagerFragment;
import pl.evvimex.fragments.PreparedFragment;
import pl.evvimex.fragments.StartFragment;
import pl.evvimex.fragments.dialogs.BackupDialogFragment;
import pl.evvimex.fragments.start.ElementFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp") // the whole drawer list on screen
public class DrawerAboutTest {
	private TestsManagerActivity activity;
	private DrawerLayout drawer;
	private ListView list;
	private NavigationDrawerAdapter entries;
	private Fragment startPages;

	@Before
	public void start() throws InterruptedException {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a user's taps
		activity = Robolectric.buildActivity(TestsManagerActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		list = (ListView) activity.findViewById(R.id.left_drawer);
		entries = (NavigationDrawerAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Waiting once here lets every test start with the intro pages already attached.
		startPages = awaitStartPages();
	}

	private void settle(boolean open) {
		// Runs at most 100 rounds of 20 ms of looper time, which is 2 s. `computeScroll` advances
		// the drawer's slide one step per round, since the slide would otherwise be driven by
		// drawing.
		for (int i = 0; i < 100 && drawer.isDrawerOpen(list) != open; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			drawer.computeScroll();
		}
		// A final idle runs the callbacks posted when the drawer finished, and the assertion fails
		// if the state was never reached.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(open, drawer.isDrawerOpen(list));
	}

	/** Opens the drawer, taps the list row at position (0 is the header) and lets the drawer settle. */
	private void tap(int position, boolean staysOpen) {
		activity.openDrawer();
		settle(true);
		// Position 0 is the header row, so callers pass an entry index plus 1.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
		// Screen entries close the drawer, while the disabled section titles leave it open.
		settle(staysOpen);
	}

	private int positionOf(int id) {
		for (int i = 0; i < entries.getCount(); i++) {
			// Adds 1 to skip the header row of the list.
			if (entries.getItemId(i) == id) return i + 1;
		}
		throw new AssertionError("no drawer entry " + id);
	}

	private Fragment shown() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private Fragment awaitStartPages() throws InterruptedException {
		ManagerFragment manager = (ManagerFragment) shown();
		// The top fragment may arrive from work on another thread. The loop therefore alternates
		// looper idles with real sleeps, for at most about 5 s.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Fragment top = manager.getChildFragmentManager().findFragmentById(R.id.manager_top);
			if (top != null) return top;
			Thread.sleep(50);
		}
		throw new AssertionError("no intro pages");
	}

	@Test
	public void drawerOpensEachScreenMarksItsEntryAndTitlesIt() {
		// Parallel arrays: index s gives an entry id, the fragment class it must show and its
		// title. A title of 0 skips the title check.
		int[] ids = {R.id.download_prepared, R.id.download_test, R.id.start_dictionary, R.id.about_app, R.id.menu_test_manager};
		Class<?>[] screens = {PreparedFragment.class, DownloadFragment.class, DictionaryFragment.class, AboutFragment.class, ManagerFragment.class};
		int[] titles = {R.string.download_prepared, R.string.download_test, R.string.menu_slownik, R.string.menu_help, 0};
		for (int s = 0; s < ids.length; s++) {
			int position = positionOf(ids[s]);
			tap(position, false);
			assertEquals(screens[s], shown().getClass());
			for (int i = 0; i < entries.getCount(); i++) {
				// Exactly one entry is checked: the one whose list position, its index plus 1, was
				// tapped.
				assertEquals("entry " + i + " on screen " + s, i + 1 == position, entries.getItem(i).isChecked());
			}
			// the mark shows as the selected icon of the entry's row
			assertEquals(entries.getCount(), list.getLastVisiblePosition());
			for (int c = 0; c < list.getChildCount(); c++) {
				View icon = list.getChildAt(c).findViewById(R.id.menu_item_icon);
				// Child c sits at list position firstVisible + c. Rows without an icon are
				// skipped.
				if (icon != null) assertEquals(list.getFirstVisiblePosition() + c == position, icon.isSelected());
			}
			// (back on the manager, the intro pages of the empty list set their own title when they come)
			if (titles[s] != 0) assertEquals(activity.getString(titles[s]), activity.getSupportActionBar().getTitle().toString());
		}
	}

	@Test
	public void sectionTitlesDoNothingOtherEntriesStartTheirActions() {
		Fragment before = shown();
		for (int i = 0; i < entries.getCount(); i++) {
			// Only section-title entries are tested here. They are disabled, and a tap keeps the
			// drawer open, keeps the same screen and starts no activity.
			if (entries.getItem(i).getGroupId() != R.id.group_title) continue;
			assertFalse(entries.isEnabled(i));
			tap(i + 1, true);
			assertSame(before, shown());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}

		// Backup shows a dialog through the activity's fragment manager and leaves the screen as
		// it is.
		tap(positionOf(R.id.menu_backup), false);
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("BackupDialogFragment") instanceof BackupDialogFragment);

		// The web entry starts a view intent for the homepage address.
		tap(positionOf(R.id.menu_www), false);
		Intent www = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, www.getAction());
		assertEquals("http://homepage.example", www.getDataString());

		// Without the app installed, the profile entry opens a web address. After the package is
		// registered in the shadow package manager, the same entry opens an app-scheme URI
		// instead.
		tap(positionOf(R.id.menu_fb), false);
		assertEquals("https://www.facebook.com/example-profile", shadowOf(activity).getNextStartedActivity().getDataString());
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(activity.getPackageManager()).installPackage(facebook);
		tap(positionOf(R.id.menu_fb), false);
		Intent app = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, app.getAction());
		assertEquals("fb://profile/000000000000000", app.getDataString());
		// None of these entries replaced the content screen.
		assertSame(before, shown());
	}

	@Test
	public void emptyManagerShowsFiveIntroPagesWithIndicator() {
		Fragment start = startPages;
		assertTrue(start instanceof StartFragment); // in the manager's top part
		ViewPager pager = (ViewPager) start.getView().findViewById(R.id.pager);
		// The empty manager's intro pager has five pages.
		assertEquals(5, pager.getAdapter().getCount());
		CirclePageIndicator indicator = (CirclePageIndicator) start.getView().findViewById(R.id.indicator);
		assertEquals(View.VISIBLE, indicator.getVisibility());
		int[] images = {R.drawable.img_intro_start, R.drawable.img_intro_help1, R.drawable.img_intro_help2,
				R.drawable.img_intro_help3, R.drawable.img_intro_help4};
		int[] texts = {R.string.start_text_1, R.string.start_text_2, R.string.start_text_3, R.string.start_text_4, R.string.start_text_5};
		int[] subtexts = {R.string.start_sub_1, R.string.start_sub_2, R.string.start_sub_3, R.string.start_sub_4, R.string.start_sub_5};
		for (int i = 0; i < 5; i++) {
			// Jumps without animation, then idles, so the page's fragment is created and attached.
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			View page = null;
			// The pager keeps neighbouring pages alive. Each page is therefore found by its
			// "image" argument rather than by its order in the list.
			for (Fragment f : start.getChildFragmentManager().getFragments()) {
				if (f instanceof ElementFragment && f.getArguments().getInt("image") == images[i]) page = f.getView();
			}
			assertNotNull("page " + i, page);
			ImageView image = (ImageView) page.findViewById(R.id.element_image);
			// Checks that the drawable was loaded from the page's own image resource.
			assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
			assertEquals(activity.getString(texts[i]), ((TextView) page.findViewById(R.id.element_text)).getText().toString());
			assertEquals(activity.getString(subtexts[i]), ((TextView) page.findViewById(R.id.element_subtext)).getText().toString());
		}
	}

	@Test
	public void aboutListsLogoFourFeaturesWithIconsAndFooter() {
		tap(positionOf(R.id.about_app), false);
		ListView about = (ListView) shown().getView().findViewById(R.id.list);
		HeaderViewListAdapter rows = (HeaderViewListAdapter) about.getAdapter();
		assertEquals(1, rows.getHeadersCount());
		assertEquals(1, rows.getFootersCount());
		// Six rows: the header, four features and the footer. The header and footer cannot be
		// clicked.
		assertEquals(6, rows.getCount());
		assertFalse(rows.isEnabled(0));
		assertFalse(rows.isEnabled(5));
		assertNotNull(((ImageView) rows.getView(0, null, about).findViewById(R.id.logo)).getDrawable());
		int[] features = {R.string.about_new_test, R.string.about_own_test, R.string.about_our_test, R.string.about_dictionary};
		for (int i = 0; i < 4; i++) {
			View row = rows.getView(i + 1, null, about);
			assertEquals(activity.getString(features[i]), ((TextView) row.findViewById(R.id.tasks_item_text)).getText().toString());
			assertNotNull(((ImageView) row.findViewById(R.id.tasks_item_icon)).getDrawable());
		}
		// The footer row is a group whose first child holds the text.
		TextView footer = (TextView) ((ViewGroup) rows.getView(5, null, about)).getChildAt(0);
		assertEquals(activity.getString(R.string.about_footer_text), footer.getText().toString());
	}
}
