/*
 * Declares the ad library's activity under this package with no added behavior.
 */
package com.qihoo.magic.ad.admob;

import com.google.android.gms.ads.AdActivity;

public class CoreServcieAdActivity extends AdActivity {
}
