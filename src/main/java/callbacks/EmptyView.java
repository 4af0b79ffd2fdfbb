/*
 * Adds no methods; implementers get only what IBaseView declares.
 */
package callbacks;

import com.zalredor.secretshoot.base.IBaseView;

public interface EmptyView extends IBaseView {
}
