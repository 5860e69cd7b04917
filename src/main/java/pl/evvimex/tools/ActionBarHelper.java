package pl.evvimex.tools;

import android.support.v7.app.ActionBar;

import java.lang.reflect.Method;

/**
 * The support ActionBar has no public setHasEmbeddedTabs;
 * its implementation (WindowDecorActionBar) has a private one, reached here by reflection.
 */
public class ActionBarHelper {

	/**
	 * With false the tabs go on their own bar below the action bar. Does nothing if the action
	 * bar's class has no such method.
	 */
	public static void setHasEmbeddedTabs(ActionBar actionBar, boolean hasEmbeddedTabs) {
		try {
			Method method = actionBar.getClass().getDeclaredMethod("setHasEmbeddedTabs", boolean.class);
			method.setAccessible(true);
			method.invoke(actionBar, hasEmbeddedTabs);
		} catch (Exception ignored) {
		}
	}
}
