package unnamed;

/**
 * equals ignores case in both fields. It needs non-null first and second on this side.
 */
public class CaseInsensitivePair {
    public String first;

    public String second;

    @Override
    public boolean equals(Object o) {
        if (o instanceof CaseInsensitivePair) {
            CaseInsensitivePair pair = (CaseInsensitivePair) o;
            return first.equalsIgnoreCase(pair.first)
                    && second.equalsIgnoreCase(pair.second);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return (first + second).hashCode();
    }
}
