/*
 * Tests the flat file store of the FileOperateManager singleton. It covers create-open, write,
 * seeks relative to start, current position and end, read, tell, truncate, close, size and info
 * queries, and removal with explicit space recycling. Failures surface as FileOperateException
 * codes, except fexist, which returns -1 and leaves the reason in getLastError. The install calls
 * copy a file placed through Periph into the terminal as an application, parameter, monitor or
 * font, and each accepted install is recorded in Periph.installed. Applications, parameters and
 * monitors must be wrapped by Periph.signed, while fonts are judged by their content.
 */
package com.pax.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.pax.api.model.FILE_INFO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import terminal.Periph;

@RunWith(RobolectricTestRunner.class)
public class FileOperateManagerTest {

    /**
     * Read-write and create are bit flags combined with OR.
     */
    private static final int RW_CREATE = FileOperateManager.O_RDWR | FileOperateManager.O_CREATE;

    @Test
    public void fileIsWrittenSeekedReadBackAndRemoved() throws Exception {
        FileOperateManager fs = FileOperateManager.getInstance();
        // freesize counts bytes, so writing 11 bytes lowers it by 11.
        int free = fs.freesize();
        int fd = fs.open("batch.dat", RW_CREATE);
        assertEquals(11, fs.write(fd, "hello world".getBytes()));
        assertEquals(free - 11, fs.freesize());
        // Offset 6 skips "hello ", so a read of up to 64 bytes returns the five bytes left and
        // moves the position to the end, 11.
        fs.seek(fd, 6, FileOperateManager.SEEK_SET);
        assertEquals("world", new String(fs.read(fd, 64)));
        assertEquals(11, fs.tell(fd));
        // Five back from the end of 11 is 6, and one forward from there is 7, so a two-byte read
        // gives "or".
        fs.seek(fd, -5, FileOperateManager.SEEK_END);
        fs.seek(fd, 1, FileOperateManager.SEEK_CUR);
        assertEquals("or", new String(fs.read(fd, 2)));
        // Truncating to 5 keeps "hello", which filesize reports after close.
        fs.truncate(fd, 5);
        fs.close(fd);
        assertEquals(5, fs.filesize("batch.dat"));

        FILE_INFO[] info = fs.getFileInfo();
        assertEquals(1, info.length);
        assertEquals("batch.dat", info[0].name);
        assertEquals(5, info[0].length);
        // fexist returns the same file id that getFileInfo lists for that name.
        assertEquals(info[0].fid, fs.fexist("batch.dat"));

        fs.remove("batch.dat");
        assertEquals(-1, fs.fexist("batch.dat"));
        assertEquals(FileOperateException.FILE_NOEXIST, fs.getLastError());
        // the space a removed file leaves is free again once it is recycled
        assertEquals(free - 11, fs.freesize());
        // Removal does not free space by itself. fsRecycle(free) brings freesize back to its value
        // before the write, and free + 1 is more than can be recovered, so it throws.
        fs.fsRecycle(free);
        assertEquals(free, fs.freesize());
        assertThrows(FileOperateException.class, () -> fs.fsRecycle(free + 1));
    }

    @Test
    public void openingAFileThatIsNotThereFails() throws Exception {
        FileOperateManager fs = FileOperateManager.getInstance();
        // Opening without the create flag, sizing and removing a missing file all report
        // FILE_NOEXIST.
        assertEquals(FileOperateException.FILE_NOEXIST,
                assertThrows(FileOperateException.class, () -> fs.open("missing.dat", FileOperateManager.O_RDWR)).exceptionCode);
        assertEquals(FileOperateException.FILE_NOEXIST, assertThrows(FileOperateException.class, () -> fs.filesize("missing.dat")).exceptionCode);
        assertEquals(FileOperateException.FILE_NOEXIST, assertThrows(FileOperateException.class, () -> fs.remove("missing.dat")).exceptionCode);
    }

