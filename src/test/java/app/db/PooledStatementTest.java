/*
 * Checks the static statement pool in PooledStatement and the release path of StatementRunner. One
 * test covers which pooled statement is reused and how far the pool is trimmed; the other checks
 * that a bind failure during insert still gives the statement back.
 */
package app.db;

import static org.junit.Assert.*;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.bratenix.wiktionarylibrary.classes.HistoryDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PooledStatementTest {
    @Test
    public void reusesTheSmallestThatFitsAndTrimsThePool() {
        // The pool is static, so it is cleared first to keep earlier entries from changing which
        // one is picked.
        PooledStatement.pool.clear();
        PooledStatement two = PooledStatement.obtain("a", 2);
        PooledStatement five = PooledStatement.obtain("b", 5);
        two.recycle();
        five.recycle();
        PooledStatement three = PooledStatement.obtain("SELECT ?", 3);
        // A request for 3 finds entries of 2 and 5; 2 is too small, so the 5 is reused and takes
        // on the new SQL and argument count.
        assertSame(five, three);
        assertEquals("SELECT ?", three.getSql());
        assertEquals(3, three.getArgCount());

        PooledStatement.pool.clear();
        // Recycles capacities 21 to 36; the pool keeps the ten smallest, 21 to 30.
        for (int capacity = 1; capacity <= 16; capacity++)
            PooledStatement.obtain("c", capacity + 20).recycle();
        assertEquals(10, PooledStatement.pool.size());
        assertEquals(Integer.valueOf(21), PooledStatement.pool.firstKey());
        assertEquals(Integer.valueOf(30), PooledStatement.pool.lastKey());
    }

    @Test
    public void aFailingInsertReleasesItsStatement() {
        StatementRunner runner = new StatementRunner(HistoryDatabase.getInstance(RuntimeEnvironment.getApplication())) {
            @Override
            protected String createQuery() {
                return "INSERT INTO history (pageKey, line, count) VALUES (?, ?, 1)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Object any) {
                throw new IllegalArgumentException("bad entity");
            }
        };
        // Acquiring and releasing once leaves a known statement with the runner, so the test can
        // see whether insert returns it.
        SupportSQLiteStatement statement = runner.acquire();
        runner.release(statement);
        assertThrows(IllegalArgumentException.class, () -> runner.insert("x"));
        // Getting the same statement back shows that insert released it even though bind threw.
        assertSame(statement, runner.acquire());
    }
}
