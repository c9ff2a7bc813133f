/*
 * Each test writes and opens a 40-line file: six fixed lines that mix "ab" and "alpha" in several
 * cases, then "dòng 6" to "dòng 39". The tests press key codes through Emu and check the cursor
 * with at, which tests the column, the global line and that the screen row lies inside 0 to
 * maxLines-1. The search and replace forms run on the event thread through act, which copies
 * te.isSearch and te.w.count before anything repaints.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

/** The editing keys on an open file of 40 lines: cursor, edit line, go to line, search, replace. */
public class EditTest {

	TextEditor te;

	@Before
	public void open() throws Exception {
		StringBuilder text = new StringBuilder("ab\nabcd\n\nAlpha beta\ngamma ab\nalpha ALPHA alpha");
		for (int i = 6; i < 40; i++)
			text.append("\ndòng ").append(i);
		Emu.start();
		Emu.open("edit.txt", text.toString());
		te = Emu.ed();
		// The screen must be shorter than the file so that the cursor moves force scrolling, and
		// at least two rows so that setMaxLines(maxLines - 1) below still leaves one.
		assertTrue(Work.maxLines > 1 && Work.maxLines < 29);
	}

	private void at(int x, int y) {
		Document doc = te.w.doc;
		assertEquals("column", x, doc.curX);
		assertEquals("line", y, doc.globalY());
		assertTrue("on screen", doc.curY >= 0 && doc.curY < Work.maxLines);
	}

	@Test
	public void cursorKeys() throws Exception {
		Document doc = te.w.doc;
		Emu.key(-3);
		// The last line, "dòng 39", has 7 characters. setCursor scrolls just far enough to show
		// it: vPosition = 39 - maxLines + 1.
		at(7, 39);
		assertEquals(40 - Work.maxLines, doc.vPosition);
		Emu.key(-4);
		at(0, 0);
		assertEquals(0, doc.vPosition);
		Emu.key(-1, -4, -4, -4);
		at(0, 1);
		Emu.key(-3);
		at(2, 0);
		Emu.key(-2, -4, -4, -2);
		at(0, 2);
		Emu.key(-2, -2, -2, -2, -3);
		// Column 17 is the end of "alpha ALPHA alpha".
		at(17, 5);
		Emu.key(-1);
		// Moving up clamps the column to the shorter line: min(17, length of "gamma ab" = 8) gives
		// 8.
		at(8, 4);
		Emu.key(51, 52);
		at(7, 28);
		Emu.key(54, 54);
		at(7, 39);
		Emu.key(49);
		at(0, 0);
		for (int i = 0; i < Work.maxLines; i++)
			Emu.key(-2);
		assertEquals(1, doc.vPosition);
		doc.setMaxLines(Work.maxLines - 1);
		assertEquals(Work.maxLines, doc.globalY());
		// Shrinking the screen by one keeps global line maxLines, which now equals vPosition + new
		// height (1 + maxLines - 1), so the view scrolls to vPosition 2.
		assertEquals(2, doc.vPosition);
	}

	@Test
	public void editLine() throws Exception {
		TextBox tb = (TextBox) Emu.key(-2, 53);
		assertEquals("abcd", tb.getString());
		tb.setString("xin chào");
		assertSame(te.w, Emu.command(te, te.cmdOk));
		assertEquals("xin chào", te.w.doc.data.elementAt(1));
		// The cursor ends after the new text: "xin chào" has 8 characters.
		at(8, 1);
	}

	@Test
	public void goToLine() throws Exception {
		// 40 is past the last index, 39, and the empty entry is not a number; both leave the
		// cursor where "7" put it.
		for (String n : new String[] { "7", "40", "" }) {
			Emu.key(48);
			te.tfEdit1.setString(n);
			Emu.command(te, te.cmdOk);
			at(0, 7);
		}
	}

	boolean found;

	int count;

	/** Runs the action on the event thread and keeps the banners' state before Work paints them. */
	private void act(Runnable action) throws Exception {
		Emu.on(() -> {
			action.run();
			found = te.isSearch;
			count = te.w.count;
		});
	}

	/** Fills the form of key 8 (search) or 7 (replace), chooses the way and presses OK. */
	private void form(int key, int way, String... texts) throws Exception {
		Form fm = (Form) Emu.key(key);
		for (int i = 0; i < texts.length; i++)
			((TextField) fm.get(i)).setString(texts[i]);
		((ChoiceGroup) fm.get(texts.length)).setSelectedIndex(way, true);
		act(() -> te.commandAction(te.cmdOk, fm));
	}

	@Test
	public void search() throws Exception {
		form(56, 0, "ALPHA");
		assertTrue(found);
		// Way 0 matches regardless of case: "ALPHA" first stops at "Alpha beta".
		at(0, 3);
		act(() -> te.w.keyPressed(57));
		at(0, 5);
		act(() -> te.w.keyPressed(57));
		assertFalse(found);
		assertEquals("alpha", TextEditor.buf);
		at(0, 5);
		form(56, 1, "beta");
		at(0, 3);
		Emu.key(-2, -2);
		form(56, 2, "alpha");
		at(0, 3);
		form(56, 0, "zzz");
		assertFalse(found);
		at(0, 3);
	}

	@Test
	public void replace() throws Exception {
		Emu.key(-2, -2, -2);
		form(55, 1, "ab", "-");
		assertEquals(2, count);
		assertEquals("-cd", te.w.doc.data.elementAt(1));
		assertEquals("-", te.w.doc.data.elementAt(0));
		assertEquals("gamma ab", te.w.doc.data.elementAt(4));
		at(0, 0);
		form(55, 2, "alpha", "X");
		assertEquals(2, count);
		// Replace matches case exactly, so "Alpha" and "ALPHA" stay.
		assertEquals("Alpha beta", te.w.doc.data.elementAt(3));
		assertEquals("X ALPHA X", te.w.doc.data.elementAt(5));
		at(0, 5);
	}
}
