package com.valvivik.manager;

import java.util.HashMap;
import java.util.Map;

public class LoanConfirmManager {

    private static final LoanConfirmManager instance = new LoanConfirmManager();

    public static LoanConfirmManager getInstance() {
        return instance;
    }

    /** One table row for LoanTableInfoAdapter: a map holding the single entry label -> value. */
    public Map<String, String> buildSingleParam(String label, String value) {
        Map<String, String> row = new HashMap<>();
        row.put(label, value);
        return row;
    }
}
