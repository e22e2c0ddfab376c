package unnamed;

/**
 * What a BitmapLoader is asked to turn into a bitmap. Nothing in the tree builds one or reads
 * one, so it carries no members yet.
 */
public class ImageRequest {
}
