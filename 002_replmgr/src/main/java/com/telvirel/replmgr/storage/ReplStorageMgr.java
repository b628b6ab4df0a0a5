/*
 * Saves the DB connections held directly under ConnModelMgr's top group to ReplMgr_dbConn.xml in
 * the working directory and loads them back. save() turns each DbInstance entry into one element
 * whose attributes are the DbProperties names, encrypting the password with Encrypter; load()
 * parses the file, decrypts the password and puts rebuilt DbInstance objects under the top group.
 * Values are matched to attributes by enum ordinal, so the arrays from getDbProps and those given
 * to the DbInstance constructor follow DbProperties order. Entries that are not DbInstance objects
 * are not written.
 */
package com.telvirel.replmgr.storage;

import com.telvirel.base.common.Encrypter;
import com.telvirel.replmgr.connection.IConnInfo.DbProperties;
import com.telvirel.replmgr.model.base.AbstractNode;
import com.telvirel.replmgr.model.base.AbstractNodeCollection;
import com.telvirel.replmgr.model.conn.ConnModelMgr;
import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.model.conn.DbInstanceGroup;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * 복제 관리자 설정 정보 관리자
 * <p>
 * 복제 관리자가 구동되면서마다 DB Instance, DB Instance Group 등의 정보를 설정해야 하는데, 
 * 이를 간편하게 하기 위해서 그러한 설정 정보를 파일로 저장하고, 불러오는 기능을 수행한다.
 */
public class ReplStorageMgr
{
    protected Logger mLogger = Logger.getLogger(getClass());
    
    /** XML File name for DB Instance informatiuon */
    public static final String XML_FILENAME = "ReplMgr_dbConn.xml";
    
    /** Document Type Definition for <code>DB Instance</code> */
    private static final String XML_DOC_DTD = "ReplMgr_dbConn.dtd";
    
    /** Element tag constants */
    private static final String XML_ELEMENT_ROOT = "TelvirelList";
    private static final String XML_ELEMENT_AI = "Telvirel";

    private static ReplStorageMgr INSTANCE = null;
    
    public static ReplStorageMgr getInstance()
    {
        // Created on the first call and reused by every later call.
        if (INSTANCE == null)
            INSTANCE = new ReplStorageMgr();
        return INSTANCE;
    }
    
    /**
     * Returns false and logs when encoding, opening or writing the file fails; the XML string is
     * built before the file is opened, so a failure while building it leaves the old file as it
     * was.
     */
    public boolean save()
    {
        boolean saved = false;
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        try
        {
            Document doc = createXmlDocument();
            String xStr = getPrettyXmlDocument(doc);            
            fos = new FileOutputStream(XML_FILENAME);
            // Must match the UTF-16 encoding declared by getPrettyXmlDocument so the header and
            // the content are decoded the same way.
            osw = new OutputStreamWriter(fos, "UTF-16");
            BufferedWriter bw = new BufferedWriter(osw);
            bw.write(xStr);
            // Closing the buffered writer flushes and closes the chain down to fos; the finally
            // block handles failures before this line.
            bw.close();
            saved = true;
        }
        catch (UnsupportedEncodingException e)
        {
            mLogger.error(e.getLocalizedMessage());  
        }
        catch (FileNotFoundException e)
        {
            mLogger.error(e.getLocalizedMessage());
        }
        catch (IOException e)
        {
            mLogger.error(e.getLocalizedMessage()) ;
        }
        finally
        {
            try
            {
                if (fos != null) fos.close();
            }
            catch (IOException e) { }
        }
        return saved;
    }
    
    /**
     * Returns true once the file parsed, even if it held no instances; a missing, unreadable or
     * malformed file is logged as an error, returns false and leaves the connection tree
     * untouched.
     */
    public boolean load()
    {
        boolean loaded = false;
        ArrayList<DbInstance> instanceArray = null;
        try (FileInputStream fis = new FileInputStream(XML_FILENAME))
        {
            // A non-validating parser is used; the DOCTYPE written by save() names only the root
            // element.
            SAXBuilder builder = new SAXBuilder(false);
            // 외부 엔티티는 해석하지 않는다.
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = builder.build(fis);
            Element XMLRoot = doc.getRootElement();
            instanceArray = composeModelFromXml(XMLRoot);
            // The tree is replaced only when at least one instance was read, so a file with an
            // empty root keeps the current connections.
            if (instanceArray.size() > 0)
            {
                // The top node is cast to DbInstanceGroup; its entries are cleared before the
                // loaded ones are added in file order.
                DbInstanceGroup parent = (DbInstanceGroup) ConnModelMgr.getInstance().getTop();
                DbInstance inst;
                parent.removeEntries();
                for (Iterator iter = instanceArray.iterator(); iter.hasNext();)
                {
                    inst = (DbInstance) iter.next();
                    parent.addEntry(inst);                        
                }                
            }
            loaded = true;
        }
        catch (FileNotFoundException e)
        {
            mLogger.error(e.getLocalizedMessage());
        }
        catch (IOException e)
        {
            mLogger.error(e.getLocalizedMessage());
        }
        catch (JDOMException e)
        {
            mLogger.error(e.getLocalizedMessage());
        }
        return loaded;
    }
    
