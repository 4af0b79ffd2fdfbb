package popup;

import android.content.Context;

/**
 * Creates pop-up menus that open below an anchor view.
 */
public class BottomMenuFactory {

    public static BottomMenuBuilder create(Context context) {
        return new BottomMenuBuilder(context);
    }
}
