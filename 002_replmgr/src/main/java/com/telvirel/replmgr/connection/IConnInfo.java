package com.telvirel.replmgr.connection;

public interface IConnInfo {
	
	/**
	 * DB 접속 정보를 나타내는 enum 
	 */
	enum DbProperties {
		
		/**
		 * Constants are looked up by ordinal in getEnumConstant, so reordering them changes which
		 * index maps to which property.
		 */
		NAME("Connection Name", "svr51", 2, true),
		ADDRESS("DB Address", "192.168.1.151", 3, false),
		PORT("DB Port", "25153", 5, false),
		RPPORT("Replication Port", "0", 5 , false),
		DBNAME("DB Name", "mydb", 6, false),
		USERID("User Id", "SYS", 6, false),
		PASSWORD("Password", "manager", 6, false),
		DRIVERLOCATION("JDBC Driver", "Select a JDBC file by clicking the button ->", 6, true),
		IPTYPE("IP Type", "IPv4", 1, false),
		NLS("NLS for Client", "US7ASCII", 4, true),
		; // end enum
		
		private static final boolean mUseDefaultValue = false;
		
		private String mTitle; // Tree에 보일 이름
		private String mDefaultValue;
		// 파라미터의 값이 맞는지 체크하는 방식
		private int mValidType; // -1:number, 0:no validation, 1:only IPv4, 2:두글자이상, 3:IPv4+두글자이상
							   // ,4:NLSUSE, 5:portno, 6: 두글자이상 장수립첨부
		private boolean mProp4ClientOnly;
		
		// getter
		public boolean isProp4ClientOnly() {
			return mProp4ClientOnly;
		}
		
		public String getDefaultValue() {
			return "";
		}
		
		public String getTitle() {
			return mTitle;
		}
		
		public int getValidType() {
			return mValidType;
		}
		// end getter
		
		private DbProperties(String title, String defaultValue, int validType, boolean prop4ClientOnly) {
			mTitle = title;
			mDefaultValue = defaultValue;
			mValidType = validType;
			mProp4ClientOnly = prop4ClientOnly;
		}
		
		/**
		 * 인자로 받은 DBPropIdx번에 해당하는 DB속성 enum을 반환한다.
		 */
		public static DbProperties getEnumConstant(int DBPropIdx) {
			
			// Returns null when the index is negative or not below the number of constants.
			for (DbProperties dbProp : values()) {
				if (dbProp.ordinal() == DBPropIdx) {
					return dbProp;
				}
			}
			return null;
		}
		
		/**
		 * 1~65535 범위의 랜덤 숫자 생성
		 */
		public static String getRandomReplPort() {
			// Math.random() is in [0, 1), so the result runs from 1 to 65535, the valid TCP ports;
			// e.g. 0.25 gives "16384".
			return String.valueOf(((int) (Math.random() * 65535)) + 1);
		}
		
	}//end enum DbProperties
	
}
