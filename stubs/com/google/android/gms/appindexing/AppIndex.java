/*
 * Stand-in for Google app indexing's com.google.android.gms.appindexing.AppIndex (not served by a
 * registry, and no Play services run here): starting and ending a view action records nothing.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {

    public static final Object API = new Object();
    public static final AppIndex AppIndexApi = new AppIndex();

    public void start(GoogleApiClient client, Action action) {
    }

    public void end(GoogleApiClient client, Action action) {
    }
}
