package com.pax.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.pax.api.model.FILE_INFO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import terminal.Periph;

@RunWith(RobolectricTestRunner.class)
public class FileOperateManagerTest {


    private static final int RW_CREATE = FileOperateManager.O_RDWR | FileOperateManager.O_CREATE;

    private static byte code(ThrowingRunnable r) {
        try {
            r.run();
        } catch (FileOperateException e) {
            return e.exceptionCode;
        }
        throw new AssertionError("no FileOperateException");
    }

    interface ThrowingRunnable {
        void run() throws FileOperateException;
    }

    @Test
    public void fileIsWrittenSeekedReadBackAndRemoved() throws Exception {
        FileOperateManager fs = FileOperateManager.getInstance();
        int free = fs.freesize();
        int fd = fs.open("batch.dat", RW_CREATE);
        assertEquals(11, fs.write(fd, "hello world".getBytes()));
        assertEquals(free - 11, fs.freesize());
        fs.seek(fd, 6, FileOperateManager.SEEK_SET);
        assertEquals("world", new String(fs.read(fd, 64)));
        assertEquals(11, fs.tell(fd));
        fs.seek(fd, -5, FileOperateManager.SEEK_END);
        fs.seek(fd, 1, FileOperateManager.SEEK_CUR);
        assertEquals("or", new String(fs.read(fd, 2)));
        fs.truncate(fd, 5);
        fs.close(fd);
        assertEquals(5, fs.filesize("batch.dat"));

        FILE_INFO[] info = fs.getFileInfo();
        assertEquals(1, info.length);
        assertEquals("batch.dat", info[0].name);
        assertEquals(5, info[0].length);
        assertEquals(info[0].fid, fs.fexist("batch.dat"));

        fs.remove("batch.dat");
        assertEquals(-1, fs.fexist("batch.dat"));
        assertEquals(FileOperateException.FILE_NOEXIST, fs.getLastError());
    }

    @Test
    public void openingAFileThatIsNotThereFails() throws Exception {
        FileOperateManager fs = FileOperateManager.getInstance();
        assertEquals(FileOperateException.FILE_NOEXIST, code(() -> fs.open("missing.dat", FileOperateManager.O_RDWR)));
        assertEquals(FileOperateException.FILE_NOEXIST, code(() -> fs.filesize("missing.dat")));
        assertEquals(FileOperateException.FILE_NOEXIST, code(() -> fs.remove("missing.dat")));
    }

    @Test
    public void fileSystemErrorsComeFromGetLastError() throws Exception {
        FileOperateManager fs = FileOperateManager.getInstance();
        int fd = fs.open("a.dat", FileOperateManager.O_CREATE);
        fs.write(fd, new byte[4]);
        assertEquals(FileOperateException.FILE_EXIST, code(() -> fs.open("a.dat", FileOperateManager.O_CREATE)));
        assertEquals(FileOperateException.INVALID_MODE, code(() -> fs.open("a.dat", 4)));
        assertEquals(FileOperateException.END_OVERFLOW, code(() -> fs.seek(fd, 5, FileOperateManager.SEEK_SET)));
        assertEquals(FileOperateException.TOP_OVERFLOW, code(() -> fs.seek(fd, -5, FileOperateManager.SEEK_END)));
        assertEquals(FileOperateException.FILE_OPENED, code(() -> fs.remove("a.dat")));
        fs.close(fd);
        assertEquals(FileOperateException.INVALID_FILEID, code(() -> fs.read(fd, 4)));
        assertEquals(FileOperateException.INVALID_FILEID, code(() -> fs.close(fd)));
    }

    @Test
    public void installCallsTakeOnlySignedFiles() throws Exception {
        FileOperateManager fs = FileOperateManager.getInstance();
        byte[] app = "application image".getBytes();
        assertEquals(FileOperateException.FTO_RET_FILE_NO_EXIST, code(() -> fs.fileToApp("pay.app")));
        Periph.putFile("pay.app", app);
        assertEquals(FileOperateException.FTO_RET_SIG_ERR, code(() -> fs.fileToApp("pay.app")));
        Periph.putFile("pay.app", Periph.signed(app));
        fs.fileToApp("pay.app");

        Periph.putFile("pay.prm", Periph.signed("param".getBytes()));
        assertEquals(FileOperateException.FTO_RET_NO_APP, code(() -> fs.fileToParam("pay.prm", "other", 0)));
        fs.fileToParam("pay.prm", "pay.app", 0);

        Periph.putFile("mon.bin", "unsigned monitor".getBytes());
        assertEquals(FileOperateException.FTO_RET_SIG_ERR, code(() -> fs.fileToMonitor("mon.bin")));
        assertArrayEquals(new Object[]{"app:pay.app", "param:pay.app/pay.prm"}, Periph.installed.toArray());
    }

    @Test
    public void fontMustBeAFontFile() throws Exception {
        FileOperateManager fs = FileOperateManager.getInstance();
        Periph.putFile("big.ttf", "not a font".getBytes());
        assertEquals(FileOperateException.FTO_RET_FONT_ERR, code(() -> fs.fileToFont("big.ttf")));
        Periph.putFile("big.ttf", new byte[]{0, 1, 0, 0, 0, 12});
        fs.fileToFont("big.ttf");
        assertEquals("font:big.ttf", Periph.installed.get(0));
    }
}
