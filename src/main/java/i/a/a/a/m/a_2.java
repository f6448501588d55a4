package i.a.a.a.m;

import java.util.function.BiConsumer;

/**
 * Takes each parameter of a Youbora request that the older YouboraManager is told of, and logs it.
 */
public final class a_2 implements BiConsumer<String, String> {
    public static final a_2 a = new a_2();

    @Override
    public void accept(String key, String value) {
        h.a.a_2.a("youbora request %s: %s", key, value);
    }
}
