/*
 * Package-private callback that receives an Android Context to act on.
 */
package unnamed;

import android.content.Context;

interface ContextConsumer {

	void apply(Context context);

}
