/*
 * Runs one vocabulary test as a swipeable sequence of word pages. onCreate reads the test id and
 * the way, type and range choices from the launching intent. It then either restores the word
 * list, answers and statistics from saved state, or loads a randomly ordered word list from the
 * model and starts fresh. TestsPagerAdapter builds one TestFragment per word, and the fragments
 * call back into the listener methods, which record each word's Answer in answerMap and bump
 * counters in testStats. Moving past the last page, swiping left on it, or choosing the finish
 * menu item sends answerMap, testStats and the elapsed time to TestResultsActivity.
 */
package pl.evvimex.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import pl.evvimex.R;
import pl.evvimex.Range;
import pl.evvimex.Type;
import pl.evvimex.Way;
import pl.evvimex.data.Answer;
import pl.evvimex.data.TestData;
import pl.evvimex.data.TestStats;
import pl.evvimex.data.WordData;
import pl.evvimex.exceptions.BugException;
import pl.evvimex.fragments.test.TestFragment;
import pl.evvimex.model.DatabaseHelper;
import pl.evvimex.model.Model;
import pl.evvimex.pageindicator.CircleNGPageIndicator;

public class TestActivity extends EvvimexActivity implements TestFragment.OnTestActionListener {
    private Model model;

    /**
     * X position of the last ACTION_DOWN seen on the final page, compared against the ACTION_UP
     * position in dispatchTouchEvent.
     */
    private float lastX;
    private Context context;
    private int testId;
    private TestData test;
    private ArrayList<WordData> wordList;
    private Integer currentWordListPosition = -1;
    private WordData currentWord;
    /**
     * Answers keyed by word id; an entry is created lazily by whichever callback first touches
     * that word, so a word the user never interacted with has no entry.
     */
    private HashMap<Integer, Answer> answerMap;
    /**
     * Created or restored only when type is Select; for other types it stays null.
     */
    private HashMap<Integer, ArrayList<Integer>> choiceMap;
    private TestStats testStats;
    boolean currentAnswerShown = false;
    /**
     * Uptime in milliseconds when the test began; it is carried across recreation through saved
     * state, so the reported time covers the whole test.
     */
    private long startTime;

    private Type type = Type.nonWritten;
    private Way way = Way.FromTo;
    private Range range = Range.All;

    private TestsPagerAdapter mTestsPagerAdapter;
    private ViewPager mViewPager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        model = new Model(new DatabaseHelper(this));

        Bundle bundle = getIntent().getExtras();
        testId = bundle.getInt("testId");
        // These three enum extras and testId are put together by
        // TestSettingsActivity.onTestStartClick.
        way = (Way) bundle.getSerializable("way");
        type = (Type) bundle.getSerializable("type");
        range = (Range) bundle.getSerializable("range");

