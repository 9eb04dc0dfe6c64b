/*
 * Hands one SudaActivity and a draft flag from one caller to the next through a single enum
 * instance. setData fills the container, and getData returns it and then clears it, so each set is
 * consumed by one read and a second read without a new set returns null.
 */
package com.welnetra.sudaapp.models;

public enum DataObjects {
    INSTANCE;

    private DataContainer dataContainer;

    private DataObjects() {
        dataContainer = new DataContainer();
    }

    public static void setData(SudaActivity sudaActivity, boolean isDraft) {
        // A previous getData leaves the container null, so it is recreated here; the inner class
        // needs an enclosing instance, hence INSTANCE.new.
        if(INSTANCE.dataContainer ==null){
            INSTANCE.dataContainer = INSTANCE.new DataContainer();
        }
        INSTANCE.dataContainer.setSudaActivity(sudaActivity);
        INSTANCE.dataContainer.setDraft(isDraft);
    }

    public static DataContainer getData() {
        DataContainer dc = INSTANCE.dataContainer;
        INSTANCE.dataContainer = null;
        return dc;
    }

    public class DataContainer {
        private SudaActivity sudaActivity;
        private boolean isDraft;

        public boolean isDraft() {
            return isDraft;
        }

        public void setDraft(boolean draft) {
            isDraft = draft;
        }

        public SudaActivity getSudaActivity() {
            return sudaActivity;
        }

        public void setSudaActivity(SudaActivity sudaActivity) {
            this.sudaActivity = sudaActivity;
        }
    }
}
