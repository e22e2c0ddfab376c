// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): the activity that shows a
// full-screen ad. No ad is ever loaded, so it has nothing of its own to show.
package com.facebook.ads;

import android.app.Activity;

public class AudienceNetworkActivity extends Activity {
}
