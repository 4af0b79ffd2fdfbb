package camera.view.support;

import android.util.Log;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class Logger {

    public interface LogSink {
        void print(int logLevel, String tag, String message, Throwable throwable);
    }

    // levels: 0 verbose, 1 info, 2 warn, 3 error
    public static int level;
    public String tag;

    public static String lastMessage;
    public static String lastTag;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static Logger forTag(String newTag) {
        return new Logger(newTag);
    }

    /**
     * A CopyOnWriteArraySet lets sinks be added or removed while log() is iterating, without a
     * ConcurrentModificationException.
     */
    public static Set sinks = new CopyOnWriteArraySet<LogSink>();

    // the default log sink to the console
    public static LogSink consoleSink = new LogSink() {
        @Override
        public void print(int logLevel, String tag, String message, Throwable throwable) {
            // Levels outside 0 to 3 fall through every case and print nothing.
            switch (logLevel) {
                case 0:
                    Log.v(tag, message, throwable);
                    break;
                case 1:
                    Log.i(tag, message, throwable);
                    break;
                case 2:
                    Log.w(tag, message, throwable);
                    break;
                case 3:
                    Log.e(tag, message, throwable);
                    break;
            }
        }
    };

    static {
        // The default level 3 passes only error(), until setLevel lowers it.
        setLevel(3);
        sinks.add(consoleSink);
    }

    public Logger(String newtag) {
        this.tag = newtag;
    }
    public String verbose(Object... params) {
        return log(0, params);
    }

    public String info(Object... params) {
        return log(1, params);
    }

    public String warn(Object... params) {
        return log(2, params);
    }

    public String error(Object... params) {
        return log(3, params);
    }

    /**
     * Logging also needs at least one sink, so removing consoleSink and adding none makes log()
     * return null.
     */
    public final boolean isLoggable(int tryLevel) {
        return level <= tryLevel && sinks.size() > 0;
    }

    /**
     * Joins the parts with spaces and passes the text, together with the last
     * Throwable among the parts, to every sink.
     *
     * @param parts any kind of object
     * @return the logged text, or null if this level is not logged
     */
    public final String log(int loglevel, Object... parts) {
        if (!isLoggable(loglevel)) return null;
        Throwable throwable = null;
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            // If several parts are Throwables, the last one is passed to the sinks; every part is
            // still written into the text.
            if (part instanceof Throwable) throwable = (Throwable) part;
            builder.append(String.valueOf(part)).append(" ");
        }
        // trim drops the trailing separator, e.g. log(1, "a", 5) gives "a 5".
        String message = builder.toString().trim();

        Iterator<LogSink> iterator = sinks.iterator();
        while (iterator.hasNext()) {
            iterator.next().print(loglevel, tag, message, throwable);
        }
        // remember the last message and its tag
        lastMessage = message;
        lastTag = tag;
        return message;
    }
}
