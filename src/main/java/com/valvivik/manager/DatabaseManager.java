/*
 * Lazily created singleton that holds the DAO session for the "mmg.db" database. init must be
 * called with a Context before use; until then getDaoSession returns null.
 */
package com.valvivik.manager;

import android.content.Context;

import com.galsavan.dao.DaoMaster;
import com.galsavan.dao.DaoSession;

public class DatabaseManager{

    private final String databaseName = "mmg.db";

    /**
     * volatile makes the double-checked locking below publish a fully built instance to other
     * threads.
     */
    private volatile static DatabaseManager instance;

    private DaoSession daoSession;

    private DatabaseManager(){

    }

    public static DatabaseManager getInstance(){

        if (instance == null) {

            synchronized (DatabaseManager.class) {

                if (instance == null) {

                    instance = new DatabaseManager();
                }
            }
        }

        return instance;
    }

    public void init(Context context){

        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, databaseName, null);

        // Each call opens a writable database and replaces the previous session.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public DaoSession getDaoSession(){

        return daoSession;
    }
}
