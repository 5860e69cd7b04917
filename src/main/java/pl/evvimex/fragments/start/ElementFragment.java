/*
 * Builds one intro page by inflating the element layout and filling its image and two texts from
 * the fragment's arguments.
 */
package pl.evvimex.fragments.start;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import pl.evvimex.R;

/**
 * One page of the intro pager, showing the arguments
 * "image" (a drawable id), "text" and "subtext" (strings).
 */
public class ElementFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.start_element, container, false);
		// The arguments are a precondition here: they are read without a null check.
		Bundle args = getArguments();

		((ImageView) view.findViewById(R.id.element_image)).setImageResource(args.getInt("image"));
		((TextView) view.findViewById(R.id.element_text)).setText(args.getString("text"));
		((TextView) view.findViewById(R.id.element_subtext)).setText(args.getString("subtext"));

		return view;
	}
}
