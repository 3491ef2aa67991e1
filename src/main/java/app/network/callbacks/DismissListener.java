package app.network.callbacks;

/**
 * Declares no methods, so implementing it requires nothing and adds no behaviour.
 */
public interface DismissListener {
}
