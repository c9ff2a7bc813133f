/*
 * Each test calls Emu.start, which reuses the one MIDlet after the first test. It first closes
 * every window and shows the file screen, so the static plugin list starts empty. Files are
 * written to the emulator's root c/ and opened by path. Key -6 brings up the windows screen, whose
 * commands (create, open, save, info, close, closeAll) are checked against the editor's windows
 * and the plugin's list.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** The MIDlet Main and its file plugin: start, open, windows, save, info, close. */
public class MainTest {

	@Test
	public void startShowsFileScreen() throws Exception {
		Main main = Emu.start();
		assertTrue(Emu.current() instanceof Form);
		assertEquals("file:///c/", main.tfFile.getString());
	}

	@Test
	public void openSplitsLines() throws Exception {
		Emu.start();
		Emu.open("a.txt", "một\r\nhai\n\nba");
		assertSame(Emu.ed().w, Emu.current());
		// The "\r" of "\r\n" is dropped, and the blank line stays as an empty string.
		assertEquals(Arrays.asList("một", "hai", "", "ba"), Emu.ed().w.doc.data);
		Emu.open("empty.txt", "");
		// An empty file gives one empty line, not an empty Vector.
		assertEquals(Arrays.asList(""), Emu.ed().w.doc.data);
	}

	@Test
	public void windowsListSwitchesWindows() throws Exception {
		Emu.start();
		Emu.open("a.txt", "a");
		TextEditor te = Emu.ed();
		Emu.key(-6);
		Form files = (Form) Emu.command(te, te.create);
		assertSame(Emu.main.tfFile, files.get(0));
		Emu.open("b.txt", "b");
		// A second open keeps the same editor and shows the new window.
		assertSame(te, Emu.ed());
		assertEquals("b", te.w.doc.data.elementAt(0));
		List list = (List) Emu.key(-6);
		// With two windows the list has five entries; choosing entry 3 brings back window a.
		assertEquals(5, list.size());
		list.setSelectedIndex(3, true);
		assertSame(te.w, Emu.command(te, te.open));
		assertEquals("a", te.w.doc.data.elementAt(0));
	}

	@Test
	public void saveWritesFile() throws Exception {
		Emu.start();
		File f = Emu.open("s.txt", "một\nhai");
		TextEditor te = Emu.ed();
		Emu.key(53);
		te.tb.setString("mới");
		Emu.command(te, te.cmdOk);
		Emu.key(-6);
		boolean[] success = new boolean[1];
		// Work.success is read in the same event-thread task as the save, before any later event
		// can change it.
		Emu.on(() -> {
			te.commandAction(te.save, te.windows);
			success[0] = Work.success;
		});
		assertTrue(success[0]);
		assertSame(te.w, Emu.current());
		// Lines are joined with "\n", with no newline after the last.
		assertEquals("mới\nhai", new String(Files.readAllBytes(f.toPath()), "UTF-8"));
		// A path that can no longer be written: an alert and no banner.
		f.delete();
		// With a directory in place of the file, opening it for writing fails, which leads to an
		// alert.
		f.mkdir();
		Emu.key(-6);
		assertTrue(Emu.command(te, te.save) instanceof Alert);
		assertFalse(Work.success);
	}

	@Test
	public void infoShowsPathAndPlugin() throws Exception {
		Emu.start();
		Emu.open("a.txt", "a");
		Emu.open("b.txt", "b");
		TextEditor te = Emu.ed();
		List list = (List) Emu.key(-6);
		list.setSelectedIndex(4, true);
		String text = ((StringItem) ((Form) Emu.command(te, te.info)).get(0)).getText();
		assertTrue(text, text.contains("file:///c/b.txt"));
		assertTrue(text, text.contains(Main.plugin.name) && text.contains(Main.plugin.des));
		// Back returns to the same List object, not a new one.
		assertSame(list, Emu.command(te, te.cmdBack));
	}

	@Test
	public void closeOneThenAll() throws Exception {
		Main main = Emu.start();
		Emu.open("a.txt", "a");
		Emu.open("b.txt", "b");
		TextEditor te = Emu.ed();
		Emu.key(-6);
		Emu.command(te, te.close);
		assertEquals(1, te.w.getDocCount());
		assertEquals("a", te.w.doc.data.elementAt(0));
		// Closing window b shrinks the plugin list from 2 to 1, because more than one window was
		// open.
		assertEquals(1, Main.plugin.getDes().length);
		// The only window stays open, and so does its plugin.
		Emu.key(-6);
		Emu.command(te, te.close);
		// With a single window, closeWork skips plugin.close, so the count stays at 1.
		assertEquals(1, Main.plugin.getDes().length);
		Emu.key(-6);
		Form files = (Form) Emu.command(te, te.closeAll);
		assertSame(main.tfFile, files.get(0));
		// closeAll empties the plugin list and returns to the file screen.
		assertEquals(0, Main.plugin.getDes().length);
		Emu.open("c.txt", "c");
		// Because textEditor was cleared, this open builds a new editor with one window.
		assertNotSame(te, Emu.ed());
		assertEquals(1, Emu.ed().w.getDocCount());
	}

	@Test
	public void badPathShowsAlert() throws Exception {
		Main main = Emu.start();
		// An empty path and a missing file both fail inside plugin.open, so no editor is created.
		for (String path : new String[] { "", "file:///c/none.txt" }) {
			main.tfFile.setString(path);
			assertTrue(path, Emu.command(main, main.cmdOk) instanceof Alert);
			assertNull(main.textEditor);
		}
	}
}
