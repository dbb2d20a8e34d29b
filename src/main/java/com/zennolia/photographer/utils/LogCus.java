/*
 * Wraps android.util.Log and the Logger library behind two debug gates. Most methods check
 * IS_DDEBUG, which is copied from Finals.IS_DEBUG. The *WithLogInfo methods instead compare LEVEL
 * with their own level. LEVEL is VERBOSE while debugging and NOTHING otherwise, so with IS_DEBUG
 * false every method that logs or writes preferences does nothing. Reflection helpers dump an
 * object's declared fields. Stack-trace helpers read caller frames at fixed depths, so they only
 * report the right location when called as the code intends: directly, or through exactly one
 * wrapper in this class.
 */
package com.zennolia.photographer.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.logger.Logger;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Description: 自定义
 */
public class LogCus {
    //调试开关总开关
    private static final boolean IS_DDEBUG = Finals.IS_DEBUG;
    /**
     * The levels run from 1 to 6, and the *WithLogInfo checks depend on this order: a message is
     * logged when LEVEL is less than or equal to its own level, so NOTHING, at 6, blocks even
     * ERROR, at 5.
     */
    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 3;
    public static final int WARN = 4;
    public static final int ERROR = 5;
    public static final int NOTHING = 6;

    /**
     * Joins the fields built by getLogInfo.
     */
    public static final String SEPARATOR = ",";

    /** 不开启,日志级别等级为6,才可以完全禁止debug模式下打印日志.
     */
    public static final int LEVEL = IS_DDEBUG ? VERBOSE : NOTHING;

    /**
     * With a String message this overload wins and logs through Log.d. Any other message type goes
     * to d(String, Object) and is logged through Logger.
     */
    public static void d(String tag, String msg) {
        if (IS_DDEBUG)
            Log.d(tag, msg);
    }

    /**
     * Stores str under keyForSP through PreferencesUtils, but only while debugging.
     */
    public static void strToSP(String str, String keyForSP, Context context) {
        if (IS_DDEBUG) {
            PreferencesUtils.putString(context, keyForSP, str);
        }
    }

