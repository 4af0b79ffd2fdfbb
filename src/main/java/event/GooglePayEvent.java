package event;

import com.zalredor.secretshoot.bean.GooglePayBean;

/**
 * The server's verdict on purchases it accepted, posted on the event bus after a verification.
 */
public class GooglePayEvent {
    private final GooglePayBean mPayBean;

    public GooglePayEvent(GooglePayBean payBean) {
        mPayBean = payBean;
    }

    public GooglePayBean getPayBean() {
        return mPayBean;
    }
}
