/*
 * Picks the query set for a server version from a fixed list of DbMeta subclasses. One eagerly
 * built instance registers the subclasses and caches their versions in a parallel array, so index
 * i of the list and of mDbVersions name the same entry. getCompatibleDbMeta returns the newest
 * registered set whose version is not above the requested one. main writes each set's getRepl
 * queries to a per-version SQL file.
 */
package com.telvirel.replmgr.meta;

import com.telvirel.base.common.DbVersion;
import com.telvirel.base.common.SystemProperty;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

public class DbMetaMgr {

    private static final DbMetaMgr INSTANCE = new DbMetaMgr();

    private ArrayList<DbMeta>  mDbMetaList = new ArrayList<DbMeta>(0);

    protected DbVersion[] mDbVersions;

    public static DbMetaMgr getInstance() {
        return INSTANCE;
    }

    /**
     * Registration must be in ascending version order, because the lookup maps sorted positions
     * straight back to list indexes.
     */
    private DbMetaMgr() {
        mDbMetaList.add(new DbMeta_4_3_9_1());
        mDbMetaList.add(new DbMeta_5_1_3_0());
        mDbMetaList.add(new DbMeta_5_5_1_0());

        setCompatibleVersionArray();
    }


    /**
     * Must run again after any change to the list, or the version array falls out of step with it.
     */
    protected void setCompatibleVersionArray() {
        int size = mDbMetaList.size();
        this.mDbVersions = new DbVersion[size];

        int i = 0;
        for (DbMeta meta : mDbMetaList) {
            mDbVersions[i++] = meta.getDbVersion();
        }
    }

    public DbMeta getCompatibleDbMeta(DbVersion source) {
        DbMeta result = null;

        // 대상버전을 정렬순서에 벗어나지 않게 끼워 넣는다
        int size = mDbMetaList.size();
        DbVersion[] sortedVersions = new DbVersion[size + 1];

        for (int i = 0; i < size; i++) {
            sortedVersions[i] = this.mDbVersions[i];
        }
        // Sorting the registered versions together with one copy of the source places the source
        // right after every registered version below it.
        sortedVersions[size] = new DbVersion(source.toString());

        Arrays.sort(sortedVersions);

        // 바로 다음 위치에 동일버전이 있으면 해당 Meta Index를 선정하고,
        // 0번째 위치이면서 동일버전이 없는경우 Null을 리턴한다
        DbVersion newSource = new DbVersion(source.toString());
        // The position found equals the number of registered versions below the source, except
        // when an equal registered version sits next to it.
        int target = Arrays.binarySearch(sortedVersions, newSource);

        if (target == size) {
            // 가장 최신 버전의 타겟인경우 가장 큰 버전의 셋을 반환
            result = mDbMetaList.get(target - 1);
        } else if (target == 0) {
            if (newSource.compareTo(sortedVersions[target + 1]) == 0) {
                result = mDbMetaList.get(target);
            } else {
                result = null;
            }
        } else {
            if (newSource.compareTo(sortedVersions[target + 1]) == 0) {
                result = mDbMetaList.get(target);
            } else {
                result = mDbMetaList.get(target - 1);
            }
        }
        return result;
    }

    public static void main(String[] args) {
        FileWriter fw = null;
        BufferedWriter bw = null;
        DbMetaMgr metaMgr = DbMetaMgr.getInstance();
        for (DbMeta meta : metaMgr.mDbMetaList) {
            StringBuffer sb = new StringBuffer();
            int idx = 1;
            String version = "Error";
            sb.append("/*").append(SystemProperty.NEW_LINE);
            sb.append(SystemProperty.getHorizontalLine4MsgBox())
              .append(SystemProperty.NEW_LINE);
            sb.append("Class: ").append(meta.getDbVersion().toString())
              .append(SystemProperty.NEW_LINE);
            sb.append(SystemProperty.getHorizontalLine4MsgBox())
              .append(SystemProperty.NEW_LINE);
            sb.append("*/").append(SystemProperty.NEW_LINE);
            try {

                // getMethods includes inherited public methods such as getReplPort, in no fixed
                // order, so the numbering in the file can differ between runs.
                for (Method method : meta.getClass().getMethods()) {
                    if (method.getName().startsWith("getRepl")) {
                        sb.append("-- ")
                          .append('(')
                          .append(idx++)
                          .append(") ")
                          .append(method.getName())
                          .append(SystemProperty.NEW_LINE)
                          .append(method.invoke(meta).toString());
                        sb.append(';')
                          .append(SystemProperty.NEW_LINE);
                    } else if (method.getName().startsWith("getDbVersion")) {
                        // version only names the output file; it stays "Error" if getDbVersion is
                        // not found.
                        version = method.invoke(meta).toString();
                    }
                }
                System.out.println(sb.toString());
                // Writes one file per version into a fixed Windows directory; closing bw in the
                // finally block also closes fw.
                fw = new FileWriter("c:\\temp\\DbMeta_" + version + ".sql");
                bw = new BufferedWriter(fw);
                bw.write(sb.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                  if (bw != null) {
                      bw.flush();
                      bw.close();
                  }
                } catch (IOException iox) {
                    iox.printStackTrace();
                }
            }
        }
    }
}
