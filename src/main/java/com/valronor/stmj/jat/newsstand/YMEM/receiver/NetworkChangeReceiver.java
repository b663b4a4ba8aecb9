package com.valronor.stmj.jat.newsstand.YMEM.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valronor.stmj.jat.newsstand.YMEM.app.ApplicationLifecycleHandler;
import com.valronor.stmj.jat.newsstand.YMEM.app.JBSMApplication;
import com.valronor.stmj.jat.newsstand.YMEM.ipauth.IpUtils;
import com.valronor.stmj.jat.newsstand.YMEM.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.YMEM.utils.AppUtils;

/**
 * This is the singleton class for monitoring network changes using android {@link BroadcastReceiver}.
 */

public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * While true, the next broadcast is skipped. onReceive clears it on any skipped broadcast, so
     * it suppresses at most one.
     */
    private boolean isBroadcastRegisterEvent = false;
    private static volatile NetworkChangeReceiver ourInstance;

    /**
     * Throws if an instance already exists, so the single instance stays single even if this
     * private constructor is reached another way.
     */
    private NetworkChangeReceiver() {
        if (null != ourInstance) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    /**
     * Double-checked locking. The volatile field makes the unsynchronized first read see a fully
     * built instance.
     */
    public static NetworkChangeReceiver getInstance() {
        if (null == ourInstance) {
            // To make thread safe
            synchronized (NetworkChangeReceiver.class) {
                if (null == ourInstance) {
                    ourInstance = new NetworkChangeReceiver();
                }
            }
        }
        return ourInstance;
    }

    private boolean isBroadcastRegisterEvent() {
        return isBroadcastRegisterEvent;
    }

    /**
     * This is the method which is being called upon network changed. Here, all operations are
     * handled based on network availability.
     *
     * @param context: receiver context
     */

    private void performOperationsBasedOnNetworkAvailability(Context context) {
        // Assumes the application object is a JBSMApplication; anything else throws
        // ClassCastException.
        JBSMApplication application = (JBSMApplication) context.getApplicationContext();
        // Offline: marks the network dialog as needed on download, flags the network unavailable,
        // and runs nothing else.
        if (!AppUtils.checkNetwork(context.getApplicationContext())) {
            // Setting the Network dialog popup logic here.
            JBSMSharedPreference.INSTANCE.setRequiredToDisplayNetworkDialogOnDownload(context, true);
            application.setNetworkAvailable(false);
            return;
        }
        JBSMSharedPreference.INSTANCE.setRequiredToDisplayNetworkDialogOnDownload(context, false);
        application.setNetworkAvailable(true);
        // If external storage permission is not granted then in those cases no performing any type of operation.
        if (!AppUtils.isPermissionGrantedForExternalStorage(context.getApplicationContext())) {
            return;
        }
        // Launching the IP authentication in background.
        new IpUtils().performIpAuthInBackground(context.getApplicationContext(), null);
        // All network related tasks will be handled here.
        AppUtils.handleNetworkOperations(context.getApplicationContext());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Work runs only for broadcasts with extras, while the app is in the foreground and no
        // skip is pending. Any other case resets the skip flag.
        if (null != intent.getExtras() && !isBroadcastRegisterEvent()
                && ApplicationLifecycleHandler.INSTANCE.isAppInForeground()) {
            performOperationsBasedOnNetworkAvailability(context);
        } else {
            setBroadcastRegisterEvent(false);
        }
    }

    public void setBroadcastRegisterEvent(boolean broadcastRegisterEvent) {
        isBroadcastRegisterEvent = broadcastRegisterEvent;
    }
}
