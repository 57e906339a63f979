// Stand-in for play-services-fitness's DataSource.
package com.google.android.gms.fitness.data;

import android.content.Context;

/**
 * Stand-in for play-services-fitness's DataSource (not served): the type of the data an app
 * writes.
 */
public final class DataSource {

    public static final int TYPE_RAW = 0;

    private final DataType dataType;

    private DataSource(DataType dataType) {
        this.dataType = dataType;
    }

    public DataType getDataType() {
        return dataType;
    }

    public static final class Builder {
        private DataType dataType;

        /** The stand-in's history is this app's own, so the package is not kept. */
        public Builder setAppPackageName(Context context) {
            return this;
        }

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        /** Only raw sources are written, so the type is not kept. */
        public Builder setType(int type) {
            return this;
        }

        public DataSource build() {
            // Only the data type is checked. The library also refuses a source whose type was
            // never set.
            if (dataType == null) throw new IllegalStateException("Must set data type");
            return new DataSource(dataType);
        }
    }
}
