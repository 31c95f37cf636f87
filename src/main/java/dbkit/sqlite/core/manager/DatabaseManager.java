package dbkit.sqlite.core.manager;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Shares one open database among the DAOs: the database is opened on the first open call and
 * closed when the last user has called closeDatabase. beginRead/beginWrite let readers run
 * together while a writer runs alone.
 */
public class DatabaseManager {

    private static DatabaseManager instance;

    private final SQLiteOpenHelper helper;
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private SQLiteDatabase database;
    /**
     * Counts open calls not yet matched by closeDatabase.
     */
    private int openCounter;

    private DatabaseManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * Only the first call after start or after close takes effect; later calls keep the helper
     * already held.
     */
    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager(helper);
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    /**
     * Closes the shared database and drops the manager, so the next initializeInstance can take
     * a new helper.
     */
    public static synchronized void close() {
        if (instance != null) {
            // Closes the database even while users still count as open, and drops the counter
            // together with the manager.
            if (instance.database != null && instance.database.isOpen()) {
                instance.database.close();
            }
            instance = null;
        }
    }

    public synchronized SQLiteDatabase openWritableDatabase() {
        openCounter++;
        // Reuses the open handle, so a later openWritableDatabase can return the handle that an
        // earlier openReadableDatabase obtained.
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized SQLiteDatabase openReadableDatabase() {
        openCounter++;
        if (database == null || !database.isOpen()) {
            database = helper.getReadableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        // Extra closeDatabase calls never push the counter below 0.
        if (openCounter > 0) {
            openCounter--;
        }
        // For example, two opens followed by two closes: only the second close shuts the database.
        if (openCounter == 0 && database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * The locks are separate from the open counter. Each begin must be paired with its end on the
     * same thread, or the unlock throws IllegalMonitorStateException.
     */
    public void beginRead() {
        lock.readLock().lock();
    }

    public void endRead() {
        lock.readLock().unlock();
    }

    public void beginWrite() {
        lock.writeLock().lock();
    }

    public void endWrite() {
        lock.writeLock().unlock();
    }
}