    private Document createXmlDocument()
    {
        String name;
        String value;
        
        Document doc = new Document();
        doc.setDocType(new DocType(XML_ELEMENT_ROOT));
        // Only direct children of the top node are visited; nodes inside nested groups are not
        // reached.
        AbstractNode[] dbList = ConnModelMgr.getInstance().getTop().getEntries();
        Element nodeRoot = new Element(XML_ELEMENT_ROOT);
        for (AbstractNode node : dbList)
        {
            if (node instanceof DbInstance)
            {
                DbInstance dbInst = (DbInstance) node;
                Element elementDbInstance = new Element(XML_ELEMENT_AI);
                String[] dbProps = dbInst.getDbProps();
                
                for (DbProperties prop : DbProperties.values())
                {
                    name = prop.name();
                    // The value for a DbProperties constant is taken from getDbProps at that
                    // constant's ordinal.
                    value = dbProps[prop.ordinal()];
                    // The password is masked in the debug line, which is written before
                    // encryption.
                    if (mLogger.isDebugEnabled()) mLogger.debug(new StringBuilder("Write -> XML element <Name: ")
                                                                    .append(name)
                                                                    .append(", Value: ")
                                                                    .append(prop == DbProperties.PASSWORD ? "********" : value)
                                                                    .append(">").toString());


                    if (prop == DbProperties.PASSWORD)
                    {
                        // Only the password attribute is encrypted; buildDbInstance decrypts the
                        // same attribute, so the two steps must stay paired.
                        value = Encrypter.getDefault().encrypt(value);
                    }
                    
                    elementDbInstance.setAttribute(new Attribute(name, value));
                }
                nodeRoot.addContent(elementDbInstance);
            }
        }
        doc.addContent(nodeRoot);
        return doc;
    }
    
    private String getPrettyXmlDocument(Document doc)
    {
        Format fmt = Format.getPrettyFormat();
        // UTF-16 here must match the writer encoding used in save().
        fmt.setEncoding("UTF-16");
        XMLOutputter outputter = new XMLOutputter(fmt);
        return outputter.outputString(doc);
    }    
    
    /**
     * Reads every child of the root as an instance regardless of its tag name, keeping file order
     * and giving each the top node as parent.
     */
    private ArrayList<DbInstance> composeModelFromXml(Element pXmlRoot)
    {
        ArrayList<DbInstance> dbInstances = new ArrayList<DbInstance>(0);
        DbInstance dbInstance;
        AbstractNodeCollection parent = ConnModelMgr.getInstance().getTop();
        List listDbInstance = pXmlRoot.getChildren();    
        Iterator iter = null;
        for (iter = listDbInstance.iterator(); iter.hasNext();)
        {
            Element elementDbInstance = (Element) iter.next();
            dbInstance = buildDbInstance(elementDbInstance, parent);
            dbInstances.add(dbInstance);
        }
        return dbInstances;
    }

    private DbInstance buildDbInstance(Element pElement, AbstractNodeCollection parent)
    {
        String name;
        String[] initPropValues;
        int index = 0;

        /* extract init prop values from XML element */
        initPropValues = new String[DbProperties.values().length];
                
        for (DbProperties prop : DbProperties.values())
        {
            name = prop.name();
            index = prop.ordinal(); 
            // A missing attribute yields null at that index.
            initPropValues[index] = pElement.getAttributeValue(name);
            if (prop == DbProperties.PASSWORD)
            {
                // Decryption happens before logging, and the debug line masks the result.
                initPropValues[index] = Encrypter.getDefault().decrypt(initPropValues[index]);
            }
            if (mLogger.isDebugEnabled()) mLogger.debug(new StringBuilder("Load -> XML element <Name: ")
                                                            .append(name)
                                                            .append(", Value: ")
                                                            .append(prop == DbProperties.PASSWORD ? "********" : initPropValues[index])
                                                            .append(">").toString());
        }
        return new DbInstance(parent, initPropValues);
    }    
}
