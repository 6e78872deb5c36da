/*
 * Lists messaging analytics event kinds, each with a fixed number from 0 to 2 returned by
 * getNumber; 0 marks an unknown event.
 */
package messaging.analytics;

import proto.NumberedEnum;

public enum EventType implements NumberedEnum {
    UNKNOWN_EVENT(0),
    MESSAGE_DELIVERED(1),
    MESSAGE_OPEN(2);
    
    public final int number;

    EventType(int i) {
        this.number = i;
    }

    @Override // proto.NumberedEnum
    public final int getNumber() {
        return this.number;
    }
}
