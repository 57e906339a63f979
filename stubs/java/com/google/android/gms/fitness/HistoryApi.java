// Stand-in for play-services-fitness's History API.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for play-services-fitness's History API (not served). It keeps, in this process, each
 * data point inserted through a connected client, in place of the user's Google Fit history.
 */
public class HistoryApi {

    private final List<DataPoint> history = new ArrayList<>();

    public PendingResult<Status> insertData(GoogleApiClient client, DataSet dataSet) {
        if (!client.isConnected()) {
            return new PendingResult<>(new Status(Status.SIGN_IN_REQUIRED));
        }
        synchronized (history) {
            history.addAll(dataSet.getDataPoints());
        }
        return new PendingResult<>(new Status(Status.SUCCESS));
    }

    /**
     * The stand-in's history, in insertion order (the real API reads it back with readData).
     */
    public List<DataPoint> getHistory() {
        synchronized (history) {
            return new ArrayList<>(history);
        }
    }
}
