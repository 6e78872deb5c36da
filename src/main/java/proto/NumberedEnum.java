package proto;

/**
 * An enum whose constants carry a fixed wire number.
 */
public interface NumberedEnum {
    /**
     * The wire number, not the ordinal, so reordering constants keeps it.
     */
    int getNumber();
}
