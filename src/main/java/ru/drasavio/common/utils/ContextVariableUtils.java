package ru.drasavio.common.utils;

/**
 * Get variables from application context.
 */
public final class ContextVariableUtils {

    //JNDI names for variables and their defaults value if some errors
    //getting from application context is occurred

    // Authorization WAS
    private static final String JNDI_NAME_WAS_ADMIN_LOGIN_DEFAULT = "admin";
    /**
     * Each name is looked up in the initial context, and the paired default applies when the name
     * is unbound or its value is empty.
     */
    private static final String JNDI_NAME_WAS_ADMIN_LOGIN = "var/was/AdminLogin";

    // Cache
    private static final String JNDI_NAME_CACHE_TIME_TO_LIVE = "var/was/cacheTimeToLive";
    /**
     * Used when the value is missing, empty or not a valid int. No unit or range is enforced here.
     */
    private static final int JNDI_NAME_CACHE_TIME_TO_LIVE_DEFAULT = 1800;

    // Drools
    private static final String JNDI_NAME_DROOLS_RULES_ENABLE = "var/was/droolsRulesEnable";
    /**
     * Defaults to true, but any bound value other than "true" in any letter case turns the rules
     * off.
     */
    private static final boolean JNDI_NAME_DROOLS_RULES_ENABLE_DEFAULT = true;
    private static final String JNDI_NAME_CONFIG_DEV_MODE_ENABLE = "var/was/config/devModeEnable";
    private static final boolean JNDI_NAME_CONFIG_DEV_MODE_ENABLE_DEFAULT = false;
    private static final String JNDI_NAME_CONFIG_NAVIGATION_CHECK_ENABLE = "var/was/config/navigationCheckEnable";
    private static final boolean JNDI_NAME_CONFIG_NAVIGATION_CHECK_ENABLE_DEFAULT = false;


    //Logs jndi name
    private static final String JNDI_NAME_IS_LOG_AGAIN = "var/was/config/logAgain";

    private ContextVariableUtils() {
    }

    /**
     * Get value of admin login.
     * @return The name of administrator.
     */
    public static String getAdminLogin() {
        return ContextHelper.getStringVariable(JNDI_NAME_WAS_ADMIN_LOGIN, JNDI_NAME_WAS_ADMIN_LOGIN_DEFAULT);
    }

    /**
     * Get time to live for caching objects into application memory.
     * @return Time to live for caching objects.
     */
    public static int getCacheTimeToLive() {
        return ContextHelper.getIntegerVariable(JNDI_NAME_CACHE_TIME_TO_LIVE, JNDI_NAME_CACHE_TIME_TO_LIVE_DEFAULT);
    }

    /**
     * The drools rules can be turned off by setting the var in the context.
     * @return flag the drools configuration.
     */
    public static boolean isDroolsRulesEnable() {
        return ContextHelper.getBooleanVariable(JNDI_NAME_DROOLS_RULES_ENABLE, JNDI_NAME_DROOLS_RULES_ENABLE_DEFAULT);
    }

    /**
     * Is server started in development mode.
     * @return true is dev mode config is entered.
     */
    public static boolean isDevModeEnable() {
        return ContextHelper.getBooleanVariable(JNDI_NAME_CONFIG_DEV_MODE_ENABLE, JNDI_NAME_CONFIG_DEV_MODE_ENABLE_DEFAULT);
    }

    /**
     * Is checking navigation.
     * @return true is checking navigation configuration is entered.
     */
    public static boolean isNavigationCheckEnable() {
        return ContextHelper.getBooleanVariable(JNDI_NAME_CONFIG_NAVIGATION_CHECK_ENABLE, JNDI_NAME_CONFIG_NAVIGATION_CHECK_ENABLE_DEFAULT);
    }

    /**
     * Is logging again enabled.
     * @return true if logging again is enabled.
     */
    public static boolean getIsLogAgain() {
        // The default true is given inline. Any bound value other than "true" in any letter case
        // disables it.
        return ContextHelper.getBooleanVariable(JNDI_NAME_IS_LOG_AGAIN, true);
    }

}
