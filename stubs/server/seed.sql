-- Backend stand-in: the server-only tables and seed rows, loaded after src/main/sql/LocalData.sql. Datetimes are
-- seeded as minutes from now and turned into yyyy-MM-ddTHH:mm:ss at the end.
CREATE TABLE AppUser(Id INTEGER PRIMARY KEY, AccessToken TEXT, AvatarPath TEXT, CountryCityCode TEXT, Email TEXT, Username TEXT,
  NickName TEXT, OpenId TEXT, Password TEXT, PhoneNumber TEXT, FirstLoginDatetime TEXT, LastLoginDatetime TEXT, UseChk TEXT,
  InDatetime TEXT, OSType TEXT, LoginType TEXT, MacAddress TEXT, ModifyDatetime TEXT, Gender TEXT, TelPhone TEXT);
CREATE TABLE ShopOwner(ShopCode TEXT, UserId INTEGER);
CREATE TABLE Style(BrandCode TEXT, StyleCode TEXT, StyleName TEXT, Price REAL, ProductType TEXT);
CREATE TABLE Product(ProductCode TEXT, StyleCode TEXT, ColorCode TEXT, ColorName TEXT, SizeCode TEXT, SizeName TEXT);
CREATE TABLE ShopStock(ShopCode TEXT, ProductCode TEXT, Qty INTEGER, Price REAL);
CREATE TABLE ShopEvent(EnterpriseCode TEXT, BrandCode TEXT, ShopCode TEXT, StyleCode TEXT, EventTypeCode TEXT, SaleAmt REAL,
  DiscountRate REAL, EventName TEXT, BaseAmt REAL, DiscountAmt REAL);
CREATE TABLE ProductEvent(ShopCode TEXT, StyleCode TEXT, EventNo INTEGER, EventTypeName TEXT, TypeSeq INTEGER, ConditionSeq INTEGER,
  MinConditionAmt REAL, MinConditionQty INTEGER, MinPreferentialQty INTEGER, PreferentialAmt REAL, ConditionProductCode TEXT,
  ConditionProductName TEXT, PreferentialProductCode TEXT, PreferentialProductName TEXT, ConditionPrice REAL, PreferentialPrice REAL,
  SaleBaseAmt REAL, DiscountBaseAmt REAL, NormalMileageObtainValue REAL, EventMileageObtainValue REAL);
CREATE TABLE ProductImage(BrandCode TEXT, StyleCode TEXT, Name TEXT);
CREATE TABLE OperationEvent(Id INTEGER PRIMARY KEY, EventType TEXT, StartDatetime TEXT, EndDatetime TEXT, EventImagePath TEXT,
  EventDetailImagePath TEXT, EventImagePath2 TEXT, EventDetailImagePath2 TEXT);
CREATE TABLE Focus(UserNo INTEGER, BrandCode TEXT, ShopCode TEXT, FocusYN INTEGER, PushYN INTEGER, InDateTime TEXT, ModiDateTime TEXT);
CREATE TABLE ShopMessage(MessageNo INTEGER PRIMARY KEY, UserNo INTEGER, TeamUserNo INTEGER, ShopCode TEXT, MessageContentInfo TEXT,
  ImgAddress TEXT, TeamChk INTEGER, inDatetime TEXT, ReadChk INTEGER DEFAULT 0);
CREATE TABLE News(NewsNo INTEGER PRIMARY KEY, UserNo INTEGER, TeamUserNo INTEGER, PhoneNo TEXT, NewsType TEXT, NewsName TEXT, Code TEXT,
  Name TEXT, BrandCode TEXT, LookChk INTEGER DEFAULT 0, InDatetime TEXT, Deleted INTEGER DEFAULT 0);
CREATE TABLE DressCollocation(Id INTEGER PRIMARY KEY, UserId INTEGER, Description TEXT, ImagePath TEXT, InDatetime TEXT,
  ModifyDatetime TEXT, ShowDatetime TEXT, UseChk INTEGER DEFAULT 1);
CREATE TABLE Comment(Id INTEGER PRIMARY KEY, UserId INTEGER, DressCollocationId INTEGER, ReplyTargetUserId INTEGER, Content TEXT,
  CommentDatetime TEXT, CommentTargetType TEXT);
CREATE TABLE Favorite(UserId INTEGER, DressCollocationId INTEGER, UNIQUE(UserId, DressCollocationId));
CREATE TABLE Vote(UserId INTEGER, DressCollocationId INTEGER, UNIQUE(UserId, DressCollocationId));

