/*
 * freshContext clears the static mInstance field of both database managers through reflection, so
 * their next use builds a new manager. codes turns a CodeNameDto list into "code name" strings for
 * compact assertions.
 */
package com.obdevik.jiequanr.core.commonmng;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Gives each test a fresh copy of the LocalData asset: the managers keep their first context. */
public class LocalDataTestSupport {

    public static Context freshContext() throws Exception {
        for (Class<?> manager : new Class<?>[] { AssetsDatabaseManager.class, UpdateDatabaseManager.class }) {
            Field instance = manager.getDeclaredField("mInstance");
            instance.setAccessible(true);
            // Passing null as the target works because mInstance is static.
            instance.set(null, null);
        }
        return RuntimeEnvironment.getApplication();
    }

    public static List<String> codes(List<CodeNameDto> list) {
        List<String> codes = new ArrayList<String>();
        for (CodeNameDto dto : list) codes.add(dto.getCode() + " " + dto.getName());
        return codes;
    }
}
