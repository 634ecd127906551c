/*
 * Serializes an object graph to a DOM tree by reflection and rebuilds it from one. writeObject
 * creates a root element and hands it to writeValue, which chooses by runtime type: text for
 * simple values, item children for arrays and collections, entry children for maps, and one child
 * per property otherwise, recursing through writeItem and writeProperties. Each written element
 * keeps its value as DOM user data, so isBeingWritten can find back references by walking up the
 * tree. readValue makes the same choice from the class attribute or the declared type, and
 * readProperty routes each child element to a setter or an adder.
 */
package com.elratia.common.core.xml;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Writes an object to a DOM document through its bean properties and reads it back.
 * <p>
 * A property is a public getter (getX, or isX for boolean) that has a setter setX, or, for an array or collection,
 * an adder addX for its items (getEntries/addEntry, getAddresses/addAddress). Getters named in
 * XMLSerializable.doNotInvoke() are not called. Each property is an element named after it; simple values
 * (strings, numbers, booleans, characters, enums, dates) are its text, other objects are written the same way
 * inside it. A "class" attribute names the value's class where it differs from the declared type; items of arrays
 * and collections are "item" elements, map entries "entry" elements with "key" and "value". Null properties, and
 * properties that refer back to an object being written (such as a child's parent), are left out.
 */
public class XMLReflector {

    private static final Logger logger = Logger.getLogger(XMLReflector.class);

    /**
     * Attribute holding the runtime class name, written whenever the value's class differs from
     * the boxed declared type.
     */
    private static final String CLASS = "class";
    /**
     * Set to true on an item, key or value element whose content is null; a null property gets no
     * element at all.
     */
    private static final String NULL = "null";
    private static final String ITEM = "item";
    private static final String ENTRY = "entry";
    private static final String KEY = "key";
    /**
     * Used both as the tag of a map entry's value and as the DOM user-data key that records the
     * object an element holds.
     */
    private static final String VALUE = "value";

    private XMLReflector() {
    }

    /**
     * A new document that holds the object.
     */
    public static Document writeObject(Object object) throws Exception {
        return writeObject(object, null);
    }

    /**
     * Writes the object as the root of the given document, or of a new one when document is null.
     */
    public static Document writeObject(Object object, Document document) throws Exception {
        // Property failures are only logged as warnings; the returned document simply lacks those
        // properties.
        List<Exception> errors = new ArrayList<Exception>();
        Document doc = writeObject(object, document, errors);
        for (Exception e : errors) {
            logger.warn("A property could not be written to XML.", e);
        }
        return doc;
    }

    /**
     * Writes the object; failures of single properties are collected in errors and the property is left out.
     */
    static Document writeObject(Object object, Document document, List<Exception> errors)
            throws ParserConfigurationException {
        Document doc = document;
        if (doc == null) {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        }
        // The root tag is just the simple class name; reading relies on the class attribute, not
        // on the tag.
        Element root = doc.createElement(elementName(object.getClass()));
        // DOM refuses a second root element, so a document passed in must not already have one.
        doc.appendChild(root);
        // Declaring Object.class gives the root a class attribute for any value other than a plain
        // Object, which readObject requires.
        writeValue(doc, root, object, Object.class, errors);
        return doc;
    }

    /**
     * The object held by the root element of the document.
     */
    public static Object readObject(Document document) throws Exception {
        Element root = document.getDocumentElement();
        // Without the attribute readValue would fall back to Object.class and quietly return a
        // bare Object, so this is refused first.
        if (!root.hasAttribute(CLASS)) {
            throw new IllegalArgumentException("The XML root element <" + root.getTagName() + "> names no class.");
        }
        return readValue(root, Object.class);
    }

    // ----- writing

    private static void writeValue(Document doc, Element e, Object value, Class<?> declared, List<Exception> errors) {
        // Recorded before recursing, so everything written below this element finds it in
        // isBeingWritten.
        e.setUserData(VALUE, value, null);
        Class<?> type = value.getClass();
        // Boxing spares primitives the attribute: declared int, value Integer, box gives Integer,
        // the classes match, no attribute.
        if (type != box(declared)) {
            e.setAttribute(CLASS, type.getName());
        }
        if (isSimple(type)) {
            e.setTextContent(toText(value));
        } else if (type.isArray()) {
            // Items are declared as the component type, so in a Number[] an Integer item gets
            // class=java.lang.Integer while in an Integer[] it gets none.
            for (int i = 0; i < Array.getLength(value); i++) {
                writeItem(doc, e, ITEM, Array.get(value, i), type.getComponentType(), errors);
            }
        } else if (value instanceof Collection) {
            // Collection items are declared Object, so every item that is not a plain Object
            // carries its class, which reading needs because it reads them as Object.
            for (Object item : (Collection<?>) value) {
                writeItem(doc, e, ITEM, item, Object.class, errors);
            }
        } else if (value instanceof Map) {
            // Each entry becomes entry with key and value children, both declared Object so both
            // carry their classes.
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Element entryElement = doc.createElement(ENTRY);
                e.appendChild(entryElement);
                writeItem(doc, entryElement, KEY, entry.getKey(), Object.class, errors);
                writeItem(doc, entryElement, VALUE, entry.getValue(), Object.class, errors);
            }
        } else {
            writeProperties(doc, e, value, errors);
        }
    }

    private static void writeItem(Document doc, Element parent, String name, Object item, Class<?> declared,
            List<Exception> errors) {
        // Appended even for null, so array positions and collection sizes survive the round trip.
        Element e = doc.createElement(name);
        parent.appendChild(e);
        if (item == null) {
            e.setAttribute(NULL, "true");
        } else {
            writeValue(doc, e, item, declared, errors);
        }
    }

    private static void writeProperties(Document doc, Element e, Object bean, List<Exception> errors) {
        // doNotInvoke returns getter method names such as getParent, matched below against
        // getter.getName(), not against property names.
        List<String> skip = new ArrayList<String>();
        if (bean instanceof XMLSerializable) {
            String[] names = ((XMLSerializable) bean).doNotInvoke();
            if (names != null) {
                skip.addAll(Arrays.asList(names));
            }
        }
        Method[] methods = bean.getClass().getMethods();
        // getMethods has no defined order; sorting by name keeps the element order stable between
        // runs.
        Arrays.sort(methods, (a, b) -> a.getName().compareTo(b.getName()));
        for (Method getter : methods) {
            String property = propertyName(getter);
            if (property == null || skip.contains(getter.getName())) {
                continue;
            }
            Class<?> type = getter.getReturnType();
            // Only properties that can be read back are written: a setter taking the getter type
            // or a supertype, or, for array and collection getters, an adder found from the plural
            // name.
            boolean settable = findSetter(bean.getClass(), property, type) != null;
            if (!settable && !((type.isArray() || Collection.class.isAssignableFrom(type))
                    && findAdder(bean.getClass(), property) != null)) {
                continue;
            }
            try {
                Object value = getter.invoke(bean);
                // A dropped null means readProperty never calls the setter, so the constructor's
                // default stays.
                if (value != null && !isBeingWritten(e, value)) {
                    Element child = doc.createElement(property);
                    e.appendChild(child);
                    writeValue(doc, child, value, type, errors);
                }
            } catch (Exception ex) {
                // The getter runs before the child element is created, so a failing getter leaves
                // no empty element behind.
                errors.add(new Exception("Unable to write " + bean.getClass().getName() + "." + getter.getName(), ex));
            }
        }
    }

    /**
     * Whether the element or one of its ancestors holds the value, that is, whether the value refers back.
     */
    private static boolean isBeingWritten(Node n, Object value) {
        // Compares by identity and only along ancestors, so an object met in two separate branches
        // is written twice. Example: root holds a parent, its child property's getParent returns
        // that parent, found on the root element, so it is skipped.
        for (; n != null; n = n.getParentNode()) {
            if (n.getUserData(VALUE) == value) {
                return true;
            }
        }
        return false;
    }

    // ----- reading

    private static Object readValue(Element e, Class<?> declared) throws Exception {
        // Checked before the class attribute, since writeItem puts only the null attribute on such
        // elements.
        if ("true".equals(e.getAttribute(NULL))) {
            return null;
        }
        Class<?> type = box(declared);
        if (e.hasAttribute(CLASS)) {
            // The class attribute overrides the declared type; forName initializes the class and
            // prefers the thread's context loader.
            type = Class.forName(e.getAttribute(CLASS), true, classLoader());
        }
        if (isSimple(type)) {
            return fromText(type, e.getTextContent());
        }
        List<Element> children = childElements(e);
        // The array length is the number of child elements; an item without a class attribute
        // takes the component type.
        if (type.isArray()) {
            Object array = Array.newInstance(type.getComponentType(), children.size());
            for (int i = 0; i < children.size(); i++) {
                Array.set(array, i, readValue(children.get(i), type.getComponentType()));
            }
            return array;
        }
        // Items are read as Object, so each relies on the class attribute writeValue gave it.
        if (Collection.class.isAssignableFrom(type)) {
            @SuppressWarnings("unchecked")
            Collection<Object> collection = (Collection<Object>) newInstance(type);
            for (Element child : children) {
                collection.add(readValue(child, Object.class));
            }
            return collection;
        }
        if (Map.class.isAssignableFrom(type)) {
            @SuppressWarnings("unchecked")
            Map<Object, Object> map = (Map<Object, Object>) newInstance(type);
            for (Element entry : children) {
                Object key = null;
                Object value = null;
                // Parts are matched by tag, so a missing key or value is put as null, and a
                // repeated key overwrites the earlier entry.
                for (Element part : childElements(entry)) {
                    if (KEY.equals(part.getTagName())) {
                        key = readValue(part, Object.class);
                    } else if (VALUE.equals(part.getTagName())) {
                        value = readValue(part, Object.class);
                    }
                }
                map.put(key, value);
            }
            return map;
        }
        // Any other type is a bean: built by its no-argument constructor, then each child applied
        // as a property in document order.
        Object bean = newInstance(type);
        for (Element child : children) {
            readProperty(bean, child);
        }
        return bean;
    }

    private static void readProperty(Object bean, Element e) throws Exception {
        String property = e.getTagName();
        Class<?> beanClass = bean.getClass();
        Method getter = findGetter(beanClass, property);
        // The getter's return type decides how the element is read and which setX overload fits;
        // with no getter, type is null and the first one-parameter setX is taken, its parameter
        // type then used for reading.
        Class<?> type = getter != null ? getter.getReturnType() : null;
        Method setter = findSetter(beanClass, property, type);
        if (setter != null) {
            setter.invoke(bean, readValue(e, type != null ? type : setter.getParameterTypes()[0]));
            return;
        }
        // The element came from an array or collection getter, so it is read whole against that
        // type and each item passed to addX in order; two items under Entries call addEntry twice.
        Method adder = findAdder(beanClass, property);
        if (adder != null && type != null) {
            Object items = readValue(e, type);
            if (items instanceof Collection) {
                for (Object item : (Collection<?>) items) {
                    adder.invoke(bean, item);
                }
            } else if (items != null && items.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(items); i++) {
                    adder.invoke(bean, Array.get(items, i));
                }
            }
            return;
        }
        // An unknown element is skipped, not an error, so XML with extra properties still loads.
        logger.debug("Ignoring XML element <" + property + ">: " + beanClass.getName() + " has no setter for it.");
    }

    // ----- reflection helpers

    private static String elementName(Class<?> type) {
        // getSimpleName is empty for anonymous classes and ends in [] for arrays; neither is a
        // usable tag, so both become object.
        String name = type.getSimpleName();
        return name.length() == 0 || type.isArray() ? "object" : name;
    }

    /**
     * The property of a public no-argument getter, or null when the method is no getter.
     */
    private static String propertyName(Method m) {
        // Excluding Object's methods keeps getClass from passing as a property named Class.
        if (m.getParameterTypes().length != 0 || Modifier.isStatic(m.getModifiers()) || m.getReturnType() == void.class
                || m.getDeclaringClass() == Object.class) {
            return null;
        }
        String name = m.getName();
        // The length check rejects a bare get; the name keeps its capital, so getName yields Name,
        // matched to setName and the tag Name.
        if (name.startsWith("get") && name.length() > 3) {
            return name.substring(3);
        }
        // isX counts only with a boolean or Boolean return; an isX returning int is no getter.
        if (name.startsWith("is") && name.length() > 2
                && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
            return name.substring(2);
        }
        return null;
    }

    private static Method findGetter(Class<?> beanClass, String property) {
        for (Method m : beanClass.getMethods()) {
            if (property.equals(propertyName(m))) {
                return m;
            }
        }
        return null;
    }

    /**
     * The public one-argument setX that takes the getter's type (or a supertype of it); any setX when there is
     * no getter.
     */
    private static Method findSetter(Class<?> beanClass, String property, Class<?> type) {
        Method found = null;
        for (Method m : beanClass.getMethods()) {
            if (m.getName().equals("set" + property) && m.getParameterTypes().length == 1
                    && !Modifier.isStatic(m.getModifiers())) {
                // An exact parameter match returns at once; otherwise the first setX whose
                // parameter is a supertype is kept, e.g. setValue(Number) for an Integer getter.
                if (type == null || m.getParameterTypes()[0] == type) {
                    return m;
                }
                if (found == null && m.getParameterTypes()[0].isAssignableFrom(type)) {
                    found = m;
                }
            }
        }
        return found;
    }

    /**
     * The public one-argument addX for a plural property (Entries: addEntry, Addresses: addAddress).
     */
    private static Method findAdder(Class<?> beanClass, String property) {
        // Candidates in order: Entries gives Entry, Entri, Entrie, Entries; Addresses gives
        // Address, Addresse, Addresses. The first with any one-argument addX wins, whatever its
        // parameter type.
        List<String> names = new ArrayList<String>();
        if (property.endsWith("ies")) {
            names.add(property.substring(0, property.length() - 3) + "y");
        }
        if (property.endsWith("es")) {
            names.add(property.substring(0, property.length() - 2));
        }
        if (property.endsWith("s")) {
            names.add(property.substring(0, property.length() - 1));
        }
        names.add(property);
        for (String name : names) {
            for (Method m : beanClass.getMethods()) {
                if (m.getName().equals("add" + name) && m.getParameterTypes().length == 1
                        && !Modifier.isStatic(m.getModifiers())) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * A new instance of the type; of a standard implementation for a collection or map type that is an interface,
     * abstract or without a public no-argument constructor (such as an unmodifiable or fixed-size list view).
     */
    private static Object newInstance(Class<?> type) throws Exception {
        // Since && binds tighter than ||, a concrete collection or map class is replaced only when
        // it lacks a public no-argument constructor; any interface or abstract class enters, and
        // those that are not collections or maps end in InstantiationException.
        if (type.isInterface() || Modifier.isAbstract(type.getModifiers())
                || (Collection.class.isAssignableFrom(type) || Map.class.isAssignableFrom(type))
                && Arrays.stream(type.getConstructors()).noneMatch(c -> c.getParameterCount() == 0)) {
            // Sorted checks come first because every SortedSet is a Set and every SortedMap a Map.
            if (SortedSet.class.isAssignableFrom(type)) {
                type = TreeSet.class;
            } else if (Set.class.isAssignableFrom(type)) {
                type = HashSet.class;
            } else if (Collection.class.isAssignableFrom(type)) {
                type = ArrayList.class;
            } else if (SortedMap.class.isAssignableFrom(type)) {
                type = TreeMap.class;
            } else if (Map.class.isAssignableFrom(type)) {
                type = HashMap.class;
            } else {
                throw new InstantiationException("Cannot create an instance of " + type.getName());
            }
        }
        // setAccessible lets a bean with a non-public no-argument constructor be built; without
        // any, NoSuchMethodException is thrown.
        Constructor<?> c = type.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    private static ClassLoader classLoader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : XMLReflector.class.getClassLoader();
    }

    private static List<Element> childElements(Element e) {
        // Only elements count; indentation text and comment nodes would otherwise become extra
        // items or properties.
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = e.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                list.add((Element) nodes.item(i));
            }
        }
        return list;
    }

    // ----- simple values

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        } else if (type == char.class) {
            return Character.class;
        }
        return type;
    }

    private static boolean isSimple(Class<?> type) {
        // Written as text: String, Number types from java.* packages only (a Number subclass
        // elsewhere is written as a bean), Boolean, Character, enums including constants with a
        // body, and Date with its subclasses.
        Class<?> t = box(type);
        return t == String.class || Number.class.isAssignableFrom(t) && t.getName().startsWith("java.")
                || t == Boolean.class || t == Character.class || t.isEnum()
                || (t.getSuperclass() != null && t.getSuperclass().isEnum()) || Date.class.isAssignableFrom(t);
    }

    private static String toText(Object value) {
        // name() ignores any overridden toString; a Date becomes milliseconds since the epoch, new
        // Date(0) gives 0, read back through the long constructor.
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        return value.toString();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Object fromText(Class<?> type, String text) throws Exception {
        // Strings keep their surrounding spaces; every other type is parsed from trimmed text.
        Class<?> t = box(type);
        if (t == String.class) {
            return text;
        }
        String s = text.trim();
        if (t == Integer.class) {
            return Integer.valueOf(s);
        } else if (t == Long.class) {
            return Long.valueOf(s);
        } else if (t == Boolean.class) {
            return Boolean.valueOf(s);
        } else if (t == Double.class) {
            return Double.valueOf(s);
        } else if (t == Float.class) {
            return Float.valueOf(s);
        } else if (t == Short.class) {
            return Short.valueOf(s);
        } else if (t == Byte.class) {
            return Byte.valueOf(s);
        } else if (t == Character.class) {
            // The first character of the untrimmed text, so a lone space survives; empty text
            // gives the zero character.
            return Character.valueOf(text.length() > 0 ? text.charAt(0) : '\0');
        } else if (t == BigDecimal.class) {
            return new BigDecimal(s);
        } else if (t == BigInteger.class) {
            return new BigInteger(s);
        } else if (Date.class.isAssignableFrom(t)) {
            return t.getConstructor(long.class).newInstance(Long.parseLong(s));
        } else if (t.isEnum() || t.getSuperclass().isEnum()) {
            // A constant with a body has an anonymous subclass as its class, so valueOf needs the
            // enum type above it.
            Class enumType = t.isEnum() ? t : t.getSuperclass();
            return Enum.valueOf(enumType, s);
        }
        return t.getConstructor(String.class).newInstance(s);
    }
}
