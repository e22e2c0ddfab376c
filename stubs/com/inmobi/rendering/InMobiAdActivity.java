// Stand-in for the InMobi SDK (com.inmobi.rendering): the activity that shows a full-screen ad. No
// ad is ever loaded, so it has nothing of its own to show.
package com.inmobi.rendering;

import android.app.Activity;

public class InMobiAdActivity extends Activity {
}
