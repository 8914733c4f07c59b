package ru.drasavio.common.utils;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class created for simplify obtaining data from application context.
 */
public final class ContextHelper {

    private static final String CLASS_NAME = ContextHelper.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
    private static volatile InitialContext initialContext = null;
    private static Lock lock = new ReentrantLock();

    private ContextHelper() {
    }

    /**
     * Created on first use and then shared by every lookup. If creation throws NamingException,
     * the field stays null and a later call tries again.
     */
    private static InitialContext getInitialContext() throws NamingException {
        if (initialContext == null) {
            lock.lock();
            try {
                if (initialContext == null) {
                    initialContext = new InitialContext();
                }
            } finally {
                lock.unlock();
            }
        }
        return initialContext;
    }

    /**
     * Get variable from context with long type.
     * @param jndiName
     * @return {@link Long} value from context
     */
    public static Long getLongVariable(String jndiName) {
        // Returns null when the name is unbound, the value is empty or it does not parse.
        return getAndParseVariable(jndiName, LongParser.getInstance());
    }

    /**
     * Get variable from context with long type.
     * @param jndiName - key of value
     * @param defaultValue - return value if some errors
     * @return {@link Long} long value from context or defaultValue
     *
     */
    public static long getLongVariable(String jndiName, long defaultValue) {
        // Never null. Missing, empty or unparsable values such as "12x" yield defaultValue.
        return getAndParseVariable(jndiName, defaultValue, LongParser.getInstance()).longValue();
    }

    /**
     * Get variable from context with int type.
     * @param jndiName
     * @return {@link Integer} value from context
     */
    public static Integer getIntegerVariable(String jndiName) {
        return getAndParseVariable(jndiName, IntegerParser.getInstance());
    }

    /**
     * Get variable from context with int type.
     * @param jndiName - key of value
     * @param defaultValue - return value if some errors
     * @return {@link Integer} int value from context or defaultValue
     */
    public static int getIntegerVariable(String jndiName, int defaultValue) {
        // A value out of int range, such as "3000000000", fails to parse and yields defaultValue.
        return getAndParseVariable(jndiName, defaultValue, IntegerParser.getInstance()).intValue();
    }

    /**
     * Get variable from context with boolean type.
     * @param jndiName
     * @return {@link Boolean} value from context
     */
    public static Boolean getBooleanVariable(String jndiName) {
        // Boolean.parseBoolean never fails: only "true" in any letter case gives true. A bound
        // "yes" or "1" therefore reads as false, not as a missing value.
        return getAndParseVariable(jndiName, BooleanParser.getInstance());
    }

    /**
     * Get variable from context with boolean type.
     * @param jndiName - key of value
     * @param defaultValue - return value if some errors
     * @return {@link Boolean} boolean value from context or defaultValue
     */
    public static boolean getBooleanVariable(String jndiName, boolean defaultValue) {
        return getAndParseVariable(jndiName, defaultValue, BooleanParser.getInstance()).booleanValue();
    }

    /**
     * Operation for parse string value to target value: {@link Long}, {@link Integer}, {@link Boolean}, etc.
     * @param <T>
     */
    private interface StringValueParser<T> {
        /**
         * Implementations may throw on bad input, and callers turn any exception into the default
         * value.
         */
        T parse(String value);
    }

    private static class LongParser implements StringValueParser<Long> {

        /**
         * Stateless, so one shared instance serves all calls.
         */
        static LongParser instance = new LongParser();

        static LongParser getInstance() {
            return instance;
        }

        @Override
        public Long parse(String value) {
            return Long.parseLong(value);
        }
    }

    private static class IntegerParser implements StringValueParser<Integer> {

        static IntegerParser instance = new IntegerParser();

        static IntegerParser getInstance() {
            return instance;
        }

        @Override
        public Integer parse(String value) {
            return Integer.parseInt(value);
        }
    }

    private static class BooleanParser implements StringValueParser<Boolean> {

        static BooleanParser instance = new BooleanParser();

