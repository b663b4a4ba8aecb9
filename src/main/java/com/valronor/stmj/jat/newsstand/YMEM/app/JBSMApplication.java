/*
 * At launch this registers the foreground counter for all activities and the shared network
 * receiver for connectivity broadcasts. isNetworkAvailable holds the network state, which
 * JBSMApplicationTest sees turn false after a connectivity broadcast.
 */
package com.valronor.stmj.jat.newsstand.YMEM.app;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.valronor.stmj.jat.newsstand.YMEM.receiver.NetworkChangeReceiver;

public class JBSMApplication extends Application {
    private boolean isNetworkAvailable;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before any activity can start, so no start or stop is missed by the counter.
        registerActivityLifecycleCallbacks(ApplicationLifecycleHandler.INSTANCE);
        NetworkChangeReceiver receiver = NetworkChangeReceiver.getInstance();
        // The system answers this registration at once with its sticky broadcast, which is skipped.
        receiver.setBroadcastRegisterEvent(true);
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean isNetworkAvailable() {
        return isNetworkAvailable;
    }

    public void setNetworkAvailable(boolean networkAvailable) {
        isNetworkAvailable = networkAvailable;
    }
}
