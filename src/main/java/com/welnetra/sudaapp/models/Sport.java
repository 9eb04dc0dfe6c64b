/*
 * Defines the fixed catalogue of sports the app knows, each with a key, display name, category, an
 * allowed flag and optional auto-pause thresholds. The static block fills ALL_SPORTS once at class
 * load, and every lookup method streams over that list, falling back to its first entry when
 * nothing matches. Per-instance helpers use an Android Context to turn the category into colours
 * and the key into a drawable resource. Equality and hashing use only the key, so two Sport
 * objects with the same key are interchangeable in sets and maps.
 */
package com.welnetra.sudaapp.models;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.utils.deserializer.SportDeserializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

@SuppressWarnings("serial")
public class Sport implements Serializable {

	/**
	 * Shared, mutable list built once by the static block; its order is the order every lookup
	 * searches and the order getAllowedSports returns. Index 0 is the fallback for all find
	 * methods, so it must stay the "Sport"/"Other" entry.
	 */
	public static final List<Sport> ALL_SPORTS;

	static {
		ALL_SPORTS = new ArrayList<Sport>();
		// Built with the boolean constructor and false, so this fallback entry is left out of
		// getAllowedSports and has zero auto-pause values.
		ALL_SPORTS.add(new Sport("Sport", "Other", SportType.SportTypeEarth,
				false));
		// Entries built with numeric arguments are always allowed and carry auto-pause settings;
		// entries built with a boolean keep both settings at 0.0, so getAutoPauseTriggerSeconds
		// returns 0 for them.
		ALL_SPORTS.add(new Sport("Canopy", "Canopy", SportType.SportTypeAir,
				30, 0.27));
		ALL_SPORTS.add(new Sport("HangGliding", "HangGliding",
				SportType.SportTypeAir, false));
		ALL_SPORTS.add(new Sport("Wingsuit", "Wingsuit", SportType.SportTypeAir,
				false));
		ALL_SPORTS.add(new Sport("BaseJump", "BaseJump", SportType.SportTypeAir,
				false));
		ALL_SPORTS.add(new Sport("Bungee", "Bungee", SportType.SportTypeAir,
				false));
		ALL_SPORTS.add(new Sport("Slackline", "Slackline",
				SportType.SportTypeAir, 300, 0.24));
		ALL_SPORTS.add(new Sport("Gliding", "Gliding", SportType.SportTypeAir,
				300, 2.7));
		ALL_SPORTS.add(new Sport("SpeedFlying", "SpeedFlying",
				SportType.SportTypeAir, false));
		ALL_SPORTS.add(new Sport("Skydiving", "Skydiving",
				SportType.SportTypeAir, 300, 0.24));
		ALL_SPORTS.add(new Sport("Paragliding", "Paragliding",
				SportType.SportTypeAir, 300, 1.3));
		ALL_SPORTS.add(new Sport("Skiing", "Skiing", SportType.SportTypeEarth,
				10, 1.3));
		ALL_SPORTS.add(new Sport("Snowboarding", "Snowboarding",
				SportType.SportTypeEarth, 10, 1.3));
		ALL_SPORTS.add(new Sport("SnowshoeTrekking", "SnowshoeTrekking", SportType.SportTypeEarth, 30, 0.24));
		ALL_SPORTS.add(new Sport("Running", "Running",
				SportType.SportTypeEarth, 10, 0.24));
		ALL_SPORTS.add(new Sport("TrailRunning", "TrailRunning",
				SportType.SportTypeEarth, 10, 0.24));
		ALL_SPORTS.add(new Sport("Mountaneering", "Mountaneering",
				SportType.SportTypeEarth, 2*60, 0.010));
		ALL_SPORTS.add(new Sport("Climbing", "Climbing",
				SportType.SportTypeEarth, 5*60, 0.010));
		ALL_SPORTS.add(new Sport("IceClimbing", "IceClimbing",
				SportType.SportTypeEarth, false));
		ALL_SPORTS.add(new Sport("HorsebackRiding", "HorsebackRiding",
				SportType.SportTypeEarth, 10, 1.3));
		ALL_SPORTS.add(new Sport("MountainBiking", "MountainBiking",
				SportType.SportTypeEarth, 10, 0.55));
		ALL_SPORTS.add(new Sport("MTBDownhill", "MTBDownhill",
				SportType.SportTypeEarth, 10, 1.3));
		ALL_SPORTS.add(new Sport("RoadBiking", "RoadBiking",
				SportType.SportTypeEarth, 10, 0.55));
		ALL_SPORTS.add(new Sport("Snowmobile", "Snowmobile",
				SportType.SportTypeEarth, 10, 0.27));
		ALL_SPORTS.add(new Sport("Sandboarding", "Sandboarding",
				SportType.SportTypeEarth, false));
		ALL_SPORTS.add(new Sport("Mountainboarding", "Mountainboarding",
				SportType.SportTypeEarth, false));
		ALL_SPORTS.add(new Sport("4x4offRoad", "4x4offRoad",
				SportType.SportTypeEarth, 10, 0.27));
		ALL_SPORTS.add(new Sport("Skate", "Skate", SportType.SportTypeEarth, 10, 0.24));
		ALL_SPORTS.add(new Sport("Trekking", "Trekking", SportType.SportTypeEarth, 10, 0.010));
		ALL_SPORTS.add(new Sport("Plogging", "Plogging", SportType.SportTypeEarth, 10, 0.010));
		ALL_SPORTS.add(new Sport("BackCountrySkiing", "BackCountrySkiing",
				SportType.SportTypeEarth, 30, 0.010));
		ALL_SPORTS.add(new Sport("Longboarding", "Longboarding",
				SportType.SportTypeEarth, false));
		ALL_SPORTS.add(new Sport("MotoEnduro", "MotoEnduro",
				SportType.SportTypeEarth, false));
		ALL_SPORTS.add(new Sport("MotoTurismo", "MotoTurismo",
				SportType.SportTypeEarth, 10, 0.27));
		ALL_SPORTS.add(new Sport("Motocross", "Motocross",
				SportType.SportTypeEarth, false));
		ALL_SPORTS.add(new Sport("RollerSkating", "RollerSkating", 
				SportType.SportTypeEarth, 10, 0.24));
		ALL_SPORTS.add(new Sport("BirdWatching", "BirdWatching",
				SportType.SportTypeEarth, false));
		ALL_SPORTS.add(new Sport("BMX", "BMX", SportType.SportTypeEarth, false));
		ALL_SPORTS.add(new Sport("ATV", "ATV", SportType.SportTypeEarth, false));
		ALL_SPORTS.add(new Sport("Quads", "Quads", SportType.SportTypeEarth,
				false));
		ALL_SPORTS.add(new Sport("Camping", "Camping",
				SportType.SportTypeEarth, 30, 0.24));
		ALL_SPORTS.add(new Sport("WildlifeWatching", "WildlifeWatching",
				SportType.SportTypeEarth, 30, 0.24));
		ALL_SPORTS.add(new Sport("RV", "RV",
				SportType.SportTypeEarth, 10, 0.27));
		ALL_SPORTS.add(new Sport("Walking", "Walking",
				SportType.SportTypeEarth, 10, 0.010));
		ALL_SPORTS.add(new Sport("PetWalking", "PetWalking",
				SportType.SportTypeEarth, 10, 0.010));
		ALL_SPORTS.add(new Sport("EBiking", "EBiking",
				SportType.SportTypeEarth, 10, 0.55));
		ALL_SPORTS.add(new Sport("GravelBiking", "GravelBiking",
				SportType.SportTypeEarth, 10, 0.55));
		ALL_SPORTS.add(new Sport("Swimming", "Swimming", SportType.SportTypeWater, 10, 0.010));
		ALL_SPORTS.add(new Sport("ScubaDiving", "ScubaDiving",
				SportType.SportTypeWater, 300, 0.24));
		ALL_SPORTS.add(new Sport("Wakeboarding", "Wakeboarding",
				SportType.SportTypeWater, false));
		ALL_SPORTS.add(new Sport("Waterskiing", "Waterskiing",
				SportType.SportTypeWater, 300, 0.55));
		ALL_SPORTS.add(new Sport("Rafting", "Rafting", SportType.SportTypeWater, 30, 0.24));
		ALL_SPORTS.add(new Sport("Surfing", "Surfing", SportType.SportTypeWater,
				300, 0.24));
		ALL_SPORTS.add(new Sport("Kitesurfing", "Kitesurfing",
				SportType.SportTypeWater, 10, 0.24));
		ALL_SPORTS.add(new Sport("Windsurfing", "Windsurfing",
				SportType.SportTypeWater, 10, 0.24));
		ALL_SPORTS.add(new Sport("Kayaking", "Kayaking",
				SportType.SportTypeWater, 10, 0.24));
		ALL_SPORTS.add(new Sport("SeaKayaking", "SeaKayaking",
				SportType.SportTypeWater, false));
		ALL_SPORTS.add(new Sport("Rowing", "Rowing", SportType.SportTypeWater, 10, 0.24));
		ALL_SPORTS.add(new Sport("Skimboarding", "Skimboarding",
				SportType.SportTypeWater, false));
		ALL_SPORTS.add(new Sport("StandUpPaddling", "StandUpPaddling",
				SportType.SportTypeWater, 10, 0.24));
		ALL_SPORTS.add(new Sport("Fishing", "Fishing", SportType.SportTypeWater,
				false));
		ALL_SPORTS.add(new Sport("FlyFishing", "FlyFishing",
				SportType.SportTypeWater, 300, 0.24));
		ALL_SPORTS.add(new Sport("Sailing", "Sailing", SportType.SportTypeWater,
				300, 0.24));
		ALL_SPORTS.add(new Sport("Bodyboarding", "Bodyboarding",
				SportType.SportTypeWater, false));
		ALL_SPORTS.add(new Sport("Flowride", "Flowride",
				SportType.SportTypeWater, false));
		ALL_SPORTS.add(new Sport("FreeDiving", "FreeDiving",
				SportType.SportTypeWater, false));
		ALL_SPORTS.add(new Sport("Jetski", "Jetski", SportType.SportTypeWater, false));

		// Every SportTypeOther entry below passes true, so all of them are allowed yet have no
		// auto-pause values.
		ALL_SPORTS.add(new Sport("ActiveBreaks", "ActiveBreaks",
				SportType.SportTypeOther, true));
		ALL_SPORTS.add(new Sport("Athletics", "Athletics",
				SportType.SportTypeOther, true));
		ALL_SPORTS.add(new Sport("Baseball", "Baseball",
				SportType.SportTypeOther, true));
		ALL_SPORTS.add(new Sport("Basketball", "Basketball",
				SportType.SportTypeOther, true));
		ALL_SPORTS.add(new Sport("Boxing", "Boxing", SportType.SportTypeOther,
				true));
		ALL_SPORTS.add(new Sport("CrossFit", "CrossFit",
				SportType.SportTypeOther, true));
		ALL_SPORTS.add(new Sport("Dancing", "Dancing",
				SportType.SportTypeOther, true));
		ALL_SPORTS.add(new Sport("EllipticalTrainer", "EllipticalTrainer",
				SportType.SportTypeOther, true));
		ALL_SPORTS.add(new Sport("Golf", "Golf", SportType.SportTypeOther, true));
		ALL_SPORTS.add(new Sport("Gym", "Gym", SportType.SportTypeOther, true));
		ALL_SPORTS.add(new Sport("HIIT", "HIIT", SportType.SportTypeOther, true));
		ALL_SPORTS.add(new Sport("Hockey", "Hockey", SportType.SportTypeOther,
				true));
		ALL_SPORTS.add(new Sport("IndoorCycling", "IndoorCycling",
				SportType.SportTypeOther, true));
		ALL_SPORTS.add(new Sport("MartialArts", "MartialArts",
				SportType.SportTypeOther, true));
		ALL_SPORTS.add(new Sport("Padel", "Padel", SportType.SportTypeOther,
				true));
		ALL_SPORTS.add(new Sport("Pilates", "Pilates",
				SportType.SportTypeOther, true));
		ALL_SPORTS.add(new Sport("Soccer", "Soccer",
				SportType.SportTypeOther, true));
		ALL_SPORTS.add(new Sport("StairClimbing", "StairClimbing",
				SportType.SportTypeOther, true));
		ALL_SPORTS.add(new Sport("TableTennis", "TableTennis",
				SportType.SportTypeOther, true));
		ALL_SPORTS.add(new Sport("Tennis", "Tennis", SportType.SportTypeOther,
				true));
		ALL_SPORTS.add(new Sport("Treadmill", "Treadmill",
				SportType.SportTypeOther, true));
		ALL_SPORTS.add(new Sport("Volleyball", "Volleyball",
				SportType.SportTypeOther, true));
		ALL_SPORTS.add(new Sport("WeightTraining", "WeightTraining",
				SportType.SportTypeOther, true));
		ALL_SPORTS.add(new Sport("Workout", "Workout",
				SportType.SportTypeOther, true));
		ALL_SPORTS.add(new Sport("Yoga", "Yoga", SportType.SportTypeOther, true));

		// Last entry, of type SportTypeAll and not allowed; getColorForeground maps it to the Air
		// colour, while getAlphaColor and getColorBackground return 0 for it.
		ALL_SPORTS.add(new Sport("all", "All", SportType.SportTypeAll, false));
	}

