/*
 * Callback contract with a no-argument action and an action taking a string.
 */
package unnamed;

public interface ActionCallback {

	void performAction();

	void performActionWith(String action);

}
