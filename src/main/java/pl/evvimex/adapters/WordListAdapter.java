/*
 * Shows the words of one test, read through the activity's Model. Each row shows the word and its
 * translation. Tapping either one calls onEditWordClick, and tapping the delete icon calls
 * onDeleteWordClick, both with the word's id. notifyDataSetChanged reloads the list from the
 * database before redrawing, so after an edit or delete a caller only needs that one call.
 */
package pl.evvimex.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.larvalabs.svgandroid.SVGBuilder;

import java.util.ArrayList;
import java.util.List;

import pl.evvimex.R;
import pl.evvimex.activities.EvvimexActivity;
import pl.evvimex.data.WordData;
import pl.evvimex.exceptions.BugException;

/**
 * Custom adapter do wyświetlania listy słówek testu
 */
public class WordListAdapter extends BaseAdapter
{
	private final EvvimexActivity context; // kontekst aplikacji
	private final OnWordClick listener; // listener obsługujący kliknięcia
	private List<WordData> wordList; // lista słówek

	private final Integer testId;

	/**
	 * Interfejs dla kliknięć
	 */
	public interface OnWordClick
	{
		void onDeleteWordClick(int wordId);

		void onEditWordClick(int wordId);
	}

	public WordListAdapter(EvvimexActivity c, Integer testId, OnWordClick listener)
	{
		this.context = c;
		this.listener = listener;
		this.testId = testId;

		// Loading in the constructor means getCount and getView have data from the first layout
		// on.
		UpdateWordList();
	}

	/**
	 * Pobiera z bazy słówka dla testu
	 */
	private void UpdateWordList()
	{
		try
		{
			// getModel opens the Model the first time it is needed, so this works even if the
			// activity has not touched the database yet.
			wordList = context.getModel().getWordsByTestId(testId);
		}
		catch (BugException e)
		{
			e.printStackTrace();
			// On a BugException the list falls back to empty and a toast shows R.string.sql_error,
			// so the list shows no rows instead of crashing.
			wordList = new ArrayList<WordData>();
			Toast.makeText(context, R.string.sql_error, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void notifyDataSetChanged()
	{
		// Reloads before super so the redraw that super starts reads the fresh words.
		UpdateWordList();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return wordList.size();
	}

	@Override
	public WordData getItem(int position)
	{
		return wordList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return wordList.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{

		final WordData word = getItem(position);

		View vi = convertView;

		ViewHolder holder;

		if (convertView == null)
		{
			vi = View.inflate(context, R.layout.word_item_edit, null);
			holder = new ViewHolder();

			holder.from = (TextView) vi.findViewById(R.id.fromField);
			holder.to = (TextView) vi.findViewById(R.id.toField);
			holder.icon = (ImageView) vi.findViewById(R.id.wordDeleteButton);
			vi.setTag(holder);
			// The delete icon is parsed from SVG once per inflated row, and recycled rows keep it.
			holder.icon.setImageDrawable(new SVGBuilder().readFromResource(context.getResources(), R.raw.ic_delete_grey).build().getDrawable());
		}
		else
			holder = (ViewHolder) vi.getTag();


		holder.from.setText(word.getWord());
		holder.to.setText(word.getTranslation());


		// kliknięcia
		holder.from.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onEditWordClick(word.getId());
			}
		});

		holder.to.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onEditWordClick(word.getId());
			}
		});

		holder.icon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onDeleteWordClick(word.getId());
			}
		});

		return vi;
	}

	/**
	 * Wewnętrzny viewholder dla słówek
	 */
	class ViewHolder
	{
		TextView from;
		TextView to;
		ImageView icon;
	}

}
