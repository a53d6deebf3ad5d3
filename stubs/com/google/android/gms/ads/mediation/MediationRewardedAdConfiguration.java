// Plain stand-in for Google Mobile Ads' MediationRewardedAdConfiguration: the real SDK is not served here.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public class MediationRewardedAdConfiguration extends MediationAdConfiguration {
    public MediationRewardedAdConfiguration(Context context, Bundle serverParameters) {
        super(context, serverParameters);
    }
}
