package com.welnetra.sudaapp.ui.viewmodel;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.ProfileResponse;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.magicbutton.MagicButton;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Profile data of ProfileBindingFragment. fetchPerson loads the profile of the person set with
 * setPersonObjectId through the getPersonProfile cloud function, publishes the person in the
 * LiveData, keeps the first page of their activities, and tells every added listener how the
 * fetch ended.
 */
public class ProfileViewModel extends ViewModel {

    private final MutableLiveData<Person> personMutableLiveData = new MutableLiveData<>();
    private final List<DefaultReadyListenerWithFallback<Person, Throwable>> listeners = new CopyOnWriteArrayList<>();
    private String personObjectId;
    private List<SudaActivity> startActivities = new ArrayList<>();

    public void setPersonObjectId(String personObjectId) {
        this.personObjectId = personObjectId;
    }

    public MutableLiveData<Person> getPersonMutableLiveData() {
        return personMutableLiveData;
    }

    /**
     * The activities that came with the last profile; empty before the first answer.
     */
    public List<SudaActivity> getStartActivities() {
        return startActivities;
    }

    /**
     * The loaded person's magic button; null before the profile arrives or when it has none.
     */
    public MagicButton getMagicButton() {
        Person person = personMutableLiveData.getValue();
        return person != null ? person.getMagicButton() : null;
    }

    public void addListener(DefaultReadyListenerWithFallback<Person, Throwable> listener) {
        listeners.add(listener);
    }

    public void removeListener(DefaultReadyListenerWithFallback<Person, Throwable> listener) {
        listeners.remove(listener);
    }

    /**
     * Loads the profile in the device language. Each call notifies the listeners registered at the
     * time the answer arrives.
     */
    public void fetchPerson() {
        String locale = Utils.getCurrentLocale(AppController.getInstance()).getLanguage();
        DataManager.getInstance().getPersonProfile(personObjectId, locale, new DefaultReadyListenerWithFallback<ProfileResponse, Throwable>() {
            @Override
            public void onReadyObject(ProfileResponse profileResponse) {
                if (profileResponse.getActivities() != null) {
                    startActivities = profileResponse.getActivities();
                }
                Person person = profileResponse.getPerson();
                // Observers run on the main thread; setValue is only allowed there.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    personMutableLiveData.setValue(person);
                } else {
                    personMutableLiveData.postValue(person);
                }
                for (DefaultReadyListenerWithFallback<Person, Throwable> listener : listeners) {
                    listener.onReadyObject(person);
                }
            }

            @Override
            public void onFailed(Throwable error) {
                for (DefaultReadyListenerWithFallback<Person, Throwable> listener : listeners) {
                    listener.onFailed(error);
                }
            }
        });
    }
}