    /**
     * Writes only the fields declared on obj's own class, not inherited ones, as "name=value;"
     * pairs such as "a=1;b=null;". If a field cannot be read, its name is followed by ";" with no
     * value.
     */
    public static <T> void objToSP(T obj, String keyForSP, Context context) {
        if (IS_DDEBUG) {
            Class aclass = obj.getClass();
            Field[] fields = aclass.getDeclaredFields();
            StringBuilder content = new StringBuilder();
            for (Field field : fields) {
                field.setAccessible(true);
                content.append(field.getName()).append("=");
                try {
                    content.append(field.get(obj));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                content.append(";");
            }
            PreferencesUtils.putString(context, keyForSP, String.valueOf(content));
        }
    }

    /**
     * Builds the same field dump as obj(), but logs it through Log.d with the given tag instead of
     * through Logger.
     */
    public static void objWithTag(String tag, Object obj) {
        if (IS_DDEBUG) {
            if (obj == null) {
                w("obj == null");
                return;
            }
            StringBuilder content = new StringBuilder();
            Class aclass = obj.getClass();
            content.append("obj类名:").append(aclass.getSimpleName()).append("\r\n");
            content.append("{");
            Field[] fields = aclass.getDeclaredFields();
            for (Field field : fields) {
                content.append("\r\n").append("\t").append(field.getName()).append(":");
                field.setAccessible(true);
                try {
                    content.append(field.get(obj));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            content.append("\r\n").append("}");
            // The String argument selects d(String, String), so this goes through Log.d.
            d(tag, String.valueOf(content));
        }
    }

    /**
     * A null obj logs a Logger warning and returns; otherwise each declared field goes on its own
     * tab-indented line between braces.
     */
    public static void obj(Object obj) {
        if (IS_DDEBUG) {
            if (obj == null) {
                w("obj == null");
                return;
            }
            StringBuilder content = new StringBuilder();
            Class aclass = obj.getClass();
            content.append("obj类名:").append(aclass.getSimpleName()).append("\r\n");
            content.append("{");
            Field[] fields = aclass.getDeclaredFields();
            for (Field field : fields) {
                content.append("\r\n").append("\t").append(field.getName()).append(":");
                field.setAccessible(true);
                try {
                    content.append(field.get(obj));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            content.append("\r\n").append("}");
            // The one-argument d sends this through Logger, not Log.
            d(String.valueOf(content));
        }
    }

    public static void dWithTag(String tag, String msg) {
        if (IS_DDEBUG)
            Log.d(tag, msg);
    }

    public static void json(Object json) {
        if (IS_DDEBUG)
            Logger.json(String.valueOf(json));
    }

    public static void d(String msg) {
        if (IS_DDEBUG)
            Logger.d(msg);
    }

    /**
     * Each element is wrapped in a numbered block starting at 1. A null or empty list logs
     * "list为空" through Logger directly.
     */
    public static void listStr(List<String> list) {
        if (IS_DDEBUG) {
            if (list != null && list.size() != 0) {
                StringBuilder value = new StringBuilder();

                value.append("此集合共有").append(list.size()).append("条数据").append("\r\n");
                for (int i = 0; i < list.size(); i++) {
                    String str = list.get(i);
                    value.append("↓↓↓第").append(i + 1).append("个↓↓↓").append("\r\n");
                    value.append("\t").append("{").append("\r\n");
                    value.append(str);
                    value.append("\t").append("}").append("\r\n");
                }
                LogCus.d(String.valueOf(value));
            } else {
                Logger.d("list为空");
            }
        }
    }

    /**
     * The fields are read from the first element's class only and reused for every element. Every
     * element must therefore be a non-null instance of that class, or reading its fields fails.
     */
    public static <E> void list(List<E> list) {
        if (IS_DDEBUG) {
            if (list != null && list.size() != 0) {
                StringBuilder value = new StringBuilder();

                value.append("此集合共有").append(list.size()).append("条数据").append("\r\n");
                Field[] fields = null;
                for (int i = 0; i < list.size(); i++) {
                    E e = list.get(i);
                    if (i == 0)
                        fields = e.getClass().getDeclaredFields();
                    value.append("↓↓↓第").append(i + 1).append("个↓↓↓").append("\r\n");
                    value.append("\t").append("{").append("\r\n");
                    for (Field f : fields) {
                        f.setAccessible(true);
                        value
                                .append("\t").append("\t").append("\"").append(f.getName())
                                .append("\"").append(":");
                        try {
                            value.append(f.get(e));
                        } catch (IllegalAccessException e1) {
                            e1.printStackTrace();
                        }
                        value.append("\r\n");
                    }
                    value.append("\t").append("}").append("\r\n");
                }
                LogCus.d(String.valueOf(value));
            } else {
                Logger.d("list为空");
            }
        }
    }

    /**
     * A null map logs a warning and returns; otherwise each key is printed with the value looked
     * up by map.get for that key.
     */
    public static <K, V> void map(Map<K, V> map) {
        if (IS_DDEBUG) {
            if (map == null) {
                w("所要打印的map为空!!!");
                return;
            }
            StringBuilder value = new StringBuilder();
            value.append("{").append("\r\n");
            for (K key : map.keySet()) {
                value.append("\t").append(key).append(":").append(map.get(key)).append("\r\n");
            }
            LogCus.d(value.append("}").append("\r\n").toString());
        }
    }

    /**
     * Looks up the text for a resource id through ResourceUtils and logs it through Logger.
     */
    public static void d(int resId) {
        if (IS_DDEBUG)
            Logger.d(ResourceUtils.getString(resId));
    }

    /**
     * The i, w and e methods that take a tag wrap the message between "begin>>" and "<<end" lines.
     */
    public static void i(String tag, String msg) {
        if (IS_DDEBUG)
            Log.i(tag, "\r\nbegin>>\n" + msg + "\r\n<<end");
    }

    public static void w(String tag, String msg) {
        if (IS_DDEBUG)
            Log.w(tag, "\r\nbegin>>\n" + msg + "\r\n<<end");
    }

    /**
     * The untagged w goes through Logger with no extra markers; objWithTag, obj and map use it for
     * their null-input warnings.
     */
    public static void w(String msg) {
        if (IS_DDEBUG)
            Logger.w(msg);
    }

    public static void e(String tag, String msg) {
        if (IS_DDEBUG)
            Log.e(tag, "\r\nbegin>>\n" + msg + "\r\n<<end");
    }


    public static void e(String msg) {
        if (IS_DDEBUG)
            Logger.e(msg);
    }

    /**
     * Logger.t(tag) applies the tag to this one call only.
     */
    public static void v(String tag, String msg) {
        if (IS_DDEBUG)
            Logger.t(tag).v(msg);
    }


    public static void d(String tag, Object msg) {
        if (IS_DDEBUG)
            Logger.t(tag).d(String.valueOf(msg));
    }

    /**
     * Uses the method name passed in instead of reading it from the stack.
     */
    public static void dWithMethod(String tag, String method, String msg) {
        if (IS_DDEBUG)
            Log.d(tag, "[" + method + "]" + msg);
    }

    /**
     * getFileLineMethod reads stack frame 2: frame 0 is getFileLineMethod and frame 1 is this
     * method, so frame 2 is the code that called dWithMethod.
     */
    public static void dWithMethod(String tag, String msg) {
        if (IS_DDEBUG)
            Log.d(tag, "[" + getFileLineMethod() + "]" + msg);
    }

    /**
     * _FILE_ and getLineMethod are both called from here, so frame 2 in each is the caller of
     * dWithMethod. The output looks like "[[42 | onCreate]]msg", because getLineMethod already
     * adds its own brackets.
     */
    public static void dWithMethod(String msg) {
        if (IS_DDEBUG)
            Log.d(_FILE_(), "[" + getLineMethod() + "]" + msg);
    }

    /**
     * Unlike dWithMethod, no extra brackets are added, so the output looks like "[42 |
     * onCreate]msg".
     */
    public static void eWithMethod(String msg) {
        if (IS_DDEBUG)
            Log.e(_FILE_(), getLineMethod() + msg);
    }

    public static void eWithMethod(String tag, String msg) {
        if (IS_DDEBUG)
            Log.e(tag, getLineMethod() + msg);
    }

    /**
     * 返回[文件名 | 代码行号 | 方法名称]
     *
     * @return
     */
    public static String getFileLineMethod() {
        // Frame 2 is one level above the code that calls this method. Called through dWithMethod,
        // it points at dWithMethod's caller; called directly, it points at the caller's caller.
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[2];

        StringBuffer toStringBuffer = new StringBuffer("[")
                .append(traceElement.getFileName())
                .append(" | ")
                .append(traceElement.getLineNumber())
                .append(" | ")
                .append(traceElement.getMethodName())
                .append("]");
        return toStringBuffer.toString();
    }

    /**
     * 返回[代码行号| 方法名称]
     *
     * @return
     */
    public static String getLineMethod() {
        // The same frame-2 rule as getFileLineMethod applies, and the result includes the line
        // number and method name but not the file name.
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[2];

        StringBuffer toStringBuffer = new StringBuffer("[")
                .append(traceElement.getLineNumber())
                .append(" | ")
                .append(traceElement.getMethodName())
                .append("]");
        return toStringBuffer.toString();
    }

    /**
     * Reads frame 2, while _FUNC_ and _LINE_ read frame 1. So when called directly, _FUNC_ and
     * _LINE_ describe their caller, but _FILE_ describes the caller's caller.
     */
    public static String _FILE_() {
        return (new Exception()).getStackTrace()[2].getFileName();
    }

    public static String _FUNC_() {
        return (new Exception()).getStackTrace()[1].getMethodName();
    }

    public static int _LINE_() {
        return (new Exception()).getStackTrace()[1].getLineNumber();
    }


    public static String _TIME_() {
        Date now = new Date();
        // A new SimpleDateFormat is made on every call; SimpleDateFormat is not thread-safe, so
        // one instance shared between threads could give corrupted output.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return dateFormat.format(now);
    }


    /**
     * 获取默认Tag
     */
    public static String getDefaultTag(StackTraceElement targetElement) {
        // Keeps the file name up to its first dot, so "MainActivity.java" becomes "MainActivity".
        return targetElement.getFileName().split("\\.")[0];
    }

    public static void vWithLogInfo(String msg) {
        if (LEVEL <= VERBOSE) {
            // Thread.getStackTrace puts its own frames at the top of the array, so on Android
            // index 3 reaches past them and this method to the code that called vWithLogInfo. All
            // the *WithLogInfo methods rely on this and must be called directly.
            StackTraceElement targetElement = Thread.currentThread().getStackTrace()[3];
            Log.v(getDefaultTag(targetElement), getLogInfo(targetElement) + msg);
        }
    }

    public static void vWithLogInfo(String tag, String msg) {
        if (LEVEL <= VERBOSE) {
            StackTraceElement targetElement = Thread.currentThread().getStackTrace()[3];
            // A null or empty tag falls back to the caller's file name.
            tag = TextUtils.isEmpty(tag) ? getDefaultTag(targetElement) : tag;
            Log.v(tag, getLogInfo(targetElement) + msg);
        }
    }

    public static void dWithLogInfo(String msg) {
        if (LEVEL <= DEBUG) {
            StackTraceElement targetElement = Thread.currentThread().getStackTrace()[3];
            Log.d(getDefaultTag(targetElement), getLogInfo(targetElement) + msg);
        }
    }

    public static void dWithLogInfo(String tag, String msg) {
        if (LEVEL <= DEBUG) {
            StackTraceElement targetElement = Thread.currentThread().getStackTrace()[3];
            tag = TextUtils.isEmpty(tag) ? getDefaultTag(targetElement) : tag;
            Log.d(tag, getLogInfo(targetElement) + msg);
        }
    }

    public static void iWithLogInfo(String msg) {
        if (LEVEL <= INFO) {
            StackTraceElement targetElement = Thread.currentThread().getStackTrace()[3];
            Log.i(getDefaultTag(targetElement), getLogInfo(targetElement) + msg);
        }
    }

    public static void iWithLogInfo(String tag, String msg) {
        if (LEVEL <= INFO) {
            StackTraceElement targetElement = Thread.currentThread().getStackTrace()[3];
            tag = TextUtils.isEmpty(tag) ? getDefaultTag(targetElement) : tag;
            Log.i(tag, getLogInfo(targetElement) + msg);
        }
    }

    public static void wWithLogInfo(String msg) {
        if (LEVEL <= WARN) {
            StackTraceElement targetElement = Thread.currentThread().getStackTrace()[3];
            Log.w(getDefaultTag(targetElement), getLogInfo(targetElement) + msg);
        }
    }

    public static void wWithLogInfo(String tag, String msg) {
        if (LEVEL <= WARN) {
            StackTraceElement targetElement = Thread.currentThread().getStackTrace()[3];
            tag = TextUtils.isEmpty(tag) ? getDefaultTag(targetElement) : tag;
            Log.w(tag, getLogInfo(targetElement) + msg);
        }
    }

    /**
     * For the ERROR level only this tagged form exists; to get the file-name tag, pass an empty
     * tag.
     */
    public static void eWithLogInfo(String tag, String msg)
    {
        if (LEVEL <= ERROR) {
            StackTraceElement targetElement = Thread.currentThread().getStackTrace()[3];
            tag = TextUtils.isEmpty(tag) ? getDefaultTag(targetElement) : tag;
            Log.e(tag, getLogInfo(targetElement) + msg);
        }
    }

    /**
     * 得到log信息
     */
    public static String getLogInfo(StackTraceElement targetElement) {
        // The thread details come from the current thread, and the location comes from the frame
        // passed in. The result looks like "[
        // threadID=1,threadName=main,fileName=Foo.java,className=Foo,methodName=run,lineNumber=42
        // ] ".
        Thread currentThread = Thread.currentThread();
        String threadName = currentThread.getName();
        long threadID = currentThread.getId();
        String fileName = targetElement.getFileName();
        String className = targetElement.getClassName();
        String methodName = targetElement.getMethodName();
        int lineNumber = targetElement.getLineNumber();
        String logInfo = "threadID=" + threadID + SEPARATOR
                + "threadName=" + threadName + SEPARATOR + "fileName="
                + fileName + SEPARATOR + "className=" + className + SEPARATOR
                + "methodName=" + methodName + SEPARATOR + "lineNumber="
                + lineNumber;
        logInfo = "[ " + logInfo + " ] ";
        return logInfo;
    }
}
