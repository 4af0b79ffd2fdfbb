package com.zalredor.secretshoot.widget.switchbutton;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The kyleduo SwitchButton, with the two-argument setChecked the settings screens call.
 */
public class SwitchButton extends com.kyleduo.switchbutton.SwitchButton {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * With notify false the state is set at once and the checked listener is not called, so
     * restoring a stored value or reverting a change writes nothing back.
     */
    public void setChecked(boolean checked, boolean notify) {
        if (notify) {
            setChecked(checked);
        } else {
            setCheckedImmediatelyNoEvent(checked);
        }
    }
}
