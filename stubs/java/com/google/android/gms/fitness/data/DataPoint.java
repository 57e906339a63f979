// Stand-in for play-services-fitness's DataPoint.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for play-services-fitness's DataPoint (not served): one value for each field of its
 * source's data type.
 */
public final class DataPoint {

    private final DataSource dataSource;
    private final Map<Field, Value> values = new HashMap<>();

    DataPoint(DataSource dataSource) {
        this.dataSource = dataSource;
        for (Field field : dataSource.getDataType().getFields()) {
            values.put(field, new Value());
        }
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    /** Nothing reads the interval back, so it is not kept. */
    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
        return this;
    }

    public Value getValue(Field field) {
        Value value = values.get(field);
        if (value == null) throw new IllegalArgumentException(field.getName() + " is not a field of "
                + dataSource.getDataType().getName());
        return value;
    }
}
