/*
 * Keeps the user's recent search terms with the time each was last used, read lazily from the file
 * store under one key and saved back on a background AsyncTask. Terms are ordered newest first and
 * capped at the size from SUDConfiguration both when read and when added. Adding a term that is
 * already present replaces its entry with a new timestamp, moving it to the top. deleteRecentTerms
 * empties and saves the list, then posts DeleteRecentTermsEvent on the default EventBus.
 */
package com.welnetra.sudaapp.db;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.welnetra.sudaapp.models.events.DeleteRecentTermsEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.greenrobot.eventbus.EventBus;

public class SUDRecentSearchStore extends SUDFileStore  {
    private static String RECENT_PREFIX = "recent_store";
    private static SUDRecentSearchStore store;
    private List<RecentTerms> recentTerms;
    /**
     * Compares in reverse, so a term used today sorts before one used yesterday.
     */
    private Comparator<RecentTerms> recentTermsComparator = new Comparator<RecentTerms>() {
        @Override
        public int compare(RecentTerms recentTerm, RecentTerms recentTerm2) {
            return recentTerm2.getDate().compareTo(recentTerm.getDate());
        }
    };

    /**
     * Builds the store lazily on first call and reuses it afterwards.
     */
    public static SUDRecentSearchStore getInstance() {
        if (store == null)
            store = new SUDRecentSearchStore();
        return store;
    }

    /**
     * The next getInstance builds a fresh store, which rereads the file.
     */
    @Override
    public void invalidateStore() {
        store = null;
    }

    /**
     * Loads the file once, falls back to an empty list, and returns a new list of terms sorted
     * newest first and cut to the configured maximum.
     */
    public List<String> getRecentTerms() {
        if (recentTerms == null) {
            recentTerms = (List<RecentTerms>) super.readFile(RECENT_PREFIX);
        }
        if (recentTerms == null) {
            recentTerms = new ArrayList<>();
        }
        return StreamSupport
                .stream(recentTerms)
                .sorted(recentTermsComparator)
                .limit(SUDConfiguration.getInstance().getRecentSearchStringArrayMaxSize())
                .map(RecentTerms::getTerm)
                .collect(Collectors.toList());
    }

    public boolean addRecentTerm(String term) {

        // Trimming makes "  run " and "run" the same term; a blank term is rejected.
        term = term.trim();

        if (term.length() == 0) {
            return false;
        }

        // This call also loads recentTerms, so the list is ready for the add below.
        if (getRecentTerms().contains(term)) {
            RecentTerms recentTerm = getRecentTermForString(term);
            this.recentTerms.remove(recentTerm);
        }

        recentTerms.add(new RecentTerms(term, new Date()));
        // With a maximum of 10, an eleventh entry causes the oldest one to be dropped.
        if (recentTerms.size() > SUDConfiguration.getInstance().getRecentSearchStringArrayMaxSize()) {
            recentTerms = StreamSupport.stream(recentTerms).sorted(recentTermsComparator).limit(SUDConfiguration.getInstance().getRecentSearchStringArrayMaxSize()).collect(Collectors.toList());
        }
        saveChanges();

        return true;
    }

    /**
     * The term must be present: get() throws NoSuchElementException on an empty Optional.
     */
    public RecentTerms getRecentTermForString(String term) {
        return StreamSupport.stream(recentTerms).filter(recTerm -> recTerm.getTerm().equals(term)).findFirst().get();
    }

    public void saveChanges() {
        // The background task writes this copy, so later changes to recentTerms do not affect the
        // write.
        final List<RecentTerms> snapshot = recentTerms == null ? null : new ArrayList<>(recentTerms);
        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Void> updateTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                SUDRecentSearchStore.this.saveFile(RECENT_PREFIX, snapshot);
                return null;
            }
        };
        updateTask.execute();
    }

    public void deleteRecentTerms() {
        recentTerms = new ArrayList<>();
        saveChanges();
        EventBus.getDefault().post(new DeleteRecentTermsEvent());
    }

    /**
     * Entry written to the file by saveFile: the term and the time it was last used.
     */
    public class RecentTerms implements Serializable {
        private String term;
        private Date date;

        public RecentTerms(String term, Date date) {
            this.term = term;
            this.date = date;
        }

        public String getTerm() {
            return term;
        }

        public void setTerm(String term) {
            this.term = term;
        }

        public Date getDate() {
            return date;
        }

        public void setDate(Date date) {
            this.date = date;
        }
    }
}
