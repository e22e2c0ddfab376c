package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {

    public static InputStream open(Context context, String name) throws IOException {
        return context.getAssets().open(name);
    }
}
