// Stand-in for Flutter's MethodChannel: a named channel on the DartExecutor stand-in, whose handler
// answers the calls that DartExecutor.invokeMethod sends.
package io.flutter.plugin.common;

import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * Unlike Flutter's, this stub cannot invoke Dart methods.
 */
public class MethodChannel {
    private final DartExecutor messenger;
    private final String name;

    public MethodChannel(DartExecutor messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMethodCallHandler(name, handler);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }
}
