package callbacks;

/**
 * Presenter type of a screen; no member is called through it.
 */
public interface FloatBallPresenter {
}
