/*
 * Static helpers that parse XML from a file, a class path resource or a string into DOM documents,
 * and serialize documents back to a string or a file as indented UTF-8; a new parser or
 * transformer is made on each call. writeObjectToFile and loadObjectFromFile combine these with
 * XMLReflector to save an object as XML and read it back, turning parser and transformer failures
 * into IOException.
 */
package com.elratia.common.core.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reading and writing XML documents, and objects to and from XML files through XMLReflector.
 */
public class XMLUtil {

    private XMLUtil() {
    }

    private static DocumentBuilder builder() throws ParserConfigurationException {
        // A fresh factory and builder per call, so no builder is shared between threads.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder();
    }

    public static Document loadXML(String fileName) throws ParserConfigurationException, SAXException, IOException {
        return builder().parse(new File(fileName));
    }

    /**
     * Parses a class path resource of the given loader.
     */
    public static Document loadXMLAsResource(String resourceName, ClassLoader loader)
            throws ParserConfigurationException, SAXException, IOException {
        // A null loader falls back to the loader that loaded this class.
        ClassLoader cl = loader != null ? loader : XMLUtil.class.getClassLoader();
        InputStream in = cl.getResourceAsStream(resourceName);
        // getResourceAsStream gives null for a missing resource; that case is turned into an
        // IOException here.
        if (in == null) {
            throw new IOException("Resource not found: " + resourceName);
        }
        try {
            return builder().parse(in);
        } finally {
            // The stream is closed whether or not parsing succeeds.
            in.close();
        }
    }

    public static Document stringToDocument(String xml) throws ParserConfigurationException, SAXException, IOException {
        return builder().parse(new InputSource(new StringReader(xml)));
    }

    public static String documentToString(Document document) throws TransformerException {
        StringWriter writer = new StringWriter();
        transformer().transform(new DOMSource(document), new StreamResult(writer));
        return writer.toString();
    }

    /**
     * Writes the document, indented, in UTF-8, to the file.
     */
    public static void writeXML(Document document, String fileName) throws TransformerException {
        transformer().transform(new DOMSource(document), new StreamResult(new File(fileName)));
    }

    private static Transformer transformer() throws TransformerException {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        // Sets a two-space indent through an Apache-specific output property, since the standard
        // OutputKeys have no setting for the width.
        t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        return t;
    }

    /**
     * Writes the object to the file; the failures of single properties (which are left out) are returned.
     */
    public static Exception[] writeObjectToFile(Object object, String fileName) throws IOException {
        // Failures of single properties are collected here by XMLReflector instead of being
        // thrown, and are returned even when the file was written.
        List<Exception> errors = new ArrayList<Exception>();
        try {
            writeXML(XMLReflector.writeObject(object, null, errors), fileName);
        } catch (ParserConfigurationException e) {
            throw new IOException("Unable to create an XML document.", e);
        } catch (TransformerException e) {
            throw new IOException("Unable to write " + fileName, e);
        }
        return errors.toArray(new Exception[errors.size()]);
    }

    /**
     * The object written to the file by writeObjectToFile.
     */
    public static Object loadObjectFromFile(String fileName) throws IOException {
        try {
            return XMLReflector.readObject(loadXML(fileName));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Unable to read an object from " + fileName, e);
        }
    }
}
