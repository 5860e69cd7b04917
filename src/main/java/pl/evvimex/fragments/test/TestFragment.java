/*
 * Shows one word of a test as a page and lets the user reveal its translation, definition or
 * example, or mark the word for repeating. onCreate copies the word's fields from the arguments.
 * onCreateView inflates the layout chosen by the test type and registers five icons in images.
 * onActivityCreated then hides buttons that have nothing to show, loads the word from the model
 * and wires the clicks. onClick keeps at most one reveal icon lit, shows the matching text under
 * the word and reports each press to the host activity through OnTestActionListener; it and
 * onActivityCreated both rely on onCreateView having filled rootView and images first.
 */
package pl.evvimex.fragments.test;

import android.graphics.Typeface;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.larvalabs.svgandroid.SVGBuilder;

import java.util.Dictionary;
import java.util.Hashtable;

import pl.evvimex.R;
import pl.evvimex.Type;
import pl.evvimex.data.Answer;
import pl.evvimex.data.WordData;
import pl.evvimex.exceptions.BugException;
import pl.evvimex.fragments.EvvimexFragment;
import pl.evvimex.view.AutoResizeTextView;

public class TestFragment extends EvvimexFragment implements View.OnClickListener {

    private Type type;
    private WordData.Way way;
    private int wordId;
    private int wordPosition;
    private int wordCount;
    private String firstWay;
    private String secondWay;
    private String definition;
    private String example;
    private OnTestActionListener listener;
    private TextView answerText;
    private WordData currentWord;

    /**
     * Pairs an icon view with its grey and selected SVG pictures, both parsed once here so a
     * toggle only swaps drawables. The constructor calls the fragment's getResources, so a holder
     * can only be built while the fragment is attached, as in onCreateView. Each icon starts grey
     * with isSelected false.
     */
    private class ImageHolder {

        ImageView view;
        PictureDrawable selected;
        PictureDrawable regular;
        public boolean isSelected;

        public ImageHolder(ImageView imageView, int ic_grey, int ic_selected) {
            view = imageView;
            selected = new SVGBuilder().readFromResource(getResources(), ic_selected).build().getDrawable();
            regular = new SVGBuilder().readFromResource(getResources(), ic_grey).build().getDrawable();
            view.setImageDrawable(regular);
        }
    }

    /**
     * Keyed by the icon's view id, not by the button's id; onClick maps each button to its icon id
     * before toggling.
     */
    private Dictionary<Integer, ImageHolder> images = new Hashtable<Integer, ImageHolder>();
    protected View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = (Type) getArguments().getSerializable("type");
        way = (WordData.Way) getArguments().getSerializable("way");
        wordId = getArguments().getInt("wordId");
        wordPosition = getArguments().getInt("wordPosition");
        wordCount = getArguments().getInt("wordCount");
        firstWay = getArguments().getString("firstWay");
        secondWay = getArguments().getString("secondWay");
        definition = getArguments().getString("definition");
        example = getArguments().getString("example");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only Select gets its own layout; Written and nonWritten share test_simple and differ
        // later, in onActivityCreated.
        if (type == Type.Select) {
            rootView = inflater.inflate(R.layout.test_select, container, false);
        } else {
            rootView = inflater.inflate(R.layout.test_simple, container, false);
        }

        ImageView ic_to_repeat = (ImageView) rootView.findViewById(R.id.ic_to_repeat);
        images.put(R.id.ic_to_repeat, new ImageHolder(ic_to_repeat, R.raw.ic_to_reply_big_grey, R.raw.ic_to_reply_big_black));
        ImageView ic_definition = (ImageView) rootView.findViewById(R.id.ic_definition);
        images.put(R.id.ic_definition, new ImageHolder(ic_definition, R.raw.ic_definition_grey, R.raw.ic_definition));
        ImageView ic_translate = (ImageView) rootView.findViewById(R.id.ic_translate);
        images.put(R.id.ic_translate, new ImageHolder(ic_translate, R.raw.ic_translate_grey, R.raw.ic_translate));
        ImageView ic_word = (ImageView) rootView.findViewById(R.id.ic_word);
        // The word icon uses the same translate pictures as the translation icon.
        images.put(R.id.ic_word, new ImageHolder(ic_word, R.raw.ic_translate_grey, R.raw.ic_translate));
        ImageView ic_example = (ImageView) rootView.findViewById(R.id.ic_example);
        images.put(R.id.ic_example, new ImageHolder(ic_example, R.raw.ic_example_grey, R.raw.ic_example));

        answerText = (TextView) rootView.findViewById(R.id.answerText);
        
