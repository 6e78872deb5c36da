// Stand-in for Firebase Remote Config (not served here): one value as it was read.
package configvalues;

public final class ConfigValueImpl {
    private final String value;

    public ConfigValueImpl(String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }
}
