package com.renlevo.todo;

/**
 * A local table of the home screen: its prefs key (also its SQLite table name) and its name.
 */
public class FirstScreenListItem {
    public String key;
    public String name;

    public FirstScreenListItem(String key, String name) {
        this.key = key;
        this.name = name;
    }
}
