-- Backend stand-in: the change LocalData.db3 carries over the app's LocalData seed (the data update of version.txt's
-- dataVersion 2). It flags Brand, ItemBrand and BusinessZone.
UPDATE Version SET versioncode = 2, Brand = 1, Item = 0, ItemBrand = 1, BusinessZone = 1, CountryCity = 0, Shop = 0;
UPDATE Brand SET BrandStory = BrandStory || '（2024冬季新品已上市）', ModiDateTime = datetime('now', 'localtime') WHERE BrandCode = 'EE';
INSERT INTO ItemBrand(ItemCode, BrandCode, EnterpriseCode, UseChk, InDateTime, ModiDateTime)
  SELECT '02', 'MX', '0001', '1', datetime('now', 'localtime'), datetime('now', 'localtime')
  WHERE NOT EXISTS (SELECT 1 FROM ItemBrand WHERE ItemCode = '02' AND BrandCode = 'MX');
