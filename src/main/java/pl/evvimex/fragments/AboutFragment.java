/*
 * Builds the help screen as a list. Its header shows the logo drawn from an SVG resource, each of
 * its four rows pairs a feature description with an SVG icon, and its footer comes from its own
 * layout. onCreate sets the title and id fields inherited from EvvimexFragment, onCreateView
 * assembles the list, and onActivityCreated captures the hosting activity and sets up its action
 * bar. The finish menu item returns to TestsManagerActivity, and two handlers open fixed web
 * pages.
 */
package pl.evvimex.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.larvalabs.svgandroid.SVGBuilder;

import pl.evvimex.R;
import pl.evvimex.activities.TestsManagerActivity;

/**
 * Shows information about the application and a list of its main features.
 */
public class AboutFragment extends EvvimexFragment implements View.OnClickListener {

	/**
	 * Set in onActivityCreated; the adapter inflates rows with it and the menu builds its intent
	 * with it, so both rely on that callback having run.
	 */
	private ActionBarActivity activity;
	private final MenuListAdapter adapter = new MenuListAdapter();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = R.string.menu_help;
		fragmentId = R.id.about_app;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.activity_about, container, false);
		View top = inflater.inflate(R.layout.about_top, null);
		ImageView iv = (ImageView) top.findViewById(R.id.logo);
		iv.setImageDrawable(new SVGBuilder().readFromResource(getResources(), R.raw.logo).build().getDrawable());
		ListView lv = (ListView) rootView.findViewById(R.id.list);
		lv.setHeaderDividersEnabled(false);
		lv.setFooterDividersEnabled(false);
		// The false flag makes the header unselectable, so tapping the logo does not act as a row
		// click; the footer below is added the same way.
		lv.addHeaderView(top, null, false);

		View bottom = inflater.inflate(R.layout.about_footer, null);
		lv.addFooterView(bottom, null, false);
		lv.setAdapter(adapter);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (ActionBarActivity) getActivity();
		// Shows the up affordance on the home button; onOptionsItemSelected handles only finish
		// and passes every other id to the superclass.
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		activity.getSupportActionBar().setTitle(R.string.app_info);
		activity.getSupportActionBar().setIcon(R.drawable.ic_menu_help);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.finish:
			Intent intent = new Intent(activity, TestsManagerActivity.class);
			// CLEAR_TOP finishes any activities above an existing TestsManagerActivity in the task
			// instead of stacking another instance above them.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	protected static enum action {
		slownik, nowy_folder, nowy_test, do_pobrania, swoj_test,
	}

	private class MenuListAdapter extends BaseAdapter {
		public MenuListAdapter() {
		}

		/**
		 * Fixes both the number and the order of rows; nowy_folder is left out, so its empty case
		 * in getView is never reached from this list.
		 */
		action[] list = { action.nowy_test, action.swoj_test, action.do_pobrania, action.slownik, };

		@Override
		public int getCount() {
			return list.length;
		}

		@Override
		public action getItem(int position) {
			return list[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView name;
			ImageView icon;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated and its two views cached in the tag only
			// when convertView is null, and otherwise the cached holder is reused.
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.about_list, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.tasks_item_text);
				holder.icon = (ImageView) convertView.findViewById(R.id.tasks_item_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			switch (getItem(position)) {
			case nowy_test:
				holder.name.setText(R.string.about_new_test);
				// Every bind parses the SVG again, since the holder caches only the views, not the
				// drawables.
				holder.icon.setImageDrawable(new SVGBuilder().readFromResource(getResources(),
						R.raw.ico_add_test_color).build().getDrawable());
				break;
			case nowy_folder:
				break;
			case slownik:
				holder.name.setText(R.string.about_dictionary);
				holder.icon.setImageDrawable(new SVGBuilder().readFromResource(getResources(), R.raw.ico_slownik_color)
						.build().getDrawable());
				break;
			case swoj_test:
				holder.name.setText(R.string.about_own_test);
				holder.icon.setImageDrawable(new SVGBuilder().readFromResource(getResources(), R.raw.ico_download_color)
						.build().getDrawable());
				break;
			case do_pobrania:
				holder.name.setText(R.string.about_our_test);
				holder.icon.setImageDrawable(new SVGBuilder().readFromResource(getResources(), R.raw.ico_our_test_color)
						.build().getDrawable());
				break;
			}
			return convertView;
		}
	}

	public void onLinkClick(View v) {
		// Opens a fixed web address in whatever app handles ACTION_VIEW; startActivity throws
		// ActivityNotFoundException if no app does.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://app.example"));
		startActivity(intent);
	}

	public void onFBClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://www.facebook.com/example"));
		startActivity(intent);
	}
}
