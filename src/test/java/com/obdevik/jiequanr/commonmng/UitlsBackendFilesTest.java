/*
 * Runs the update helpers against the stub backend: reading version.txt, fetching the offered apk,
 * flagging which LocalData tables a downloaded update carries, and loading product images. The
 * first test restarts the backend with the stub.version property set, so only that server instance
 * serves the newer app version.
 */
package com.obdevik.jiequanr.commonmng;

import static org.junit.Assert.*;

import android.content.Context;

import com.obdevik.jiequanr.BackendTestCase;
import com.obdevik.jiequanr.core.commonmng.LocalDataTestSupport;
import com.obdevik.jiequanr.core.referencemng.dto.VersionDto;
import com.obdevik.jiequanr.db.UpdateLocalData;
import com.obdevik.jiequanr.proxy.referencemng.ReferenceMngProxy;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import stubs.backend.BackendStub;

import org.junit.Test;

public class UitlsBackendFilesTest extends BackendTestCase {
    @Test
    public void theVersionFileTellsWhichUpdateIsDue() throws Exception {
        String[] quiet = Uitls.getNewVersion(backend.baseUrl() + "version.txt");
        // Field 0 is compared with the installed version code and field 1 is built into the apk
        // file name; only the first three fields are pinned here.
        assertArrayEquals(new String[] {"1", "1.0", "1"}, new String[] {quiet[0], quiet[1], quiet[2]});
        assertEquals(Uitls.getVersionCode(context), Integer.parseInt(quiet[0]));
        backend.stop();
        System.setProperty("stub.version", "app");
        try {
            backend = new BackendStub(0);
        } finally {
            // Clearing the property in finally keeps later backends on the default version file,
            // even if this start throws.
            System.clearProperty("stub.version");
        }
        String[] app = Uitls.getNewVersion(backend.baseUrl() + "version.txt");
        assertEquals("2", app[0]);
        // The apk name comes from field 1 of the version answer, so the download follows whatever
        // version the server announces.
        URL apk = new URL(backend.baseUrl() + "JieQuanr(" + app[1] + ").apk");
        try (InputStream in = apk.openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void theDataUpdateFlagsOnlyTheTablesItCanCopy() throws Exception {
        Context fresh = LocalDataTestSupport.freshContext();
        try (InputStream in = new URL(backend.baseUrl() + "LocalData.db3").openStream()) {
            Files.copy(in, new File(fresh.getFilesDir(), "Local").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        VersionDto version = new UpdateLocalData(fresh).getVersionInfo();
        // The version code 2 comes first, then one flag per table: Brand, ItemBrand and
        // BusinessZone are set, while Item, CountryCity and Shop are not.
        assertArrayEquals(new int[] {2, 1, 0, 1, 1, 0, 0}, new int[] {version.getVersioncode(), version.getBrand(), version.getItem(),
                version.getItemBrand(), version.getBusinessZone(), version.getCountryCity(), version.getShop()});
    }

    @Test
    public void productImagesArePlaceholdersAndMissingOnesAreNotFound() {
        ReferenceMngProxy images = new ReferenceMngProxy(context);
        assertEquals(240, images.GetBitmap(backend.baseUrl() + "/JieQuanrImages/ProductImages/EE/EE1001/EE1001.JPG").getWidth());
        // A product image missing from the server yields null instead of throwing.
        assertNull(new ReferenceMngProxy(context).GetBitmap(backend.baseUrl() + "JieQuanrImages/ProductImages/EE/EE1001/EE9999.JPG"));
    }
}
