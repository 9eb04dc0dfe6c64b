/*
 * Keeps the user's eco tips as one list under a single key in the per-user Paper book from
 * SUDFileStore, with an in-memory copy. getEcoTips loads the list lazily and falls back to an
 * empty list. saveEcoTips replaces both the copy and the stored list. The random pick and the
 * delete both go through getEcoTips, so they see saved changes at once.
 */
package com.welnetra.sudaapp.db;

import android.util.Log;

import com.google.gson.Gson;
import com.welnetra.sudaapp.models.EcoTip;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SUDEcoTipStore extends SUDFileStore {

    private static final String ECOTIPS_PREFIX = "ecotips_store";

    /**
     * invalidateStore sets this to null, so the next getInstance builds a new store, and its
     * constructor reads the current user's objectId again.
     */
    private static SUDEcoTipStore sudEcoTipStore;

    public static SUDEcoTipStore getInstance(){
        if (sudEcoTipStore == null) {
            sudEcoTipStore = new SUDEcoTipStore();
        }
        return sudEcoTipStore;
    }

    @Override
    public void invalidateStore() {
        sudEcoTipStore = null;
    }

    private List<EcoTip> privateEcoTips;

    public List<EcoTip> getEcoTips(){
        if (privateEcoTips == null){
            privateEcoTips = this.readFile(ECOTIPS_PREFIX);
            if ( privateEcoTips == null ){
                privateEcoTips = new ArrayList<>();
            }
        }
        return privateEcoTips;
    }

    public void saveEcoTips(List<EcoTip> ecoTips){
        if (ecoTips == null){
            ecoTips = new ArrayList<>();
        }
        // The cache gets its own ArrayList, so later edits to the caller's list do not change it;
        // null is stored as an empty list.
        this.privateEcoTips = new ArrayList<>(ecoTips);
        Log.d("EcoTip","saved: " + (new Gson()).toJson(ecoTips));
        this.saveFile(ECOTIPS_PREFIX,privateEcoTips);
    }

    public EcoTip getRandomEcoTip(){
        EcoTip randomEcoTip = null;

        int totalElements = getEcoTips().size();
        if ( totalElements > 0 ){
            // Math.random is in [0,1), so the index is 0 to size−1; for example, size 3 and 0.99
            // give 2.97, which truncates to 2.
            int chosen = (int)(Math.random() * totalElements);
            randomEcoTip = getEcoTips().get(chosen);
        }
        return randomEcoTip;
    }

    public void deleteEcoTipWithObjectId(String objectId){
        if (objectId == null || objectId.isEmpty()){
            Log.d("EcoTip","delete failed for: " + objectId);
            return;
        }

        List<EcoTip> actualList = getEcoTips();

        if (actualList.size() == 0){
            Log.d("EcoTip","delete failed ecotips empty");
            return;
        }
        // Works on a copy and stops after the first match, so only one tip with a duplicated id is
        // removed; saveEcoTips then replaces the cache and the stored list with the copy.
        ArrayList<EcoTip> newList = new ArrayList<>(actualList);
        Iterator iter =  newList.iterator();
        boolean deleted = false;
        while(iter.hasNext() && !deleted){
            EcoTip tip = (EcoTip) iter.next();
            if ( tip.getEcoTipObjectId().equals(objectId) ){
                iter.remove();
                saveEcoTips(newList);
                deleted = true;
            }
        }
    }
}
