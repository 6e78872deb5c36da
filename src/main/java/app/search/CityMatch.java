package app.search;

/**
 * One hit of the fuzzy name search: the matched text, its score (0-100) and its position in the
 * searched list.
 */
public final class CityMatch {
    /**
     * Final fields: a match never changes once the search has built it.
     */
    public final String text;
    public final int score;
    public final int index;

    public CityMatch(String text, int score, int index) {
        this.text = text;
        this.score = score;
        this.index = index;
    }

    /**
     * For example "(text: Rome, score: 87, index: 3)".
     */
    @Override
    public String toString() {
        return "(text: " + text + ", score: " + score + ", index: " + index + ")";
    }
}