        static BooleanParser getInstance() {
            return instance;
        }

        @Override
        public Boolean parse(String value) {
            return Boolean.parseBoolean(value);
        }
    }

    /**
     * Parse String value from context with using the received parser.
     * @param jndiName -  full name in context for parse variable.
     * @param parser to parse string type to target type {@link StringValueParser}
     * @return parsed variable of Type "T" type from context.
     */
    private static <T> T getAndParseVariable(String jndiName, StringValueParser<T> parser) {
        // A null default makes the wrapper getters return null instead of a fallback.
        return getAndParseVariable(jndiName, null, parser);
    }

    /**
     * Parse String value from context with using the received parser.
     * @param jndiName -  full name in context for parse variable.
     * @param defaultValue if some errors was occurred defaultValue will be returned.
     * @param parser to parse string type to target type {@link StringValueParser}
     * @return parsed variable of Type "T" type from context.
     */
    private static <T> T getAndParseVariable(String jndiName, T defaultValue, StringValueParser<T> parser) {
        String value = getStringVariable(jndiName);
        String methodName = "getVariable";
        LOGGER.finest("Get variable='" + value
                + "' from JNDI with jndiName='" + jndiName + "'");
        T result = defaultValue;
        // Parsing is skipped for any value StringUtils.isEmpty accepts, and such values map
        // straight to defaultValue.
        if(!StringUtils.isEmpty(value)) {
            try {
                result = parser.parse(value);
            } catch(Exception ex) {
                String errorMsg = "Error parse variable from JNDI with jndiName='"
                        + jndiName + "'. Value=' " + value + "'.";
                // The failure and raw value are logged at WARNING, and the stack trace only at
                // FINEST.
                LOGGER.warning(errorMsg);
                LOGGER.logp(Level.FINEST, CLASS_NAME, methodName, errorMsg, ex);
                LOGGER.finest("Variable from JNDI with jndiName='"
                        + jndiName + "' have setted to defaultValue='"
                        + defaultValue + "'.");
            }
        } else {
            LOGGER.finest("Get empty variable from JNDI with jndiName='"
                    + jndiName + "'. Variable set defaultValue='" + defaultValue + "'.");
        }
        return result;
    }

    /**
     * Get string variable from application context.
     * @param jndiName original name of variable for naming context compatibility.
     * @param defaultValue is returned if variable has empty value
     * @return variable from naming context or defaultValue
     */
    public static String getStringVariable(String jndiName, String defaultValue) {
        String result = getStringVariable(jndiName);
        LOGGER.finest("Get variable='" + result
                + "' from JNDI with jndiName='" + jndiName + "'");
        // An empty bound value is replaced by defaultValue, the same as an unbound name.
        if(StringUtils.isEmpty(result)) {
            result = defaultValue;
            LOGGER.finest("Get empty variable from JNDI with jndiName='"
                            + jndiName + "'. Variable set to defaultValue='"
                            + defaultValue + "'.");
        }
        return result;
    }

    /**
     * Get string variable from application context.
     * @param jndiName original name of variable for naming context compatibility.
     * @return variable which was got form naming context
     */
    public static String getStringVariable(String jndiName) {
        // Every failure ends as null and is logged only at FINEST. That includes an unbound name,
        // a naming error and a bound object that is not a String.
        String result = null;
        try {
            result = getVariable(jndiName);
        } catch (Exception ex) {
            LOGGER.log(Level.FINEST, "Cannot find variable with jndiName: '"
                    + jndiName + "'");
        }
        return result;
    }

    private static String getVariable(String jndiName) throws Exception {
        String result = null;
        InitialContext initialContext = getInitialContext();
        try {
            // A non-String binding throws ClassCastException here. It is not wrapped but is caught
            // by getStringVariable.
            result = (String) initialContext.lookup(jndiName);
        } catch (NamingException e) {
            throw new Exception("Error while get naming variable=" + jndiName
                    + ". Exception=" + e.getMessage(), e);
        }
        return result;
    }

}
