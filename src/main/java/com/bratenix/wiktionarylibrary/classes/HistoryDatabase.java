/*
 * Records visited pages in a Room database keyed by page key, each row holding the encoded page
 * line and a visit count. A single instance is built lazily with main-thread queries allowed. Each
 * add is one INSERT OR REPLACE that both stores the line and raises the count. getHistory reads
 * rows newest first and sets each parsed page's count from its row.
 */
package com.bratenix.wiktionarylibrary.classes;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.db.PooledStatement;
import app.db.StatementRunner;

import java.util.ArrayList;

/**
 * The pages shown, each with its number of visits. A visit replaces the page's row, so rowid
 * order is visiting order.
 */
@Database(entities = {HistoryDatabase.Visit.class}, version = 1, exportSchema = false)
public abstract class HistoryDatabase extends RoomDatabase
{
    @Entity(tableName = "history")
    public static class Visit
    {
        @PrimaryKey
        @NonNull
        public String pageKey = "";
        /** The page as WikiPage.toLine writes it. */
        @NonNull
        public String line = "";
        /**
         * The number of visits; it is 1 after a page's first visit.
         */
        public int count;
    }
    
    private static HistoryDatabase instance;
    
    private final StatementRunner insert = new StatementRunner(this)
    {
        @Override
        protected String createQuery()
        {
            // For a new key the subquery finds nothing, IFNULL gives 0 and count becomes 1. For a
            // key stored with count 3, the subquery reads 3 before the old row is replaced, so the
            // new row gets 4. Its fresh rowid moves it to the front of getHistory.
            return "INSERT OR REPLACE INTO history (pageKey, line, count) VALUES (?, ?, 1 + IFNULL((SELECT count FROM history WHERE pageKey = ?), 0))";
        }
        
        @Override
        protected void bind(SupportSQLiteStatement stmt, Object any)
        {
            WikiPage page = (WikiPage) any;
            stmt.bindString(1, page.getKey());
            stmt.bindString(2, WikiPage.toLine(page));
            // The key is bound twice: once as the row's key and once for the count subquery.
            stmt.bindString(3, page.getKey());
        }
    };
    
    public static synchronized HistoryDatabase getInstance(Context context)
    {
        if (instance == null)
            instance = Room.databaseBuilder(context.getApplicationContext(), HistoryDatabase.class, "history.db").allowMainThreadQueries().build();
        return instance;
    }
    
    /**
     * Records a visit of the page.
     */
    public void add(WikiPage page)
    {
        insert.insert(page);
    }
    
    /**
     * The visited pages, the last visited first, each with its visit count.
     */
    public ArrayList<WikiPage> getHistory()
    {
        PooledStatement statement = PooledStatement.obtain("SELECT line, count FROM history ORDER BY rowid DESC", 0);
        ArrayList<WikiPage> pages = new ArrayList<>();
        try (Cursor cursor = query(statement))
        {
            while (cursor.moveToNext())
            {
                WikiPage page = WikiPage.parseLine(cursor.getString(0));
                // The count comes from its own column, not from the encoded line.
                page.setCount(cursor.getInt(1));
                pages.add(page);
            }
        }
        finally
        {
            statement.recycle();
        }
        return pages;
    }
    
    public void delete(WikiPage page)
    {
        getOpenHelper().getWritableDatabase().delete("history", "pageKey = ?", new Object[]{page.getKey()});
    }
    
    public void clear()
    {
        getOpenHelper().getWritableDatabase().delete("history", null, null);
    }
}
