package com.google.android.gms.fitness.data;

import android.content.Context;

/**
 * Stand-in for play-services-fitness's DataSource (not served): which app wrote the data, of
 * which type.
 */
public final class DataSource {

    public static final int TYPE_RAW = 0;

    private final String appPackageName;
    private final DataType dataType;

    private DataSource(String appPackageName, DataType dataType) {
        this.appPackageName = appPackageName;
        this.dataType = dataType;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public DataType getDataType() {
        return dataType;
    }

    public static final class Builder {
        private String appPackageName;
        private DataType dataType;

        public Builder setAppPackageName(Context context) {
            this.appPackageName = context.getPackageName();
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
            if (dataType == null) throw new IllegalStateException("Must set data type");
            return new DataSource(appPackageName, dataType);
        }
    }
}
