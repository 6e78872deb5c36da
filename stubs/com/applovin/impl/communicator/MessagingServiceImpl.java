// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl.communicator;

public class MessagingServiceImpl {
    public static void d(CommunicatorMessageImpl p0) {}
}
