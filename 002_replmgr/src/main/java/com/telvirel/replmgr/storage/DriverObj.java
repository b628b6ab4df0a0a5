/*
 * Holds one driver's three settings in a string array indexed by the PROP_ constants, which line
 * up with the attribute names in PROPS: NAME at 0, JDBC_FILE (the destination jar) at 1 and
 * COPY_FROM (the source jar) at 2. DriverMgr reads and writes that array by index when saving and
 * loading.
 */
package com.telvirel.replmgr.storage;

import com.telvirel.base.common.SystemProperty;

import org.apache.log4j.Logger;

/**
 * JDBC Driver 정보
 * <p>
 * JDBC Driver 정보를 저장/관리하는 클래스이다.
 */
public class DriverObj
{
    protected Logger mLogger = Logger.getLogger(getClass());  
    public static final String[] PROPS = { "NAME", "JDBC_FILE",  "COPY_FROM"};
    
    /** JDBC Driver Name in JDBC Driver list */
    public static final int PROP_NAME = 0;
    public static final int PROP_FILE_COPY_FROM = 2;
    public static final int PROP_FILE_COPY_TO = 1;

    protected String[] mProps = null;

    public DriverObj()
    {
        this.init();
        for (int i = 0; i < PROPS.length; i++)
        {
            this.mProps[i] = "";
        }
    }

    /**
     * Throws AssertionError unless exactly three values are given, then keeps the given array
     * itself as the storage.
     */
    public DriverObj(String[] props)
    {
        if (props.length != PROPS.length)
            throw new AssertionError("Invalid arguement count for new DriverObj");        
        init();
        mProps = props;
    }
    
    public DriverObj(DriverObj another)
    {
        // Both objects share one array, so a change through either one, such as updateSrcFilePath,
        // shows in the other.
        this.mProps = another.mProps;
    }
    
    public DriverObj(String name, String fromFile)
    {
        this.init();
        mProps[PROP_NAME] = name.trim();
        mProps[PROP_FILE_COPY_FROM] = fromFile;
        // The destination is built from the trimmed name, e.g. name " ora " gives
        // ./_drivers/ora.jar where the separator is /.
        mProps[PROP_FILE_COPY_TO] = new StringBuilder(DriverMgr.JDBC_DIR).append(SystemProperty.FILE_SEPARATOR).append(mProps[PROP_NAME]).append(".jar").toString();
    }
    
    private void init()
    {
        this.mProps = new String[PROPS.length];
    }

    public String getProp(int index)
    {
        return this.mProps[index];
    }
    
    public String[] getProps()
    {
        return this.mProps;
    }
    
    public String getName()
    {
        return this.mProps[PROP_NAME];
    }
    
    public String getFromFilePath() {
        return this.mProps[PROP_FILE_COPY_FROM];
    }
    
    public String getToFilePath()
    {
        return this.mProps[PROP_FILE_COPY_TO];
    }
    
    public void updateSrcFilePath(String path)
    {
        this.mProps[PROP_FILE_COPY_FROM] = path;
    }    
    
    /**
     * 설정된 값이 유효한지 판단한다.
     * 
     * @return 에러가 있다면 에러 메시지를 반환하고, 없다면 빈 문자열 "" 를 반환한다.
     */
    public String isValid()
    {
        String message = "";
        // Only the name is checked here.
        if (mProps[PROP_NAME].length() < 1)
        {
            // A default-constructed object holds an empty name and so gets this message.
            message = "Please input a name";
            return message;                    
        }
        return message;
    }    
}
