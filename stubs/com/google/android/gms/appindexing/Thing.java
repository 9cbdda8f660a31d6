/*
 * Stand-in for Google app indexing's com.google.android.gms.appindexing.Thing (not served by a
 * registry): the indexed page, which this stand-in does not send anywhere.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {

    public static class Builder {

        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
