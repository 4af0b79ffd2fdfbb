package callbacks;

import java.util.Collection;

/**
 * The count comes separately and nothing ties it to the size of items.
 */
public interface ItemsView {
    void showItems(Collection items);

    void showCount(int count);
}