	/**
	 * Returns a new list on each call, keeping ALL_SPORTS order and holding only entries whose
	 * isAllowed field is true; for example Canopy is kept and HangGliding is dropped.
	 */
	public static List<Sport> getAllowedSports() {
		return StreamSupport.stream(ALL_SPORTS).filter((sport) -> {
			return sport.isAllowed;
		}).collect(Collectors.<Sport>toList());
	}

	/**
	 * Calls a case-sensitive equals on each entry's key, so a null or unknown key matches nothing
	 * and the first catalogue entry is returned instead of null. For example
	 * findSportByKey("Other") also returns that entry, through the fallback, because no key equals
	 * "Other".
	 */
	public static Sport findSportByKey(final String key) {
		return StreamSupport.stream(ALL_SPORTS).filter((sport) -> {
			return sport.key.equals(key);
		}).findFirst().orElse(ALL_SPORTS.get(0));
	}

	/**
	 * Searches only the allowed subset, but its fallback is still ALL_SPORTS.get(0), which is
	 * itself not allowed; so a disallowed key such as "Wingsuit" yields the "Sport" entry rather
	 * than Wingsuit.
	 */
	public static Sport findAllowedSportByKey(final String key) {
		return StreamSupport.stream(getAllowedSports()).filter((sport) -> {
			return sport.key.equals(key);
		}).findFirst().orElse(ALL_SPORTS.get(0));
	}
	
