/*
 * Lets the user pick the range, question direction and test type for one test, then starts
 * TestActivity with those choices. Radio buttons call onTestOptionSelect, which overwrites one of
 * the three fields. onTestStartClick packs the test id and the three enums into the intent extras
 * that TestActivity.onCreate reads. The choices survive recreation through onSaveInstanceState and
 * are restored in onCreate.
 */
package pl.evvimex.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import pl.evvimex.R;
import pl.evvimex.Range;
import pl.evvimex.Type;
import pl.evvimex.Way;
import pl.evvimex.exceptions.BugException;

public class TestSettingsActivity extends EvvimexActivity {

    private int testId;


    /**
     * Defaults that stay in effect until a radio button is chosen.
     */
    private Type type = Type.nonWritten;
    private Way way = Way.FromTo;
    private Range range = Range.All;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        testId = getIntent().getExtras().getInt("testId");
        try {
            // An empty test shows a toast and finishes, since there is nothing to run.
            if(getModel().getWordCountByTestId(testId) == 0){
                Toast.makeText(getApplicationContext(),R.string.empty_test,Toast.LENGTH_SHORT).show();
                this.finish();
            }

            mTitle = getModel().getTestById(testId).getText();
            getSupportActionBar().setTitle(mTitle);
            getSupportActionBar().setIcon(R.drawable.ic_menu_test);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Resources.NotFoundException e) {

        } catch (BugException e) {
            e.printStackTrace();
        }

        // Restored values replace the defaults; a fresh start keeps All, FromTo and nonWritten.
        if (savedInstanceState != null) {
            way = (Way)savedInstanceState.getSerializable("way");
            type = (Type)savedInstanceState.getSerializable("type");
            range = (Range)savedInstanceState.getSerializable("range");
        }
        setContentView(R.layout.activity_test_settings);
    }

    public void onTestOptionSelect(View view) {
        switch (view.getId()) {
            case R.id.radioZakresWszystkie: range = Range.All;break;
            case R.id.radioZakresDoPowtorki: range = Range.ToRepeat; break;
            case R.id.radioPierwszeObce: way = Way.FromTo; break;
            case R.id.radioPierwszePol: way = Way.ToFrom; break;
            case R.id.radioPierwszeMix: way = Way.Mix; break;
            case R.id.radioRodzajNiepisemny: type = Type.nonWritten; break;
            case R.id.radioRodzajPisemny: type = Type.Written; break;
            // Select is offered here; choosing it makes TestActivity create or restore its
            // choiceMap.
            case R.id.radioRodzajTestWyboru: type = Type.Select; break;
        }
    }

    public void onTestStartClick(View view) {


        Intent i = new Intent(TestSettingsActivity.this, TestActivity.class);
        Bundle b = new Bundle();
        b.putInt("testId", testId);
        b.putSerializable("way", way);
        b.putSerializable("type", type);
        b.putSerializable("range", range);
        i.putExtras(b);
        // This screen stays in the back stack, and the start-over actions in the test screens
        // return to it through FLAG_ACTIVITY_CLEAR_TOP.
        startActivity(i);
    }

    public void onFinish(View view){
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("way", way);
        outState.putSerializable("type", type);
        outState.putSerializable("range", range);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.finish:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
