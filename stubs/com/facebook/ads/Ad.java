// Stand-in for Audience Network's Ad (not served): any ad that a listener hears about.
package com.facebook.ads;

public interface Ad {
}
