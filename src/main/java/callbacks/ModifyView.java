/*
 * View with one success callback for a completed modification.
 */
package callbacks;

import com.zalredor.secretshoot.base.IBaseView;

public interface ModifyView extends IBaseView{
    /**
     * 修改成功回调
     */
    public void onModifySuccess();
}
