package unnamed;

import java.security.MessageDigest;

public class HashUtils {

    /**
     * The MD5 of the UTF-8 bytes, as 32 lowercase hex digits.
     */
    public static String hash(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
