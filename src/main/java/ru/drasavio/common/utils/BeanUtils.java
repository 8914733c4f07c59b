package ru.drasavio.common.utils;

import com.google.common.base.Joiner;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Util for operations with bean.
 * asString() method used for logging.
 */
public final class BeanUtils {
    private static final String CLASS_NAME = BeanUtils.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
    
    private BeanUtils() {
    }
    
    public static void copyProperties(Object from, Object to) {
        // Copies only non-null values. A value is written only into properties whose type is
        // primitive or accepts the value's class.
        copyProperties(from, to, false, null);
    }

    /**
     * Copy properties with nulls.
     * @param from
     * @param to
     */
    public static void copyPropertiesWithNulls(Object from, Object to) {
        copyProperties(from, to, false, null, true);
    }

    public static void copyPropertiesWithNulls(Object from, Object to, boolean simpleOnly) {
        copyProperties(from, to, simpleOnly, null, true);
    }

    /**
     * Copy properties with nulls.
     * @param from
     * @param to
     * @param simpleOnly
     * @param exclude
     */
    public static void copyPropertiesWithNulls(Object from, Object to, boolean simpleOnly, String[] exclude) {
        copyProperties(from, to, simpleOnly, exclude, true);
    }
    
    public static void copyProperties(Object from, Object to, boolean simpleOnly, String[] exclude) {
        copyProperties(from, to, simpleOnly, exclude, false);
    }
    
    /**
     * Copies properties from object (source) to object (destination).
     * May copy only simple, all or not null properties excluding
     * exclude
     * @param from object
     * @param to object
     * @param simpleOnly copy only simple
     * @param exclude collection
     * @param copyNulls copy null values
     */
    public static void copyProperties(Object from, Object to, boolean simpleOnly, String[] exclude, boolean copyNulls) {
        if (from == null) {
            throw new IllegalArgumentException("\"From\" object is null in copyProperties call");
        }
        if (to == null) {
            throw new IllegalArgumentException("\"To\" object is null in copyProperties call");
        }

        // Only this branch carries null values in the map. The other branch reads through
        // Properties, which as a Hashtable cannot hold null values.
        // Passing true as simpleOnly to the setter touches only the names in the map, so
        // excluded names and names the source lacks stay as they are on the target.
        if (copyNulls) {
            Map<Object, Object> mediator = getPropertiesFromObject(from, simpleOnly, exclude, copyNulls);
            setPropertiesToObject(mediator, to, copyNulls, true);
        } else {
            Map<Object, Object> mediator = getPropertiesFromObject(from, simpleOnly, exclude);
            // simpleOnly is passed as false here, so every writable target property is visited;
            // with copyNulls false, a property missing from the map is left as it is.
            setPropertiesToObject(mediator, to, copyNulls, false);
        }
    }
    
    /**
     * Get all not null properties!!!
     */
    public static Properties getPropertiesFromObject(Object o) {
        return getPropertiesFromObject(o, false, null); 
    }
    
    /**
     *
     * @param clazz
     * @return
     */
    private static boolean isSimple(Class<?> clazz) {
        // A type counts as simple when a listed class can be assigned to it. So properties
        // declared as Object, Number, CharSequence or Serializable pass as well as the listed
        // types.
        return clazz.isPrimitive() 
            || clazz.isAssignableFrom(String.class)
            || clazz.isAssignableFrom(Date.class)
            || clazz.isAssignableFrom(Long.class)
            || clazz.isAssignableFrom(Integer.class)
            || clazz.isAssignableFrom(Boolean.class)
            || clazz.isAssignableFrom(Character.class)
            || clazz.isAssignableFrom(Byte.class)
            || clazz.isAssignableFrom(Short.class)
            || clazz.isAssignableFrom(Float.class)
            || clazz.isAssignableFrom(Double.class)
            || clazz.isAssignableFrom(BigDecimal.class);
    }
    
    /**
     * Get not null properties with values of object.
     *
     * @param o object
     * @param simpleOnly get only simple properties
     * @param exclude collection
     * @return properties without nulls and filtered by exclude
     */
    public static Properties getPropertiesNames(Object o, boolean simpleOnly, String[] exclude) {
        Properties result = new Properties();
        PropertyDescriptor[] props = PropertyUtils.getPropertyDescriptors(o);
        for (PropertyDescriptor prop : props) {
            String propertyName = prop.getName();

            if ( exclude == null || ! ObjectUtils.isInArray(exclude, propertyName) ) {
                try {
                    Method readMethod = prop.getReadMethod();

                    if (readMethod != null) {
                        Object propertyValue = null;
                        if (simpleOnly) {
                            Class<?> returnType = readMethod.getReturnType();
                            if ( isSimple(returnType) ) {
                                propertyValue = readMethod.invoke(o);
                            }
                        } else {
                            propertyValue = readMethod.invoke(o);
                        }
                        // Nulls are always dropped here, so the result fits in Properties.
                        if (propertyValue != null) {
                            result.put(propertyName, propertyValue);
                        }
                    }
                } catch (Exception e) {
                    LOGGER.logp(Level.WARNING, CLASS_NAME, "", "exception", e);
                }
            }
        }

        return result;
    }
    
    /**
     * Get properties with values of object.
     */
    public static Properties getPropertiesFromObject(Object o, boolean simpleOnly, String[] exclude) {
        Properties result = new Properties();
        // copyNulls stays false because Properties is a Hashtable and rejects null values.
        getPropertiesFromObject(o, simpleOnly, exclude, false, result);
        return result;
    }

