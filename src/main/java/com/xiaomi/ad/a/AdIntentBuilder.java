/*
 * A fluent builder: each setter stores one value and returns the builder, so the calls can be
 * chained in any order. build turns the stored values into an explicit intent for the named
 * activity, with position id, ad uuid and type as extras. A class name must be set before build.
 */
package com.xiaomi.ad.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Builds the intent that starts one of the ad service's activities for a loaded ad.
 */
public class AdIntentBuilder {
    public static final String EXTRA_POSITION_ID = "positionId";
    public static final String EXTRA_AD_UUID = "adUuid";
    public static final String EXTRA_TYPE = "type";

    private String mPositionId;
    private String mAdUuid;
    private String mType;
    private String mClassName;

    public AdIntentBuilder setPositionId(String positionId) {
        mPositionId = positionId;
        return this;
    }

    public AdIntentBuilder setAdUuid(String adUuid) {
        mAdUuid = adUuid;
        return this;
    }

    public AdIntentBuilder setType(String type) {
        mType = type;
        return this;
    }

    public AdIntentBuilder setClassName(String activityClassName) {
        mClassName = activityClassName;
        return this;
    }

    public Intent build(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, mClassName);
        // Values that were never set go in as null extras.
        intent.putExtra(EXTRA_POSITION_ID, mPositionId);
        intent.putExtra(EXTRA_AD_UUID, mAdUuid);
        intent.putExtra(EXTRA_TYPE, mType);
        // Starting an activity from a non-activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK; an activity context needs no flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