-- Users: 1 the settings screen's user, 5 the outfit screens' author, 21-26 shop owners (the chat's team side),
-- 27 the device user of the customer screen, 28 the user-management test's account.
INSERT INTO AppUser(Id, NickName, Username, Password, Email, MacAddress, OpenId, LoginType, CountryCityCode, UseChk, Gender, InDatetime) VALUES
 (1, '小李', NULL, NULL, NULL, '02:00:00:00:00:02', NULL, 'MAC', 'ZHCNAH0010', '1', '女', -43200),
 (5, '搭配达人', NULL, NULL, NULL, NULL, 'QQ0005', 'QQ', 'ZHCNAH0010', '1', '女', -40000),
 (21, '三里屯店长', 'c306', NULL, NULL, NULL, NULL, 'JQ', 'ZHCNAH0010', '1', '女', -50000),
 (23, '王府井店长', 'c4vr', NULL, NULL, NULL, NULL, 'JQ', 'ZHCNAH0010', '1', '男', -50000),
 (24, '国贸店长', 'c501', NULL, NULL, NULL, NULL, 'JQ', 'ZHCNAH0010', '1', '男', -50000),
 (25, '踏步店长', 'c502', NULL, NULL, NULL, NULL, 'JQ', 'ZHCNAH0010', '1', '男', -50000),
 (26, '南京东路店长', 'c601', NULL, NULL, NULL, NULL, 'JQ', 'ZHCNAH0020', '1', '女', -50000),
 (27, '小王', NULL, NULL, NULL, '02:00:00:00:00:01', NULL, 'MAC', 'ZHCNAH0010', '1', '男', -30000),
 (28, '测试用户', 'testuser', '<password>', 'test@mail.example', NULL, NULL, 'JQ', 'ZHCNAH0010', '1', '男', -20000);
UPDATE AppUser SET FirstLoginDatetime=InDatetime, LastLoginDatetime=InDatetime, ModifyDatetime=InDatetime, AvatarPath='', OSType='ANDROID';
INSERT INTO ShopOwner VALUES ('C306',21),('C4VR',23),('C501',24),('C502',25),('C601',26);

INSERT INTO Style VALUES ('EE','EE1001','羊毛大衣',899,'1'),('EE','EE1002','针织连衣裙',499,'0'),('EE','EEAB4A351O','格纹衬衫',359,'0'),
 ('SP','SP2001','修身西装',1299,'1'),('SP','SP2002','休闲裤',399,'0'),('TB','TB3001','跑鞋',599,'1'),('MX','MX4001','真丝上衣',699,'0');
INSERT INTO Product VALUES ('EE1001BK01','EE1001','BK','黑色','01','S'),('EE1001BK02','EE1001','BK','黑色','02','M'),
 ('EE1001RD02','EE1001','RD','红色','02','M'),('EE1002BK01','EE1002','BK','黑色','01','S'),('EE1002WH02','EE1002','WH','白色','02','M'),
 ('EEAB4A351OBK02','EEAB4A351O','BK','黑色','02','M'),('EEAB4A351OWH03','EEAB4A351O','WH','白色','03','L'),
 ('SP2001BK02','SP2001','BK','黑色','02','M'),('SP2001BK03','SP2001','BK','黑色','03','L'),('SP2002BK02','SP2002','BK','黑色','02','M'),
 ('TB3001WH01','TB3001','WH','白色','01','40'),('TB3001WH02','TB3001','WH','白色','02','41'),
 ('MX4001RD01','MX4001','RD','红色','01','S'),('MX4001WH02','MX4001','WH','白色','02','M');
-- 美秀南京东路店 (上海) stocks MX4001-MX4013, so the other styles of one fill more than a page of 10.
INSERT INTO Style WITH RECURSIVE n(i) AS (SELECT 2 UNION ALL SELECT i + 1 FROM n WHERE i < 13)
  SELECT 'MX', printf('MX40%02d', i), '真丝上衣' || i, 600 + 10 * i, '0' FROM n;
INSERT INTO Product SELECT StyleCode || 'RD01', StyleCode, 'RD', '红色', '01', 'S' FROM Style WHERE BrandCode = 'MX' AND StyleCode > 'MX4001';
INSERT INTO ShopStock SELECT s.ShopCode, p.ProductCode, 2 + length(p.ProductCode) % 4, y.Price
  FROM Shop s JOIN Style y ON y.BrandCode = s.BrandCode JOIN Product p ON p.StyleCode = y.StyleCode
  WHERE NOT (s.ShopCode = 'C4VR' AND p.ProductCode = 'EE1001RD02');
INSERT INTO ProductImage SELECT BrandCode, StyleCode, StyleCode || '_1.JPG' FROM Style;
INSERT INTO ProductImage VALUES ('EE','EE1001','EE1001_2.JPG');
INSERT INTO ShopEvent VALUES ('0001','EE','C306','EE1001','01',899,1,'买大衣送围巾',899,0),
 ('0001','EE','C306','EE1002','03',374.25,0.75,'针织裙7.5折',499,124.75),('0001','EE','C306','EE1002','02',399,0.8,'满499减100',499,100),
 ('0001','EE','C4VR','EE1001','04',809.1,0.9,'会员9折',899,89.9),('0001','SP','C501','SP2001','03',974.25,0.75,'西装7.5折',1299,324.75),
 ('0001','TB','C502','TB3001','02',499,0.83,'满599减100',599,100);
INSERT INTO ProductEvent VALUES
 ('C306','EE1001',1,'买赠',5,1,899,1,1,0,'EE1001','羊毛大衣','EE1002','针织连衣裙',899,0,899,0,89,179),
 ('C306','EE1001',5,'加价购',4,1,899,1,1,299,'EE1001','羊毛大衣','EE1002','针织连衣裙',899,299,899,0,0,0),
 ('C306','EE1001',5,'加价购',4,2,899,1,1,199,'EE1001','羊毛大衣','EEAB4A351O','格纹衬衫',899,199,899,0,0,0),
 ('C306','EE1002',2,'满减',1,1,499,1,0,100,'EE1002BK01','针织连衣裙 黑色 S','EE1002BK01','针织连衣裙 黑色 S',499,399,499,100,49,99),
 ('C306','EE1002',3,'满赠',2,1,0,1,0,0,'EE1002WH02','针织连衣裙 白色 M','EE1002WH02','针织连衣裙 白色 M',499,374.25,499,50,37,74),
 ('C4VR','EE1001',4,'会员',3,1,0,1,0,0,'EE1001BK02','羊毛大衣 黑色 M','EE1001BK02','羊毛大衣 黑色 M',899,809.1,899,809.1,80,160);
INSERT INTO OperationEvent VALUES (1,'01',-1440,14400,'JieQuanrImages/OperationEventImages/event.jpg',
 'JieQuanrImages/OperationEventImages/event_detail.jpg','JieQuanrImages/OperationEventImages/event2.jpg',
 'JieQuanrImages/OperationEventImages/event_detail2.jpg');

-- UserNo 0: broadcasts, copied to a user's inbox when the user follows the brand (B) or the shop (S, E, N).
INSERT INTO News(UserNo, TeamUserNo, PhoneNo, NewsType, NewsName, Code, Name, BrandCode, LookChk, InDatetime) VALUES
 (0,0,'','B','依恋风尚冬季新品上市' || char(10) || '羊毛大衣等新品已到店','EE','依恋风尚','EE',0,-600),
 (0,0,'','S','三里屯店周年庆' || char(10) || '针织连衣裙7.5折','C306','依恋风尚三里屯店','EE',0,-300),
 (0,0,'','N','王府井店巡店通知' || char(10) || '本周六区域经理巡店','C4VR','依恋风尚王府井店','EE',0,-200),
 (0,0,'','E','国贸店会员活动' || char(10) || '修身西装7.5折','C501','思派国贸店','SP',0,-100),
 (27,0,'02:00:00:00:00:01','B','依恋风尚冬季新品上市' || char(10) || '羊毛大衣等新品已到店','EE','依恋风尚','EE',1,-600),
 (27,0,'02:00:00:00:00:01','N','王府井店巡店通知' || char(10) || '本周六区域经理巡店','C4VR','依恋风尚王府井店','EE',0,-200),
 (1,0,'02:00:00:00:00:02','S','三里屯店周年庆' || char(10) || '针织连衣裙7.5折','C306','依恋风尚三里屯店','EE',0,-300);

-- The developer screens' fixed numbers: chat message 906 (the chat's numbers go on from it) and comment 106, on a withdrawn outfit.
INSERT INTO ShopMessage(MessageNo, UserNo, TeamUserNo, ShopCode, MessageContentInfo, ImgAddress, TeamChk, inDatetime) VALUES
 (906, 1, 21, 'C306', '针织连衣裙还有S码吗？', '', 0, strftime('%Y-%m-%dT%H:%M:%S','now','localtime','-120 minutes'));
