package pl.evvimex.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.easytracking.EasyTracker;

import pl.evvimex.R;
import pl.evvimex.adapters.NavigationDrawerAdapter;
import pl.evvimex.fragments.AboutFragment;
import pl.evvimex.fragments.DictionaryFragment;
import pl.evvimex.fragments.DownloadFragment;
import pl.evvimex.fragments.ManagerFragment;
import pl.evvimex.fragments.PreparedFragment;
import pl.evvimex.fragments.EvvimexFragment;
import pl.evvimex.fragments.dialogs.BackupDialogFragment;
import pl.evvimex.model.DatabaseHelper;
import pl.evvimex.model.Model;
import pl.evvimex.tools.UI;

/**
 * Base activity for the app's screens. It owns the navigation drawer, the lazily opened Model and
 * fragment switching by menu id. Subclasses fill the drawer by overriding onCreateNavMenu.
 */
public abstract class EvvimexActivity extends ActionBarActivity {
    /**
     * przydatna flaga do podwójnego wyjścia z aplikacji
     */
    protected boolean doubleBackToExitPressedOnce;

    /**
     * kilka zmiennych z tytułami
     */
    protected ListView mDrawerList;
    protected CharSequence mTitle;
    private CharSequence mDrawerTitle;
    private NavigationDrawerAdapter navigationAdapter;

    /**
     * tworzymy różne pola
     */
    protected TextView titleView = null;
    protected TextView subTitleView = null;
    protected Model model = null; // referencja do bazy
    protected DrawerLayout mDrawerLayout = null;
    private ActionBarDrawerToggle mDrawerToggle = null;