        try {
            test = model.getTestById(testId);

            if(model.getWordCountByTestId(testId) == 0){
                Toast.makeText(getApplicationContext(), R.string.empty_test, Toast.LENGTH_SHORT).show();
                this.finish();
            }

            // On recreation the previous word list is restored rather than reloaded, because a
            // fresh load is randomly ordered and the pager would show different words at the
            // restored positions.
            if (savedInstanceState != null) {
                startTime = savedInstanceState.getLong("startTime");
                currentWordListPosition = savedInstanceState.getInt("currentWordListPosition") - 1;
                answerMap = (HashMap<Integer, Answer>) savedInstanceState.getSerializable("answerMap");
                testStats = (TestStats) savedInstanceState.getSerializable("testStats");
                wordList = (ArrayList<WordData>) savedInstanceState.getSerializable("wordList");
                if (type == Type.Select) {
                    choiceMap = (HashMap<Integer, ArrayList<Integer>>) savedInstanceState.getSerializable("choiceMap");
                }
            } else {
                startTime = SystemClock.uptimeMillis();
                currentWordListPosition = -1;
                answerMap = new HashMap<>();
                // Requests only the words marked for repetition when range is ToRepeat, in random
                // order.
                wordList = (ArrayList<WordData>) model.getWordsByTestId(testId, range == Range.ToRepeat, way, Model.WordsOrder.Random);
                testStats = new TestStats();
                if (type == Type.Select) {
                    choiceMap = new HashMap<>();
                }
            }
        } catch (Resources.NotFoundException | BugException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.data_error), Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }

        setContentView(R.layout.activity_test);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTitle = test.getText();
        getSupportActionBar().setTitle(mTitle);
        getSupportActionBar().setIcon(R.drawable.ic_menu_test);

        // The adapter reads wordList lazily, so wordList must be assigned before the pager
        // receives the adapter.
        mTestsPagerAdapter = new TestsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mTestsPagerAdapter);

        CircleNGPageIndicator indicator = (CircleNGPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);
    }

    

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A left swipe on the last page finishes the test
        if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1) {
            // Example: down at x=400 and up at x=320 gives 80, above the 50-pixel threshold, so
            // the test finishes; a 30-pixel move or a rightward swipe does nothing here.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    float currentX = event.getX();
                    if (lastX - currentX > 50) {
                        finishTest();
                        Log.d("Touch", "NEXT");
                    }
                    break;
            }
        }
        // The event is always passed on, so the pager still receives the swipe that triggered
        // finishing.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Called when a page reveals a word's answer; the verified counter rises only on the first
     * reveal per word, so revealing the same word three times adds 1.
     */
    public void onAnswerShow(int wordId) {
        Answer answer = answerMap.get(wordId);
        if (answer == null) {
            answer = new Answer();
            answerMap.put(wordId, answer);
        }


        if (!answer.getVerified()) {
            testStats.incrementVerifiedCount();
            answer.setVerified(true);
        }


    }

    /**
     * An example view is counted at most once per word.
     */
    public void onExampleShow(int wordId) {
        // Uses the same lazy creation as onAnswerShow, since either callback may be the first to
        // touch a word.
        Answer answer = answerMap.get(wordId);
        if (answer == null) {
            answer = new Answer();
            answerMap.put(wordId, answer);
        }


        if (!answer.isExampleSeen()) {
            testStats.incrementExampleCount();
            answer.setExampleSeen(true);
        }

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.ab_test, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.start_over:
                // Returns to the settings screen for the same test; with FLAG_ACTIVITY_CLEAR_TOP,
                // an existing TestSettingsActivity in the task is brought back and the activities
                // above it, this one included, are closed.
                Intent i = new Intent(TestActivity.this, TestSettingsActivity.class);
                Bundle b = new Bundle();
                b.putInt("testId", testId);
                i.putExtras(b);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                handled = true;
                break;
            case R.id.finish:
                finishTest();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Overwrites the local choice fields; type is read in TestsPagerAdapter.getItem, so a type
     * change reaches only pages built afterwards, while range and way are read only in onCreate.
     */
    public void onTestOptionSelect(View view) {
        switch (view.getId()) {
            case R.id.radioZakresWszystkie:
                range = Range.All;
                break;
            case R.id.radioZakresDoPowtorki:
                range = Range.ToRepeat;
                break;
            case R.id.radioPierwszeObce:
                way = Way.FromTo;
                break;
            case R.id.radioPierwszePol:
                way = Way.ToFrom;
                break;
            case R.id.radioPierwszeMix:
                way = Way.Mix;
                break;
            case R.id.radioRodzajNiepisemny:
                type = Type.nonWritten;
                break;
            case R.id.radioRodzajPisemny:
                type = Type.Written;
                break;
        }
    }

    public void onAnswerRadioClicked(View view) {
        RadioButton answerButton = (RadioButton) view;
        // The word is taken by the pager's current page index, which lines up with wordList
        // because the adapter builds page i from wordList.get(i).
        currentWord = wordList.get(mViewPager.getCurrentItem());
        Answer answer = answerMap.get(currentWord.getId());
        if (answer == null) {
            answer = new Answer();
            answerMap.put(currentWord.getId(), answer);
        }
        answer.setAnswer(answerButton.getText().toString());

        // Case-insensitive match against the word's second side, so choosing "Dom" for a stored
        // "dom" counts as correct; a later choice overwrites the earlier answer and its
        // correctness, and the button text turns the correct or wrong colour.
        if (answer.getAnswer().equalsIgnoreCase(currentWord.getSecondWay())) {
            answerButton.setTextColor(getResources().getColor(R.color.correct_answer_color));
            answer.setCorrect(true);

        } else {
            answerButton.setTextColor(getResources().getColor(R.color.wrong_answer_color));
            answer.setCorrect(false);
        }
    }

    public void onFinishTestClick(View view) {
        finishTest();
    }

    private void finishTest() {
        // The elapsed time is an uptime difference in milliseconds; this activity is not finished,
        // so pressing back on the results screen returns here.
        Intent i = new Intent(TestActivity.this, TestResultsActivity.class);
        i.putExtra("testId", testId);
        i.putExtra("answerMap", answerMap);
        i.putExtra("testStats", testStats);
        i.putExtra("time",SystemClock.uptimeMillis()-startTime);
        startActivity(i);
    }

    public void showNextWord(View view) {
        showNextWord(false, mViewPager, false);
    }

    public void showPrevWord(View view) {
        showNextWord(true, mViewPager, false);
    }

    /**
     * prev moves one page back; otherwise the pager moves forward, and on the last page it
     * finishes instead, e.g. with 10 words, Next on page index 9 opens the results.
     */
    private void showNextWord(Boolean prev, ViewPager viewPager, boolean start) {
        if (prev) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else if (viewPager.getCurrentItem() != (viewPager.getAdapter().getCount() - 1)) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
            finishTest();
        }
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pages are created on demand from wordList and may be destroyed and rebuilt while swiping, so
     * each page's data travels only in its arguments Bundle.
     */
    public class TestsPagerAdapter extends FragmentStatePagerAdapter {

        public TestsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = new TestFragment();
            Bundle args = new Bundle();
            args.putInt("wordPosition", i);
            args.putInt("wordCount", wordList.size());
            args.putSerializable("type", type);
            // The direction comes from the word itself rather than the activity field, so each
            // page can carry a different direction from the others.
            args.putSerializable("way", wordList.get(i).getWay());
            args.putString("firstWay", wordList.get(i).getFirstWay());
            args.putString("secondWay", wordList.get(i).getSecondWay());
            args.putString("definition", wordList.get(i).getDefinition());
            args.putString("example", wordList.get(i).getExample());
            args.putInt("wordId", wordList.get(i).getId());

            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count equals the word count; the last-page checks in dispatchTouchEvent and
            // showNextWord compare against this value minus one.
            return wordList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return wordList.get(position).getFirstWay();
        }
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // choiceMap is saved even when it is null; onCreate reads it back only for Select tests.
        outState.putSerializable("answerMap", answerMap);
        outState.putSerializable("testStats", testStats);
        outState.putSerializable("wordList", wordList);
        outState.putSerializable("choiceMap", choiceMap);
        outState.putLong("startTime", startTime);
        outState.putInt("currentWordListPosition", currentWordListPosition);

    }
}
