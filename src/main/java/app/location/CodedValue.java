/*
 * Base for values that carry an integer code fixed at construction.
 */
package app.location;

public abstract class CodedValue {

    public final int code;

    public CodedValue(int i) {
        this.code = i;
    }
}
