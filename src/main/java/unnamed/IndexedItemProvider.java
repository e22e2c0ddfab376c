/*
 * Supplies a string item through a single no-argument call.
 */
package unnamed;

public interface IndexedItemProvider {

    String getItemForIndex();

}
