// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the activity that shows a
// full-screen ad. No ad is ever loaded, so it has nothing of its own to show.
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
