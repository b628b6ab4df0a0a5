/*
 * Keeps the registered JDBC driver entries in a name-sorted map, copies each driver jar into the
 * local drivers folder, and writes the list to ReplMgr_jdbc.xml in the working directory. The add,
 * update and remove methods change the map and then call save(); if saving fails they put the map
 * back as it was and return a message, while an empty string means success. load() rebuilds the
 * map from the XML file, and save() writes the whole map as one element per driver with one
 * attribute per property. Removal is refused while any DB connection known to ConnModelMgr still
 * names the driver's jar path.
 */
package com.telvirel.replmgr.storage;

import com.telvirel.base.common.FileUtil;
import com.telvirel.base.common.SystemProperty;
import com.telvirel.base.common.UserMessage;
import com.telvirel.replmgr.model.base.AbstractNodeCollection;
import com.telvirel.replmgr.model.conn.ConnModelMgr;
import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.jdom.Attribute;
import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * JDBC Driver 관리자 클래스
 * <p>
 * JDBC Driver 추가/삭제/수정을 지원하고, 최신 정보를 파일(ReplMgr_jdbc.xml)로 저장하는 기능을 한다.   
 */
public class DriverMgr
{
    protected Logger mLogger = Logger.getLogger(getClass());  

    /** JDBC Driver 저장 상대 경로 */
    public static final String JDBC_DIR = new StringBuilder(".").append(SystemProperty.FILE_SEPARATOR).append("_drivers").toString();
    
    /** JDBC Driver 목록 파일명 */
    public static final String XML_FILENAME = "ReplMgr_jdbc.xml";
    
    /** XML_FILENAME 의 Root XML Element  */
    private static final String XML_ELEMENT_ROOT = "JdbcDriverList";
    /** XML_FILENAME 의 JDBC Driver 목록 XML Element */
    private static final String XML_ELEMENT_DRIVER = "JdbcDriver";
    
    /** 등록된 JDBC Driver 목록 */
    protected TreeMap<String, DriverObj> mDriverObjList = new TreeMap<String, DriverObj>();
    
    /**
     * Single shared manager; the constructor is private, so getInstance() is the only way to
     * obtain it.
     */
    private static DriverMgr INSTANCE = null;
    
    public static DriverMgr getInstance()
    {
        // Created on the first call; every later call returns that same object, so a map loaded
        // once is seen by all callers.
        if (INSTANCE == null)
            INSTANCE = new DriverMgr();
        return INSTANCE;
    }
    
    private DriverMgr()
    {
        
    }
    
    /**
     * Returns the drivers in map key order, which is String.compareTo order on the names, so
     * uppercase sorts first: "Oracle" is listed before "mysql".
     */
    public DriverObj[] getDriverObjs()
    {
        return mDriverObjList.values().toArray(new DriverObj[mDriverObjList.size()]);
    }
    
    /** 등록된 JDBC Driver JAR 파일명 리스트 */
    public String[] getJdbcFilePaths()
    {
        // Fills a fresh array in the same name order as getDriverObjs; each slot holds the
        // destination jar path, e.g. ./_drivers/ora.jar for a driver named ora where the separator
        // is /.
        int i = 0;
        int driverCount = mDriverObjList.size();
        String[] jdbcPaths = new String[driverCount];
        Collection<DriverObj> objList = mDriverObjList.values();
        for (DriverObj driver : objList)
        {
            jdbcPaths[i++] = driver.getToFilePath();
        }
        return jdbcPaths;
    }
    
    /**
     * Returns an empty string when the driver was removed, otherwise a message saying why nothing
     * changed; the usage check runs before anything is touched.
     */
    public String removeDriverObj(DriverObj driverObj)
    {
        String message = "";
        StringBuffer sb = new StringBuffer();
        // A connection counts as using the driver when its JDBC driver name equals this driver's
        // destination jar path, ignoring case; each match adds a tab-indented connection name,
        // with newlines between matches.
        for (DbInstance instance : ConnModelMgr.getInstance().getDbInstances())
        {
            if (driverObj.getToFilePath().equalsIgnoreCase(instance.getJdbcDriverName())) 
            {
                if (sb.length() > 0) sb.append(SystemProperty.NEW_LINE);
                sb.append("\t").append(instance.getName());
            }
        }
        // Any match stops here with a warning text, and the map, the XML file and the jar stay
        // untouched.
        if (sb.length() > 0)
        {
            String title = "Unable to remove the selected JDBC driver.";
            String hint = new StringBuilder("Please change JDBC drivers of the DB connections above, ")
                            .append("and then remove the selected JDBC driver.")
                            .toString();
            message = UserMessage.getWarnMessage( title, 
                        new StringBuilder("The following DB connections are using the selected JDBC driver")
                                .append(SystemProperty.NEW_LINE)
                                .append(SystemProperty.getHorizontalLine4MsgBox())
                                .append(sb.toString())
                                .append(SystemProperty.NEW_LINE)
                                .append(SystemProperty.getHorizontalLine4MsgBox()).toString(),
                        hint);
            mLogger.warn(message);
            return message;
        }

        
        // Lookup is by name, so an object whose name is not registered is reported instead of
        // removed.
        if (!mDriverObjList.containsKey(driverObj.getName()))
        {
            message = new StringBuilder("Unable to find ").append(driverObj.getName()).toString();
            return message;
        }
        mDriverObjList.remove(driverObj.getName());        

        // The jar is deleted only after the shortened list is saved, so a failed save leaves both
        // the restored entry and its file in place.
        boolean ok = save();
        if (!ok)
        {
            // 파일 저장이 실패하면 원상 복구한다.
            mDriverObjList.put(driverObj.getName(), driverObj);
            message = "Fail to update the new JDBC driver information.";            
        }
        else
        {
            // Runs only after a successful save; its result does not change the returned message.
            FileUtil.deleteFile(driverObj.getToFilePath());
        }
        
        return message; 
    }
    
