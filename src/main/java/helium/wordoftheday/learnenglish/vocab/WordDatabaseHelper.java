/*
 * Keeps saved words in a local SQLite database named "wotd", in one table, savedwords, created at
 * version 1. saveWord first looks the word up with findByWordId and inserts only when no row has
 * that wordId, so through this path each wordId is stored once. getSavedWords and findByWordId
 * turn rows back into WordOfTheDay objects, and deleteWord removes rows by wordId. Reads and
 * deletes reuse cached handles, reopened only when missing or closed.
 */
package helium.wordoftheday.learnenglish.vocab;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import helium.wordoftheday.learnenglish.vocab.api.model.WordOfTheDay;

import java.util.ArrayList;

public class WordDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Opened on first use and reopened if closed; saveWord does not use these and asks the helper
     * for a writable database each time.
     */
    private SQLiteDatabase writableDb, readableDb;

    public WordDatabaseHelper(Context context) {
        super(context, "wotd", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY, so it aliases SQLite's rowid and is filled in on insert;
        // wordId holds the word's own id.
        String CREATE_TABLE = "CREATE TABLE " + "savedwords" + "(id INTEGER PRIMARY KEY," + "wordId" + " INTEGER," +
                "word" + " TEXT," + "description" + " TEXT," + "link" + " TEXT," + "source" + " TEXT," + "audioLink" + " TEXT," +
                "date" + " TEXT" + ")";
        db.execSQL(CREATE_TABLE);
        // Indexes wordId, the column findByWordId and deleteWord filter on.
        db.execSQL("CREATE INDEX wordId ON savedwords(wordId)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    void saveWord(WordOfTheDay word) {
        // A wordId that already has a row is skipped, so saving twice leaves one row.
        if (findByWordId(word.wordId) == null) {
            try {
                SQLiteDatabase db = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("wordId", word.wordId);
                values.put("word", word.title);
                values.put("audioLink", word.audioLink);
                values.put("date", word.date);
                values.put("link", word.furtherLink);
                values.put("description", word.description);
                values.put("source", word.source);
                // insert returns -1 on failure rather than throwing, and other exceptions are only
                // printed, so the caller is never told a save failed.
                db.insert("savedwords", null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<Object> getSavedWords() {
        ArrayList<Object> words = new ArrayList<>();
        if (readableDb == null || !readableDb.isOpen()) {
            readableDb = this.getReadableDatabase();
        }
        // Descending id puts the latest inserted rows first, since SQLite hands out increasing
        // rowids in normal use.
        Cursor cursor = readableDb.rawQuery("SELECT * FROM savedwords ORDER BY id DESC", null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                WordOfTheDay word = new WordOfTheDay();
                word.wordId = cursor.getInt(cursor.getColumnIndex("wordId"));
                word.title = cursor.getString(cursor.getColumnIndex("word"));
                word.description = cursor.getString(cursor.getColumnIndex("description"));
                word.date = cursor.getString(cursor.getColumnIndex("date"));
                word.furtherLink = cursor.getString(cursor.getColumnIndex("link"));
                word.source = cursor.getString(cursor.getColumnIndex("source"));
                word.audioLink = cursor.getString(cursor.getColumnIndex("audioLink"));
                words.add(word);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return words;
    }

    WordOfTheDay findByWordId(int id) {
        if (readableDb == null || !readableDb.isOpen()) {
            readableDb = this.getReadableDatabase();
        }
        Cursor cursor = readableDb.rawQuery("SELECT * FROM savedwords WHERE wordId = " + id, null);
        // Only the first matching row is read; no match returns null, which saveWord takes as not
        // yet saved.
        if (cursor.moveToFirst()) {
            WordOfTheDay word = new WordOfTheDay();
            word.wordId = cursor.getInt(cursor.getColumnIndex("wordId"));
            word.title = cursor.getString(cursor.getColumnIndex("word"));
            word.description = cursor.getString(cursor.getColumnIndex("description"));
            word.date = cursor.getString(cursor.getColumnIndex("date"));
            word.furtherLink = cursor.getString(cursor.getColumnIndex("link"));
            word.source = cursor.getString(cursor.getColumnIndex("source"));
            word.audioLink = cursor.getString(cursor.getColumnIndex("audioLink"));
            cursor.close();
            return word;
        } else {
            cursor.close();
            return null;
        }
    }

    void deleteWord(int id) {
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = this.getWritableDatabase();
        }
        // Removes every row with this wordId; an unknown wordId changes nothing.
        String rawQuery = "DELETE FROM savedwords WHERE wordId = " + id;
        writableDb.execSQL(rawQuery);
    }

}
