package com.renrelia.ota;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import terminal.OsUpdater;

@RunWith(RobolectricTestRunner.class)
public class PaxOsUpdateInterfaceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private final ExecutorService caller = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        OsUpdater.start(app);
    }

    @After
    public void tearDown() {
        caller.shutdownNow();
        OsUpdater.RESULT.delete();
    }

    /** update() blocks until the result file is there: it runs on another thread while the main looper delivers the broadcast. */
    private int update(int mode, String file) throws Exception {
        Future<Integer> result = caller.submit(() -> new PaxOsUpdateInterface(app).update(mode, file));
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                return result.get(10, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                // the updater has not answered yet
            }
        }
        throw new AssertionError("no update result");
    }

    @Test
    public void aLocalPackageIsInstalled() throws Exception {
        File pkg = tmp.newFile("pxupdate.zip");
        Files.write(pkg.toPath(), new byte[]{'P', 'K', 3, 4});
        assertEquals(PaxOsUpdateInterface.STATUS_SUCCESS, update(0, pkg.getPath()));
        assertEquals(pkg.getPath(), OsUpdater.installed);
    }

    @Test
    public void theUpdatersRefusalIsReturned() throws Exception {
        File bad = tmp.newFile("bad.zip");
        Files.write(bad.toPath(), "text".getBytes());
        assertEquals(PaxOsUpdateInterface.STATUS_VERIFY_ERROR, update(0, bad.getPath()));
        assertEquals(PaxOsUpdateInterface.STATUS_PACKAGE_ERROR, update(0, tmp.getRoot() + "/none.zip"));
    }
}
