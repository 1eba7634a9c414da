package app.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * A [SharedSQLiteStatement] subclass that binds an entity and executes it as an insert.
 * Subclasses implement [bind] to bind entity fields.
 */
public abstract class StatementRunner extends SharedSQLiteStatement {
    public StatementRunner(RoomDatabase database) { super(database); }

    /**
     * The statement is released in finally, so a failing bind or insert still returns it for
     * reuse.
     */
    public final void insert(Object any) {
        SupportSQLiteStatement stmt = acquire();
        try { bind(stmt, any); stmt.executeInsert(); }
        finally { release(stmt); }
    }

    /**
     * Implementations set the insert's parameters on stmt from the given entity; called once per
     * insert.
     */
    protected abstract void bind(SupportSQLiteStatement stmt, Object any);
}
