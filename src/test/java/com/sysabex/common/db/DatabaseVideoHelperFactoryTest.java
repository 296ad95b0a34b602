package com.sysabex.common.db;

import com.j256.ormlite.dao.Dao;
import com.sysabex.common.db.model.Screenshot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseVideoHelperFactoryTest {

    /**
     * Releasing after every test means each test starts from initializeHelper again.
     */
    @After
    public void release() {
        DatabaseVideoHelperFactory.releaseHelper();
    }

    @Test
    public void screenshotRowsAreStoredAndReadBack() throws Exception {
        DatabaseVideoHelperFactory.initializeHelper(RuntimeEnvironment.getApplication());
        Dao<Screenshot, Integer> dao = DatabaseVideoHelperFactory.getHelper().getDao(Screenshot.class);
        Screenshot screenshot = new Screenshot();
        screenshot.setPath("/frames/1.png");
        screenshot.setSize(512);
        screenshot.setWidth(320);
        screenshot.setHeight(480);
        screenshot.setTimeStamp(1000L);
        screenshot.setSent(true);

        dao.create(screenshot);
        // Querying on the is-sent column checks that setSent(true) was stored, not only the fields
        // read below.
        List<Screenshot> rows = dao.queryForEq(DbUtils.COLUMN_SCREENSHOT_IS_SENT, true);

        assertEquals(1, rows.size());
        Screenshot row = rows.get(0);
        // The id is assigned on create.
        assertTrue(row.getId() > 0);
        assertEquals("/frames/1.png", row.getPath());
        assertEquals(512, row.getSize());
        assertEquals(320, row.getWidth());
        assertEquals(480, row.getHeight());
        assertEquals(1000L, row.getTimeStamp());
    }
}
