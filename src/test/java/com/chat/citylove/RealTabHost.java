package com.chat.citylove;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import android.widget.TabHost;

/**
 * Takes the place of Robolectric's TabHost shadow, which keeps tabs in lists of its own and puts the tab
 * indicators into the host instead of its TabWidget: with this one, MainActivity's TabHost runs as on Android.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** Its tab specs likewise keep their real indicator and content. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
