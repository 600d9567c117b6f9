// Stand-in for the ad service's AdSize (not served here): the banner size AndroidLauncher asks for.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();
}
