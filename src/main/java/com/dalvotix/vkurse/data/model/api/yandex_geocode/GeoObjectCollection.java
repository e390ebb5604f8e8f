/*
 * Holds the "featureMember" array; getFeatureMembers returns it as parsed, or null when the key is
 * missing.
 */
package com.dalvotix.vkurse.data.model.api.yandex_geocode;

import com.google.gson.annotations.SerializedName;

public class GeoObjectCollection{

    @SerializedName("featureMember")
    private FeatureMember[] featureMembers;

    public FeatureMember[] getFeatureMembers() {
        return featureMembers;
    }
}
