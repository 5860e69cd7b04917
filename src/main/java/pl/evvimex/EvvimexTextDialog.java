/*
 * Text dialog on the simple_dialog layout that, like the title, keeps its message in a field and
 * reapplies it after each setContentView.
 */
package pl.evvimex;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class EvvimexTextDialog extends EvvimexDialog {
	String text = null;

	public EvvimexTextDialog(Context context) {
		super(context);
		setContentView(R.layout.simple_dialog);
	}

	@Override
	public void setContentView(int layoutResID){
		super.setContentView(layoutResID);
		if (text != null)
			((TextView)findViewById(R.id.text)).setText(text);
	}
	
	/**
	 * Shows the text view only when it exists in the current layout.
	 */
	public void setText(CharSequence textP){
			text = textP.toString();
			TextView textv = (TextView) findViewById(R.id.text);
			if(textv!=null && textP != null){
					textv.setText(textP);
					textv.setVisibility(View.VISIBLE);
			}
	}
	
	public void setText(int textId){
		setText(context.getText(textId));
}
	
}
