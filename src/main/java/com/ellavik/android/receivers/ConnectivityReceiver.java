/*
 * Listens for connectivity broadcasts and reads the current network type on each one. When the
 * type has changed and is not none, it logs the change and relays it inside the app as a local
 * NETWORK_CHANGED_ACTION broadcast, with the type name in the CONNECTIVITY extra. The last relayed
 * type is kept in a static field because the system creates a new receiver for each broadcast.
 */
package com.ellavik.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ellavik.android.util.Logger;
import com.ellavik.android.util.NetworkUtil;

public class ConnectivityReceiver extends BroadcastReceiver {

    public static boolean connected = true;
    /**
     * Starts null, so the first status that is not none always counts as a change and is
     * broadcast.
     */
    public static NetworkUtil.Connectivity connectivity;

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkUtil.Connectivity connectivityBefore = connectivity;
        NetworkUtil.Connectivity connectivityCurrent = NetworkUtil.getConnectivityStatus(context);
        // Losing the network is neither broadcast nor stored. If the same type returns after an
        // outage, it still equals the stored value and no broadcast is sent.
        if ((connectivityBefore != connectivityCurrent) && (connectivityCurrent != NetworkUtil.Connectivity.TYPE_NONE)) {
            // Broadcast the new connectivity type
            String message = "Connectivity Type:" + connectivityCurrent.toString();
            Logger.error("NETWORK_CHANGE", message);
            final Intent broadCastIntent = new Intent(NetworkUtil.NETWORK_CHANGED_ACTION);
            broadCastIntent.putExtra("CONNECTIVITY",connectivityCurrent.toString());
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadCastIntent);
            connectivity = connectivityCurrent;
        }
    }
}