INSERT INTO DressCollocation SELECT 100, 5, '冬日大衣', '', t, t, t, 0 FROM (SELECT strftime('%Y-%m-%dT%H:%M:%S','now','localtime','-2000 minutes') t);
INSERT INTO Comment VALUES (106, 27, 100, 0, '好看！', strftime('%Y-%m-%dT%H:%M:%S','now','localtime','-1500 minutes'), '1');

UPDATE AppUser SET InDatetime=strftime('%Y-%m-%dT%H:%M:%S','now','localtime',InDatetime||' minutes'),
 FirstLoginDatetime=strftime('%Y-%m-%dT%H:%M:%S','now','localtime',FirstLoginDatetime||' minutes'),
 LastLoginDatetime=strftime('%Y-%m-%dT%H:%M:%S','now','localtime',LastLoginDatetime||' minutes'),
 ModifyDatetime=strftime('%Y-%m-%dT%H:%M:%S','now','localtime',ModifyDatetime||' minutes');
UPDATE OperationEvent SET StartDatetime=strftime('%Y-%m-%dT%H:%M:%S','now','localtime',StartDatetime||' minutes'),
 EndDatetime=strftime('%Y-%m-%dT%H:%M:%S','now','localtime',EndDatetime||' minutes');
UPDATE News SET InDatetime=strftime('%Y-%m-%dT%H:%M:%S','now','localtime',InDatetime||' minutes');
