/*
 * Looks up a word in an online dictionary between two languages picked in two spinners, and lists
 * the translations that come back. The language choices are positions in the R.array.lang
 * resource, held in translateFrom and translateTo. They are restored from the saved bundle in
 * onCreate, then replaced by stored preferences in onActivityCreated, and applied to the spinners
 * in onViewStateRestored. A search or a direction swap runs SearchTranslationTask, which fetches
 * and parses JSON off the UI thread and then refills the shared list. Tapping a result opens a
 * ManagerFragment with the chosen word pair.
 */
package pl.evvimex.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGBuilder;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

import pl.evvimex.GlosbeDictionaryFunctions;
import pl.evvimex.R;
import pl.evvimex.Translation;
import pl.evvimex.activities.TestsManagerActivity;
import pl.evvimex.activities.EvvimexActivity;
import pl.evvimex.fragments.dialogs.ProgressDialogFragment;

public class DictionaryFragment extends EvvimexFragment implements View.OnClickListener {
	private EvvimexActivity activity;
	private Spinner spinnerFrom;
	private Spinner spinnerTo;
	/**
	 * Rows shown by TranslationListAdapter; the search task clears and refills it, and it is saved
	 * to the bundle as a Serializable.
	 */
	private ArrayList<Translation> list;
	private final TranslationListAdapter adapter = new TranslationListAdapter();
	/**
	 * Query whose results are in list; it is set to the empty string after a failed search and put
	 * back into the search box when the view is rebuilt.
	 */
	private String lastQuery;
	private SharedPreferences pref;
	/**
	 * Positions in R.array.lang, which are also positions in languageList; both default to 1.
	 */
	private Integer translateFrom = 1;
	private Integer translateTo = 1;
	/**
	 * Index of the device locale's language in R.array.lang; it stays 1 when the language is not
	 * in the array.
	 */
	private Integer userLangNumber = 1;
	private SearchTranslationTask searchTask = null;
	/**
	 * A single instance backs both spinners, so the same position means the same language in
	 * either one.
	 */
	LangAdapter languageList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = R.string.menu_slownik;
		fragmentId = R.id.start_dictionary;
		// Get language of phone's locale
		String[] langArray = getResources().getStringArray(R.array.lang);
		String userLang = Locale.getDefault().getLanguage();
		// When nothing matches, index ends equal to the array length, so the check below fails and
		// userLangNumber stays 1. For example, with 3 entries and no match, index is 3 and 3 > 3
		// is false.
		int index = 0;
		for (String language : langArray) {
			if (userLang.equals(language)) {
				break;
			}
			index++;
		}
		if (langArray.length > index)
			userLangNumber = index;

		// These restored values are only interim, because onActivityCreated overwrites both
		// directions with any values stored in preferences.
		if (savedInstanceState != null) {
			Serializable savedList = savedInstanceState.getSerializable("list");
			if (savedList != null)
				list = (ArrayList<Translation>) savedList;
			else
				list = new ArrayList<Translation>();
			lastQuery = savedInstanceState.getString("lastQuery");
			translateFrom = savedInstanceState.getInt("translateFrom");
			translateTo = savedInstanceState.getInt("translateTo");
		} else {
			// On a fresh start the target is the user's language. When that index is 1, which is
			// also the default source, the source moves to 2 so that both spinners do not start on
			// the same language.
			list = new ArrayList<Translation>();
			translateTo = userLangNumber;
			if (userLangNumber == 1)
				translateFrom = 2;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.dictionary, container, false);

		// Svg icons
		ImageView ic = (ImageView) view.findViewById(R.id.searchButton);
		// Both icons are parsed from raw SVG resources each time the view is created.
		SVG svg = new SVGBuilder()
				.readFromResource(getResources(), R.raw.loupe).build();
		ic.setImageDrawable(svg.getDrawable());
		ic = (ImageView) view.findViewById(R.id.langArrow);
		svg = new SVGBuilder().readFromResource(getResources(),
				R.raw.our_test_ar3).build();
		ic.setImageDrawable(svg.getDrawable());

