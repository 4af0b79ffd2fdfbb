/*
 * Gesture-password screen view: shows a normal or error hint and switches gesture input on or off.
 */
package callbacks;

import com.zalredor.secretshoot.base.IBaseView;

public interface GesturePsdView extends IBaseView {
    //普通提示语
    public void setNormalGesturePsdHint(String hint);

    //错误提示语
    public void setErrGesturePsdHint(String errHint);

    //设置手势锁是否可用
    public void setGesturePsdEnable(boolean keyState);

}
