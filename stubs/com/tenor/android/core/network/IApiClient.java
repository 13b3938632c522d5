// Stand-in for the Tenor GIF SDK (com.tenor.android.core), which no registry here serves:
// only the members this app calls.
package com.tenor.android.core.network;

/** The Tenor web API, as a type the builder is made for. */
public interface IApiClient {
}
