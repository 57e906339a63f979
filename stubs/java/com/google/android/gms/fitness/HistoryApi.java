// Stand-in for play-services-fitness's History API.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;

/**
 * Stand-in for play-services-fitness's History API (not served): an insert through a connected
 * client succeeds, one through a client that is not connected is refused.
 */
public class HistoryApi {

    public PendingResult<Status> insertData(GoogleApiClient client, DataSet dataSet) {
        if (!client.isConnected()) {
            return new PendingResult<>(new Status(Status.SIGN_IN_REQUIRED));
        }
        return new PendingResult<>(new Status(Status.SUCCESS));
    }
}
