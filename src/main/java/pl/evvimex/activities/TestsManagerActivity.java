/*
 * Main screen that hosts the test manager content in a frame next to a side drawer. onCreate
 * starts crash reporting, inflates the layout and the side menu, and builds the drawer. On a fresh
 * start it shows the fragment for currentFragmentId; on recreation it only restores that id. It
 * also serves as OnWordListListener: fragments register the word list adapter or dialog on screen,
 * and change notifications refresh whichever one was registered last.
 */
package pl.evvimex.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.view.menu.MenuBuilder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import pl.evvimex.R;
import pl.evvimex.adapters.WordListAdapter;
import pl.evvimex.fragments.EvvimexFragment;
import pl.evvimex.fragments.dialogs.EvvimexDialogFragment;
import pl.evvimex.listeners.OnWordListListener;

public class TestsManagerActivity extends EvvimexActivity implements OnWordListListener {

    private WordListAdapter displayedWordAdapter;

    private EvvimexDialogFragment displayedDialog;

    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        view = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        setContentView(view);

        Menu sideMenu = new MenuBuilder(this);
        getMenuInflater().inflate(R.menu.side_manager, sideMenu);
        createDrawer(view,sideMenu);

        if (savedInstanceState != null) {
            // The fragment manager restores the fragments themselves, so only the id is read back
            // here, with R.id.menu_test_manager as the fallback.
            currentFragmentId = savedInstanceState.getInt("currentFragmentId", R.id.menu_test_manager);
        } else {
            switchFragment(currentFragmentId, false, null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then lets the current fragment consume the press, and
        // finally asks for a second press within 2000 ms before leaving when the back stack is
        // empty; e.g. two presses 1.5 s apart exit, while two presses 3 s apart only show the
        // toast twice.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mDrawerList)) {
            mDrawerLayout.closeDrawer(mDrawerList);
        } else {
            EvvimexFragment currentContent = (EvvimexFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (currentContent == null || !currentContent.onBackPressed()) {
                if (!doubleBackToExitPressedOnce && getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    this.doubleBackToExitPressedOnce = true;
                    Toast.makeText(this, getString(R.string.back_again_to_exit), Toast.LENGTH_SHORT).show();
                    // Clears the flag after 2000 ms, so a later single press asks again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 2000);
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public void onWordListChanged() {
        // Only the most recently registered adapter is kept and refreshed; the field is null until
        // one registers.
        if (displayedWordAdapter != null) {
            displayedWordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void registerWordListAdapter(WordListAdapter wordAdapter) {
        displayedWordAdapter = wordAdapter;
    }

    @Override
    public void onTestChanged() {
        if (displayedDialog != null) {
            displayedDialog.notifyDataSetChanged();
        }
    }

    @Override
    public void registerDisplayedDialog(EvvimexDialogFragment currentDialog) {
        displayedDialog = currentDialog;
    }

}
