package lists;

import com.renlevo.todo.FirstScreenListItem;

import java.util.ArrayList;

/** The saved local tables to copy into cloud lists; running guards against a second copy. */
public class ListSnapshot {
    public static boolean running;
    public ArrayList<FirstScreenListItem> items;
}
