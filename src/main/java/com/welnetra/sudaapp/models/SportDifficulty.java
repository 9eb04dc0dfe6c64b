/*
 * Three difficulty levels, each pairing a string resource for display with an integer value;
 * @SerializedName lets Gson read and write them as "0", "1" and "2".
 */
package com.welnetra.sudaapp.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.welnetra.sudaapp.R;

public enum SportDifficulty {

	@SerializedName("0")
	SportDifficultyBeginner(R.string.beginner, 0), @SerializedName("1")
	SportDifficultyRegular(R.string.regular, 1), @SerializedName("2")
	SportDifficultyExpert(R.string.expert, 2);

	private int value;
	private int resource;

	/**
	 * Scans every constant; an unknown value such as 5 returns Beginner.
	 */
	public static SportDifficulty findFromValue(int value) {
		SportDifficulty returnValue = SportDifficultyBeginner;
		for (SportDifficulty sportDifficulty : SportDifficulty.values()) {
			if (value == sportDifficulty.getValue()) {
				returnValue = sportDifficulty;
			}
		}
		return returnValue;
	}

	SportDifficulty(int resource, int value) {
		this.resource = resource;
		this.value = value;
	}

	public String humanize(Context context) {
		return context.getResources().getString(resource);
	}

	public int getValue() {
		return value;
	}
}
