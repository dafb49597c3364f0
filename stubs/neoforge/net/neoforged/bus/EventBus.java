// Stand-in for NeoForge's EventBus: a synchronous event bus.
package net.neoforged.bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;

public class EventBus implements IEventBus {
    private final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) { listeners.add((Consumer<Object>) (Consumer<?>) listener); }

    // The real bus reads a listener's event class from its lambda; here each listener is offered every event,
    // and a failed cast of the argument at the lambda's own entry (a frame hidden from the trace) means "not this class".
    @Override
    public <T extends Event> T post(T event) {
        for (Consumer<Object> listener : listeners) {
            try {
                listener.accept(event);
            } catch (ClassCastException failure) {
                StackTraceElement[] trace = failure.getStackTrace();
                if (trace.length == 0 || !(trace[0].getClassName().equals(EventBus.class.getName()) || trace[0].getClassName().contains("$$Lambda"))
                        || !String.valueOf(failure.getMessage()).startsWith("class " + event.getClass().getName() + " cannot be cast")) throw failure;
            }
        }
        return event;
    }
}
