/*
 * Lists the test's words, ordered ToRepeatFirst, with an icon on each row showing the word's
 * checked flag. Tapping a row flips the flag, saves it through the host's model and redraws the
 * list. onAttach keeps the TestResultsActivity, onCreate loads the test and the word list, and
 * onCreateView attaches WordListAdapter only when that list has loaded.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.larvalabs.svgandroid.SVGBuilder;

import java.util.List;

import pl.evvimex.R;
import pl.evvimex.Way;
import pl.evvimex.activities.TestResultsActivity;
import pl.evvimex.data.TestData;
import pl.evvimex.data.WordData;
import pl.evvimex.exceptions.BugException;
import pl.evvimex.model.Model;

public class ToRepeatFragment extends Fragment {

    private TestData test;
    private TestResultsActivity activity;
    private List<WordData> toRepeatList;
    private WordListAdapter toRepeatAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be a TestResultsActivity; its model is used in onCreate and in every row
        // click.
        this.activity = (TestResultsActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            int testId = getArguments().getInt("testId");
            test = activity.getModel().getTestById(testId);
            // Fetched with the same false flag as ScoreFragment's wordList, but in ToRepeatFirst
            // order. A BugException or missing resource leaves toRepeatList null.
            this.toRepeatList = activity.getModel().getWordsByTestId(testId, false, Way.FromTo, Model.WordsOrder.ToRepeatFirst);
        } catch (Resources.NotFoundException ignored) {

        } catch (BugException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.test_results, container, false);
        // onCreate could not load the words: the list stays empty.
        if (toRepeatList == null)
            return listView;

        // The adapter reads toRepeatList directly. Flag changes made on its items therefore show
        // after notifyDataSetChanged, with no copy to refresh.
        toRepeatAdapter = new WordListAdapter();
        listView.setAdapter(toRepeatAdapter);
        return listView;
    }

    private class WordListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return toRepeatList.size();
        }

        @Override
        public WordData getItem(int position) {
            return toRepeatList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are the words' model ids, not list positions.
            return toRepeatList.get(position).getId();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // data is final so the row's click listener can capture the word bound now. Each bind
            // sets a new listener, so a recycled row never acts on the word it showed before.
            final WordData data = getItem(i);

            // A recycled row is reused when one is passed in; only new rows are inflated.
            if (view == null) {
                view = View.inflate(activity, R.layout.test_finish_item, null);
            }

            TextView text = (TextView) view.findViewById(R.id.fromField);
            text.setText(data.getWord() + " - " + data.getTranslation());

            ImageView button = (ImageView) view.findViewById(R.id.wordDeleteButton);

            // The icon is chosen again on every bind, because a recycled row may still carry
            // another word's icon; the SVG is parsed each time.
            if (data.isChecked()) {
                button.setImageDrawable(new SVGBuilder().readFromResource(
                        getResources(), R.raw.ic_to_reply).build().getDrawable());
            } else {
                button.setImageDrawable(new SVGBuilder().readFromResource(
                        getResources(), R.raw.ic_to_reply_grey).build().getDrawable());
            }

            // The flag is flipped on the same object the list holds, so notifyDataSetChanged
            // redraws its icon. The list is not re-sorted. A failed update is logged and the flag
            // is flipped back.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        data.setChecked(!data.isChecked());
                        activity.getModel().updateWordData(data);
                        toRepeatAdapter.notifyDataSetChanged();
                    } catch (BugException e) {
                        e.printStackTrace();
                        data.setChecked(!data.isChecked());
                    }
                }
            });


            return view;
        }
    }

}
