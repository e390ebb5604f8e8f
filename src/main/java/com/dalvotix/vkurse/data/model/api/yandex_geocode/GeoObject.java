/*
 * A geocoded object: its metadata leads to GeocoderMetaData's kind, and its Point gives the
 * position as one "pos" string.
 */
package com.dalvotix.vkurse.data.model.api.yandex_geocode;

import com.google.gson.annotations.SerializedName;

public class GeoObject {

    @SerializedName("metaDataProperty")
    private MetaDataProperty metaDataProperty;

    @SerializedName("Point")
    private Point point;

    public MetaDataProperty getMetaDataProperty() {
        return metaDataProperty;
    }

    public Point getPoint() {
        return point;
    }
}
