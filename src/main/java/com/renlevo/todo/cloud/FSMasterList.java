package com.renlevo.todo.cloud;

import java.util.HashMap;

/** The user's master list document: every cloud list, keyed by its id. */
public class FSMasterList {
    public HashMap<String, FSListInfo> mlst = new HashMap<>();

    public FSMasterList() {
    }
}
