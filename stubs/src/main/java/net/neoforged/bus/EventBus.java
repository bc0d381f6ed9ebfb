// Stand-in for NeoForge's EventBus: the one implementation of IEventBus (the game bus and each mod bus).
package net.neoforged.bus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;

/**
 * A plain, single-threaded event bus. Listeners run by priority, then in registration order. A listener
 * added as a bare lambda ({@link #addListener(Consumer)}) gets every posted event; when the lambda's own
 * argument cast fails (a ClassCastException raised at the call itself) the event is not for it, which is
 * remembered per event class. Any other exception from a listener propagates to the poster.
 */
public class EventBus implements IEventBus {
    private final String name;
    private final List<Listener> listeners = new ArrayList<>();
    private long order;

    public EventBus() {
        this("bus");
    }

    public EventBus(String name) {
        this.name = name;
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) {
        addListener(EventPriority.NORMAL, listener);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> listener) {
        // A listener with no event type is offered every posted event and sorted out per event
        // class at post time, unlike NeoForge, which resolves the lambda's event type when it is
        // added and throws if it cannot.
        add(new Listener(priority, null, false, listener, order++));
    }

    @Override
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
        addListener(EventPriority.NORMAL, eventType, listener);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Class<T> eventType, Consumer<T> listener) {
        // Any event type is accepted here on any bus, whereas a NeoForge mod bus rejects listeners
        // for event types that are not IModBusEvent.
        add(new Listener(priority, eventType, false, listener, order++));
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        int found = 0;
        for (Method m : cls.getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class)) {
                continue;
            }
            if (Modifier.isStatic(m.getModifiers()) != isClass) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + (isClass
                        ? " must be static to register a class" : " must not be static to register an instance"));
            }
            addMethod(m, isClass ? null : target);
            found++;
        }
        if (found == 0) {
            throw new IllegalArgumentException(cls + " has no @SubscribeEvent methods");
        }
    }

    /**
     * Stand-in internal: adds one @SubscribeEvent method (static when {@code instance} is null); returns a token
     * for {@link #removeListener}.
     */
    @SuppressWarnings("unchecked")
    public Object addMethod(Method m, Object instance) {
        if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
            throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take one Event argument");
        }
        m.setAccessible(true);
        SubscribeEvent ann = m.getAnnotation(SubscribeEvent.class);
        Class<? extends Event> type = (Class<? extends Event>) m.getParameterTypes()[0];
        Consumer<Event> call = event -> {
            try {
                m.invoke(instance, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException re) {
                    throw re;
                }
                if (cause instanceof Error err) {
                    throw err;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        };
        EventPriority priority = ann == null ? EventPriority.NORMAL : ann.priority();
        boolean receiveCanceled = ann != null && ann.receiveCanceled();
        Listener listener = new Listener(priority, type, receiveCanceled, call, order++);
        add(listener);
        return listener;
    }

    /** Stand-in internal: removes a listener added by {@link #addMethod}. */
    public void removeListener(Object token) {
        listeners.remove(token);
    }

    private void add(Listener l) {
        int i = 0;
        while (i < listeners.size() && listeners.get(i).priority.ordinal() <= l.priority.ordinal()) {
            i++;
        }
        listeners.add(i, l);
    }

    @Override
    public <T extends Event> T post(T event) {
        for (Listener l : List.copyOf(listeners)) {
            if (event instanceof ICancellableEvent c && c.isCanceled() && !l.receiveCanceled) {
                continue;
            }
            l.offer(event);
        }
        return event;
    }

    @Override
    public String toString() {
        return "EventBus[" + name + ", " + listeners.size() + " listeners]";
    }

    private static final class Listener {
        final EventPriority priority;
        final Class<?> type;
        final boolean receiveCanceled;
        final Consumer<Object> consumer;
        final long order;
        /** For untyped lambdas: event class → whether the lambda takes it. */
        final Map<Class<?>, Boolean> accepts = new ConcurrentHashMap<>();

        @SuppressWarnings("unchecked")
        Listener(EventPriority priority, Class<?> type, boolean receiveCanceled, Consumer<?> consumer, long order) {
            this.priority = priority;
            this.type = type;
            this.receiveCanceled = receiveCanceled;
            this.consumer = (Consumer<Object>) consumer;
            this.order = order;
        }

        void offer(Event event) {
            if (type != null) {
                if (type.isInstance(event)) {
                    consumer.accept(event);
                }
                return;
            }
            Boolean known = accepts.get(event.getClass());
            if (Boolean.FALSE.equals(known)) {
                return;
            }
            try {
                invoke(event);
                if (known == null) {
                    accepts.put(event.getClass(), Boolean.TRUE);
                }
            } catch (ClassCastException e) {
                if (known == null && castFailedAtCall(e)) {
                    accepts.put(event.getClass(), Boolean.FALSE);
                    return;
                }
                throw e;
            }
        }

        /** Kept as its own frame: a cast failing in the (hidden) lambda frame shows this method on top. */
        private void invoke(Event event) {
            consumer.accept(event);
        }

        private static boolean castFailedAtCall(ClassCastException e) {
            StackTraceElement[] trace = e.getStackTrace();
            if (trace.length == 0) {
                return true;
            }
            StackTraceElement top = trace[0];
            return top.getClassName().contains("$$Lambda")
                    || (top.getClassName().equals(Listener.class.getName()) && top.getMethodName().equals("invoke"));
        }
    }
}
