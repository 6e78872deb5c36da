package com.fasterxml.jackson.databind.deser.std;

import android.content.Context;

import app.cities.CityInfo;
import app.search.CityMatch;

import java.util.ArrayList;
import java.util.List;

/**
 * The city picker's extra sources besides the downloaded city list: the fuzzy label search and the
 * custom cities shown under their own header. Nothing in the app adds a custom city, so that
 * section stays empty.
 */
public final class CityRepository {
    private CityRepository() {
    }

    public static List<CityInfo> getCustomCities(Context context) {
        return new ArrayList<>();
    }

    /** The labels scoring at least cutoff against query, best first (see d0_2.h). */
    public static List<CityMatch> search(int cutoff, String query, List<String> labels) {
        return d0_2.h(cutoff, query, labels);
    }
}
