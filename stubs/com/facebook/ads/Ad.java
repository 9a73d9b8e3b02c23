// Stand-in for Facebook's ad SDK, which is not served here: an ad service is not rebuilt.
package com.facebook.ads;

public interface Ad {
}
