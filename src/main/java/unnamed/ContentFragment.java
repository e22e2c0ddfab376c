/*
 * Base for fragments that fill the activity content area and are shown through show2.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public abstract class ContentFragment extends Fragment {

	public abstract void setup();
	
	public void onPrepare() {
	}
	
	public void onDismiss() {
	}
	
	/**
	 * Removes any fragment in the content area and adds this one in a single transaction;
	 * commitAllowingStateLoss lets this run after state is saved, at the risk of the change being
	 * lost.
	 */
	public void show2(FragmentManager fm, String tag) {
		FragmentTransaction transaction = fm.beginTransaction();
		Fragment fragment = fm.findFragmentById(android.R.id.content);
		if (fragment != null) {
			transaction.remove(fragment);
		}
		transaction.add(android.R.id.content, this, tag);
		transaction.commitAllowingStateLoss();
	}
}
