package callbacks;

import com.zalredor.secretshoot.base.IBaseView;

import java.util.List;

/**
 * onMediaLoad takes a raw List, so the element type goes unchecked.
 */
public interface MediaView extends IBaseView {
    /**
     * 加载媒体文件数据
     *
     * @param medias
     */
    void onMediaLoad(List medias);

    /**
     * 删除媒体文件结果
     *
     * @param result
     */
    void onDelete(boolean result);
}
