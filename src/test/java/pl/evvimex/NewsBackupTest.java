/*
 * Robolectric tests run TestsManagerActivity against a stub server and cover two features. The
 * first is the news banner, which depends on the app's version code and on a read id kept in
 * preferences. The second is the backup dialog, which exports the local database to a chosen
 * account and imports it back. Each test builds the activity with start, drives the UI through the
 * drawer and the dialog's buttons, and waits on background work by polling Robolectric's log and
 * toast counters. Those counters grow within a test, so every wait passes the running total it
 * expects.
 */
package pl.evvimex;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.Instant;
import java.util.Date;
import java.util.function.BooleanSupplier;

import pl.evvimex.activities.TestsManagerActivity;
import pl.evvimex.adapters.ChoiceListAdapter;
import pl.evvimex.adapters.NavigationDrawerAdapter;
import pl.evvimex.data.TestData;
import pl.evvimex.data.WordData;
import pl.evvimex.fragments.dialogs.BackupDialogFragment;

import static org.junit.Assert.*;
import static pl.evvimex.Waits.await;
import static pl.evvimex.Waits.idle;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: the news banner and the backup to the backup server (stub server, stubs/data). */
@RunWith(RobolectricTestRunner.class)
public class NewsBackupTest {
	// backups.tsv: ANNA has a backup from 2025-01-15T09:30Z, BEN one this class overwrites first, BOB none
	static final String ANNA = "anna.test@example.com", BEN = "ben.test@example.com", BOB = "bob.test@example.com";

	@Test
	public void bannerShowsUnreadNewsOfThisVersionUntilClosed() throws Exception {
		TestsManagerActivity activity = start("Colours");
		// The banner is only settled once the first news check has logged, so reading it earlier
		// could see its initial state.
		awaitNewsCheck(1);
		View banner = activity.findViewById(R.id.newsInfo);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// news.tsv: id 1 for version 1 (the app's), id 2 for versions 2-5
		assertEquals("Welcome! New prepared tests are ready to download.", newsText(activity));

		activity.findViewById(R.id.newsClose).performClick();
		assertEquals(View.GONE, banner.getVisibility());
		// The closed news id is stored in the activity's private preferences, and this stored
		// value is what keeps the banner hidden in the next activity.
		assertEquals(1L, activity.getPreferences(0).getLong("lastReadNewsId", 0));

		TestsManagerActivity again = Robolectric.buildActivity(TestsManagerActivity.class).setup().get();
		// The count is cumulative: this activity's check is the second log line of the test.
		awaitNewsCheck(2);
		assertEquals(View.GONE, again.findViewById(R.id.newsInfo).getVisibility());
	}

