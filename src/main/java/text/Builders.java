package text;

/**
 * Message builders for the logs (see util.StringUtils.concat).
 */
public abstract class Builders {

    public static StringBuilder of(String first, String second, String third) {
        return util.StringUtils.concat(first, second, third);
    }
}