    @Test
    public void fileSystemErrorsComeFromGetLastError() throws Exception {
        FileOperateManager fs = FileOperateManager.getInstance();
        // The file is left open for the checks below. A second create-only open of the same name
        // gives FILE_EXIST, and mode 4 is not a valid mode.
        int fd = fs.open("a.dat", FileOperateManager.O_CREATE);
        fs.write(fd, new byte[4]);
        assertEquals(FileOperateException.FILE_EXIST,
                assertThrows(FileOperateException.class, () -> fs.open("a.dat", FileOperateManager.O_CREATE)).exceptionCode);
        assertEquals(FileOperateException.INVALID_MODE, assertThrows(FileOperateException.class, () -> fs.open("a.dat", 4)).exceptionCode);
        // The file holds 4 bytes, so seeking to 5 passes the end and seeking 5 back from the end
        // passes the start.
        assertEquals(FileOperateException.END_OVERFLOW,
                assertThrows(FileOperateException.class, () -> fs.seek(fd, 5, FileOperateManager.SEEK_SET)).exceptionCode);
        assertEquals(FileOperateException.TOP_OVERFLOW,
                assertThrows(FileOperateException.class, () -> fs.seek(fd, -5, FileOperateManager.SEEK_END)).exceptionCode);
        // An open file cannot be removed. Once closed, its descriptor is invalid for reading and
        // for a second close.
        assertEquals(FileOperateException.FILE_OPENED, assertThrows(FileOperateException.class, () -> fs.remove("a.dat")).exceptionCode);
        fs.close(fd);
        assertEquals(FileOperateException.INVALID_FILEID, assertThrows(FileOperateException.class, () -> fs.read(fd, 4)).exceptionCode);
        assertEquals(FileOperateException.INVALID_FILEID, assertThrows(FileOperateException.class, () -> fs.close(fd)).exceptionCode);
    }

    @Test
    public void installCallsTakeOnlySignedFiles() throws Exception {
        FileOperateManager fs = FileOperateManager.getInstance();
        byte[] app = "application image".getBytes();
        // Before the file exists, fileToApp reports it missing. Raw content then fails the
        // signature check, and the signed wrapper is installed.
        assertEquals(FileOperateException.FTO_RET_FILE_NO_EXIST,
                assertThrows(FileOperateException.class, () -> fs.fileToApp("pay.app")).exceptionCode);
        Periph.putFile("pay.app", app);
        assertEquals(FileOperateException.FTO_RET_SIG_ERR, assertThrows(FileOperateException.class, () -> fs.fileToApp("pay.app")).exceptionCode);
        Periph.putFile("pay.app", Periph.signed(app));
        fs.fileToApp("pay.app");

        Periph.putFile("pay.prm", Periph.signed("param".getBytes()));
        // fileToParam needs the named application to be installed already; "other" is not,
        // "pay.app" is.
        assertEquals(FileOperateException.FTO_RET_NO_APP,
                assertThrows(FileOperateException.class, () -> fs.fileToParam("pay.prm", "other", 0)).exceptionCode);
        fs.fileToParam("pay.prm", "pay.app", 0);

        Periph.putFile("mon.bin", "unsigned monitor".getBytes());
        assertEquals(FileOperateException.FTO_RET_SIG_ERR, assertThrows(FileOperateException.class, () -> fs.fileToMonitor("mon.bin")).exceptionCode);
        // Only the two successful installs are recorded, in call order, as "app:name" and
        // "param:app/file", and the unsigned monitor is absent.
        assertArrayEquals(new Object[]{"app:pay.app", "param:pay.app/pay.prm"}, Periph.installed.toArray());
    }

    @Test
    public void fontMustBeAFontFile() throws Exception {
        FileOperateManager fs = FileOperateManager.getInstance();
        Periph.putFile("big.ttf", "not a font".getBytes());
        assertEquals(FileOperateException.FTO_RET_FONT_ERR, assertThrows(FileOperateException.class, () -> fs.fileToFont("big.ttf")).exceptionCode);
        // These six bytes pass the font check that the plain text failed, and the font is the
        // first entry of installed.
        Periph.putFile("big.ttf", new byte[]{0, 1, 0, 0, 0, 12});
        fs.fileToFont("big.ttf");
        assertEquals("font:big.ttf", Periph.installed.get(0));
    }
}
