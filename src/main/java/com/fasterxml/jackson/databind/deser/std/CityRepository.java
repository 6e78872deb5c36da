package com.fasterxml.jackson.databind.deser.std;

import android.content.Context;

import app.cities.CityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The city picker's custom cities, shown under their own header besides the downloaded city list.
 * Nothing in the app adds a custom city, so that section stays empty.
 */
public final class CityRepository {
    private CityRepository() {
    }

    public static List<CityInfo> getCustomCities(Context context) {
        // A new empty list on each call, so a caller may add to it without affecting others.
        return new ArrayList<>();
    }
}
