/*
 * Calls are not run on the caller's thread: each add wraps a reflective call in a Runnable and
 * appends it to a queue shared with a drain task on the TaskExecutor pool, and outcomes are posted
 * back to the main thread. The running flag is read and written only under the queue's lock, so
 * each executer has at most one drain task, which runs queued calls until the queue is empty.
 * Ordering holds only within one executer, and getNewInstance returns a fresh one on every call.
 */
package com.huawei.hwebgappstore.model.DAO;

import android.os.Handler;
import android.os.Looper;

import com.huawei.hwebgappstore.model.TaskExecutor;
import com.huawei.hwebgappstore.util.LogUtils2;

import java.lang.reflect.Method;
import java.util.ArrayDeque;

/**
 * 在工作线程执行数据访问对象的一个方法，再在主线程回调结果。
 * The method is named by the caller and chosen by name and argument count. A method that returns
 * a value reports it through onExecuterCallBack(result, code); a void method, and a call that
 * fails, report through onExecuterCallBack(code). The calls added to one executer run one after another, in the order
 * they were added, so a write queued after another (an insert, then the row's mark) finds it done.
 */
public class DaoExecuter {
    /**
     * Bound to the main looper, so every callback runs on the UI thread whatever thread ran the
     * call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ArrayDeque<Runnable> queued = new ArrayDeque<>();

    /**
     * True while a drain task is scheduled or running; guarded by queued.
     */
    private boolean running;

    /**
     * 数据库操作的回调
     */
    public interface DaoExecuterCallBack {
        void onExecuterCallBack(Object result, int code);

        void onExecuterCallBack(int code);
    }

    public static DaoExecuter getNewInstance() {
        return new DaoExecuter();
    }

    /**
     * 排入一次调用
     * @param target 数据访问对象
     * @param methodName 要调用的公开方法名
     * @param callBack 结果回调，可为null
     * @param code 原样带回回调的请求码
     * @param args 方法参数
     */
    public void add(final Object target, final String methodName, final DaoExecuterCallBack callBack,
                    final int code, final Object... args) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                Object result = null;
                boolean hasResult = false;
                try {
                    Method method = findMethod(target.getClass(), methodName, args);
                    result = method.invoke(target, args);
                    // Set only after invoke returns, so a method that throws reports through
                    // onExecuterCallBack(code) even if it has a return type; a non-void method
                    // that returns null still reports (null, code).
                    hasResult = method.getReturnType() != void.class;
                } catch (Exception e) {
                    LogUtils2.logError("DaoExecuter " + methodName + ": " + e);
                }
                deliver(callBack, code, hasResult, result);
            }
        };
        synchronized (queued) {
            queued.add(call);
            // A drain task is already active and will reach this call, so scheduling another would
            // let two calls run at once.
            if (running) {
                return;
            }
            running = true;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Runnable next;
                while (true) {
                    // Polling and clearing running under the same lock means an add racing with
                    // the drain's exit either sees running true and is polled here, or sees it
                    // false and starts a new drain.
                    synchronized (queued) {
                        next = queued.poll();
                        if (next == null) {
                            running = false;
                            return;
                        }
                    }
                    next.run();
                }
            }
        });
    }

    private void deliver(final DaoExecuterCallBack callBack, final int code, final boolean hasResult,
                         final Object result) {
        if (callBack == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (hasResult) {
                    callBack.onExecuterCallBack(result, code);
                } else {
                    callBack.onExecuterCallBack(code);
                }
            }
        });
    }

    private static Method findMethod(Class<?> type, String name, Object[] args) throws NoSuchMethodException {
        // If several overloads accept the arguments, the first one getMethods returns is used.
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                return method;
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }

    private static boolean accepts(Class<?>[] parameterTypes, Object[] args) {
        if (parameterTypes.length != args.length) {
            return false;
        }
        for (int i = 0; i < args.length; i++) {
            Class<?> parameterType = box(parameterTypes[i]);
            // A null argument fits any non-primitive parameter but no primitive one; otherwise the
            // argument must be an instance of the boxed parameter type, so an Integer matches an
            // int parameter.
            if (args[i] == null ? parameterTypes[i].isPrimitive() : !parameterType.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only int, boolean, long, float and double are mapped to wrappers; any other class is
     * returned unchanged.
     */
    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == double.class) {
            return Double.class;
        }
        return type;
    }
}
