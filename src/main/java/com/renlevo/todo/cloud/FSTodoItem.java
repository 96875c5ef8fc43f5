package com.renlevo.todo.cloud;

/** One item of a cloud list: id, text (it), state (is: 0 open, 1 checked) and position (pos). */
public class FSTodoItem {
    public String id;
    public String it;
    public int is;
    public int pos;

    public FSTodoItem() {
    }
}