        return rootView;
    }

    /**
     * Swaps the drawable and records the state together, so isButtonImageSelected always matches
     * what is drawn. An id that onCreateView did not put in images yields a null holder and a
     * NullPointerException.
     */
    private void setButtonImage(int imageView, boolean selected) {
        ImageHolder holder = images.get(imageView);
        holder.view.setImageDrawable(selected ? holder.selected : holder.regular);
        holder.isSelected = selected;
    }

    private boolean isButtonImageSelected(int imageView) {
        ImageHolder holder = images.get(imageView);
        return holder.isSelected;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host activity must implement OnTestActionListener, or this cast throws
        // ClassCastException.
        listener = (OnTestActionListener) getActivity();

        ImageView buttonPrev = (ImageView) rootView.findViewById(R.id.prevButton);
        ImageView buttonNext = (ImageView) rootView.findViewById(R.id.nextButton);

        buttonPrev.setImageDrawable(new SVGBuilder().readFromResource(getResources(), R.raw.arrow_bl).build().getDrawable());
        // The last word gets the finish arrow: with wordCount 10, position 9 shows arrow_br_finish
        // and positions 0 to 8 show arrow_br.
        if (wordPosition != wordCount - 1) {
            buttonNext.setImageDrawable(new SVGBuilder().readFromResource(getResources(), R.raw.arrow_br).build().getDrawable());
        } else {
            buttonNext.setImageDrawable(new SVGBuilder().readFromResource(getResources(), R.raw.arrow_br_finish).build().getDrawable());
        }

        // For Select neither branch applies, so the answer field is left as the test_select layout
        // defines it.
        if (type == Type.nonWritten) {
            rootView.findViewById(R.id.answerField).setVisibility(View.GONE);
        }

        if (type == Type.Written) {
            final EditText answerField = (EditText) rootView.findViewById(R.id.answerField);
            // Only afterTextChanged does work, so the check reruns on every edit and the text
            // colour follows each keystroke.
            answerField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int i, int i2, int i3) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    onAnswerFieldChanged(answerField);
                }
            });
        }

        // The layout must declare wordField as an AutoResizeTextView, or the casts below fail; the
        // text starts at size 30 and may shrink to 20.
        TextView wordField = (TextView) rootView.findViewById(R.id.wordField);

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "calibri_bold.ttf");
        wordField.setTypeface(font);

        ((AutoResizeTextView) wordField).setMinTextSize(20);
        ((AutoResizeTextView) wordField).setTextSize(30);

        wordField.setText(firstWay);

        View repeatButton = rootView.findViewById(R.id.button_to_repeat);
        View translationButton = rootView.findViewById(R.id.button_show_translation);
        View wordButton = rootView.findViewById(R.id.button_show_word);
        View definitionButton = rootView.findViewById(R.id.button_show_definition);
        View exampleButton = rootView.findViewById(R.id.button_show_example);

        // Only one of the translation and word buttons stays visible. FromTo hides the word button
        // and every other way hides the translation button, so onClick never sees both lit. In
        // FromTo the translation button also goes when there is no second form to show.
        if (way == WordData.Way.FromTo) {
            wordButton.setVisibility(View.GONE);

            if (secondWay == null || secondWay.length() == 0) {
                translationButton.setVisibility(View.GONE);
            }
        } else {
            translationButton.setVisibility(View.GONE);
        }

        if (definition == null || definition.length() == 0) {
            definitionButton.setVisibility(View.GONE);
        }
        
        if (example == null || example.length() == 0) {
            exampleButton.setVisibility(View.GONE);
        }
        
        if (wordPosition == 0) {
            View prevButton = rootView.findViewById(R.id.prevButton);

            // INVISIBLE rather than GONE keeps the arrow's space, so the layout does not shift on
            // the first word.
            prevButton.setVisibility(View.INVISIBLE);
        }

        // If getWordById throws, no click listeners are set and currentWord stays null. The
        // buttons then do nothing, and onAnswerFieldChanged skips its check.
        try {
            currentWord = getModel().getWordById(wordId);

            translationButton.setOnClickListener(this);
            repeatButton.setOnClickListener(this);
            definitionButton.setOnClickListener(this);
            exampleButton.setOnClickListener(this);
            wordButton.setOnClickListener(this);
            
            // The repeat icon starts from the word's stored checked flag.
            setButtonImage(R.id.ic_to_repeat, currentWord.isChecked());
        } catch (BugException e) {
            e.printStackTrace();
        }

    }

    /**
     * Trims the typed text and compares it to secondWay ignoring case, so " Dog " matches "dog". A
     * null secondWay never matches, so the field turns the wrong-answer colour. The outcome only
     * shows as text colour; the method returns false on every path.
     */
    private boolean onAnswerFieldChanged(EditText answerField) {
        if (currentWord != null) {
            Answer answer = new Answer();
            answer.setAnswer(answerField.getText().toString().trim());
            if (answer.getAnswer().equalsIgnoreCase(secondWay)) {
                answerField.setTextColor(getResources().getColor(R.color.correct_answer_color));
                answer.setCorrect(true);

            } else {
                answerField.setTextColor(getResources().getColor(R.color.wrong_answer_color));
                answer.setCorrect(false);
            }
        }

        return false;
    }

    @Override
    public void onClick(View view) {

        // Each reveal button flips its own icon. Turning one on turns off the other content icons,
        // so only one subtext shows; turning it off hides the subtext. The listener is called in
        // both cases.
        switch (view.getId()) {
            case R.id.button_show_translation: {
                boolean isSelected = !isButtonImageSelected(R.id.ic_translate);
                setButtonImage(R.id.ic_translate, isSelected);

                if (isSelected) {
                    setButtonImage(R.id.ic_example, false);
                    setButtonImage(R.id.ic_definition, false);

                    // The word button below shows the same secondWay text; for any given way only
                    // one of the two buttons is visible.
                    ShowSubtext(secondWay);
                } else {
                    HideSubtext();
                }
                listener.onAnswerShow(wordId);
                break;
            }
            case R.id.button_to_repeat: {
                boolean isSelected = !isButtonImageSelected(R.id.ic_to_repeat);
                setButtonImage(R.id.ic_to_repeat, isSelected);

                if (isSelected) {
                    currentWord.setChecked(true);
                } else {
                    currentWord.setChecked(false);
                }
                
                // The flag is saved at once. If updateWordData throws, the exception is logged,
                // and the icon and the in-memory flag keep their new state.
                try {
                    getModel().updateWordData(currentWord);
                } catch (BugException e) {
                    e.printStackTrace();
                }

                break;
            }
            case R.id.button_show_definition: {
                boolean isSelected = !isButtonImageSelected(R.id.ic_definition);
                setButtonImage(R.id.ic_definition, isSelected);

                if (isSelected) {
                    setButtonImage(R.id.ic_translate, false);
                    setButtonImage(R.id.ic_word, false);
                    setButtonImage(R.id.ic_example, false);

                    ShowSubtext(definition);
                } else {
                    HideSubtext();
                }
                listener.onAnswerShow(wordId);
                break;
            }
            case R.id.button_show_example: {
                boolean isSelected = !isButtonImageSelected(R.id.ic_example);
                setButtonImage(R.id.ic_example, isSelected);

                if (isSelected) {
                    setButtonImage(R.id.ic_translate, false);
                    setButtonImage(R.id.ic_word, false);
                    setButtonImage(R.id.ic_definition, false);

                    ShowSubtext(example);
                } else {
                    HideSubtext();
                }
                // Only the example reveal reports through onExampleShow; the translation,
                // definition and word reveals all use onAnswerShow.
                listener.onExampleShow(wordId);
                break;
            }
            
            case R.id.button_show_word: {
                boolean isSelected = !isButtonImageSelected(R.id.ic_word);
                setButtonImage(R.id.ic_word, isSelected);

                if (isSelected) {
                    setButtonImage(R.id.ic_example, false);
                    setButtonImage(R.id.ic_definition, false);

                    ShowSubtext(secondWay);
                } else {
                    HideSubtext();
                }
                listener.onAnswerShow(wordId);
                break;
            }
        }

    }

    /**
     * Shows the text in answerText, sized from 18 down to at least 10. Both layouts must declare
     * answerText as an AutoResizeTextView for these casts to work.
     */
    private void ShowSubtext(String subText) {
        answerText.setVisibility(View.VISIBLE);

        ((AutoResizeTextView) answerText).setMinTextSize(10);
        ((AutoResizeTextView) answerText).setTextSize(18);

        answerText.setText(subText);
    }

    /**
     * GONE frees the space under the word, and the old text is cleared so it cannot reappear.
     */
    private void HideSubtext() {
        answerText.setText("");
        answerText.setVisibility(View.GONE);
    }

    /**
     * Implemented by the host activity. It receives the word id each time a reveal button is
     * pressed, whether the reveal turns on or off.
     */
    public interface OnTestActionListener {

        void onAnswerShow(int wordId);

        void onExampleShow(int wordId);

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }
}
