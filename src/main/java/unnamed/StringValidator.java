package unnamed;

import android.text.TextUtils;

public class StringValidator
{
    // The check has no effect; the other arguments are not used
    public static void validate(String value, int lower, int upper, int flags)
    {
        if (TextUtils.isEmpty(value))
        {
        }
    }
}
