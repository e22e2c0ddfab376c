/*
 * Turns an Intent's action, categories, package and component into a SQL LIKE pattern: each
 * present field becomes key=value with the value URI-encoded, and the fields are separated and
 * wrapped by % wildcards.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

public final class IntentEncoder {
    public static String encodeIntent(Intent intent) {
        // The leading % and the % after each field let any text sit between the parts, so an
        // Intent with none of the four fields yields just "%".
        StringBuilder builder = new StringBuilder("%");
        if(intent.getAction() != null) {
            builder.append("action=").append(Uri.encode(intent.getAction())).append('%');
        }

        if(intent.getCategories() != null) {
            for(String category : intent.getCategories()) {
                builder.append("category=").append(Uri.encode(category)).append('%');
            }

        }

        if(intent.getPackage() != null) {
            builder.append("package=").append(Uri.encode(intent.getPackage())).append('%');
        }

        if(intent.getComponent() != null) {
            // Slash stays unencoded, so a component such as a.b/.Main keeps its slash instead of
            // becoming %2F.
            builder.append("component=").append(Uri.encode(intent.getComponent().flattenToShortString(),"/")).append('%');
        }

        return builder.toString();
    }
}
