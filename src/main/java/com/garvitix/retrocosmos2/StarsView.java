/*
 * A plain SurfaceView whose single constructor lets it be inflated from XML.
 */
package com.garvitix.retrocosmos2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class StarsView extends SurfaceView {
	public StarsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
