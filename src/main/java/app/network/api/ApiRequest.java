package app.network.api;

/**
 * Marker interface for request holders; it declares no methods.
 */
public interface ApiRequest {}
