package app.db;

import androidx.room.h_2;

import app.sqlite.SqliteStatement;

/**
 * A [DatabaseStatement] subclass that binds an entity and executes it as an insert.
 * Subclasses implement [bind] to bind entity fields.
 */
public abstract class StatementRunner extends DatabaseStatement {
    public StatementRunner(h_2 database) { super(database); }

    /**
     * The statement is released in finally, so a failing bind or insert still returns it for
     * reuse.
     */
    public final void insert(Object any) {
        SqliteStatement stmt = acquire();
        try { bind(stmt, any); stmt.executeInsert(); }
        finally { release(stmt); }
    }

    /**
     * Implementations set the insert's parameters on stmt from the given entity; called once per
     * insert.
     */
    protected abstract void bind(SqliteStatement stmt, Object any);
}
