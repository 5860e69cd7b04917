package pl.evvimex.fragments.testresults;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pl.evvimex.R;
import pl.evvimex.activities.EvvimexActivity;
import pl.evvimex.exceptions.BugException;

/**
 * The third results tab. It shows how long the test took
 * (argument "time", elapsed ms) and the time per word of the test (argument "testId"), counting
 * every word of the test.
 */
public class RateFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int testId = getArguments().getInt("testId");
		long time = getArguments().getLong("time");

		long wordCount = 0;
		try {
			wordCount = ((EvvimexActivity) getActivity()).getModel().getWordCountByTestId(testId);
		} catch (BugException e) {
			e.printStackTrace();
		}

		long seconds = time / 1000;
		String text = getString(R.string.rate_time, seconds / 60, seconds % 60);
		if (wordCount > 0) {
			text += "\n" + getString(R.string.rate_time_per_word, time / 1000f / wordCount);
		}

		TextView textView = new TextView(inflater.getContext());
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		textView.setTextSize(18);
		textView.setText(text);
		return textView;
	}
}
