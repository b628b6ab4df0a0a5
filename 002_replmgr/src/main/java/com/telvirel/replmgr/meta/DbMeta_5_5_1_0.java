package com.telvirel.replmgr.meta;

public class DbMeta_5_5_1_0 extends DbMeta_5_1_3_0 {

}
