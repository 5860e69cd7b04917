/*
 * Shows the outcome of a finished test on three pages: score, words to repeat and rating. onCreate
 * takes the test id, answer map, statistics and elapsed time from the intent sent by TestActivity
 * and loads the test for its title. It then hands that data to the page fragments through argument
 * Bundles. The ViewPager and three action bar tabs follow each other: selecting a page selects the
 * matching tab, and selecting a tab moves the pager. Menu actions lead back either to the settings
 * screen for another run or to the test manager.
 */
package pl.evvimex.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Random;

import pl.evvimex.R;
import pl.evvimex.data.Answer;
import pl.evvimex.data.TestData;
import pl.evvimex.data.TestStats;
import pl.evvimex.data.WordData;
import pl.evvimex.exceptions.BugException;
import pl.evvimex.fragments.testresults.RateFragment;
import pl.evvimex.fragments.testresults.ScoreFragment;
import pl.evvimex.fragments.testresults.ToRepeatFragment;
import pl.evvimex.model.DatabaseHelper;
import pl.evvimex.model.Model;
import pl.evvimex.tools.ActionBarHelper;

public class TestResultsActivity extends EvvimexActivity {
    private Model model;

    private Context context;
    private int testId;
    private int timeInMinutes;
    private int timePerWord;
    private ViewPager mViewPager;

    private TestData test;
    private Integer currentWordListPosition;
    private WordData currentWord;
    private HashMap<Integer, Answer> answerMap;
    private TestStats testStats;
    private TestResultsPagerAdapter mTestResultsPagerAdapter;
    private int timeInSeconds;
    boolean currentAnswerShown = false;
    /**
     * Source of the seed handed to ScoreFragment each time that page is created.
     */
    private Random rand = new Random();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        model = new Model(new DatabaseHelper(this));


        // -1 is the default returned when the extra is missing.
        testId = getIntent().getIntExtra("testId", -1);
        if (testId == -1) {
            this.finish();
        }
        // Both extras come from TestActivity.finishTest; answerMap holds entries only for words
        // the user interacted with.
        answerMap = (HashMap<Integer, Answer>) getIntent().getSerializableExtra("answerMap");
        testStats = (TestStats)getIntent().getSerializableExtra("testStats");


        try {
            // An empty test ends this screen with a toast before any layout is set.
            if(model.getWordCountByTestId(testId) == 0){
                Toast.makeText(getApplicationContext(),R.string.empty_test,Toast.LENGTH_SHORT).show();
               this.finish();
               return;
            }
            else{
            test = model.getTestById(testId);}
        } catch (Resources.NotFoundException e) {
        } catch (BugException e) {
            e.printStackTrace();
        }


        setContentView(R.layout.activity_test_results);
        mTestResultsPagerAdapter = new TestResultsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mTestResultsPagerAdapter);
        // Page swipes update the selected tab; the tab listener in setupTabs does the reverse, so
        // the two stay in step.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                getSupportActionBar().setSelectedNavigationItem(position);
            }
        });

        getSupportActionBar().setTitle(test.getText());
        getSupportActionBar().setIcon(R.drawable.ic_menu_test);

       setupTabs();

        updateToRepeatCount();


    }


    /**
     * Tab positions map directly to pager pages, so the order of the addTab calls must match the
     * cases in TestResultsPagerAdapter.getItem: chart for score, repeat for words to repeat, star
     * for rating.
     */
    private void setupTabs() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        ActionBar.TabListener tabListener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            }
        };

        actionBar.addTab(actionBar.newTab().setIcon(R.drawable.tab_results_chart).setTabListener(tabListener));
        actionBar.addTab(actionBar.newTab().setIcon(R.drawable.tab_results_repeat).setTabListener(tabListener));
        actionBar.addTab(actionBar.newTab().setIcon(R.drawable.tab_results_star).setTabListener(tabListener));
        ActionBarHelper.setHasEmbeddedTabs(actionBar,false);

    }

    private void updateToRepeatCount(){
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.ab_test_results, menu);

        return true;
    }

    /**
     * Returns true for every item, including items other than the two handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.start_over:
                onTestAgainClick(null);
                break;
            case R.id.finish:
                onFinish(null);
                break;
            default:
                break;
        }

        return true;
    }

    public void onTestAgainClick(View view) {

        Intent i = new Intent(TestResultsActivity.this, TestSettingsActivity.class);
        Bundle b = new Bundle();
        b.putInt("testId", testId);
        // With CLEAR_TOP, an existing TestSettingsActivity in the task is brought back and
        // everything above it is closed, including this screen and TestActivity.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtras(b);
        startActivity(i);
    }

    public void onFinish(View view){
        // Same flag pattern, returning to the test manager screen and clearing the test screens
        // above it.
        Intent i = new Intent(TestResultsActivity.this, TestsManagerActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }


    /**
     * FragmentPagerAdapter keeps the page fragments it creates in the fragment manager, so getItem
     * runs once per page rather than on every swipe.
     */
    public class TestResultsPagerAdapter extends FragmentPagerAdapter {
        public TestResultsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            Bundle args;
            switch (i) {
                case 0:
                    fragment = new ScoreFragment();
                    args = new Bundle();
                    args.putInt("testId", testId);
                    args.putSerializable("answerMap", answerMap);
                    args.putSerializable("testStats", testStats);
                    // A new random seed is drawn each time this page is created.
                    args.putLong("seed",rand.nextLong());
                    fragment.setArguments(args);
                    break;
                case 1:
                    fragment = new ToRepeatFragment();
                    args = new Bundle();
                    args.putInt("testId", testId);
                    args.putSerializable("answerMap", answerMap);
                    args.putSerializable("testStats", testStats);
                    fragment.setArguments(args);
                    break;
                case 2:
                    fragment = new RateFragment();
                    args = new Bundle();
                    args.putInt("testId", testId);
                    // Elapsed milliseconds from TestActivity, or 0 if the extra is absent.
                    args.putLong("time", getIntent().getLongExtra("time", 0));
                    fragment.setArguments(args);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at three, one page per tab.
            return 3;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the model opened in onCreate.
        model.close();
    }
}
