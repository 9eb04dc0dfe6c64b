/*
 * Hosts the finder screen and switches one container between a showroom child and a search child
 * under a shared toolbar. Both children stay added and are only shown or hidden. The toolbar's
 * search action enters search mode by showing the search child, the edit field and the keyboard.
 * The back button, or a closed keyboard over a blank field, leaves search mode. Typed or submitted
 * text goes to whichever result tab the search child reports as current, and search mode is read
 * from the search action's visibility rather than from a flag.
 */
package com.welnetra.sudaapp.ui.fragments.finder;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.SUDRecentSearchStore;
import com.welnetra.sudaapp.ui.component.softkeylistener.SoftKeyboardListener;
import com.welnetra.sudaapp.ui.component.softkeylistener.TrackedEditText;
import com.welnetra.sudaapp.ui.fragments.finder.tabs.FinderResultFragment;
import com.welnetra.sudaapp.utils.UIHelper;

public class FinderFragment extends Fragment implements FinderResultFragment.ICurrentSearchTerm {
  /**
   * The showroom child is a FinderSimplifiedFragment unless one is restored under the "showroom"
   * tag.
   */
  Fragment fragmentShowroom;
  Fragment fragmentSearch;

  @BindView(R.id.toolbar)
  RelativeLayout toolbar;
  @BindView(R.id.tvSearchAction)
  TextView tvSearchAction;
  @BindView(R.id.rlEditSearch)
  RelativeLayout rlEditSearch;
  @BindView(R.id.ivSearchBack)
  AppCompatImageButton ivSearchBack;
  @BindView(R.id.etEditSearch)
  TrackedEditText etEditSearch;



  public static FinderFragment newInstance() {
    return new FinderFragment();
  }

  public FinderFragment() {
  }

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);

    // Both children are restored or created here but added to the container in onViewCreated.
    fragmentShowroom = getChildFragmentManager().findFragmentByTag("showroom");
    if (fragmentShowroom == null)
      fragmentShowroom = FinderSimplifiedFragment.getInstance();
    fragmentSearch = getChildFragmentManager().findFragmentByTag("search");
    if (fragmentSearch == null)
      fragmentSearch = FinderSearchFragment.getInstance();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_finder, container, false);
    ButterKnife.bind(this, v);

    // Letting the toolbar take focus in touch mode means that on a fresh start it holds focus, and
    // the search field does not.
    toolbar.setFocusableInTouchMode(true);

    if (savedInstanceState == null)
      toolbar.requestFocus();

    // The keyboard listener tracks the search field; when the keyboard closes over blank or
    // whitespace-only text, search mode ends.
    mKeyboardListener.onCreate(getContext(), toolbar);
    mKeyboardListener.addTracking(etEditSearch);
    mKeyboardListener.setCallback(new SoftKeyboardListener.Callback() {
      @Override
      public void onInputMethodManagedFailedToCooperate() {}

      @Override
      public void onShowingRefreshed(boolean isSoftKeyboardShowing) {
        if (!isSoftKeyboardShowing) {
          if(etEditSearch.getText().toString().trim().length() == 0)
            stopSearch();
        }
      }
    });

    etEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A submitted term is added to recent searches, and the current tab searches only when
        // addRecentTerm returns true. Other editor actions return false and keep their default
        // handling.
        if(actionId == EditorInfo.IME_ACTION_SEARCH) {
          String term = v.getText().toString();
          if(SUDRecentSearchStore.getInstance().addRecentTerm(term)) {
            FinderResultFragment resultFragment = getCurrentResultFragment();
            if(resultFragment != null)
              resultFragment.searchTerm();
          }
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
        // Any text that is not just whitespace hides recent terms and searches at once; clearing
        // the field, including the reset in stopSearch, shows recent terms again.
        if(s.toString().trim().length() > 0) {
          FinderResultFragment resultFragment = getCurrentResultFragment();
          if(resultFragment != null) {
            resultFragment.hideRecentTerms();
            resultFragment.searchTerm();
          }
        }
        else {
          FinderResultFragment resultFragment = getCurrentResultFragment();
          if(resultFragment != null)
            resultFragment.showRecentTerms();
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });


    return v;
  }

  public FinderResultFragment getCurrentResultFragment() {
    // This cast assumes the search child is a FinderSearchFragment. getCurrentTab may give null,
    // and every caller checks for it.
    return ((FinderSearchFragment) fragmentSearch).getCurrentTab();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
    // After a restore the children are already added, so only missing ones are added. Each view
    // creation still resets to the showroom shown and search hidden.
    if (!fragmentShowroom.isAdded())
      fragmentTransaction.add(R.id.container, fragmentShowroom, "showroom");
    if (!fragmentSearch.isAdded())
      fragmentTransaction.add(R.id.container, fragmentSearch, "search");
    fragmentTransaction.show(fragmentShowroom).hide(fragmentSearch);

    // The toolbar is raised 8dp over the showroom and flattened to 0 in search mode.
    float pushHeight = UIHelper.convertDip2Pixels(getContext(), 8);
    ViewCompat.setElevation(toolbar, pushHeight);

    fragmentTransaction.commit();
  }

  @OnClick(R.id.tvSearchAction)
  public void startToSearch() {
    ViewCompat.setElevation(toolbar, 0);

    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
    fragmentTransaction.show(fragmentSearch).hide(fragmentShowroom);
    fragmentTransaction.commit();

    // Hiding the search action is what makes isSearchActive return true.
    tvSearchAction.setVisibility(View.GONE);
    ivSearchBack.setImageResource(R.drawable.ic_back);
    rlEditSearch.setVisibility(View.VISIBLE);

    etEditSearch.requestFocus();
    showKeyboard();
  }

  public void showKeyboard() {
    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(etEditSearch, InputMethodManager.SHOW_IMPLICIT);
  }

  @Override
  public void hideKeyboard() {
    mKeyboardListener.hideKeyboard();
  }

  @OnClick(R.id.ivSearchBack)
  public void stopSearch() {
    if (isSearchActive()) {
      float pushHeight = UIHelper.convertDip2Pixels(getContext(), 8);
      ViewCompat.setElevation(toolbar, pushHeight);
      hideKeyboard();
      FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
      fragmentTransaction.show(fragmentShowroom).hide(fragmentSearch);
      fragmentTransaction.commit();

      // The toolbar UI is reset 200 ms after the transaction, and isSearchActive stays true until
      // then. Clearing the text also fires the watcher, which shows recent terms.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          tvSearchAction.setVisibility(View.VISIBLE);
          ivSearchBack.setImageResource(R.drawable.ic_find);
          rlEditSearch.setVisibility(View.GONE);
          etEditSearch.setText("");
        }
      }, 200);
    } else
      startToSearch();
  }

  public boolean isSearchActive() {
    return tvSearchAction.getVisibility() == View.GONE;
  }

  /**
   * Initialized at construction, so it exists before onCreateView configures it.
   */
  private SoftKeyboardListener mKeyboardListener = new SoftKeyboardListener();

  @Override
  public void onResume() {
    super.onResume();
    mKeyboardListener.onResume();
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public EditText getSearchEditText() {
    return this.etEditSearch;
  }
}
