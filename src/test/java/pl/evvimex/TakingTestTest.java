/*
 * Robolectric tests walk the test-taking flow from the manager list through TestSettingsActivity
 * and TestActivity to TestResultsActivity. makeTests seeds two tests, "Animals" and "Empty", and
 * the helpers chain one screen to the next. tap clicks a manager row and returns the settings
 * intent. settings builds that screen, clicks the given option views, presses start and returns
 * the TestActivity intent. test builds that activity, and results presses finish and builds the
 * results activity from the intent it started. page and word locate the fragment of the pager's
 * current item and load its word from the model, so every assertion reads the same database the
 * app writes.
 */
package pl.evvimex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import pl.evvimex.activities.EvvimexActivity;
import pl.evvimex.activities.TestActivity;
import pl.evvimex.activities.TestResultsActivity;
import pl.evvimex.activities.TestSettingsActivity;
import pl.evvimex.activities.TestsManagerActivity;
import pl.evvimex.data.TestData;
import pl.evvimex.data.WordData;
import pl.evvimex.fragments.test.TestFragment;
import pl.evvimex.fragments.testresults.RateFragment;
import pl.evvimex.fragments.testresults.ScoreFragment;
import pl.evvimex.fragments.testresults.ToRepeatFragment;
import pl.evvimex.model.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.evvimex.Waits.await;
import static pl.evvimex.Waits.idle;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TakingTestTest {
	/**
	 * The manager activity stays alive for the whole test and is the source of every intent that
	 * tap catches.
	 */
	private TestsManagerActivity manager;
	private Model model;
	/**
	 * Ids returned by insertTestData in makeTests; tests use them to build intents and to delete
	 * data.
	 */
	private int animalsId;
	private int emptyId;

	// "Animals": dog and fish to repeat, cat not; fish has no definition or example. "Empty": no words.
	@Before
	public void makeTests() throws Exception {
		// The activity is fully set up first, so its model is available for inserting the rows
		// below.
		ActivityController<TestsManagerActivity> controller = Robolectric.buildActivity(TestsManagerActivity.class).setup();
		manager = controller.get();
		model = manager.getModel();
		animalsId = model.insertTestData(new TestData(-1, "Animals", false));
		model.insertWordData(new WordData("dog", "pies", "it barks", "The dog barks.", "", animalsId));
		WordData cat = new WordData("cat", "kot", "it purrs", "The cat purrs.", "", animalsId);
		// An unchecked word is not marked to repeat, which leaves cat out of the to-repeat range.
		cat.setChecked(false);
		model.insertWordData(cat);
		model.insertWordData(new WordData("fish", "ryba", "", "", "", animalsId));
		emptyId = model.insertTestData(new TestData(-1, "Empty", false));
		// Pause and resume make the manager reload its list, which is then polled until both new
		// tests appear.
		controller.pause().resume();
		final ListView list = (ListView) manager.findViewById(R.id.managerList);
		await(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void settingsStartTheTestWithTheChosenOptions() {
		// These three options are expected to arrive as the extras to-repeat range, mixed first
		// side and written type, along with the chosen test's id.
		Intent intent = settings(R.id.radioZakresDoPowtorki, R.id.radioPierwszeMix, R.id.radioRodzajPisemny);
		assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Range.ToRepeat, intent.getSerializableExtra("range"));
		assertEquals(Way.Mix, intent.getSerializableExtra("way"));
		assertEquals(Type.Written, intent.getSerializableExtra("type"));
		assertEquals(animalsId, intent.getIntExtra("testId", -1));

		TestSettingsActivity settings = Robolectric.buildActivity(TestSettingsActivity.class, tap("Animals")).setup().get();
		// Returning true shows that the settings screen handles Up itself.
		assertTrue(settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home))); // Up has its parent
	}

	@Test
	public void choiceTypeKeepsAnUngradedAnswerField() throws Exception {
		TestActivity test = test(R.id.radioPierwszeObce, R.id.radioRodzajTestWyboru);
		View v = page(test).getView();
		// With the word shown first, even the choice type keeps the answer field visible, and
		// typing the right translation leaves its colour unchanged because nothing grades it.
		assertEquals(word(test).getWord(), text(v, R.id.wordField));
		EditText answer = (EditText) v.findViewById(R.id.answerField);
		assertEquals(View.VISIBLE, answer.getVisibility());
		int color = answer.getCurrentTextColor();
		answer.setText(word(test).getTranslation());
		assertEquals(color, answer.getCurrentTextColor());

		RadioButton choice = new RadioButton(test);
		choice.setText(word(test).getTranslation().toUpperCase());
		// The choice holds the translation in upper case, so getting the correct colour shows that
		// choices are compared ignoring case.
		test.onAnswerRadioClicked(choice);
		assertEquals(test.getResources().getColor(R.color.correct_answer_color), choice.getCurrentTextColor());
	}

	@Test
	public void emptyOrMissingTestIsRefused() throws Exception {
		// The settings screen refuses a test without words: it shows the empty_test toast and
		// finishes.
		TestSettingsActivity settings = Robolectric.buildActivity(TestSettingsActivity.class, tap("Empty")).setup().get();
		assertEquals(settings.getString(R.string.empty_test), ShadowToast.getTextOfLatestToast());
		assertTrue(settings.isFinishing());

		Intent emptyResults = new Intent(manager, TestResultsActivity.class).putExtra("testId", emptyId);
		// The results screen for the empty test finishes with the same toast.
		assertTrue(Robolectric.buildActivity(TestResultsActivity.class, emptyResults).setup().get().isFinishing());
		assertEquals(settings.getString(R.string.empty_test), ShadowToast.getTextOfLatestToast());

		// The start intent is built while "Animals" still exists; deleting the test afterwards
		// makes TestActivity fail to load it and report data_error.
		Intent start = settings();
		model.deleteTestById(animalsId);
		assertTrue(Robolectric.buildActivity(TestActivity.class, start).setup().get().isFinishing());
		assertEquals(settings.getString(R.string.data_error), ShadowToast.getTextOfLatestToast());
	}

	// Pages whose test can't be loaded (here an unknown id) stay empty.
	@Test
	public void resultPagesOfATestThatCannotBeLoadedStayEmpty() {
		TestResultsActivity results = results(test());
		Bundle args = new Bundle();
		args.putInt("testId", 999);
		ScoreFragment score = new ScoreFragment();
		score.setArguments(args);
		ToRepeatFragment toRepeat = new ToRepeatFragment();
		toRepeat.setArguments(args);
		// commitNow attaches both fragments at once, so their views exist for the assertions
		// below.
		results.getSupportFragmentManager().beginTransaction().add(score, "score").add(toRepeat, "toRepeat").commitNow();
		assertEquals("", text(score.getView(), R.id.nb_to_repeat));
		// The to-repeat fragment's view is the ListView itself, and it stays empty for id 999.
		assertEquals(0, ((ListView) toRepeat.getView()).getCount());
	}

	@Test
	public void wordPagesRevealMarkAndMove() throws Exception {
		TestActivity test = test();
		ViewPager pager = (ViewPager) test.findViewById(R.id.pager);
		// With the default options all three words of "Animals" get a page.
		assertEquals(3, pager.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			View v = page(test).getView();
			WordData word = word(test);
			assertEquals(word.getWord(), text(v, R.id.wordField));
			assertEquals(View.GONE, v.findViewById(R.id.answerField).getVisibility());
			assertEquals(View.GONE, v.findViewById(R.id.button_show_word).getVisibility());
			// Prev is INVISIBLE rather than GONE on the first page, which keeps its place in the
			// layout.
			assertEquals(i == 0 ? View.INVISIBLE : View.VISIBLE, v.findViewById(R.id.prevButton).getVisibility());
			// Fish has no definition or example, so those buttons are hidden for its page.
			boolean bare = word.getWord().equals("fish");
			assertEquals(bare ? View.GONE : View.VISIBLE, v.findViewById(R.id.button_show_definition).getVisibility());
			assertEquals(bare ? View.GONE : View.VISIBLE, v.findViewById(R.id.button_show_example).getVisibility());

			v.findViewById(R.id.button_show_translation).performClick();
			assertEquals(word.getTranslation(), text(v, R.id.answerText));
			if (!bare) {
				v.findViewById(R.id.button_show_example).performClick();
				assertEquals(word.getExample(), text(v, R.id.answerText));
				// The example button toggles: a second click hides the answer text again.
				v.findViewById(R.id.button_show_example).performClick();
				assertEquals(View.GONE, v.findViewById(R.id.answerText).getVisibility());
			}
			v.findViewById(R.id.button_to_repeat).performClick();
			// The to-repeat button flips the word's checked flag in the database, not only on
			// screen.
			assertEquals(!word.isChecked(), model.getWordById(word.getId()).isChecked());

			v.findViewById(R.id.nextButton).performClick();
			idle();
			// For the first two pages, next and prev are checked to move by one. Next is then
			// pressed on the earlier page's still-attached view to return before the following
			// round. On the last page, next starts the results activity instead.
			if (i < 2) {
				assertEquals(i + 1, pager.getCurrentItem());
				page(test).getView().findViewById(R.id.prevButton).performClick();
				assertEquals(i, pager.getCurrentItem());
				v.findViewById(R.id.nextButton).performClick();
			}
		}
		assertEquals(TestResultsActivity.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void resultsShowScoreWordsToRepeatAndTime() throws Exception {
		TestActivity test = test();
		// Advances the main looper's clock by 75 s, so the measured test time is 1 min 15 s and 75
		// / 3 words gives 25.0 s per word.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(75));
		page(test).getView().findViewById(R.id.button_show_translation).performClick();
		TestResultsActivity results = results(test);

		View score = fragment(results, ScoreFragment.class).getView();
		// Dog and fish of the three words are to repeat, giving 2/3. The single translation click
		// gives one check and no examples.
		assertEquals("2/3", text(score, R.id.nb_to_repeat));
		assertEquals("2 words to repeat", text(score, R.id.tx_to_repeat));
		assertEquals("1", text(score, R.id.nb_checks));
		assertEquals("0", text(score, R.id.nb_examples));

		// Navigation item 1 shows the to-repeat list and item 2 the rate page.
		results.getSupportActionBar().setSelectedNavigationItem(1);
		idle();
		ListView words = (ListView) fragment(results, ToRepeatFragment.class).getView();
		assertEquals(3, words.getAdapter().getCount());
		assertEquals("cat - kot", text(words.getChildAt(2), R.id.fromField));
		// Clicking cat's row, the third one, marks it to repeat in the database.
		words.getChildAt(2).performClick();
		assertTrue(model.getWordById((int) words.getAdapter().getItemId(2)).isChecked());

		results.getSupportActionBar().setSelectedNavigationItem(2);
		idle();
		String rate = ((TextView) fragment(results, RateFragment.class).getView()).getText().toString();
		assertEquals("Test time: 1 min 15 s\nTime per word: 25.0 s", rate);

		results.onOptionsItemSelected(new RoboMenuItem(R.id.start_over));
		Intent again = shadowOf(results).getNextStartedActivity();
		assertEquals(TestSettingsActivity.class.getName(), again.getComponent().getClassName());
		// Start over reopens settings with CLEAR_TOP, and finish returns to the manager.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		results.onOptionsItemSelected(new RoboMenuItem(R.id.finish));
		assertEquals(TestsManagerActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
	}

	// To-repeat range leaves cat out; in a mixed test each page shows the side its own word was given.
	@Test
	public void rangeToRepeatAndDirectionOfEachWord() throws Exception {
		TestActivity test = test(R.id.radioZakresDoPowtorki, R.id.radioPierwszeMix);
		ViewPager pager = (ViewPager) test.findViewById(R.id.pager);
		Set<String> shown = new HashSet<>();
		// The pager holds only the words in range, dog and fish, and each is visited by setting
		// the current item directly.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i);
			idle();
			View v = page(test).getView();
			WordData word = word(test);
			shown.add(word.getWord());
			// In a mixed test each page's "way" argument decides which side is the question and
			// which button reveals the other side.
			boolean wordFirst = page(test).getArguments().getSerializable("way") == WordData.Way.FromTo;
			assertEquals(wordFirst ? word.getWord() : word.getTranslation(), text(v, R.id.wordField));
			assertEquals(wordFirst ? View.VISIBLE : View.GONE, v.findViewById(R.id.button_show_translation).getVisibility());
			assertEquals(wordFirst ? View.GONE : View.VISIBLE, v.findViewById(R.id.button_show_word).getVisibility());
			v.findViewById(wordFirst ? R.id.button_show_translation : R.id.button_show_word).performClick();
			assertEquals(wordFirst ? word.getTranslation() : word.getWord(), text(v, R.id.answerText));
		}
		assertEquals(new HashSet<>(Arrays.asList("dog", "fish")), shown);
	}

	// Showing and hiding counts once per word, for the translation/definition and for the example alike.
	@Test
	public void verifiedAndExampleCountersCountOncePerWord() throws Exception {
		TestActivity test = test();
		ViewPager pager = (ViewPager) test.findViewById(R.id.pager);
		for (int i = 0; i < 3; i++) {
			pager.setCurrentItem(i);
			idle();
			View v = page(test).getView();
			if (word(test).getWord().equals("fish")) {
				continue;
			}
			// Per word, example is shown and hidden, translation shown and hidden, then definition
			// and example shown again. Two words with these clicks yield 2 and 2, so each counter
			// grows once per word, and the translation and definition share one counter.
			for (int id : new int[] {R.id.button_show_example, R.id.button_show_example, R.id.button_show_translation,
					R.id.button_show_translation, R.id.button_show_definition, R.id.button_show_example}) {
				v.findViewById(id).performClick();
			}
		}
		View score = fragment(results(test), ScoreFragment.class).getView();
		assertEquals("2", text(score, R.id.nb_checks));
		assertEquals("2", text(score, R.id.nb_examples));
	}

	@Test
	public void writtenAnswerIsTrimmedAndIgnoresCase() throws Exception {
		// With the translation shown first, the expected answer is the word. " DOG " with spaces
		// and capitals is graded correct, while typing the translation is graded wrong.
		TestActivity test = test(R.id.radioPierwszePol, R.id.radioRodzajPisemny);
		View v = page(test).getView();
		WordData word = word(test);
		assertEquals(word.getTranslation(), text(v, R.id.wordField));
		EditText answer = (EditText) v.findViewById(R.id.answerField);
		assertEquals(View.VISIBLE, answer.getVisibility());
		answer.setText(" " + word.getWord().toUpperCase() + " ");
		assertEquals(test.getResources().getColor(R.color.correct_answer_color), answer.getCurrentTextColor());
		answer.setText(word.getTranslation());
		assertEquals(test.getResources().getColor(R.color.wrong_answer_color), answer.getCurrentTextColor());
	}

	private ListView list() {
		return (ListView) manager.findViewById(R.id.managerList);
	}

	private Intent tap(String name) {
		ListView list = list();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((TestData) list.getAdapter().getItem(i)).getText())) {
				// Clicks each row whose test name matches, passing the adapter's real id for it.
				list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
			}
		}
		idle();
		Intent intent = shadowOf(manager).getNextStartedActivity();
		assertEquals(TestSettingsActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private Intent settings(int... options) {
		TestSettingsActivity settings = Robolectric.buildActivity(TestSettingsActivity.class, tap("Animals")).setup().get();
		for (int id : options) {
			settings.findViewById(id).performClick();
		}
		ArrayList<View> start = new ArrayList<>();
		// The start control is found by its label text, and the first match is clicked.
		settings.getWindow().getDecorView().findViewsWithText(start, settings.getString(R.string.start_test), View.FIND_VIEWS_WITH_TEXT);
		start.get(0).performClick();
		return shadowOf(settings).getNextStartedActivity();
	}

	private TestActivity test(int... options) {
		TestActivity test = Robolectric.buildActivity(TestActivity.class, settings(options)).setup().get();
		idle();
		return test;
	}

	private TestResultsActivity results(TestActivity test) {
		test.onOptionsItemSelected(new RoboMenuItem(R.id.finish));
		// The results activity is built from the intent that pressing finish started.
		TestResultsActivity results = Robolectric.buildActivity(TestResultsActivity.class, shadowOf(test).getNextStartedActivity()).setup().get();
		idle();
		return results;
	}

	private TestFragment page(TestActivity test) {
		int current = ((ViewPager) test.findViewById(R.id.pager)).getCurrentItem();
		for (Fragment f : test.getSupportFragmentManager().getFragments()) {
			// Several TestFragments can be attached at once, so the current page is matched by its
			// wordPosition argument against the pager's current item.
			if (f instanceof TestFragment && f.getArguments().getInt("wordPosition") == current) {
				return (TestFragment) f;
			}
		}
		// Thrown when the current item has no attached fragment yet.
		throw new AssertionError("no page " + current);
	}

	private WordData word(TestActivity test) throws Exception {
		return model.getWordById(page(test).getArguments().getInt("wordId"));
	}

	/**
	 * Returns the first attached fragment of the given class, or fails the test if there is none.
	 */
	private static <T extends Fragment> T fragment(EvvimexActivity activity, Class<T> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

}
