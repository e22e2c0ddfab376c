/*
 * Three roles a view can play: root, obstruction or underlying.
 */
package unnamed;

public enum ViewType {
    ROOT_VIEW,
    OBSTRUCTION_VIEW,
    UNDERLYING_VIEW
}
