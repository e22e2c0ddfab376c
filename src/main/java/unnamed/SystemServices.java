package unnamed;

import android.content.Context;

public class SystemServices {

    public static Object get(Context context, String name) {
        return context.getSystemService(name);
    }
}
