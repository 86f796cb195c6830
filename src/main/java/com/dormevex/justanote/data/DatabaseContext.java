/*
 * A ContextWrapper that treats a database name as a file path, not as a name under the app's own
 * database directory. getDatabasePath turns the name into a File ending in .db and creates its
 * parent folders. Both openOrCreateDatabase overloads open that file, so any code opening a
 * database through this context uses the redirected location.
 */
package com.dormevex.justanote.data;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class DatabaseContext extends ContextWrapper {
    public DatabaseContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath (String name) {
        String capturePath = name;
        // A name like "notes" becomes "notes.db", while "notes.db" is kept as it is.
        if (!name.endsWith(".db"))
            capturePath += ".db";
        File result = new File(capturePath);
        // Missing parent folders are created so SQLite can create the database file there.
        if (!result.getParentFile().exists())
            result.getParentFile().mkdirs();
        return result;
    }

    /**
     * mode is not passed on; the file comes from getDatabasePath above.
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase (String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase (String name, int mode, SQLiteDatabase.CursorFactory
            factory, DatabaseErrorHandler errorHandler) {
        // Both overloads open the file that getDatabasePath gives; errorHandler is not passed on.
        return openOrCreateDatabase(name, mode, factory);
    }
}
