// Stand-in for the Tenor GIF SDK (com.tenor.android.core), which no registry here serves:
// only the members this app calls.
package com.tenor.android.core.network;

import android.content.Context;

public class ApiService {

    public interface IBuilder<T> {
        IBuilder<T> apiKey(String apiKey);
    }

    public static class Builder<T> implements IBuilder<T> {
        private final Context context;
        private String apiKey;

        /**
         * The Builder ignores its Class argument and only stores the application context and the
         * key, and nothing in this stub reads either back.
         */
        public Builder(Context context, Class<T> type) {
            this.context = context.getApplicationContext();
        }

        @Override
        public IBuilder<T> apiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }
    }
}