		ListView l = (ListView) view.findViewById(R.id.translationList);
		l.setAdapter(adapter);
		l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onListItemClick(view, position, id);
			}
		});

		spinnerFrom = (Spinner) view.findViewById(R.id.langFrom);
		spinnerTo = (Spinner) view.findViewById(R.id.langTo);
		languageList = new LangAdapter();

		// Each selection change is persisted at once through setTranslateFrom or setTranslateTo.
		spinnerFrom.setAdapter(languageList);
		spinnerTo.setAdapter(languageList);
		spinnerFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				setTranslateFrom(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		spinnerTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				setTranslateTo(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		view.findViewById(R.id.langArrow).setOnClickListener(this);
		view.findViewById(R.id.searchButton).setOnClickListener(this);

		// Restores the query text; the list itself is already filled from the bundle, so the
		// adapter only needs a refresh.
		if (lastQuery != null) {
			((TextView) view.findViewById(R.id.searchText)).setText(lastQuery);
		}
		if (!list.isEmpty())
			adapter.notifyDataSetChanged();
		return view;
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Runs after onActivityCreated, so the spinners show the values read from preferences.
		spinnerFrom.setSelection(translateFrom);
		spinnerTo.setSelection(translateTo);
	}

	/**
	 * Stores the position and commits it synchronously to the "dictionary" preferences. pref must
	 * already be set by onActivityCreated.
	 */
	private void setTranslateFrom(int position) {
		translateFrom = position;
		SharedPreferences.Editor editPrefs = pref.edit();
		editPrefs.putInt("translateFrom", translateFrom);
		editPrefs.commit();
	}

	private void setTranslateTo(int position) {
		translateTo = position;
		SharedPreferences.Editor editPrefs = pref.edit();
		editPrefs.putInt("translateTo", translateTo);
		editPrefs.commit();
	}

	/**
	 * Puts the user's-language side into wordTo when the target is that language. For example,
	 * with translateTo equal to userLangNumber, query "house" and result X give wordFrom "house"
	 * and wordTo X; otherwise the two values are swapped. The definition is passed along as it is
	 * and may be null.
	 */
	private void onListItemClick(View view, int position, long id) {
		Log.d("Evvimex", "translation onclick");
		ManagerFragment fragment = new ManagerFragment();
		String translation = adapter.getItem(position).getText();
		String definition = adapter.getItem(position).getDefinition();
		Bundle args = new Bundle();
		// When the target is the user's language
		if (translateTo == userLangNumber) {
			args.putString("wordFrom", lastQuery);
			args.putString("wordTo", translation);
		} else {
			args.putString("wordFrom", translation);
			args.putString("wordTo", lastQuery);
		}
		args.putString("definition", definition);
		fragment.setArguments(args);
		this.activity.startFragment(fragment, true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Cached here for the adapters' inflation, the toasts and the search task.
		activity = (EvvimexActivity) this.getActivity();
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		activity.getSupportActionBar().setTitle(R.string.menu_slownik);
		activity.getSupportActionBar().setIcon(R.drawable.ic_menu_dictionary);
		pref = activity.getSharedPreferences("dictionary", Context.MODE_PRIVATE);
		// Stored values win over the bundle and the defaults; the current values are used only
		// when nothing is stored yet.
		translateFrom = pref.getInt("translateFrom", translateFrom);
		translateTo = pref.getInt("translateTo", translateTo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.langArrow:
			onChangeTranslationDirClick(v);
			break;
		case R.id.searchButton:
			onSearchClick(v);
			break;
		default:
			break;
		}
	}

	public void onSearchClick(View v) {
		onSearchClick();
	}

	public void onSearchClick() {
		EditText et = (EditText) this.getView().findViewById(R.id.searchText);
		String query = et.getText().toString();
		// An empty query starts no task and leaves the list unchanged.
		if (query.length() != 0) {
			searchTask = new SearchTranslationTask();
			searchTask.execute(query);
		}
	}

	public void onChangeTranslationDirClick(View v) {
		// Swaps the two positions crosswise and persists them before reapplying the selections.
		// For example, From at 2 and To at 0 become translateFrom 0 and translateTo 2, and then
		// the search reruns with the current text.
		setTranslateFrom(((Spinner) this.getView().findViewById(R.id.langTo))
				.getSelectedItemPosition());
		setTranslateTo(((Spinner) this.getView().findViewById(R.id.langFrom))
				.getSelectedItemPosition());

		((Spinner) this.getView().findViewById(R.id.langFrom))
				.setSelection(translateFrom);
		((Spinner) this.getView().findViewById(R.id.langTo))
				.setSelection(translateTo);
		onSearchClick();
		// The toast shows each Locale's toString, joined by " >> ".
		Toast.makeText(this.activity,
				languageList.getItem(translateFrom).toString() + " >> "
						+ languageList.getItem(translateTo).toString(),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean r = false;
		Intent intent;
		switch (item.getItemId()) {
		case R.id.finish:
			intent = new Intent(this.activity, TestsManagerActivity.class);
			// CLEAR_TOP returns to an existing TestsManagerActivity in the task, removing the
			// activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			r = true;
			break;
		default:
			r = super.onOptionsItemSelected(item);
			break;
		}
		return r;
	}

	/**
	 * Save state of fragment.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreate.
		outState.putSerializable("list", list);
		outState.putInt("translateFrom", translateFrom);
		outState.putInt("translateTo", translateTo);
		outState.putString("lastQuery", lastQuery);
	}

	/**
	 * Reads the fragment's list directly, and each row's id is its position.
	 */
	private class TranslationListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Translation getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView name;
			ImageView icon;
		}

		/**
		 * Parsed once, on the first row drawn, and reused for every row after that.
		 */
		SVG icon = null;

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {

			ViewHolder holder;
			Translation data = getItem(position);
			// New rows keep their child views in a ViewHolder tag, so recycled rows skip the
			// findViewById calls.
			if (convertView == null) {
				convertView = View.inflate(activity,
						R.layout.dictionary_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.textField);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.useField);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (data.getDefinition() == null) {
				holder.name.setText(data.getText());
			} else {
				// A row with a definition reads as the text followed by the definition in
				// parentheses, for example "a (b)".
				holder.name.setText(data.getText() + " ("
						+ data.getDefinition() + ")");
			}
			if (icon == null) {
				icon = new SVGBuilder().readFromResource(getResources(),
						R.raw.arrow2).build();
			}
			holder.icon.setImageDrawable(icon.getDrawable());
			return convertView;
		}
	}

	private class LangAdapter implements SpinnerAdapter {
		List<Locale> lang;

		/**
		 * Builds one Locale per code in R.array.lang, in order, so that positions line up with
		 * translateFrom, translateTo and userLangNumber.
		 */
		public LangAdapter() {
			lang = new ArrayList<Locale>();
			String[] langArray = getResources().getStringArray(R.array.lang);
			for (String loc : langArray) {
				lang.add(new Locale(loc));
			}
		}

		@Override
		public int getCount() {
			return lang.size();
		}

		@Override
		public Locale getItem(int position) {
			return lang.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView code;
			TextView name;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			Locale data = getItem(position);
			// The three-letter ISO 639-2 code doubles as the name of a string resource field.
			String lan = data.getISO3Language();
			if (view == null) {
				view = View.inflate(activity,
						R.layout.dictionary_spinner_selected,
						null);

				holder = new ViewHolder();
				holder.name = (TextView) view.findViewById(R.id.textField);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Language name is looked up by its ISO3 code among string resources
			try {
				// Uses reflection to read the R.string constant named after the code. Any failure,
				// such as a missing field, shows the bare code instead.
				int id = R.string.class.getField(lan).getInt(R.string.class);
				holder.name.setText(id);
			} catch (Exception e) {
				holder.name.setText(lan);
			}

			return view;
		}

		/**
		 * Observers are not kept; the list is fixed once the constructor finishes.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public int getItemViewType(int arg0) {
			return 1;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public View getDropDownView(int position, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			Locale data = getItem(position);
			String lan = data.getISO3Language();
			if (view == null) {
				view = View.inflate(activity,
						R.layout.dictionary_spinner_item, null);

				holder = new ViewHolder();
				holder.name = (TextView) view.findViewById(R.id.textField);
				holder.code = (TextView) view.findViewById(R.id.codeField);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The code always appears in its own field. Only the name falls back to empty when no
			// string resource matches.
			holder.code.setText(lan);
			try {
				int id = R.string.class.getField(lan).getInt(R.string.class);
				holder.name.setText(id);
			} catch (Exception e) {
				holder.name.setText("");
			}

			return view;
		}

	}

	protected class SearchTranslationTask extends
			AsyncTask<String, Void, Boolean> {

		/**
		 * Parsed results; the set drops duplicates, as judged by Translation's equals and
		 * hashCode, and keeps their order.
		 */
		private LinkedHashSet<Translation> tmpList;
		/**
		 * A value of 1 means the service answered with no translations. A false result with 0
		 * means an IOException or a JSONException.
		 */
		int error = 0;
		/**
		 * Checked in onPostExecute before the fragment's list is touched; setFragment can point it
		 * at another fragment.
		 */
		private WeakReference<DictionaryFragment> fragmentRef = new WeakReference<>(
				DictionaryFragment.this);

		// Before fetch data
		@Override
		protected void onPreExecute() {
			// Shown under the tag "progress", which onPostExecute uses to find and dismiss it.
			ProgressDialogFragment df = ProgressDialogFragment
					.newInstance(R.string.download_wait);
			df.show(DictionaryFragment.this.getFragmentManager(), "progress");
			// Hide keyboard
			InputMethodManager imm = (InputMethodManager) DictionaryFragment.this.activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard using the window token of the linearLayout1 view.
			imm.hideSoftInputFromWindow(activity
					.findViewById(R.id.linearLayout1).getApplicationWindowToken(),
					0);
		}

		// Our fetch data - we get list of Translation in this method
		@Override
		protected Boolean doInBackground(String... search) {
			try {
				String json;
				// Kept in a field so that onPostExecute can record it as lastQuery on success.
				query = search[0];
				// The query is URL-encoded as UTF-8, and both languages are passed as three-letter
				// codes.
				json = GlosbeDictionaryFunctions.getJsonFromSearch(
						URLEncoder.encode(query, "UTF-8"), languageList.getItem(
								translateFrom).getISO3Language(),
						languageList.getItem(translateTo).getISO3Language());
				// The parser gets the two-letter code of the source language, unless the source is
				// the user's language; then it gets the target's. For example, with userLangNumber
				// 0, from 0 and to 2, index 2 is used.
				String lang = languageList.getItem(
						translateFrom != userLangNumber ? translateFrom
								: translateTo).getLanguage();
				Log.d("wordi", "Lang: " + lang);
				tmpList = GlosbeDictionaryFunctions.getTranslationList(json,
						lang);
				if (tmpList.size() <= 0) {
					Log.d(DictionaryFragment.class.getName(),
							"Pusta tablica tłumaczeń");
					error = 1;
					return false;
				}
			} catch (IOException | JSONException e) {
				return false;
			}
			return true;
		}

		String query;

		@Override
		protected void onPostExecute(Boolean result) {
			// Does nothing once the FragmentManager is destroyed or the fragment is gone; in those
			// cases the dialog is not dismissed either.
			FragmentManager fm = DictionaryFragment.this.activity
					.getSupportFragmentManager();
			if (!fm.isDestroyed()) {
				DictionaryFragment fragment = fragmentRef.get();
				if (fragment != null) {
					if (!result) {
						if (error == 1) {
							Toast.makeText(DictionaryFragment.this.activity,
									R.string.translation_not_found,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									DictionaryFragment.this.activity,
									R.string.network_error, Toast.LENGTH_SHORT)
									.show();
						}
						// A failure empties the results and lastQuery, so results from the earlier
						// query are not left on screen.
						fragment.list.clear();
						fragment.adapter.notifyDataSetChanged();
						fragment.lastQuery = "";
					} else {
						fragment.list.clear();
						// Success replaces the rows with the set's contents, in the set's order.
						fragment.list.addAll(tmpList);
						fragment.lastQuery = query;
						fragment.adapter.notifyDataSetChanged();
					}
					DialogFragment df = (DialogFragment) fm
							.findFragmentByTag("progress");
					if (df != null)
						df.dismiss();
				}
			}
		}

		public void setFragment(DictionaryFragment f) {
			// Replaces the weak target; results then go to f instead of the creating fragment.
			fragmentRef = new WeakReference<DictionaryFragment>(f);
		}
	}

}
