/*
 * Fills the score page of the test results. onCreate reads the test id, answer map, stats and seed
 * from the arguments and loads the test and its word lists from the host activity's model.
 * onCreateView then shows a score graph plus the counts of words to repeat, verified words and
 * examples. onCreate reads the model through the activity stored in onAttach, so the host must be
 * a TestResultsActivity.
 */
package pl.evvimex.fragments.testresults;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.evvimex.R;
import pl.evvimex.Way;
import pl.evvimex.activities.TestResultsActivity;
import pl.evvimex.data.Answer;
import pl.evvimex.data.TestData;
import pl.evvimex.data.TestStats;
import pl.evvimex.data.WordData;
import pl.evvimex.exceptions.BugException;
import pl.evvimex.holograph.ScoreGraph;
import pl.evvimex.model.Model;

public class ScoreFragment extends Fragment {

    private long seed;
    private TestData test;
    private TestStats testStats;
    private TestResultsActivity activity;
    private List<WordData> wordList;
    private List<WordData> toRepeatList;
    private List<WordData> verifiedList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // getActivity() is already set when onAttach runs; the cast fails unless the host is a
        // TestResultsActivity.
        this.activity = (TestResultsActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            int testId = getArguments().getInt("testId");
            HashMap<Integer, Answer> answerMap = (HashMap<Integer, Answer>) getArguments().getSerializable("answerMap");
            testStats = (TestStats) getArguments().getSerializable("testStats");
            seed = getArguments().getLong("seed");
            test = activity.getModel().getTestById(testId);

            // wordList is fetched with the false flag and toRepeatList with the true flag, both in
            // default order. toRepeatList's size drives the score and the repeat count in
            // onCreateView.
            wordList = activity.getModel().getWordsByTestId(testId, false, Way.FromTo, Model.WordsOrder.Default);
            toRepeatList = activity.getModel().getWordsByTestId(testId, true, Way.FromTo, Model.WordsOrder.Default);
            this.verifiedList = new ArrayList<WordData>();

            // A word counts as verified only if the answer map holds an answer for its id and that
            // answer reports getVerified(); words without an answer are skipped.
            for (WordData word : wordList) {
                if (answerMap.containsKey(word.getId()) && answerMap.get(word.getId()).getVerified()) {
                    verifiedList.add(word);
                }
            }
        } catch (Resources.NotFoundException ignored) {

        } catch (BugException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.test_results_score, container, false);
        // onCreate could not load the test or its words: the page stays unfilled.
        if (toRepeatList == null)
            return rootView;
        ScoreGraph pg = (ScoreGraph) rootView.findViewById(R.id.graph_result);
        // The score is the number of words not to repeat out of all words. A 20-word test with 5
        // to repeat gives 15 of 20, and the label below reads "5/20".
        pg.setValues(test.getCount() - toRepeatList.size(), test.getCount(), seed);

        TextView repeats = (TextView) rootView.findViewById(R.id.nb_to_repeat);
        repeats.setText(String.valueOf(toRepeatList.size()) + "/" + String.valueOf(test.getCount()));

        TextView tx_repeats = (TextView) rootView.findViewById(R.id.tx_to_repeat);
        // The count is passed twice: once to pick the plural form and once as the format argument.
        tx_repeats.setText(getResources().getQuantityString(R.plurals.words_to_repeat, toRepeatList.size(), toRepeatList.size()));

        TextView checks = (TextView) rootView.findViewById(R.id.nb_checks);
        checks.setText(String.valueOf(testStats.getVerifiedCount()));

        TextView tx_checks = (TextView) rootView.findViewById(R.id.tx_checks);
        tx_checks.setText(getResources().getQuantityString(R.plurals.verified_words, testStats.getVerifiedCount(), testStats.getVerifiedCount()));

        TextView examples = (TextView) rootView.findViewById(R.id.nb_examples);
        examples.setText(String.valueOf(testStats.getExampleCount()));

        TextView tx_examples = (TextView) rootView.findViewById(R.id.tx_examples);
        tx_examples.setText(getResources().getQuantityString(R.plurals.example_words, testStats.getExampleCount(), testStats.getExampleCount()));

        return rootView;
    }

}
