package tv.accedo.xdk.app.youbora;

import java.util.function.BiConsumer;

/**
 * Takes each parameter of a Youbora request that the older YouboraManager is told of, and logs it.
 */
public final class RequestParamLogger implements BiConsumer<String, String> {
    public static final RequestParamLogger INSTANCE = new RequestParamLogger();

    @Override
    public void accept(String key, String value) {
        h.a.a_2.a("youbora request %s: %s", key, value);
    }
}
