/*
 * Lists kinds of message for analytics, each tied to a fixed number from 0 to 3 returned by
 * getNumber; 0 is the unknown kind.
 */
package messaging.analytics;

import proto.NumberedEnum;

public enum MessageType implements NumberedEnum {
    UNKNOWN(0),
    DATA_MESSAGE(1),
    TOPIC(2),
    DISPLAY_NOTIFICATION(3);
    
    public final int number;

    MessageType(int i) {
        this.number = i;
    }

    @Override // proto.NumberedEnum
    public final int getNumber() {
        return this.number;
    }
}
