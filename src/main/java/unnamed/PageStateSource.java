/*
 * Reports whether a page is at its edge and where its main layout's top lies.
 */
package unnamed;

interface PageStateSource {
    boolean isAtEdge();

    int getMainLayoutTop();
}
