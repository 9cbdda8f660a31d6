/*
 * Stand-in for Google app indexing's com.google.android.gms.appindexing.Action (not served by a
 * registry): the view action, which this stand-in does not send anywhere.
 */
package com.google.android.gms.appindexing;

public class Action {

    public static class Builder {

        public Builder(String actionType) {
        }

        public Builder setObject(Thing object) {
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            return this;
        }

        public Action build() {
            return new Action();
        }
    }
}
