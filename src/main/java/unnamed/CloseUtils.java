package unnamed;

/**
 * close and closeQuietly are IoUtils'.
 */
public class CloseUtils extends IoUtils {
}
