package unnamed;

/**
 * Marks the public constructor overload of a transform; carries nothing.
 */
public final class ConstructorTag {
}
