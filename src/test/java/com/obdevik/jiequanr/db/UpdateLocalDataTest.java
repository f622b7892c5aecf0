/*
 * Checks that UpdateLocalData merges a downloaded files/Local database into LocalData.
 * writeUpdateFile builds that file from the project's LocalData.sql, adds one brand with its
 * category link, and sets the version flags. The first test replays the update loop inside one
 * transaction on update.db; the second checks clearTable alone.
 */
package com.obdevik.jiequanr.db;

import static com.obdevik.jiequanr.core.commonmng.LocalDataTestSupport.codes;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.obdevik.jiequanr.brandmng.service.BrandMngService;
import com.obdevik.jiequanr.core.commonmng.LocalDataTestSupport;
import com.obdevik.jiequanr.core.referencemng.dto.BrandDto;
import com.obdevik.jiequanr.core.referencemng.dto.ItemBrandDto;
import com.obdevik.jiequanr.core.referencemng.dto.VersionDto;
import com.obdevik.jiequanr.referencemng.service.ReferenceMngService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateLocalDataTest {

    /** The downloaded files/Local: the shipped rows plus a new brand NB under 运动, flags for Brand and ItemBrand. */
    private static void writeUpdateFile(Context context) throws Exception {
        SQLiteDatabase local = SQLiteDatabase.openOrCreateDatabase(new File(context.getFilesDir(), "Local"), null);
        String sql = new String(Files.readAllBytes(Paths.get("src/main/sql/LocalData.sql")), StandardCharsets.UTF_8);
        // The script is split on a semicolon followed by a newline, so every statement must end
        // that way; blank pieces from the split are skipped.
        for (String statement : sql.split(";\n")) {
            if (statement.trim().length() > 0) local.execSQL(statement);
        }
        local.execSQL("insert into Brand values('0001','NB','新步','新步的故事','nb','nb_top',null,null,null,'1',null,null,null)");
        local.execSQL("insert into ItemBrand values('03','NB','0001','1',null,null)");
        // Version code 2 with only the Brand and ItemBrand flags added, so only those two tables
        // are copied.
        local.execSQL("update Version set versioncode=2,Brand=1,ItemBrand=1");
        local.close();
    }

    @Test
    public void mergesTheFlaggedTablesOfADownloadedUpdate() throws Exception {
        Context context = LocalDataTestSupport.freshContext();
        writeUpdateFile(context);
        // LodingPageOfUpdateActivity.UpdateLocal, for the two flagged tables
        UpdateLocalData update = new UpdateLocalData(context);
        // Clearing and refilling share one transaction, so a failure midway ends without
        // setTransactionSuccessful and rolls back to the old tables.
        update.db.beginTransaction();
        try {
            VersionDto version = update.getVersionInfo();
            if (version.getBrand() == 1) {
                // Each flagged table is emptied before the downloaded rows go in, so rows absent
                // from the download do not remain.
                update.clearBrand();
                for (BrandDto brand : update.getBrandDtolist()) update.setBrand(brand);
            }
            if (version.getItemBrand() == 1) {
                update.clearItemBrand();
                for (ItemBrandDto itemBrand : update.getItemBrandDtoList()) update.setItemBrand(itemBrand);
            }
            // The version row is written last and records code 2, which getDataVersion then
            // reports.
            update.setVersionInfo(version);
            update.db.setTransactionSuccessful();
        } finally {
            update.db.endTransaction();
        }
        assertEquals("[TB 踏步, NB 新步]", codes(new BrandMngService(context).searchBrandByItem("03")).toString());
        // Five brands: the four shipped ones plus NB.
        assertEquals(5, new BrandMngService(context).searchAllBrand().size());
        assertEquals(2, new ReferenceMngService(context).getDataVersion());
        // The hot-city rows are unflagged and keep their data through the update.
        assertEquals(2, new ReferenceMngService(context).searchHotCity().size());
    }

    @Test
    public void clearTableClearsTheNamedTableOnly() throws Exception {
        Context context = LocalDataTestSupport.freshContext();
        writeUpdateFile(context);
        UpdateLocalData update = new UpdateLocalData(context);
        update.clearTable("Brand");
        assertEquals(0, DatabaseUtils.queryNumEntries(update.db, "Brand"));
        assertEquals(3, DatabaseUtils.queryNumEntries(update.db, "Item"));
    }
}
