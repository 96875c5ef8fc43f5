package i8;

import com.renlevo.todo.cloud.FSTodoItem;

import java.util.Comparator;

/** Mode 2 (the one in use) orders items by text, ignoring case; other modes keep the order. */
public class ItemComparator implements Comparator<FSTodoItem> {
    public final int mode;

    public ItemComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(FSTodoItem a, FSTodoItem b) {
        if (mode == 2)
            return a.it.compareToIgnoreCase(b.it);
        return 0;
    }
}