	/**
	 * Maps each favourite key of the current user through findSportByKey, keeping their order and
	 * duplicates; any unknown key becomes the fallback entry. The result is a fresh ArrayList.
	 */
	public static List<Sport> getFavoritesSports() {
		return new ArrayList<Sport>(StreamSupport.stream(SUDUserManager.getInstance().getCurrentUser().person.favoriteSports).map(
			Sport::findSportByKey).collect(Collectors.<Sport>toList()));
	}

	/**
	 * Matches the display name rather than the key; the two differ only for the first and last
	 * entries, so findSportByName("All") finds the SportTypeAll entry while findSportByName("all")
	 * falls back to index 0.
	 */
	public static Sport findSportByName(final String name) {
		return StreamSupport.stream(ALL_SPORTS).filter((sport) -> {
			return sport.name.equals(name);
		}).findFirst().orElse(ALL_SPORTS.get(0));
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public SportType getSportType() {
		return sportType;
	}

	/**
	 * Truncates the stored double to int; every catalogue value is whole, so nothing is lost, and
	 * sports without auto-pause settings return 0.
	 */
	public int getAutoPauseTriggerSeconds() {
		return (int) autoPauseTriggerSeconds;
	}

	public double getAutoPauseMinSpeed() {
		return autoPauseMinSpeed;
	}

	public boolean isAllowed() {
		return isAllowed;
	}

	/**
	 * Builds a drawable name from the lower-cased key, e.g. "4x4offRoad" gives "ic_4x4offroad",
	 * and looks it up by name at run time. getIdentifier returns 0 when no such drawable exists,
	 * and the check below replaces that with the generic sport icon.
	 */
	public int getVectorIconResource(Context context) {
		int resourceId = context.getResources().getIdentifier(
				"ic_" + key.toLowerCase(), "drawable", context.getPackageName());
		if (resourceId <= 0) {
			resourceId = R.drawable.list_icon_sport;
		}
		return resourceId;
	}

	/**
	 * SportTypeAll has no case here, so it reaches the default branch and the method returns 0
	 * instead of a colour.
	 */
	public int getAlphaColor(Context context) {
		switch (sportType) {
		case SportTypeAir:
			return context.getResources().getColor(R.color.suda_cyan_alpha);
		case SportTypeWater:
			return context.getResources().getColor(R.color.suda_green_alpha);
		case SportTypeEarth:
			return context.getResources().getColor(R.color.suda_yellow_alpha);
		case SportTypeOther:
			return context.getResources().getColor(R.color.suda_purple_alpha);
		default:
			break;
		}
		return 0;
	}

	public int getColorForeground(Context context) {
		switch (sportType) {
		// SportTypeAll falls through and shares the Air colour.
		case SportTypeAll:
		case SportTypeAir:
			return context.getResources().getColor(R.color.suda_cyan);
		case SportTypeWater:
			return context.getResources().getColor(R.color.suda_green);
		case SportTypeEarth:
			return context.getResources().getColor(R.color.suda_yellow);
		case SportTypeOther:
			return context.getResources().getColor(R.color.suda_purple);
		default:
			break;
		}
		return 0;
	}

	/**
	 * Other takes login_purple rather than a _bg colour like the other categories; SportTypeAll
	 * again returns 0.
	 */
	public int getColorBackground(Context context) {
		switch (sportType) {
		case SportTypeAir:
			return context.getResources().getColor(R.color.suda_cyan_bg);
		case SportTypeWater:
			return context.getResources().getColor(R.color.suda_green_bg);
		case SportTypeEarth:
			return context.getResources().getColor(R.color.suda_yellow_bg);
		case SportTypeOther:
			return context.getResources().getColor(R.color.login_purple);
		default:
			break;
		}
		return 0;
	}

	/**
	 * Used for sports with auto-pause: always sets isAllowed to true and stores both thresholds as
	 * given.
	 */
	public Sport(String key, String name, SportType type,
			double autoPauseTriggerSeconds, double autoPauseMinSpeed) {
		this.name = name;
		this.key = key;
		this.isAllowed = true;
		this.autoPauseTriggerSeconds = autoPauseTriggerSeconds;
		this.autoPauseMinSpeed = autoPauseMinSpeed;
		this.sportType = type;
	}

	/**
	 * Leaves autoPauseTriggerSeconds and autoPauseMinSpeed at their default 0.0.
	 */
	public Sport(String key, String name, SportType type, boolean isAllowed) {
		this.key = key;
		this.name = name;
		this.sportType = type;
		this.isAllowed = isAllowed;
	}

	/**
	 * Marks the sport allowed and, like the boolean constructor, leaves the auto-pause fields at
	 * 0.0.
	 */
	public Sport(String key, String name, SportType type) {
		this.key = key;
		this.name = name;
		this.sportType = type;
		this.isAllowed = true;
	}

    /**
     * Builds a new Gson on each call with SportDeserializer registered for Sport, so Sport values
     * in JSON go through that adapter rather than Gson's default field-by-field mapping.
     */
    public static Gson getGsonWithSportDeserializer() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Sport.class, new SportDeserializer());
        return builder.create();
    }

	/**
	 * Public and mutable; the catalogue entries are shared, so writing these fields changes them
	 * for every caller of the lookup methods.
	 */
	public String name, key;
	public boolean isAllowed;
	public double autoPauseTriggerSeconds, autoPauseMinSpeed;
	public SportType sportType;

	/**
	 * Compares by key alone and requires a non-null key, as hashCode does; two Sport objects with
	 * the same key are equal whatever their other fields hold.
	 */
	@Override
	public boolean equals(Object other) {
		if (other instanceof Sport) {
			return key.equals(((Sport)other).key);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}
}
