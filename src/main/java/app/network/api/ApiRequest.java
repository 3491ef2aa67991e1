package app.network.api;

/**
 * A request that can be run again; the holders and the retry lambdas in ApiRequests implement it.
 */
public interface ApiRequest {
    void run();
}