    /**
     * Get values of properties in received object as a new map.
     * @param o object
     * @param simpleOnly copy only simple
     * @param exclude
     * @param copyNulls
     */
    public static Map<Object, Object> getPropertiesFromObject(Object o, boolean simpleOnly, String[] exclude, boolean copyNulls) {
        Map<Object, Object> result = new HashMap<Object, Object>();
        getPropertiesFromObject(o, simpleOnly, exclude, copyNulls, result);
        return result;
    }

    /**
     * Get values of properties in received object and set in received map.
     * @param o object
     * @param simpleOnly copy only simple
     * @param exclude collection
     * @param copyNulls copy props with nulls
     * @param resultContainer map that receive props/value
     */
    private static void getPropertiesFromObject(Object o, boolean simpleOnly, String[] exclude, boolean copyNulls, Map<Object, Object> resultContainer) {
        PropertyDescriptor[] props = PropertyUtils.getPropertyDescriptors(o);
        for (PropertyDescriptor prop : props) {
            String propertyName = prop.getName();

            // An excluded name is left out of the map entirely, even when nulls are copied.
            if ( exclude == null || ! ObjectUtils.isInArray(exclude, propertyName) ) {
                try {
                    Method readMethod = prop.getReadMethod();

                    if (readMethod != null) {
                        Object propertyValue = null;
                        if (simpleOnly) {
                            Class<?> returnType = readMethod.getReturnType();
                            if ( isSimple(returnType) ) {
                                propertyValue = readMethod.invoke(o);
                                if (propertyValue != null || copyNulls) {
                                    resultContainer.put(propertyName, propertyValue);
                                }
                            }
                        } else {
                            propertyValue = readMethod.invoke(o);
                            if (propertyValue != null || copyNulls) {
                                resultContainer.put(propertyName, propertyValue);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failing getter is logged and skipped, and the remaining properties are
                    // still read.
                    LOGGER.logp(Level.WARNING, CLASS_NAME, "", "exception", e);
                }
            }
        }
    }
    
    /**
     * Set values of properties to object.
     */
    public static void setPropertiesToObject(Properties data, Object o) {
        setPropertiesToObject(data, o, false, false);
    }

 	/**
     * Set existing values of properties to object.
     */
    public static void setPropertiesToObject(Map<Object,Object> data, Object o, 
            boolean setNulls, boolean simpleOnly) {

        final String METHOD_NAME = "setPropertiesToObject";

        PropertyDescriptor[] props = PropertyUtils.getPropertyDescriptors(o);
        for (PropertyDescriptor prop : props) {
            String propertyName = prop.getName();
            try {
                Method writeMethod = prop.getWriteMethod();
                // With simpleOnly false, every writable property is visited and a name missing
                // from data reads as null. With simpleOnly true, only names present as keys are
                // touched, so a key mapped to null differs from an absent one.
                if (writeMethod != null && ( data.containsKey(propertyName) || ! simpleOnly)) {
                    Object value = data.get(propertyName);
                    LOGGER.logp(Level.FINEST, CLASS_NAME, METHOD_NAME, "propertyName={0}, value={1}", new Object[]{propertyName, value});

                    // A non-null value goes to a primitive setter through reflective unboxing, and
                    // a wrapper that cannot be unboxed and widened fails and is logged. Null is
                    // written only when setNulls is true. Otherwise the declared type must accept
                    // the value's class, so an Integer is not written into a Long property.
                    if (value != null && prop.getPropertyType().isPrimitive() || (value == null && setNulls)
                        || (value != null && prop.getPropertyType().isAssignableFrom(value.getClass()))) {

                        writeMethod.invoke(o, value);
                    }
                }
            } catch (Exception e) {
                // Errors are handled per property, so one failing setter does not stop the rest.
                LOGGER.logp(Level.WARNING, CLASS_NAME, "", "exception", e);
            }
        }
    }
    
    /**
     * Get string representation of Object.
     * Class name{prop1=property1, prop2=property2, ...}
     */
    public static String asString(Object o) {
        if (o == null) {
            return "null";
        }
            
        StringBuilder sb = new StringBuilder();
            
        sb.append( o.getClass().getSimpleName() ).append("{");
            
        // The bean descriptors include the read-only "class" property, so the output looks like
        // Point{x=1, y=2, class=class a.b.Point}. Null properties are omitted, and entry order
        // follows the Hashtable.
        Properties properties = getPropertiesFromObject(o);
        sb.append(Joiner.on(", ").withKeyValueSeparator("=").join(properties));
            
        sb.append("}");
            
        return sb.toString();
    }

    /**
     * Find all empty Collection properties of the bean and set them to null
     *
     * @param bean
     */
    public static void nullifyEmptyCollections(Object bean) {
        PropertyDescriptor[] props = PropertyUtils.getPropertyDescriptors(bean);
        for (PropertyDescriptor prop : props) {
            try {
                Class<?> propertyType = prop.getPropertyType();
                // Any declared Collection subtype qualifies. Map properties are not Collections
                // and are left alone.
                if (Collection.class.isAssignableFrom(propertyType)) {
                    Method readMethod = prop.getReadMethod();
                    if (readMethod != null) {
                        // setAccessible lets public accessors declared on a non-public bean class
                        // be invoked.
                        readMethod.setAccessible(true);
                        Object propertyValue = readMethod.invoke(bean);
                        if (propertyValue != null && ((Collection) propertyValue).isEmpty()) {
                            Method writeMethod = prop.getWriteMethod();
                            if (writeMethod != null) {
                                writeMethod.setAccessible(true);
                                // The cast passes null as the single setter argument. An uncast
                                // null would be taken as the whole argument array.
                                writeMethod.invoke(bean, (Object)null);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LOGGER.logp(Level.WARNING, CLASS_NAME, "nullifyEmptyCollections", "exception", e);
            }
        }
    }
  
}
