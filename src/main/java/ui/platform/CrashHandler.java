/*
 * Exception handler, registered as a context element under HandlerKey.instance, that acts only on
 * API levels 26 and 27 by forwarding an uncaught exception to Thread's pre-handler. It looks up
 * the static getUncaughtExceptionPreHandler by reflection once and caches the outcome in
 * _preHandler. It then calls that method and passes the current thread and the exception to the
 * handler it returns.
 */
package ui.platform;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import concurrent.ExceptionHandler;
import concurrent.HandlerKey;

import context.ContextElementBase;

public final class CrashHandler
 extends ContextElementBase
 implements ExceptionHandler {
    /**
     * Holding this means no lookup has happened yet; afterwards the field holds the Method or
     * null, so a failed lookup is never retried.
     */
    private volatile Object _preHandler = this;

    public CrashHandler() {
        super(HandlerKey.instance);
    }

    @Override
    public final void handleUncaught(Throwable exception) throws IllegalAccessException, InvocationTargetException {
        Method preHandler;
        Object result;
        Thread.UncaughtExceptionHandler handler;
        // SDK 25 or 28 returns at once, for example; only 26 and 27 go on.
        if (Build.VERSION.SDK_INT < 26 || 28 <= Build.VERSION.SDK_INT) {
            return;
        }
        Object object = this._preHandler;
        if (object != this) {
            preHandler = (Method)object;
        } else {
            Method method = null;
            try {
                preHandler = method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", new Class[0]);
                // The method is invoked with a null receiver, so anything that is not public and
                // static is treated as absent.
                if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isStatic(method.getModifiers())) {
                    preHandler = method = null;
                }
            }
            catch (Throwable throwable) {
                preHandler = null;
            }
            this._preHandler = preHandler;
        }
        if (preHandler != null) {
            Method method = preHandler;
            Object[] objectArray = new Object[]{};
            // A failure inside the reflective invoke is thrown to the caller, as the throws clause
            // declares.
            result = method.invoke(null, objectArray);
        } else {
            result = null;
        }
        // A null result, or one that is not a handler, means the exception is not forwarded.
        handler = result instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler)result : null;
        if (handler != null) {
            handler.uncaughtException(Thread.currentThread(), exception);
        }
    }
}
