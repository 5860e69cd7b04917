/*
 * Shows the words the user verified during the test, under a pie graph header. onCreate loads the
 * test and its words from the host's model and keeps those whose answer in the argument answer map
 * is verified. onCreateView draws a two-slice graph from the test's word count and the stats'
 * verified count, then lists the kept words through VerifiedWordListAdapter. The graph counts come
 * from testStats, while the list comes from the answer map.
 */
package pl.evvimex.fragments.testresults;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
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
import pl.evvimex.holograph.PieSlice;
import pl.evvimex.holograph.PizzaPieGraph;
import pl.evvimex.model.Model;

public class ToVerifyFragment extends Fragment {

    private TestData test;
    private TestStats testStats;
    private TestResultsActivity activity;
    private List<WordData> wordList;
    private VerifiedWordListAdapter verifiedAdapter;
    private List<WordData> verifiedList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be a TestResultsActivity, or this cast fails.
        this.activity = (TestResultsActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            int testId = getArguments().getInt("testId");
            HashMap<Integer, Answer> answerMap = (HashMap<Integer, Answer>) getArguments().getSerializable("answerMap");
            testStats = (TestStats) getArguments().getSerializable("testStats");
            test = activity.getModel().getTestById(testId);

            wordList = activity.getModel().getWordsByTestId(testId, false, Way.FromTo, Model.WordsOrder.Default);
            verifiedList = new ArrayList<WordData>();

            // Words with no entry in the answer map are skipped, so the list can be shorter than
            // the test.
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
        ListView listView = (ListView) inflater.inflate(R.layout.test_results, container, false);
        // onCreate could not load the test or its words: the list stays empty.
        if (verifiedList == null)
            return listView;

        // Inflated without a parent, so the root's own layout size attributes are not applied. The
        // header is added before setAdapter, and ListView gives it position 0 while the adapter's
        // positions still start at the first verified word.
        View headerView = inflater.inflate(R.layout.test_results_verify_graph, null);
        listView.addHeaderView(headerView);

        PizzaPieGraph pg = (PizzaPieGraph)headerView.findViewById(R.id.graph_result);
        pg.setThickness(-1);
        pg.setText("");
        pg.setSubText("");

        // The accent slice holds the unverified words and the transparent slice the verified ones:
        // 20 words with 4 verified give slice values 16 and 4.
        PieSlice p = new PieSlice();

        p.setColor(getResources().getColor(R.color.bg_accent));
        p.setValue(test.getCount() - testStats.getVerifiedCount());

        pg.addSlice(p);

        PieSlice s = new PieSlice();
        s.setColor(getResources().getColor(R.color.transparent));
        s.setValue(testStats.getVerifiedCount());

        pg.addSlice(s);

        TextView header = (TextView) headerView.findViewById(R.id.AnswerListHeader);
        header.setText(getResources().getQuantityString(R.plurals.verified_words, testStats.getVerifiedCount(), testStats.getVerifiedCount()));

        verifiedAdapter = new VerifiedWordListAdapter();
        listView.setAdapter(verifiedAdapter);
        return listView;
    }

    /**
     * Each row shows "word - translation" for one verified word, with no click handling; positions
     * index verifiedList directly.
     */
    private class VerifiedWordListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return verifiedList.size();
        }

        @Override
        public WordData getItem(int position) {
            return verifiedList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return verifiedList.get(position).getId();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            WordData data = getItem(i);

            // A recycled row is reused when one is passed in; only new rows are inflated.
            if (view == null) {
                view = View.inflate(activity, R.layout.test_finish_item, null);
            }

            TextView text = (TextView) view.findViewById(R.id.fromField);
            text.setText(data.getWord() + " - " + data.getTranslation());
            return view;
        }
    }

}
