/*
 * Keeps favourite pages in a Room database with one table keyed by page key. Each row stores the
 * page's id, its title and the line written by WikiPage.toLine. A single instance is built lazily
 * with main-thread queries allowed, so callers use it synchronously. Adds go through a
 * StatementRunner that binds a WikiPage into an INSERT OR REPLACE. Reads take a pooled statement,
 * run it and recycle it in finally, rebuilding each page from its stored line with
 * WikiPage.parseLine.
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
 * The user's favourite pages. Adding a page again replaces its row, so rowid order is adding
 * order.
 */
@Database(entities = {FavoritesDatabase.Favorite.class}, version = 1, exportSchema = false)
public abstract class FavoritesDatabase extends RoomDatabase
{
    @Entity(tableName = "favorites")
    public static class Favorite
    {
        /**
         * Adding a page whose key already exists replaces that row. Note that isFavorite looks
         * rows up by pageId rather than by this key.
         */
        @PrimaryKey
        @NonNull
        public String pageKey = "";
        public int pageId;
        @NonNull
        public String title = "";
        /** The page as WikiPage.toLine writes it. */
        @NonNull
        public String line = "";
    }
    
    // This is shared by every caller of getInstance.
    private static FavoritesDatabase instance;
    
    private final StatementRunner insert = new StatementRunner(this)
    {
        @Override
        protected String createQuery()
        {
            return "INSERT OR REPLACE INTO favorites (pageKey, pageId, title, line) VALUES (?, ?, ?, ?)";
        }
        
        // Values are bound in the order of the query's four placeholders: key, id, title and
        // encoded line.
        @Override
        protected void bind(SupportSQLiteStatement stmt, Object any)
        {
            WikiPage page = (WikiPage) any;
            stmt.bindString(1, page.getKey());
            stmt.bindLong(2, page.getId());
            stmt.bindString(3, page.getTitle());
            stmt.bindString(4, WikiPage.toLine(page));
        }
    };
    
    public static synchronized FavoritesDatabase getInstance(Context context)
    {
        // The method is synchronized, so two threads cannot each build a database. Using the
        // application context keeps the instance from holding on to an activity.
        if (instance == null)
            instance = Room.databaseBuilder(context.getApplicationContext(), FavoritesDatabase.class, "favorites.db").allowMainThreadQueries().build();
        return instance;
    }
    
    public void add(WikiPage page)
    {
        insert.insert(page);
    }
    
    public boolean isFavorite(int pageId)
    {
        PooledStatement statement = PooledStatement.obtain("SELECT 1 FROM favorites WHERE pageId = ?", 1);
        statement.bindLong(1, pageId);
        try (Cursor cursor = query(statement))
        {
            // True when at least one row has this pageId.
            return cursor.moveToFirst();
        }
        finally
        {
            // Recycled in finally, so the pooled statement is returned even when the query throws.
            statement.recycle();
        }
    }
    
    /**
     * The favourites from A to Z by title, or the last added first.
     */
    public ArrayList<WikiPage> getFavorites(boolean sortAsc)
    {
        // Only one of two fixed ORDER BY texts is appended. With sortAsc true, "apple" comes
        // before "Banana" because NOCASE ignores case; with false, the newest row comes first.
        PooledStatement statement = PooledStatement.obtain("SELECT line FROM favorites ORDER BY " + (sortAsc ? "title COLLATE NOCASE" : "rowid DESC"), 0);
        ArrayList<WikiPage> pages = new ArrayList<>();
        try (Cursor cursor = query(statement))
        {
            while (cursor.moveToNext())
                pages.add(WikiPage.parseLine(cursor.getString(0)));
        }
        finally
        {
            statement.recycle();
        }
        return pages;
    }
    
    public void delete(WikiPage page)
    {
        // A key with no row deletes nothing.
        getOpenHelper().getWritableDatabase().delete("favorites", "pageKey = ?", new Object[]{page.getKey()});
    }
    
    public void clear()
    {
        getOpenHelper().getWritableDatabase().delete("favorites", null, null);
    }
}
