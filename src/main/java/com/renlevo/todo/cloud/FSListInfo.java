package com.renlevo.todo.cloud;

/**
 * One cloud list as kept in the master list: name (ln), id (lid), colour (clr) and position
 * (pos, a number as text).
 */
public class FSListInfo {
    public String ln;
    public String lid;
    public String clr;
    public String pos;

    public FSListInfo() {
    }
}
