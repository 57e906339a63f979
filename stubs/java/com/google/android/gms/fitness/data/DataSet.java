// Stand-in for play-services-fitness's DataSet.
package com.google.android.gms.fitness.data;

/**
 * Stand-in for play-services-fitness's DataSet (not served): the data points of one data source.
 */
public final class DataSet {

    private final DataSource dataSource;

    private DataSet(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public static DataSet create(DataSource dataSource) {
        return new DataSet(dataSource);
    }

    public DataPoint createDataPoint() {
        return new DataPoint(dataSource);
    }

    /** Nothing reads the points back, so they are not kept. */
    public void add(DataPoint dataPoint) {
        // Sources are compared by identity, so an equal source built separately is refused. The
        // library compares stream identifiers.
        if (dataPoint.getDataSource() != dataSource) {
            throw new IllegalArgumentException("The data point's source differs from the data set's");
        }
    }
}
