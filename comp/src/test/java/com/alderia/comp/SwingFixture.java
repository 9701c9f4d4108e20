/*
 * Helpers that let tests run code on the Swing event thread and get back its result or its
 * failure, find components in a container tree by type or button text, and wait for a window to
 * appear. Tests call edt or call from their own thread and use all and button inside those calls,
 * since component state is read on the event thread.
 */
package com.alderia.comp;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/** Runs code on the event thread and finds components, for tests on a real display. */
class SwingFixture {

    /**
     * Like Runnable but may throw checked exceptions, so test lambdas need no try blocks.
     */
    interface Body {
        void run() throws Exception;
    }

    static void edt(Body body) throws Exception {
        call(() -> {
            body.run();
            return null;
        });
    }

    /**
     * Runs c on the event thread with invokeAndWait and keeps its result, exception or error in
     * references, then rethrows on the calling thread, so an AssertionError raised on the event
     * thread fails the test with its own message; invokeAndWait rejects calls made from the event
     * thread itself.
     */
    static <T> T call(Callable<T> c) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        AtomicReference<Error> error = new AtomicReference<Error>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(c.call());
            } catch (Exception e) {
                failure.set(e);
            } catch (Error e) {
                error.set(e);
            }
        });
        // At most one of the three references is set; an Error is checked first and rethrown as it
        // is.
        if (error.get() != null) {
            throw error.get();
        }
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /**
     * Searches depth-first, each child before its own children, and leaves out root; tests rely on
     * this order when they take the first or second match.
     */
    static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    /**
     * Returns the first button in that order whose text equals text, which must not be null, or
     * fails the test.
     */
    static AbstractButton button(Container root, String text) {
        for (AbstractButton b : all(root, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Waits for a visible window that holds a component of the given type. */
    static <T extends Component> T waitFor(Class<T> type) throws Exception {
        // Polls up to 100 times with 100 ms between tries, about ten seconds, looking through
        // showing windows in Window.getWindows order and returning the first match of the first
        // window that has one.
        for (int i = 0; i < 100; i++) {
            T found = call(() -> {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && !all(w, type).isEmpty()) {
                        return all(w, type).get(0);
                    }
                }
                return null;
            });
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no window with " + type.getSimpleName());
    }
}
