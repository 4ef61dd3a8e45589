package com.ellavik.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ooredoo.aptv.R;

import java.sql.SQLException;

/**
 * Opens app.db through OrmLite. Table layouts come from the config resource passed to the base
 * constructor, so that resource must match the entity classes.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    // name of the database file for your application
    public static final String DATABASE_NAME = "app.db";
    // any time you make changes to your database objects, you may have to
    // increase the database version
    public static final int DATABASE_VERSION = 2;

    // the DAO object we use to access the PreferredService table
    public Dao<PreferredService, Integer> simpleDao = null;
    public RuntimeExceptionDao<PreferredService, Integer> simpleRuntimeDao = null;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    /**
     * This is called when the database is first created. Usually you should
     * call createTable statements here to create the tables that will store
     * your data.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, NotificationMessage.class);
            TableUtils.createTable(connectionSource, PreferredService.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

        // Builds the cached runtime DAO as soon as the tables exist. The returned value is not
        // used here.
        getSimpleDataDao();
    }

    /**
     * This is called when your application is upgraded and it has a higher
     * version number. This allows you to adjust the various data to match the
     * new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Drops both tables whatever the versions are, so any upgrade discards every stored
            // notification and preferred service and then recreates empty tables. The true flag
            // ignores errors for a missing table.
            TableUtils.dropTable(connectionSource, NotificationMessage.class, true);
            TableUtils.dropTable(connectionSource, PreferredService.class, true);
            // after we drop the old databases, we create the new ones
            onCreate(db, connectionSource);

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the Database Access Object (DAO) for our PreferredService class. It will
     * create it or just give the cached value.
     */
    public Dao<PreferredService, Integer> getDao() throws SQLException {
        // The DAO is cached per helper instance. close() clears it so a reopened helper does not
        // reuse a DAO tied to the closed connection source.
        if (simpleDao == null) {
            simpleDao = getDao(PreferredService.class);
        }
        return simpleDao;
    }

    /**
     * Returns the RuntimeExceptionDao (Database Access Object) version of a Dao
     * for our PreferredService class. It will create it or just give the cached
     * value. RuntimeExceptionDao only throws RuntimeExceptions.
     */
    public RuntimeExceptionDao<PreferredService, Integer> getSimpleDataDao() {
        if (simpleRuntimeDao == null) {
            simpleRuntimeDao = getRuntimeExceptionDao(PreferredService.class);
        }
        return simpleRuntimeDao;
    }

    /**
     * Close the database connections and clear any cached DAOs.
     */
    @Override
    public void close() {
        // Connections close first, and the cached DAOs are cleared after.
        super.close();
        simpleDao = null;
        simpleRuntimeDao = null;
    }
}
