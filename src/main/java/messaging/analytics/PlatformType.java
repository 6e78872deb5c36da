/*
 * Enumerates client platforms with stable numbers 0 to 3 exposed through getNumber, where 0 stands
 * for an unknown operating system.
 */
package messaging.analytics;

import proto.NumberedEnum;

public enum PlatformType implements NumberedEnum {
    UNKNOWN_OS(0),
    ANDROID(1),
    IOS(2),
    WEB(3);
    
    public final int number;

    PlatformType(int i) {
        this.number = i;
    }

    @Override // proto.NumberedEnum
    public final int getNumber() {
        return this.number;
    }
}
