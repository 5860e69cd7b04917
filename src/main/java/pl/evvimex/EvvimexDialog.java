/*
 * Dialog with a custom style whose title and buttons come from its layout. The title is kept in a
 * field so that setContentView can write it into the R.id.title view of whichever layout is loaded
 * later. The window is then stretched to full width with content height.
 */
package pl.evvimex;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

public class EvvimexDialog extends Dialog { 
	String title = null;
	Context context;
	
	public EvvimexDialog(Context ctx){
		super(ctx, R.style.EvvimexDialog);
		context = ctx;
	}
	
	@Override
	public void setContentView(int layoutResID){
		getWindow().setContentView(layoutResID);
		if (title != null)
			((TextView)findViewById(R.id.title)).setText(title);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * The layout given to setContentView must contain R.id.buttonPositive and R.id.buttonNegative;
	 * each setter makes its button visible.
	 */
	public void setPositiveButton(int text, View.OnClickListener listener){
	   Button positive = (Button) findViewById(R.id.buttonPositive);
	   positive.setVisibility(View.VISIBLE);
	   positive.setText(text);
	   positive.setOnClickListener(listener);
	}
	
	public void setNegativeButton(int text, View.OnClickListener listener){
	   Button negative = (Button) findViewById(R.id.buttonNegative);
	   negative.setVisibility(View.VISIBLE);
	   negative.setText(text);
	   negative.setOnClickListener(listener);
	}
	
	public void setTitle(CharSequence titleP){
			title = titleP.toString();
			TextView titleTxt = (TextView) findViewById(R.id.title);
			if(titleTxt!=null)
				if(titleP!=null)
					titleTxt.setText(titleP);
	}
	
	public void setTitle(int titleId){
			setTitle(context.getText(titleId));
	}
	
	View customTitleView;
	TextView titleView;
	
}
