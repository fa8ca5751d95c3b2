package app.ui.emoji;

/**
 * The action offered with a message (see a.b.k.r.w0), run when the user taps it.
 */
public interface Action {
    void execute();
}
