package com.welvelio.adsplugin.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame a native ad card is laid out in.
 */
public class AdContainer extends FrameLayout {
	/**
	 * There is only the code constructor, so this frame is built in code, not inflated from XML.
	 */
	public AdContainer(Context context) {
		super(context);
	}
}
