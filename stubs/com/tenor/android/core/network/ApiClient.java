// Stand-in for the Tenor GIF SDK (com.tenor.android.core), which no registry here serves:
// only the members this app calls.
package com.tenor.android.core.network;

import android.content.Context;

public class ApiClient {
    private static ApiService.IBuilder<IApiClient> builder;

    /** Keeps the client's settings (API key, context) for later requests. */
    public static void init(Context context, ApiService.IBuilder<IApiClient> apiBuilder) {
        // init here only keeps the builder in a field that nothing reads, so no client is built
        // from it.
        builder = apiBuilder;
    }
}
