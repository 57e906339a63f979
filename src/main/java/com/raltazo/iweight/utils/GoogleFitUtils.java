package com.raltazo.iweight.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * There is one shared instance. userName comes from the first getInstance call only, the
 * listener from the latest; use setUserName to switch users.
 */
public class GoogleFitUtils {

    private static final String TAG = "GoogleFitUtils";
    /**
     * Preferences key. onConnected notifies the listener only while nothing is stored under it.
     */
    public static final String SP_FIT_USER_NAME = "FIT_USER_NAME";

    private GoogleApiClient client = null;
    private OnFitConnectListener listener;

    private String userName;

    private GoogleFitUtils(String userName, OnFitConnectListener listener) {
        this.userName = userName;
        this.listener = listener;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isConnected(){
        return client != null && client.isConnected();
    }

    public void disconnect(){
        // The client is cleared only when it is connected. A built but unconnected client is kept
        // and reused.
        if(isConnected()) {
            client.disconnect();
            client = null;
        }
    }

    private static volatile GoogleFitUtils instance;
    public static GoogleFitUtils getInstance(String userName, OnFitConnectListener listener) {
        synchronized (GoogleFitUtils.class) {
            if (instance == null) {
                synchronized (GoogleFitUtils.class) {
                    if (instance == null) {
                        instance = new GoogleFitUtils(userName, listener);
                    }
                }
            }
            // the latest main screen hears the connection, an earlier one may be closed
            instance.listener = listener;
            return instance;
        }

    }

    public void buildConfigClient(final AppCompatActivity activity){
        // An existing client is reconnected rather than rebuilt, so the activity and scopes from
        // the first build stay in effect.
        if(client != null) {
            client.connect();
            return;
        }
        client = new GoogleApiClient.Builder(activity)
                .addApi(Fitness.CONFIG_API)
                .addApi(Fitness.HISTORY_API)
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        L.e(TAG, "customClient Connected!!!");
                        String oldName = (String) SPUtils.get(activity.getApplicationContext(), SP_FIT_USER_NAME, "");

                        // Fires only when no name is stored under SP_FIT_USER_NAME and a listener
                        // exists.
                        if(listener != null && TextUtils.isEmpty(oldName))
                            listener.onFitConnect(userName);

                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        // Log the reason the connection was lost.
                        if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
                            L.e(TAG, "Connection lost.  Cause: Network Lost.");
                        } else if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
                            L.e(TAG, "Connection lost.  Reason: Service Disconnected");
                        }
                    }
                })
                .enableAutoManage(activity, 0, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        // Releasing and clearing the client makes the next buildConfigClient build
                        // a new one for this activity. insertData is skipped until then.
                        client.stopAutoManage(activity);
                        client = null;
                        Log.e(TAG, "Google Play services connection failed. Cause: " +
                                result.toString());
                    }
                })
                .build();
    }

    public void insertData(Context context, String userName, float weight){
        // Data is written only for the user this instance was set up with, and only while a client
        // exists. Any other call is dropped silently.
        if(TextUtils.equals(this.userName, userName)
                && client != null)
            new InsertDataTask(context, weight).execute();
    }

    private class InsertDataTask extends AsyncTask<Void, Void, Void> {

        /**
         * The default of 70 is always overwritten by the constructor.
         */
        float weight = 70;
        Context context;

        public InsertDataTask(Context context, float weight) {
            this.weight = weight;
            this.context = context;
        }
        @Override
        protected Void doInBackground(Void... voids) {

            // This runs off the main thread because await blocks for up to one minute.
            DataSet dataSet = insertFitnessData(context, weight);
            L.e(TAG, "Inserting the dataset in the History API.");
            // The client is read once and checked again here because onConnectionFailed or
            // disconnect can set it to null after the task starts.
            GoogleApiClient insertClient = client;
            if(insertClient == null) return null;
            com.google.android.gms.common.api.Status insertStatus =
                    Fitness.HistoryApi.insertData(insertClient, dataSet)
                            .await(1, TimeUnit.MINUTES);

            // A failed insert is only logged and is not retried.
            if (!insertStatus.isSuccess()) {
                L.e(TAG, "There was a problem inserting the dataset.");
                return null;
            }
            return null;
        }

    }

    /**
     * Create a {@link DataSet} holding a single weight data point covering the last hour,
     * ready to be inserted into the History API.
     */
    private DataSet insertFitnessData(Context context, float weight) {
        L.e(TAG, "Creating a new data insert custom request.");

        // First, create a new dataset and insertion custom.
        Calendar cal = Calendar.getInstance();
        Date now = new Date();
        cal.setTime(now);
        // The interval ends now and starts one hour earlier, so end minus start is 3,600,000 ms.
        long endTime = cal.getTimeInMillis();
        cal.add(Calendar.HOUR_OF_DAY, -1);
        long startTime = cal.getTimeInMillis();


        DataSource dataSource = new DataSource.Builder()
                .setAppPackageName(context)
                .setDataType(DataType.TYPE_WEIGHT)
                .setType(DataSource.TYPE_RAW)
                .build();

        DataSet dataSet = DataSet.create(dataSource);
        // For each data point, specify a start time, end time, and the data value -- in this case,
        // the weight.
        DataPoint dataPoint =
                dataSet.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
        // Google Fit stores weight in kilograms, so the caller must pass kg.
        dataPoint.getValue(Field.FIELD_WEIGHT).setFloat(weight);
        dataSet.add(dataPoint);


        return dataSet;
    }

    public interface OnFitConnectListener{
        void onFitConnect(String userName);
    }

}
