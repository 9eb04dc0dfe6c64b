/*
 * Creates only GuidedSearchViewModel and caches it in a map, so every create call on one factory
 * returns the same object. Any other requested class throws IllegalArgumentException. Each factory
 * instance has its own cache, so a new factory builds a new view model.
 */
package com.welnetra.sudaapp.models.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.HashMap;

public class SUDViewModelFactory implements ViewModelProvider.Factory {

    private HashMap<String, ViewModel> hashMapViewModel;

    public SUDViewModelFactory() {
        hashMapViewModel = new HashMap<String, ViewModel>();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {

        // True when modelClass is GuidedSearchViewModel or one of its supertypes. So asking for
        // ViewModel.class also returns the cached GuidedSearchViewModel.
        if (modelClass.isAssignableFrom(GuidedSearchViewModel.class)) {
            if (hashMapViewModel.containsKey("GuidedSearchViewModel"))
                return (T) getViewModel("GuidedSearchViewModel");
            else {
                addViewModel("GuidedSearchViewModel", new GuidedSearchViewModel());
                return (T) getViewModel("GuidedSearchViewModel");
            }
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }

    private void addViewModel(String key, ViewModel viewModel) {
        hashMapViewModel.put(key, viewModel);
    }

    private ViewModel getViewModel(String key) {
        return hashMapViewModel.get(key);
    }
}