    /**
     * Replaces the registered jar with a fresh copy from the source path and saves the list again.
     * Returns an empty string on success. A non-empty message from copying, deleting or renaming
     * stops the update before the map changes. The copy is made beside the registered jar first,
     * so a failed copy leaves that jar in place.
     */
    public String updateDriverObj(DriverObj driverObj)
    {
        String message = "";
        // The fresh copy goes to the destination path plus ".new", e.g. ./_drivers/ora.jar.new,
        // and is renamed onto the jar path once the old jar is gone.
        String newFilePath = driverObj.getToFilePath() + ".new";
        
        message = FileUtil.copyFileAsByte(driverObj.getFromFilePath(), newFilePath);
        if (message.length() > 0) {
            return message;
        }
        // After this step the driver exists on disk only as the .new file until the rename below
        // succeeds.
        message = FileUtil.deleteFile(driverObj.getToFilePath());
        if (message.length() > 0) {
            return message;
        }
        // renameTo reports failure by returning false rather than throwing, so its result is
        // turned into a message here.
        if (!new File(newFilePath).renameTo(new File(driverObj.getToFilePath()))) {
            return new StringBuilder("Fail to rename ").append(newFilePath).toString();
        }

        // Removing first and keeping the old entry lets a failed save restore exactly the previous
        // object; if the name was not registered, prevObj is null and nothing is put back.
        DriverObj prevObj = mDriverObjList.remove(driverObj.getName());
        mDriverObjList.put(driverObj.getName(), driverObj);
        boolean ok = save();   
        if (!ok)
        {
            // Only the map is rolled back; the jar on disk already holds the new copy.
            mDriverObjList.remove(driverObj.getName());
            if (prevObj != null) mDriverObjList.put(prevObj.getName(), prevObj);
            message = "Fail to update the new JDBC driver information.";
        }

        return message;
    }
    
    /**
     * Returns an empty string on success; a name already in the map is refused before any file is
     * copied, so an existing map entry is never replaced here.
     */
    public String addDriverObj(DriverObj driverObj)
    {
        String message = "";
        if (mDriverObjList.containsKey(driverObj.getName()))
        {
            message = new StringBuilder("Duplicate driver found: ").append(driverObj.getName()).toString();
            return message;
        }
        
        // copyFile may ask the user before overwriting a jar already present at the destination; a
        // refusal comes back as a non-empty message and the map stays unchanged.
        message =copyFile(driverObj.getFromFilePath(), driverObj.getToFilePath());  
        if (message.length() > 0) {
            return message;
        }
        
        // The entry is added before saving because save() writes whatever the map holds; on
        // failure it is taken out again.
        mDriverObjList.put(driverObj.getName(), driverObj);
        boolean ok = save();        
        if (!ok)
        {
            mDriverObjList.remove(driverObj.getName());
            message = "Fail to update the new JDBC driver information.";
            return message;
        }

        return message;
    }
    
    /**
     * Returns the copy result, or the duplicate-file text when the user declines to overwrite; an
     * empty string means the destination now holds the copied jar.
     */
    private String copyFile(String srcFilePath, String dstFilePath)
    {
        String message = "";
        boolean confirmed = true;
        // An existing destination opens a modal JFace confirm dialog on the plugin's shell, so
        // this must run on the SWT UI thread.
        if (FileUtil.isFileExist(dstFilePath))
        {
            message = new StringBuilder("Dulicate file found: ").append(dstFilePath).toString();
            String detail = new StringBuilder("Are you sure to replace ")
                    .append(dstFilePath)
                    .append(" with new one?").toString();
            confirmed = MessageDialog.openConfirm(
                                    ReplMgrPlugin.getDefault().getShell(), 
                                    message, 
                                    detail
                                    );
            // Declining returns the non-empty title text, which callers treat as an error and
            // stop.
            if (!confirmed) {
                return message;
            }
        }
        // When the user confirmed, the title text is discarded and replaced by the copy result.
        message = FileUtil.copyFileAsByte(srcFilePath, dstFilePath);
        if (message.length() > 0) {
            return message;
        }
        return message;
    }
    
    public boolean isDuplicatedName(DriverObj driverObj)
    {
        // Names are compared case-sensitively, so "Ora" and "ora" count as different drivers.
        return mDriverObjList.containsKey(driverObj.getName());
    }