    /**
     * Id of the menu entry whose fragment is shown. switchFragment compares against it to skip
     * reloading the same screen.
     */
    protected int currentFragmentId = R.id.menu_test_manager; // domyślne menu to menadżer

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mTitle follows the current fragment and is shown while the drawer is closed.
        // mDrawerTitle stays the activity title and is shown while the drawer is open.
        mTitle = getTitle();
        mDrawerTitle = getTitle();
        EasyTracker.getTracker().setContext(this);
        // UI.res is static, so it holds the Resources of whichever activity was created most
        // recently.
        UI.res = getResources();
    }

    /**
     * Można wrzucić w onCreate, teraz tworzymy tutaj
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        // onCreateNavMenu runs before super.onPostCreate and syncState. A drawer created there
        // therefore gets its toggle synced in the same pass.
        Menu menu = new MenuBuilder(this);
        onCreateNavMenu(menu);

        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.

        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getTracker().trackActivityStart(this);
    }

    /**
     * Ustaw ten tytuł w licie nawigacji
     *
     * @param title String z resources
     * @param clickedItemId id menu które wybieramy
     */
    public void onFragmentStart(int title, int clickedItemId) {
        // title is a string resource id, not the text itself.
        mTitle = getResources().getString(title);
        currentFragmentId = clickedItemId;

        // Without a drawer only the title and current id change.
        if (navigationAdapter != null) {

            // After the loop exactly one entry is checked, the one whose menu id matches. An
            // unmatched id leaves all entries unchecked. Both the list check state and the
            // MenuItem flag are set, because the adapter draws the icon from isChecked. List
            // positions are one more than adapter positions because of the header.
            for (int i = 0; i < navigationAdapter.getCount(); i++) {
                if (navigationAdapter.getItemId(i) == clickedItemId) {
                    mDrawerList.setItemChecked(i + 1, true);
                    navigationAdapter.getItem(i).setChecked(true);
                } else {
                    mDrawerList.setItemChecked(i + 1, false);
                    navigationAdapter.getItem(i).setChecked(false);
                }
            }
            // The rows draw their icons from isChecked, so they are redrawn.
            navigationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hook for subclasses to fill the drawer menu. The default adds nothing and creates no drawer.
     */
    protected boolean onCreateNavMenu(Menu menu) {
        return false;
    };

    /**
     * Metoda tworząca naviagtion drawer, przekazywane jest menu
     *
     * @param mvroot Widok root dla drawera
     * @param menu Lista menu
     */
    protected void createDrawer(View mvroot, Menu menu) {

        // mvroot must contain both R.id.drawer_layout and R.id.left_drawer.
        mDrawerLayout = (DrawerLayout) mvroot.findViewById(R.id.drawer_layout);

        mDrawerToggle = new ActionBarDrawerToggle(
                this,
                /* host Activity */
                mDrawerLayout, /* DrawerLayout object */
                R.drawable.ic_drawer, /* nav drawer image to replace 'Up' caret */
                R.string.drawer_open, /* "open drawer" description for accessibility */
                R.string.drawer_close /* "close drawer" description for accessibility */
                )
        {
            public void onDrawerClosed(View view) {

                getSupportActionBar().setTitle(mTitle);
                supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            public void onDrawerOpened(View drawerView)
            {
                getSupportActionBar().setTitle(mDrawerTitle);
                supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);

        mDrawerList = (ListView) mvroot.findViewById(R.id.left_drawer);

        // dodanie nagłówka

        View header = View.inflate(this, R.layout.drawer_header, null);

        // The header is not selectable and takes list position 0. Adapter positions are therefore
        // one less than list positions.
        mDrawerList.addHeaderView(header, null, false);

        // dodanie adaptera navigacji
        navigationAdapter = new NavigationDrawerAdapter(this, menu);
        mDrawerList.setAdapter(navigationAdapter);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // List position 3 maps to adapter item 2. A click on the header (position 0) is
            // ignored.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // sztuczka bo lista ma nagłówek o indeksie 0
                if (position != 0) position--;
                else return;

                // gdy kliknąłem nagłówek nie chce kasować Action Barka
                NavigationDrawerAdapter menuNavigation = (NavigationDrawerAdapter) ((HeaderViewListAdapter) parent
                        .getAdapter()).getWrappedAdapter();

                // Type 1 rows are group titles, so clicking them does nothing and the drawer stays
                // open. Other entries go through onOptionsItemSelected, so drawer and action bar
                // share one handler.
                if (menuNavigation.getItemViewType(position) == 1) return;

                // obsługa przycisków przez options handler

                EvvimexActivity.this.onOptionsItemSelected(menuNavigation.getItem(position));

                // zamykanie listy nawigacji

                if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mDrawerList))
                {
                    mDrawerLayout.closeDrawer(mDrawerList);
                }
            }
        });
    }

    /**
     * Miejsce na ustawienie tytułu, domyślnie nic nie robi
     *
     * @param title Tytuł dla wyświetlenia
     * @param mvroot Miejsce w którym zaszukiwać (root widok)
     */
    protected void setEvvimexTitle(String title, View mvroot) {
    }

    /**
     * Miejsce na ustawienie podtytułu, domyślnie nic nie robi
     *
     * @param subtitle Tytuł dla wyświetlenia
     * @param mvroot Miejsce w którym zaszukiwać (root widok)
     */
    protected void setEvvimexSubTitle(String subtitle, View mvroot) {
    }

    /**
     * Metoda pobierająca model, jej wywołanie spowoduje stworzenie nowego modelu dla danego etapu
     */
    public Model getModel() {
        // The Model is created on first use, and again after closeModel has cleared it.
        if (model == null) {
            model = new Model(new DatabaseHelper(this));
        }

        return model;
    }

    /**
     * metoda zamykające model, w sytuacji gdy chcemy przerwać łączność z bazą
     */
    public void closeModel() {
        if (model != null) {
            model.close();
            // Clearing the field makes the next getModel open a fresh connection.
            model = null; // ustawia się flaga ponowengo otwarcia
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle is asked first because it consumes the home click while the drawer indicator
        // is shown.
        if (mDrawerToggle != null) {
            if (mDrawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
        }

        switch (item.getItemId()) {
            case android.R.id.home:
                Toast.makeText(this, "UP Clicked", Toast.LENGTH_SHORT).show();
                NavUtils.navigateUpFromSameTask(this);

                return true;
            case R.id.menu_overflow:
                openOptionsMenu();

                return true;
            case R.id.menu_fb:
                openFacebook();
                return true;

            case R.id.menu_www:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://homepage.example"));
                startActivity(intent);
                return true;
            case R.id.menu_backup:
                DialogFragment dialog = BackupDialogFragment.newInstance();
                dialog.show(getSupportFragmentManager(), "BackupDialogFragment");
                return true;
            default:
                // Any id not handled above is treated as a fragment menu id. Ids that
                // switchFragment does not know are ignored there.
                switchFragment(item.getItemId());

                return super.onOptionsItemSelected(item);
        }
    }

    protected void openFacebook() {
        // getPackageInfo throws NameNotFoundException when the named package is not installed. The
        // web address is then opened instead.
        try {
            // if facebook installed open link (throws exception when not installed)
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            EvvimexActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("fb://profile/000000000000000")));
        } catch (PackageManager.NameNotFoundException e) {
            EvvimexActivity.this
                    .startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://www.facebook.com/example-profile")));
        }
    }

    /**
     * Startujemy fragment, z dodawaniem na stos lub bez
     */

    public void startFragment(EvvimexFragment fragment, boolean addToStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // replace removes whatever fragment currently sits in content_frame.
        fragmentTransaction.replace(R.id.content_frame, fragment);

        if (addToStack) {
            fragmentTransaction.addToBackStack(fragment.getStackId());
        }

        // jeśli chce załadować root menadżera to czyscimy cały stack
        if (fragment instanceof ManagerFragment && fragment.getArguments() == null) {
            // A ManagerFragment without arguments is the root screen. The whole back stack is
            // popped immediately, before this transaction commits.
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        // zamykamy
        fragmentTransaction.commit();
    }

    /**
     * Przejdź do fragmentu poprzez menu
     *
     * @param id
     */
    public void switchFragment(int id) {
        // With reuse true, a request for the current id is skipped and a new fragment goes on the
        // back stack.
        switchFragment(id, true, null);
    }

    /**
     * Start fragmentu na podstawie id menu
     *
     * @param id id menu
     * @param reuse czy dodać fragment na stos
     * @param params ew parametry dla fragmentu poprzez bundle
     */

    public void switchFragment(int id, boolean reuse, Bundle params) {
        // A fragment is built only when the id differs, or when reuse is false. Reuse false forces
        // a new instance without a back stack entry. Example: while menu_test_manager is shown,
        // switchFragment(menu_test_manager) does nothing, but switchFragment(menu_test_manager,
        // false, null) replaces it.
        if (currentFragmentId != id || !reuse) {
            EvvimexFragment fragment = null;
            switch (id) {
                case R.id.menu_test_manager:
                    fragment = new ManagerFragment();
                    break;
                case R.id.download_prepared:
                    fragment = new PreparedFragment();
                    break;
                case R.id.download_test:
                    fragment = new DownloadFragment();
                    break;
                case R.id.start_dictionary:
                    fragment = new DictionaryFragment();
                    break;
                case R.id.about_app:
                    fragment =  new AboutFragment();
                    break;
            }

            // Unknown ids produce no fragment and no change. currentFragmentId is not updated
            // here; onFragmentStart sets it.
            if (fragment == null) return;

            if (params != null) fragment.setArguments(params);

            startFragment(fragment, reuse);
        }

    }

    public void openDrawer() {
        // Requires createDrawer to have run first, otherwise mDrawerLayout is null.
        mDrawerLayout.openDrawer(mDrawerList);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // zapamiętaj bieżący fragment
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("currentFragmentId", currentFragmentId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Requests a 32-bit RGBA window surface.
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getTracker().trackActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database connection if getModel ever opened one.
        if (model != null) {
            model.close();
        }
    }
}
