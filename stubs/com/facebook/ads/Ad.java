// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): an ad, as the listener sees it.
package com.facebook.ads;

public interface Ad {
}
