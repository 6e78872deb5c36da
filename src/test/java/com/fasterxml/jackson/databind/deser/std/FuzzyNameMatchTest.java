package com.fasterxml.jackson.databind.deser.std;

import static org.junit.Assert.assertEquals;

import app.search.CityMatch;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class FuzzyNameMatchTest {
    private static List<String> texts(List<CityMatch> matches) {
        List<String> texts = new ArrayList<>();
        for (CityMatch match : matches) texts.add(match.text);
        return texts;
    }

    @Test
    public void namesAboveTheCutoffComeBestFirstWhateverTheCaseOrTypos() {
        // The null name must be tolerated; it is never matched.
        List<String> names = Arrays.asList("Northgate", "Market", "Central Park", "Westfield", null, "Sparks");
        assertEquals(Arrays.asList("Northgate"), texts(d0_2.h(60, "nortgate", names)));
        // Matches come best first, whatever the case of the query.
        assertEquals(Arrays.asList("Central Park", "Sparks", "Market"), texts(d0_2.h(60, "PARK", names)));
        assertEquals(Arrays.asList(), texts(d0_2.h(60, "zzz", names)));
        assertEquals(Arrays.asList(), texts(d0_2.h(60, null, names)));
        // Leading and trailing spaces and case are ignored: " westfield " scores a full 100.
        CityMatch exact = d0_2.h(60, " westfield ", names).get(0);
        assertEquals(100, exact.score);
        // index is the name's position in the input list: Westfield sits at 3.
        assertEquals(3, exact.index);
    }
}
