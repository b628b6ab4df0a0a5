-- Stand-in sample for the Telvirel server stand-in, written for this project: the tables user SYS
-- (USER_ID 2) has on a server, for the README walk-through. Start each server with -sql sample-tables.sql.
-- ACCOUNTS: memory table (tablespace 1) with a primary key; ORDERS: disk table (tablespace 3) with an index.
INSERT INTO SYSTEM_.SYS_TABLES_ VALUES (100,1100,2,'ACCOUNTS','T',1,0,40,90,0,0,'F',2,120,1,1,1,4294967295),
 (101,1101,2,'ORDERS','T',3,0,40,90,0,0,'F',2,120,1,1,1,4294967295);
INSERT INTO SYSTEM_.SYS_COLUMNS_ VALUES (1000,2,100,'ID',1,4,4,10,0,NULL,'F','F','F',0),
 (1001,2,100,'NAME',2,12,40,40,0,NULL,'T','T','V',40),
 (1010,2,101,'ORDER_NO',1,-5,8,19,0,NULL,'F','F','F',0),
 (1011,2,101,'ACCOUNT_ID',2,4,4,10,0,NULL,'F','T','F',0),
 (1012,2,101,'ORDERED',3,9,8,0,0,'SYSDATE','F','T','F',0);
INSERT INTO SYSTEM_.SYS_INDICES_ VALUES (200,2,100,'__SYS_IDX_ID_200',1,'T','T','F',1,'F'),
 (210,2,101,'IDX_ORDERS_ACCOUNT',1,'F','T','F',3,'F');
INSERT INTO SYSTEM_.SYS_INDEX_COLUMNS_ VALUES (200,2,1000,1,'A'),(210,2,1011,1,'A');
INSERT INTO V$DISK_BTREE_HEADER VALUES (210,'T','F',2,120,1,1,1,-1);
INSERT INTO SYSTEM_.SYS_CONSTRAINTS_ VALUES (300,2,100,'__SYS_CON_PRIMARY_ID_300',3,200,NULL,0);
INSERT INTO SYSTEM_.SYS_CONSTRAINT_COLUMNS_ VALUES (300,1000,1);
