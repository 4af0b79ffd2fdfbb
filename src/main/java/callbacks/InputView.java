package callbacks;

/**
 * Not an IBaseView. Offers length limit, length, read and clear access.
 */
public interface InputView {
    void setMaxLength(final int maxLength);

    int getLength();

    String getInput();

    void clearInput();
}
