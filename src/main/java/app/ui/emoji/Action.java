/*
 * A callback with no arguments, so callers can pass a lambda or a method reference.
 */
package app.ui.emoji;

/**
 * The action offered with a message (see AppUtils.showSnackbar), run when the user taps it.
 */
public interface Action {
    void execute();
}
