package wrapper;

/**
 * Stand-in for the ad service: an object handed across a binder interface.
 */
public final class ObjectWrapper {
}
