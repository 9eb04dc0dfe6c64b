/*
 * Base class for per-user key-value stores built on Paper. The constructor opens a Paper book
 * named after the current user's objectId, so each user's keys live in a separate book, and it
 * throws IllegalStateException when that id is null. Subclasses read, write, check and delete keys
 * through these helpers, and the read, write and exists helpers time the operation and log the
 * result.
 */
package com.welnetra.sudaapp.db;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.paperdb.Book;
import io.paperdb.Paper;
import io.paperdb.PaperDbException;

import java.util.List;

public abstract class SUDFileStore {

    /**
     * Fixed at construction to the user current at that time; a store for another user needs a new
     * instance.
     */
    protected final Book book;
    protected final String idBucket;

    public abstract void invalidateStore();

    public SUDFileStore() {
        idBucket = SUDUserManager.getInstance().getCurrentUser().objectId;
        if ( idBucket != null ){
            book = Paper.book(idBucket);
            book.setLogLevel(Log.ERROR);
        } else {
            throw new IllegalStateException("User objectId null, no se puede inicializar File Store");
        }
    }

    public boolean existFile ( String fileName ){
        long startTimestamp = System.currentTimeMillis();
        boolean ret = book.contains(fileName);
        long endingTimeStamp = System.currentTimeMillis();
        long readyMillis = endingTimeStamp - startTimestamp;
        Log.d("Exist File", "Ready in " + readyMillis + " ms\nFile: " + fileName);

        return ret;
    }

    /**
     * Returns success instead of throwing; a PaperDbException is also sent to Crashlytics, and the
     * finally block logs Ready or Failed with the elapsed milliseconds in every case.
     */
    protected boolean saveFile( String fileName, Object object ){
        long startTimestamp = System.currentTimeMillis();
        boolean success = false;
        String mensaje;
        try {
            book.write(fileName, object);
            success = true;
        } catch (PaperDbException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Throwable e) {
            // Any other failure is reported as a failed write instead of propagating
            success = false;
        } finally {
            long endingTimeStamp = System.currentTimeMillis();
            long readyMillis = endingTimeStamp - startTimestamp;
            mensaje = success ? "Ready":"Failed";
            Log.d("Write File", mensaje + " in " + readyMillis + " ms\nFile: " + fileName);
        }
        return success;
    }

    /**
     * The generic cast is unchecked, so a stored value of another type fails with
     * ClassCastException where the caller assigns the result; a missing key gives null from Paper.
     */
    protected <T> T readFile( String fileName ) throws ClassCastException{
        T value;
        long startTimestamp = System.currentTimeMillis();
        value = book.read(fileName);
        long endingTimeStamp = System.currentTimeMillis();
        long readyMillis = endingTimeStamp - startTimestamp;
        Log.d("Read File", "Ready in " + readyMillis + " ms\nFile: " + fileName + "\ntoString: "+((value!= null ? value.toString() : null)));
        return value;
    }

    /**
     * A null name is ignored, so callers may pass a file name that was never set.
     */
    protected void deleteFile(String fileName){
        if (fileName != null){
            book.delete(fileName);
        }
    }

    public List<String> listFiles(){
        return book.getAllKeys();
    }
}
