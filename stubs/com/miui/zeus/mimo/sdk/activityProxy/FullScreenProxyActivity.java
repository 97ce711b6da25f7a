/*
 * STAND-IN for the ad service's full-screen player, which RewardedVideoAd starts. It plays no
 * video: it shows the ad's ids for a set time and reports start, finish and close to the ad.
 */
package com.miui.zeus.mimo.sdk.activityProxy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.miui.zeus.utils.a.AdEvent;
import com.xiaomi.ad.a.AdIntentBuilder;
import com.xiaomi.ad.plugin.MimoAdPlugin;

public class FullScreenProxyActivity extends Activity {
    /**
     * How long the stand-in's "video" runs.
     */
    public static final long VIDEO_MILLIS = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String positionId = getIntent().getStringExtra(AdIntentBuilder.EXTRA_POSITION_ID);
        String uuid = getIntent().getStringExtra(AdIntentBuilder.EXTRA_AD_UUID);
        String type = getIntent().getStringExtra(AdIntentBuilder.EXTRA_TYPE);
        TextView text = new TextView(this);
        text.setText(type + " " + positionId + " " + uuid);
        setContentView(text);

        final MimoAdPlugin ad = MimoAdPlugin.forUuid(uuid);
        if (ad == null) {
            finish();
            return;
        }
        ad.report(AdEvent.VIDEO_START);
        text.postDelayed(new Runnable() {
            @Override
            public void run() {
                ad.report(AdEvent.VIDEO_FINISH);
                ad.reportClosed();
                finish();
            }
        }, VIDEO_MILLIS);
    }
}
