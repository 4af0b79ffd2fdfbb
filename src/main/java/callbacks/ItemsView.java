package callbacks;

import java.util.Collection;

/**
 * Loads the media files of one page type and deletes selected files.
 */
public interface ItemsView {
    void deleteFiles(Collection items);

    void loadMedia(int type);
}
