/*
 * Lets the user pick extra info tags with chips, keeping the chosen tag strings in the list passed
 * to getInstance. Each chip's String tag is added to that list when checked and removed when
 * unchecked, and getSelectedMoreInfoKeys returns a copy of the result.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welnetra.sudaapp.databinding.FragmentMoreInfoBinding;

import java.util.ArrayList;
import java.util.List;

public class MoreInfoFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {


	public static MoreInfoFragment getInstance(List<String> moreInfoKeys){
		MoreInfoFragment moreInfoFragment = new MoreInfoFragment();
		// The caller's list is kept as is, not copied, and changed in place by the chips, so it
		// must be non-null and support add and remove.
		moreInfoFragment.moreInfoKeys = moreInfoKeys;
		return moreInfoFragment;
	}

	FragmentMoreInfoBinding binding;
	List<String> moreInfoKeys;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		this.binding = FragmentMoreInfoBinding.inflate(inflater, container, false);
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		binding.setMoreInfoList(moreInfoKeys);
		binding.chipSummer.setOnCheckedChangeListener(this);
		binding.chipAutumn.setOnCheckedChangeListener(this);
		binding.chipWinter.setOnCheckedChangeListener(this);
		binding.chipSpring.setOnCheckedChangeListener(this);
		binding.chipFree.setOnCheckedChangeListener(this);
		binding.chipPaid.setOnCheckedChangeListener(this);
		binding.chipPets.setOnCheckedChangeListener(this);
		binding.chipFamily.setOnCheckedChangeListener(this);
		binding.chipDisabled.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// A tag is added only if absent and removed only if present, so checking a chip again does
		// not add its tag twice.
		if (isChecked){
			String value = (String) compoundButton.getTag();
			if (!moreInfoKeys.contains(value)){
				moreInfoKeys.add(value);
			}
		} else {
			String value = (String) compoundButton.getTag();
			if (moreInfoKeys.contains(value)){
				// The String cast picks remove(Object), deleting the first equal element rather
				// than one by index.
				moreInfoKeys.remove((String) compoundButton.getTag());
			}
		}
	}

	public ArrayList<String> getSelectedMoreInfoKeys() {
		// A copy, so later chip changes don't alter the returned list.
		return new ArrayList<>(moreInfoKeys);
	}

}
