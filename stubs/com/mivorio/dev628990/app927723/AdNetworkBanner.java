package com.mivorio.dev628990.app927723;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad network's banner view (the ad service is not part of this app): a solid box
 * with the word "Ad", for the given ad unit.
 */
public class AdNetworkBanner extends TextView {
    final String unitId;

    public AdNetworkBanner(Context context, String unitId) {
        super(context);
        this.unitId = unitId;
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        int height = Math.round(50 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
    }
}
