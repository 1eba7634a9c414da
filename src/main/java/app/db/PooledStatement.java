/*
 * Keeps SQL text and bind arguments in parallel arrays indexed by 1-based parameter position, and
 * replays them onto another program through bindTo. obtain takes the smallest pooled instance
 * whose capacity is at least the requested argument count, or allocates a new one outside the
 * lock. recycle puts an instance back keyed by its capacity, then trims the pool. Because the pool
 * is keyed by capacity, it holds at most one instance per capacity. Callers bind values after
 * obtain and hand the instance back with recycle.
 */
package app.db;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A lightweight [SupportSQLiteQuery] and [SupportSQLiteProgram] backed by typed arrays.
 * Instances are pooled by capacity and reused.
 */
public class PooledStatement implements SupportSQLiteQuery, SupportSQLiteProgram {
    /**
     * Type tags stored per index; 0, the array default, marks an index never bound, which
     * bindTo skips.
     */
    private static final int TYPE_NULL = 1;
    private static final int TYPE_LONG = 2;
    private static final int TYPE_DOUBLE = 3;
    private static final int TYPE_STRING = 4;
    private static final int TYPE_BLOB = 5;

    /**
     * Volatile, so a read on another thread sees the latest text written by setSqlAndArgs.
     */
    private volatile String sql;
    /**
     * One type tag per index; slot 0 is never read, because the loop in bindTo starts at 1.
     */
    private final int[] types;
    final long[] longs;
    final double[] doubles;
    final String[] strings;
    final byte[][] blobs;
    /**
     * Fixed at construction, and each array has capacity + 1 slots, so indexes 1 to capacity are
     * valid.
     */
    final int capacity;
    /**
     * Number of indexes bindTo replays. It can be below capacity when a larger pooled instance is
     * reused: capacity 5 with argCount 3 replays indexes 1 to 3.
     */
    int argCount;

    // TreeMap sorted by capacity — ceilingEntry finds the smallest cached statement
    // whose capacity fits the requested bind arg count.
    static final TreeMap<Integer, PooledStatement> pool = new TreeMap<>();
    /**
     * Once the pool grows past 15 entries, trimPool cuts it back to 10.
     */
    private static final int POOL_MAX = 15;
    private static final int TRIM_TO = 10;

    public static PooledStatement obtain(String sql, int bindArgCount) {
        synchronized (pool) {
            // With pool keys {2, 4, 8}, a request for 3 gets the key-4 instance; a request for 9
            // gets null and falls through to a new instance of capacity 9.
            Map.Entry<Integer, PooledStatement> entry = pool.ceilingEntry(bindArgCount);
            if (entry != null) {
                // Removed by key while holding the lock, so the same instance cannot go to two
                // callers.
                pool.remove(entry.getKey());
                PooledStatement s = entry.getValue();
                // Only sql and argCount are reset here; type tags and values from the last use
                // stay in the arrays until they are rebound or clearBindings runs.
                s.setSqlAndArgs(sql, bindArgCount);
                return s;
            }
        }
        // Allocated outside the lock, with a capacity that matches the request exactly.
        PooledStatement s = new PooledStatement(bindArgCount);
        s.setSqlAndArgs(sql, bindArgCount);
        return s;
    }

    private static void trimPool() {
        if (pool.size() > POOL_MAX) {
            // With 16 entries, removeCount is 6, which leaves 10.
            int removeCount = pool.size() - TRIM_TO;
            // Walking keys in descending order drops the largest capacities first and keeps the
            // small ones.
            Iterator<Integer> it = pool.descendingKeySet().iterator();
            for (int i = 0; i < removeCount; i++) {
                // Each remove on the iterator must follow a next, or remove throws
                // IllegalStateException.
                it.next();
                it.remove();
            }
        }
    }

    private PooledStatement(int cap) {
        capacity = cap;
        // One extra slot, because parameter indexes start at 1 and slot 0 stays unused.
        int n = cap + 1;
        types = new int[n];
        longs = new long[n];
        doubles = new double[n];
        strings = new String[n];
        blobs = new byte[n][];
    }

    void setSqlAndArgs(String sql, int bindArgCount) {
        this.sql = sql;
        this.argCount = bindArgCount;
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public int getArgCount() {
        return argCount;
    }

    @Override
    public void bindTo(SupportSQLiteProgram binder) {
        for (int i = 1; i <= argCount; i++) {
            switch (types[i]) {
                case TYPE_NULL:   binder.bindNull(i); break;
                case TYPE_LONG:   binder.bindLong(i, longs[i]); break;
                case TYPE_DOUBLE: binder.bindDouble(i, doubles[i]); break;
                case TYPE_STRING: binder.bindString(i, strings[i]); break;
                case TYPE_BLOB:   binder.bindBlob(i, blobs[i]); break;
                // Tag 0 means never bound or cleared; nothing is called on binder for that index.
                default: break;
            }
        }
    }

    @Override
    public void bindNull(int index) {
        // Only the tag changes; any old value in the typed arrays stays but is not read, because
        // bindTo picks the array by tag.
        types[index] = TYPE_NULL;
    }

    @Override
    public void bindLong(int index, long value) {
        types[index] = TYPE_LONG;
        longs[index] = value;
    }

    @Override
    public void bindDouble(int index, double value) {
        types[index] = TYPE_DOUBLE;
        doubles[index] = value;
    }

    @Override
    public void bindString(int index, String value) {
        types[index] = TYPE_STRING;
        strings[index] = value;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        types[index] = TYPE_BLOB;
        // Stores the array reference, so changes the caller makes to the array before bindTo are
        // what gets bound.
        blobs[index] = value;
    }

    @Override
    public void clearBindings() {
        // Resets only the tags; old values stay in the typed arrays but bindTo no longer reaches
        // them.
        Arrays.fill(types, 0);
    }

    @Override
    public void close() {
        // no resources to close
    }

    /**
     * Return this statement to the pool for reuse.
     */
    public void recycle() {
        synchronized (pool) {
            // put replaces any instance already stored under the same capacity, and that instance
            // drops out of the pool.
            pool.put(capacity, this);
            // Trimmed inside the same lock, so the size check and removals cannot interleave with
            // obtain.
            trimPool();
        }
    }

}
