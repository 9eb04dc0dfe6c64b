/*
 * Runs a friend screen with two fragments in one container: a tabs fragment for browsing and a
 * results fragment for search. startToSearch and stopSearch switch between the two modes by
 * showing and hiding the fragments, the search field and the toolbar controls. isSearchActive
 * reads the mode from the visibility of tvSearchAction. While search is active, typing text or
 * pressing the keyboard's search key calls searchTerm on the results fragment. That fragment can
 * reach the query field through getSearchEditText. A soft-keyboard listener leaves search mode
 * when the keyboard closes while the query is blank.
 */
package com.welnetra.sudaapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.parse.facebook.ParseFacebookUtils;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.ui.component.softkeylistener.SoftKeyboardListener;
import com.welnetra.sudaapp.ui.component.softkeylistener.TrackedEditText;
import com.welnetra.sudaapp.ui.fragments.friends.SearchFriendSearchViewResultFragment;
import com.welnetra.sudaapp.ui.fragments.friends.SearchFriendTabFragment;
import com.welnetra.sudaapp.utils.UIHelper;

public class FollowFriendsActivity extends BaseToolbarActivity
        implements SearchFriendSearchViewResultFragment.ICurrentSearchTerm {

    @BindView(R.id.etEditSearch)
    TrackedEditText etEditSearch;
    @BindView(R.id.tvSearchAction)
    TextView tvSearchAction;
    @BindView(R.id.rlEditSearch)
    RelativeLayout rlEditSearch;
    @BindView(R.id.ivSearchBack)
    AppCompatImageButton ivSearchBack;

    /**
     * Both fragments are looked up by tag in postCreate, so after recreation these fields point at
     * the restored instances.
     */
    SearchFriendTabFragment fragmentFriendTabs;
    SearchFriendSearchViewResultFragment fragmentFriendResult;

    private SoftKeyboardListener mKeyboardListener = new SoftKeyboardListener();

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Looking up by tag first reuses fragments restored after recreation instead of stacking
        // new copies in the container.
        fragmentFriendTabs = (SearchFriendTabFragment) getSupportFragmentManager().findFragmentByTag("friendTabs");
        if (fragmentFriendTabs == null) fragmentFriendTabs = SearchFriendTabFragment.getInstance();
        fragmentFriendResult = (SearchFriendSearchViewResultFragment) getSupportFragmentManager().findFragmentByTag("friendResult");
        if (fragmentFriendResult == null) fragmentFriendResult = SearchFriendSearchViewResultFragment.getInstance();

        // The toolbar can take focus and takes it on first creation, which keeps focus off the
        // search field at start.
        toolbar.setFocusableInTouchMode(true);
        if (savedInstanceState == null) toolbar.requestFocus();
        // The keyboard listener is attached through the toolbar and tracks etEditSearch. Its
        // callback reports when the keyboard shows or hides.
        mKeyboardListener.onCreate(this, toolbar);
        mKeyboardListener.addTracking(etEditSearch);
        mKeyboardListener.setCallback(new SoftKeyboardListener.Callback() {
            @Override
            public void onShowingRefreshed(boolean keyboardShowing) {
                // Leave search mode once the keyboard closes with an empty query
                if (!keyboardShowing && isSearchActive() && etEditSearch.getText().toString().trim().length() == 0) {
                    stopSearch();
                }
            }

            @Override
            public void onInputMethodManagedFailedToCooperate() {

            }
        });

        // The keyboard's search key runs a search and returns true to consume the event. Any other
        // action returns false and keeps its default handling.
        etEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    fragmentFriendResult.searchTerm();
                    return true;
                }
                return false;
            }
        });

        etEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the trimmed length counts. Whitespace-only text such as "  " gives 0 and
                // triggers no search, and neither does clearing the field.
                int length = s.toString().trim().length();
                if (length > 0) {
                    fragmentFriendResult.searchTerm();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The isAdded checks stop restored fragments from being added twice. The tags match the
        // lookups above. Showing the tabs and hiding the results starts the screen in browse mode.
        if (!fragmentFriendTabs.isAdded()) ft.add(R.id.container, fragmentFriendTabs, "friendTabs");
        if (!fragmentFriendResult.isAdded()) ft.add(R.id.container, fragmentFriendResult, "friendResult");
        ft.show(fragmentFriendTabs);
        ft.hide(fragmentFriendResult);
        // Browse mode gives the toolbar an 8dp elevation, converted to pixels. Search mode sets it
        // to 0.
        ViewCompat.setElevation(toolbar, UIHelper.convertDip2Pixels(getContext(),8));
        ft.commit();
    }

    /**
     * Enters search mode. Hiding tvSearchAction is what makes isSearchActive return true.
     */
    @OnClick(R.id.tvSearchAction)
    public void startToSearch() {
        ViewCompat.setElevation(toolbar, 0);
        getSupportFragmentManager().beginTransaction().show(fragmentFriendResult).hide(fragmentFriendTabs).commit();
        tvSearchAction.setVisibility(View.GONE);
        ivSearchBack.setImageResource(R.drawable.ic_close);
        rlEditSearch.setVisibility(View.VISIBLE);
        etEditSearch.requestFocus();
        showKeyboard();
    }

    /**
     * Also bound to ivSearchBack, so the same button works as close in search mode (ic_close) and
     * opens search in browse mode (ic_find).
     */
    @OnClick(R.id.ivSearchBack)
    public void stopSearch() {
        if (isSearchActive()) {
            ViewCompat.setElevation(toolbar, UIHelper.convertDip2Pixels(getContext(),8));
            hideKeyboard();
            fragmentFriendResult.stopSearch();
            getSupportFragmentManager().beginTransaction().show(fragmentFriendTabs).hide(fragmentFriendResult).commit();
            // The controls are restored after 200 ms. Until then tvSearchAction stays GONE, so
            // isSearchActive still reports true. Clearing the text gives a trimmed length of 0, so
            // it triggers no search.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvSearchAction.setVisibility(View.VISIBLE);
                    ivSearchBack.setImageResource(R.drawable.ic_find);
                    rlEditSearch.setVisibility(View.GONE);
                    etEditSearch.setText("");
                }
            }, 200);
        } else {
            startToSearch();
        }
    }

    public void showKeyboard() {
        InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(etEditSearch,InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public EditText getSearchEditText() {
        return etEditSearch;
    }

    @Override
    public void hideKeyboard() {
        mKeyboardListener.hideKeyboard();
    }

    /**
     * The mode has no separate flag and comes only from this visibility.
     */
    public boolean isSearchActive() {
        return tvSearchAction.getVisibility() == View.GONE;
    }

    /**
     * Passes activity results on to ParseFacebookUtils, so a Facebook login flow that returns to
     * this activity can complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_follow_friends;
    }
}
