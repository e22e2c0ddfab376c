/*
 * A pair of strings whose equality and hash ignore letter case, so it can serve as a key in
 * hash-based collections.
 */
package unnamed;

public class CaseInsensitivePair {
    public String first;

    public String second;

    /**
     * Matches only another CaseInsensitivePair whose first and second both match under
     * equalsIgnoreCase.
     */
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

    /**
     * Combines the two folded hashes the same way as String.hashCode, so pairs that are equal
     * under equals get equal hashes.
     */
    @Override
    public int hashCode() {
        return 31 * foldedHash(first) + foldedHash(second);
    }

    /**
     * Hashes a string with each char folded, so "Ab" and "aB" both hash like "ab"; null hashes to
     * 0.
     */
    private static int foldedHash(String s) {
        if (s == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            // Upper-casing and then lower-casing each char folds it the same way equalsIgnoreCase
            // compares chars.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }
}