	@Test
	public void newsIsChosenByTheAppsVersion() throws Exception {
		// The version code must be changed before start, because the news check reads it while the
		// activity comes up; version 3 selects the news entry for versions 2-5.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("pl.evvimex").versionCode = 3;
		TestsManagerActivity activity = start("Colours");
		awaitNewsCheck(1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.newsInfo).getVisibility());
		assertEquals("Version 6 is out: please update the app.", newsText(activity));
	}

	@Test
	public void backupIsSentAndImportRestoresTheSameDatabase() throws Exception {
		// Accounts are added in this order, and the dialog's rows follow it: row 0 shows ANNA's
		// backup date, row 1 has none, and row 2 is BEN.
		addAccounts(ANNA, BOB, BEN);
		TestsManagerActivity activity = start("Colours");
		int colours = activity.getModel().getAllTests().get(0).getId();
		// Adds a word so that the exported file, and later the restored one, holds more than the
		// bare test.
		activity.getModel().insertWordData(new WordData("red", "czerwony", "", "", "", colours));

		BackupDialogFragment dialog = openBackup(activity);
		ChoiceListAdapter accounts = accountsOf(dialog);
		Date annaDate = new Date(Instant.parse("2025-01-15T09:30:00Z").toEpochMilli());
		// The expected line is formatted with the activity's own date and time formats, so it
		// matches whatever locale the run uses.
		assertEquals(activity.getString(R.string.last_backup) + " " + DateFormat.getDateFormat(activity).format(annaDate) + " "
				+ DateFormat.getTimeFormat(activity).format(annaDate), accounts.getItem(0).getSubtext());
		assertEquals(activity.getString(R.string.backup_not_exist), accounts.getItem(1).getSubtext());

		pick(dialog, 2); // BEN
		// The positive button exports to the picked account, and the first success toast marks the
		// end of the upload.
		click(dialog.getView(), R.id.buttonPositive);
		awaitToast(1, R.string.operation_success);
		// This snapshot of the database file is compared byte for byte with the file after the
		// import.
		byte[] sent = Files.readAllBytes(activity.getDatabasePath("testy.db").toPath());

		// Purging first means the test and its word can only come back from the backup.
		activity.getModel().purgeLocalDatabase();
		Fragment before = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		dialog = openBackup(activity);
		pick(dialog, 2);
		click(dialog.getView(), R.id.buttonNegative);
		// The negative button asks to import; the import runs only once the latest dialog's
		// positive button confirms it.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.buttonPositive);
		awaitToast(2, R.string.operation_success);

		final Fragment manager = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// A completed import replaces the content fragment, so the old reference must differ from
		// the new one.
		assertNotSame(before, manager);
		// The new manager list fills asynchronously, so the test polls until it holds the single
		// restored test.
		await(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return ((ListView) manager.getView().findViewById(R.id.managerList)).getCount() == 1;
			}
		});
		assertEquals("Colours", ((TestData) ((ListView) manager.getView().findViewById(R.id.managerList)).getItemAtPosition(0)).getText());
		assertEquals("czerwony", activity.getModel().getWordsByTestId(colours).get(0).getTranslation());
		assertArrayEquals(sent, Files.readAllBytes(activity.getDatabasePath("testy.db").toPath()));
	}

	@Test
	public void accountWithoutBackupCannotBeChosen() throws Exception {
		addAccounts(ANNA, BOB);
		TestsManagerActivity activity = start("Colours");
		BackupDialogFragment dialog = openBackup(activity);
		// Row 1 is BOB, who has no backup. The assertions below require that, after these picks,
		// neither button starts an export or the import's confirmation.
		pick(dialog, 0);
		pick(dialog, 1);
		click(dialog.getView(), R.id.buttonPositive);
		click(dialog.getView(), R.id.buttonNegative);
		// neither export (progress) nor the import's confirmation started
		assertTrue(dialog.getDialog().isShowing());
		assertSame(dialog.getDialog(), ShadowDialog.getLatestDialog());
		// An export would add a fragment tagged "progress", so its absence shows that no export
		// started.
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("progress"));
	}

	@Test
	public void withoutNetworkNoBannerAndBackupReportsNetworkError() throws Exception {
		addAccounts(ANNA);
		// a proxy on a closed port: every https call fails as without network
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "1");
		try {
			TestsManagerActivity activity = start("Colours");
			awaitNewsCheck(1);
			assertEquals(View.GONE, activity.findViewById(R.id.newsInfo).getVisibility());

			BackupDialogFragment dialog = (BackupDialogFragment) showBackup(activity);
			awaitToast(1, R.string.network_error);
			// When the backup lookup fails, the account's line stays null.
			assertNull(accountsOf(dialog).getItem(0).getSubtext());
		} finally {
			// The proxy properties apply to the whole JVM, so they are cleared even on failure to
			// keep later tests reaching the stub server.
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
	}

	static TestsManagerActivity start(String test) throws Exception {
		// Only create runs here, so the test row already exists when start and resume load the
		// manager list.
		ActivityController<TestsManagerActivity> controller = Robolectric.buildActivity(TestsManagerActivity.class).create();
		controller.get().getModel().insertTestData(new TestData(-1, test, false));
		controller.start().postCreate(null).resume().visible();
		idle();
		return controller.get();
	}

	static void addAccounts(String... names) {
		// Accounts are registered with the "com.google" type directly in the shadow
		// AccountManager.
		for (String name : names)
			shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(name, "com.google"));
	}

	/** The drawer's backup entry. */
	static Fragment showBackup(TestsManagerActivity activity) {
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		// The ListView wraps its adapter in a HeaderViewListAdapter, so the adapter is unwrapped
		// to read each entry's id.
		NavigationDrawerAdapter entries = (NavigationDrawerAdapter) ((HeaderViewListAdapter) drawer.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < entries.getCount(); i++)
			if (entries.getItemId(i) == R.id.menu_backup)
				activity.onOptionsItemSelected(entries.getItem(i));
		idle();
		// Returns null if no backup entry was found or the dialog was not shown.
		return activity.getSupportFragmentManager().findFragmentByTag("BackupDialogFragment");
	}

	/** Opens the backup dialog and waits until every account has its backup line. */
	static BackupDialogFragment openBackup(TestsManagerActivity activity) throws Exception {
		final BackupDialogFragment dialog = (BackupDialogFragment) showBackup(activity);
		await(new BooleanSupplier() {
			public boolean getAsBoolean() {
				// A null line means that account's lookup has not finished. With no accounts, the
				// loop does not run and the wait ends at once.
				for (int i = 0; i < accountsOf(dialog).getCount(); i++)
					if (accountsOf(dialog).getItem(i).getSubtext() == null)
						return false;
				return true;
			}
		});
		return dialog;
	}

	static ChoiceListAdapter accountsOf(BackupDialogFragment dialog) {
		return (ChoiceListAdapter) ((ListView) dialog.getView().findViewById(R.id.accountsList)).getAdapter();
	}

	static void pick(BackupDialogFragment dialog, int position) {
		ListView list = (ListView) dialog.getView().findViewById(R.id.accountsList);
		// The position is also passed as the row id.
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	static String newsText(TestsManagerActivity activity) {
		return ((TextView) activity.findViewById(R.id.newsText)).getText().toString();
	}

	/** CurrentVersionAsyncTask logs once in onPostExecute, whatever the outcome. */
	static void awaitNewsCheck(final int checks) throws Exception {
		await(new BooleanSupplier() {
			public boolean getAsBoolean() {
				// The check uses at least rather than exactly, so earlier lines under the same tag
				// also count toward the total.
				return ShadowLog.getLogsForTag("Wordi").size() >= checks;
			}
		});
	}

	static void awaitToast(final int count, int text) throws Exception {
		await(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return ShadowToast.shownToastCount() >= count;
			}
		});
		// Only the text of the most recent toast is checked, once the count has been reached.
		assertEquals(RuntimeEnvironment.getApplication().getString(text), ShadowToast.getTextOfLatestToast());
	}

}
