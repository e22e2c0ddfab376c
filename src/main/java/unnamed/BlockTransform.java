package unnamed;

/**
 * One mixing step over a cipher's state.
 */
public interface BlockTransform {
    void transform(byte[] data, byte[] version);
}
