package com.fasterxml.jackson.databind.deser.std;

import android.content.Context;

import app.cities.CityInfo;
import app.cities.CityListKt;
import app.search.CityMatch;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Fuzzy name matching for the station, place and city searches. A name scores 0-100 against the
 * query: the edit-distance similarity of the whole strings, or, when one is much longer than the
 * other, the best similarity of the shorter one against an equally long piece of the longer one,
 * scaled down a little (so "park" finds "Parkway", "Central Park" and "Sparks"). It also reads
 * the map type and map detail settings and lists the ad SDK versions.
 */
public final class d0_2 {
    private d0_2() {
    }

    /**
     * The names scoring at least cutoff against query, best first; equal scores keep the list
     * order. Null names never match.
     */
    public static List<CityMatch> h(int cutoff, String query, List<String> names) {
        ArrayList<CityMatch> matches = new ArrayList<>();
        // A null query or null names give an empty list.
        if (query == null || names == null) {
            return matches;
        }
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            if (name == null) {
                continue;
            }
            int score = score(query, name);
            if (score >= cutoff) {
                // i is the name's index in names, kept so callers can map a match back to its
                // entry.
                matches.add(new CityMatch(name, score, i));
            }
        }
        // A stable sort: ties stay in list order.
        Collections.sort(matches, (a, b) -> Integer.compare(b.score, a.score));
        return matches;
    }

    /** The weighted similarity of two strings, ignoring case and surrounding spaces. */
    public static int score(String first, String second) {
        String a = first.trim().toLowerCase(Locale.ROOT);
        String b = second.trim().toLowerCase(Locale.ROOT);
        // An empty string after trimming scores 0, which also keeps the length division below from
        // dividing by zero.
        if (a.isEmpty() || b.isEmpty()) {
            return 0;
        }
        int whole = ratio(a, b);
        String shorter = a.length() <= b.length() ? a : b;
        String longer = a.length() <= b.length() ? b : a;
        // Floating-point division, so 7 letters against 4 gives 1.75, not 1.
        double lengthRatio = (double) longer.length() / shorter.length();
        // Names of similar length are only compared whole: "park" against "parks" scores 89.
        if (lengthRatio < 1.5) {
            return whole;
        }
        // "park" against "parkway": the whole score is 73, the best window scores 100 and 0.9 of
        // that gives 90, so the score is 90. A name at least 8 times longer than the query can
        // score at most 60 through a window.
        double scale = lengthRatio < 8 ? 0.9 : 0.6;
        return Math.max(whole, (int) Math.round(partialRatio(shorter, longer) * scale));
    }

    /** The best ratio of shorter against each window of the same length in longer. */
    static int partialRatio(String shorter, String longer) {
        int best = 0;
        // There are longer length minus shorter length plus one windows, each starting one
        // character later than the last.
        for (int start = 0; start + shorter.length() <= longer.length(); start++) {
            best = Math.max(best, ratio(shorter, longer.substring(start, start + shorter.length())));
            // A perfect window cannot be beaten, so the scan stops early.
            if (best == 100) {
                break;
            }
        }
        return best;
    }

    /**
     * 100 * (total length - distance) / total length, where the distance counts an insertion or a
     * deletion as 1 and a substitution as 2.
     */
    static int ratio(String a, String b) {
        int total = a.length() + b.length();
        // Two empty strings count as equal; this also keeps the division below from dividing by
        // zero.
        if (total == 0) {
            return 100;
        }
        // Two rows of the distance table are enough: previous holds row i-1 and current holds row
        // i.
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            // Row 0: turning an empty prefix of a into j characters of b takes j insertions.
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                // A substitution costs 2, the same as a deletion plus an insertion, so the
                // distance is total minus twice the longest common subsequence.
                int substitution = previous[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 2);
                current[j] = Math.min(substitution, Math.min(previous[j] + 1, current[j - 1] + 1));
            }
            // After the last swap the final row is in previous, which is why the result reads
            // previous.
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        // "abc" against "abd": distance 2, total 6, so 100 * 4 / 6 rounds to 67.
        return (int) Math.round(100.0 * (total - previous[b.length()]) / total);
    }

    /**
     * The map type setting (MapBackgroundPref defaultMap): true for hybrid, the default, false for
     * standard.
     */
    public static boolean j(Context context) {
        // getBoolean returns the default, true, while the setting has never been saved.
        return context.getSharedPreferences("MapBackgroundPref", Context.MODE_PRIVATE).getBoolean("defaultMap", true);
    }

    /**
     * The map detail setting (MapBackgroundPref showBackgroundLayer): true, the default, draws the
     * streets under the lines.
     */
    public static boolean o(Context context) {
        // getBoolean returns the default, true, while the setting has never been saved.
        return context.getSharedPreferences("MapBackgroundPref", Context.MODE_PRIVATE).getBoolean("showBackgroundLayer", true);
    }

    /**
     * The ad SDK versions the debug screen lists, five slots: Google Mobile Ads first, null where a
     * version is not known.
     */
    public static String[] n() {
        // Only the first slot is filled; the other four are always null.
        return new String[]{MobileAds.getVersion().toString(), null, null, null, null};
    }
    /**
     * Counts a switch from one city to another in the city-switch analytics (logCitySwitch); from
     * is the city being left, null when it is not in the list.
     */
    public static void v(CityInfo from, Context context, CityInfo to) {
        CityListKt.logCitySwitch(context, to);
    }

    /**
     * A "Name{key=value, ...}" text for self's toString; add takes the value first, then its key.
     */
    public static ToStringHelper w(Object self) {
        return new ToStringHelper(self.getClass().getSimpleName());
    }

    public static final class ToStringHelper {
        private final StringBuilder text;
        private String separator = "";

        ToStringHelper(String name) {
            text = new StringBuilder(name).append('{');
        }

        /**
         * The value comes before the key, the reverse of the written text: add(3, "n") appends
         * "n=3".
         */
        public ToStringHelper add(Object value, String key) {
            text.append(separator).append(key).append('=').append(value);
            // No separator goes before the first pair, giving "Name{a=1, b=2}".
            separator = ", ";
            return this;
        }

        @Override
        public String toString() {
            // The closing brace is added only in the returned text, so pairs can still be added
            // after a toString.
            return text + "}";
        }
    }
}
