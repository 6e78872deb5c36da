/*
 * Lets switch statements over GeneratedMessageLite.MethodToInvoke use fixed case numbers 1 to 7 by
 * looking up a constant's ordinal in the table. Any ordinal never assigned stays 0, so it matches
 * none of those cases.
 */
package app.protocol;

import com.google.protobuf.GeneratedMessageLite;

public abstract class ProtoSwitchMap {
    // Maps each MethodToInvoke ordinal to its switch case number.
    public static final int[] methodToInvokeCases = new int[GeneratedMessageLite.MethodToInvoke.values().length];

    static {
        // Each write is wrapped on its own, so a protobuf runtime that lacks one constant skips
        // only that entry on NoSuchFieldError and class initialization still completes.
        try {
            methodToInvokeCases[GeneratedMessageLite.MethodToInvoke.NEW_MUTABLE_INSTANCE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            methodToInvokeCases[GeneratedMessageLite.MethodToInvoke.NEW_BUILDER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            methodToInvokeCases[GeneratedMessageLite.MethodToInvoke.BUILD_MESSAGE_INFO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            methodToInvokeCases[GeneratedMessageLite.MethodToInvoke.GET_DEFAULT_INSTANCE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            methodToInvokeCases[GeneratedMessageLite.MethodToInvoke.GET_PARSER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            methodToInvokeCases[GeneratedMessageLite.MethodToInvoke.GET_MEMOIZED_IS_INITIALIZED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            methodToInvokeCases[GeneratedMessageLite.MethodToInvoke.SET_MEMOIZED_IS_INITIALIZED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
