// Stand-in for Firebase Cloud Messaging's transport (not served here), under the name the code gives it.
package app.messaging;

public final class MessagingComponent {
    private MessagingComponent() {}
}