    /**
     * Returns true only when the file was read and parsed; a missing, unreadable or malformed file
     * leaves the current map as it was and returns false.
     */
    public boolean load()
    {
        boolean loaded = false;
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
            composeModelFromXml(XMLRoot);        
            loaded = true;
        }
        catch (FileNotFoundException e)
        {
            /* ignore file not found exception */
            mLogger.info(new StringBuilder("Unable to find ").append(XML_FILENAME).append(": ").append(e.getLocalizedMessage()).toString());
        }
        catch (IOException e)
        {
            // Read errors and malformed XML are logged as errors, and load() returns false.
            mLogger.error(e.getLocalizedMessage());
        }
        catch (JDOMException e)
        {
            mLogger.error(e.getLocalizedMessage());
        }
        return loaded;
    }
    
    /**
     * Rewrites ReplMgr_jdbc.xml in the working directory from the whole map; returns false and
     * logs when encoding, opening or writing fails.
     */
    public boolean save()
    {
        boolean saved = false;
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        try
        {
            Document doc = createXmlDocument();
            // The XML string is built before the file is opened, so a failure while building it
            // does not touch the existing file.
            String xStr = getPrettyXmlDocument(doc);
            fos = new FileOutputStream(XML_FILENAME);
            // The writer encoding matches the UTF-16 declared by getPrettyXmlDocument, so the XML
            // header agrees with the bytes on disk.
            osw = new OutputStreamWriter(fos, "UTF-16");
            BufferedWriter bw = new BufferedWriter(osw);
            bw.write(xStr);
            // Closing the buffered writer flushes it and closes the chain down to fos; the finally
            // block covers paths that fail before this line.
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
            mLogger.error(new StringBuilder("Fail to save ").append(XML_FILENAME).append(": ").append(e.getLocalizedMessage()).toString()) ;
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
     * Replaces the map with a new one and adds one entry per child element of the root, whatever
     * its tag; a later element with the same NAME overwrites an earlier one.
     */
    private void composeModelFromXml(Element pXmlRoot)
    {
        DriverObj driverObj;
        mDriverObjList = new TreeMap<String, DriverObj>();
        AbstractNodeCollection parent = ConnModelMgr.getInstance().getTop();
        List listDriver = pXmlRoot.getChildren();    
        Iterator iter = null;
        for (iter = listDriver.iterator(); iter.hasNext();)
        {
            Element elementDriver = (Element) iter.next();
            driverObj = buildDriverObj(elementDriver, parent);
            mDriverObjList.put(driverObj.getName(), driverObj);
        }
    }

    private DriverObj buildDriverObj(Element pElement, AbstractNodeCollection parent)
    {
        String[] initPropValues = null;
        int len = 0;
        
        // Attributes are read in PROPS order so each value lands at the index DriverObj expects;
        // an absent attribute gives null at that index.
        len = DriverObj.PROPS.length;
        initPropValues = new String[len];
        for (int i = 0; i < initPropValues.length; i++)
        {
            initPropValues[i] = pElement.getAttributeValue(DriverObj.PROPS[i]);
            if (mLogger.isDebugEnabled()) mLogger.debug(new StringBuilder("[Load] XML element <Name: ")
                                                            .append(DriverObj.PROPS[i])
                                                            .append(", Value: ")
                                                            .append(initPropValues[i])
                                                            .append(">").toString());
        }
        return new DriverObj(initPropValues);
    }
    
    /**
     * Builds one JdbcDriver element per map entry, in name order, with one attribute per PROPS
     * name; the DOCTYPE carries only the root element name.
     */
    private Document createXmlDocument()
    {
        String name;
        String value;
        int len = DriverObj.PROPS.length;
        String[] driverProps;
        
        Document doc = new Document();
        doc.setDocType(new DocType(XML_ELEMENT_ROOT));
        
        Element nodeRoot = new Element(XML_ELEMENT_ROOT);
        for (DriverObj driver : mDriverObjList.values())
        {
            Element elementDriver = new Element(XML_ELEMENT_DRIVER);
            driverProps = driver.getProps(); 
            for (int i = 0; i < len; i++)
            {
                name = DriverObj.PROPS[i];
                value = driverProps[i];
                elementDriver.setAttribute(new Attribute(name, value));
                if (mLogger.isDebugEnabled()) mLogger.debug(new StringBuilder("[Save] XML element <Name: ")
                                                                .append(name)
                                                                .append(", Value: ")
                                                                .append(value)
                                                                .append(">").toString());
            }
            nodeRoot.addContent(elementDriver);
        }
        doc.addContent(nodeRoot);
        return doc;
    }
    
    private String getPrettyXmlDocument(Document doc)
    {
        // Pretty-prints with the declared encoding set to UTF-16, matching the writer opened in
        // save().
        Format fmt = Format.getPrettyFormat();
        fmt.setEncoding("UTF-16");
        XMLOutputter outputter = new XMLOutputter(fmt);
        return outputter.outputString(doc);
    }    
}
