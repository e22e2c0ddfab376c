/*
 * Fluent builder that stores a Context and, on show, passes it to the apply method of a new
 * ContextActionRunner.
 */
package unnamed;

import android.content.Context;

public class ContextRunnerBuilder {

	private Context context;

	public static ContextRunnerBuilder create() {
		return new ContextRunnerBuilder();
	}

	public ContextRunnerBuilder setContext(Context context) {
		this.context = context;
		return this;
	}

	public void show() {
		new ContextActionRunner().apply(context);
	}
}
