/*
 * Canvas that draws and navigates a set of open documents. docs holds Document objects, index
 * selects one, and doc is the one drawn and edited. paint draws the visible lines with a numbered
 * gutter, a scrollbar, a status bar and a caret. It also shows one-shot banners driven by count,
 * textEditor.isSearch and success, resetting each once drawn. keyPressed maps keys to cursor moves
 * or TextEditor dialogs and repaints. sizeChanged derives maxLines from the screen height and
 * passes it to the current document.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Work extends Canvas {

	/**
	 * Static, so every Work shares it. The constructor passes its current value to the first
	 * Document, and sizeChanged then corrects it.
	 */
	public static int maxLines; // dòng

	private Font font;

	/**
	 * Replacement total to announce; paint shows it once and then zeroes it.
	 */
	int count = 0;
	
	/**
	 * Position in docs of the selected document; getDocument(int) also overwrites it.
	 */
	int index = 0;
	
	private TextEditor textEditor;

	public static boolean success = false;

	public static boolean save = false;
	
	/**
	 * Document being shown; it differs from docs.elementAt(index) until setDocument runs.
	 */
	Document doc;

	Vector docs;

	public Work(TextEditor textEditor, Vector data, String fileName) {
		this.textEditor = textEditor;
		docs = new Vector();
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// sizeChanged needs doc to exist, so it is called only after doc is created.
		doc = new Document(data, fileName, maxLines);
		sizeChanged(getWidth(), getHeight());
		docs.addElement(doc);
	}

	protected void paint(Graphics g) {
		Document doc = this.doc;
		g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0xd8ebf5);
		g.fillRect(0, doc.curY * font.getHeight(), getWidth(), font
                .getHeight() + 1);
		g.setFont(font);
		// The gutter fits the digits of the line count plus 8 pixels; for 120 lines it is the
		// width of "120" plus 8.
		int spaceLeft = font.stringWidth(
                (new Integer(doc.data.size())).toString()) + 8;
        // Keeps the caret visible horizontally. When the caret's pixel x passes stringOffset plus
        // the visible width (screen minus gutter minus 12), the offset rises just enough to fit
        // it. When the caret lies left of the offset, the offset jumps to it.
        if (font.substringWidth(doc.data.elementAt(doc
                .globalY()).toString(), 0, doc.curX) > doc.stringOffset
                + (getWidth() - spaceLeft - 12)) {
            doc.stringOffset = font
                    .substringWidth(doc.data.elementAt(doc
                            .globalY()).toString(), 0, doc.curX)
                    - getWidth() + spaceLeft + 12;
        } else if (font.substringWidth(doc.data
                .elementAt(doc.globalY()).toString(), 0, doc.curX) < doc.stringOffset) {
            doc.stringOffset = font.substringWidth(doc.data
                    .elementAt(doc.globalY()).toString(), 0, doc.curX);
        }
		int line = 0;
		g.setColor(0);
		// Draws at most maxLines rows from vPosition, shifted by stringOffset; the later gutter
		// fill hides text scrolled under it.
		while (doc.data.size() > line + doc.vPosition && line < maxLines) {
			g
                    .drawString(doc.data.elementAt(line
                            + doc.vPosition).toString(), spaceLeft - doc.stringOffset
                            + 1,
                            line * font.getHeight() + 1, Graphics.TOP
                            | Graphics.LEFT);
			line++;
		}
        g.setColor(0xe0e0e0);
		g.fillRect(0, 0, spaceLeft, getHeight());
		g.setColor(0);
		line = 0;
		// Line numbers are zero-based and right-aligned against the gutter edge.
		while (doc.data.size() > line + doc.vPosition && line < maxLines) {
			g.drawString((new Integer(line + doc.vPosition)).toString() + " ",
					spaceLeft, line * font.getHeight() + 1, Graphics.TOP
							| Graphics.RIGHT);
			line++;
		}
		int gh = getHeight() - font.getHeight();
		if (doc.data.size() > maxLines) {
            g.setColor(0xc8c8c8);
			g.fillRect(getWidth() - 3, 0, 3, gh);
			g.setColor(0);
            // The thumb shrinks with the hidden share. With gh = 200, 100 lines and maxLines = 20,
            // p = 200 - 200*80/100 = 40, and its top moves from 0 to gh - p as vPosition goes from
            // 0 to size - maxLines.
            int p = gh - gh * (doc.data.size() - maxLines) / doc.data.size();
            g.fillRect(getWidth() - 3, (gh - p)
                    * doc.vPosition / (doc.data.size() - maxLines), 3, p);
		}
		g.setColor(0x00aff0);
		g.fillRect(0, getHeight() - font.getHeight(), getWidth(), font
				.getHeight());
		g.setColor(0);
		g.drawString("\u0110\u01b0\u01a1\u0300ng d\u00e2\u0303n :" + (new Integer(doc.globalY())).toString()
				+ "; cột :" + (new Integer(doc.curX)).toString(), 1,
				getHeight(), Graphics.BOTTOM | Graphics.LEFT);
		g.setColor(0xff0000);
        g.drawLine(font.substringWidth(doc.data.elementAt(doc
                .globalY()).toString(), 0, doc.curX)
                + spaceLeft - doc.stringOffset, doc.curY * font.getHeight(),
                font.substringWidth(doc.data.elementAt(doc
                        .globalY()).toString(), 0, doc.curX)
                        + spaceLeft - doc.stringOffset, doc.curY
                        * font.getHeight() + font.getHeight());
        // All banners share one spot, so a later one drawn in the same repaint covers an earlier
        // one.
        if (count > 0) {
            String s = "Thay thế :" + count + "Th\u01a1\u0300i gian";
			count = 0;
            g.setColor(0xdfffff);
			g.fillRect(spaceLeft, 0, font.stringWidth(s) + 3, font.getHeight()
					+ 1);
			g.setColor(0xff);
			g.drawString(s, spaceLeft + 1, 3, Graphics.TOP | Graphics.LEFT);
		}
        if (!textEditor.isSearch) {
            textEditor.isSearch = true;
            String s = "Không tìm thấy :" + TextEditor.buf;
            g.setColor(0xdfffff);
			g.fillRect(spaceLeft, 0, font.stringWidth(s) + 4, font.getHeight()
					+ 1);
			g.setColor(0xff);
			g.drawString(s, spaceLeft + 1, 3, Graphics.TOP | Graphics.LEFT);
		}
		if (success) {
			success = false;
			String s = "Lưu thành công !";
			g.setColor(0xdfffff);
			g.fillRect(spaceLeft, 0, font.stringWidth(s) + 3, font.getHeight()
					+ 1);
			g.setColor(0xff);
			g.drawString(s, spaceLeft + 2, 3, Graphics.TOP | Graphics.LEFT);
		}  
	}

	protected void keyPressed(int keyCode) {
		if (keyCode == -1) {
			doc.moveCursor(1);
		} else if (keyCode == -3) {
			// At the very start of the document, this key wraps the caret to the end of the last
			// line.
			if (doc.globalY() == 0 && doc.curX == 0) {
				doc.setCursor(doc.data.elementAt(doc.data.size() - 1).toString()
						.length(), doc.data.size() - 1);
			} else
				doc.moveCursor(0);
		} else if (keyCode == -4) {
			// At the end of the last line, this key wraps back to (0, 0).
			if ((doc.globalY() == doc.data.size() - 1)
					&& (doc.curX == doc.data.elementAt(doc.data.size() - 1).toString()
							.length())) {
				doc.setCursor(0, 0);
			} else
				doc.moveCursor(2);
		} else if (keyCode == -2) {
			doc.moveCursor(3);
		} else if (keyCode == KEY_NUM1) {
			doc.setCursor(0, 0);
		} else if (keyCode == KEY_NUM2) {
			textEditor.showMenu(TextEditor.MENU_GOOGLE);
		} else if (keyCode == KEY_NUM3) {
			doc.setCursor(doc.data.elementAt(doc.data.size() - 1).toString()
					.length(), doc.data.size() - 1);
		} else if (keyCode == KEY_NUM4) {
			// Keys 4 and 6 repeat moveCursor eleven times in the directions of codes -1 and -2.
			for(int x=0; x<11; x++){
			doc.moveCursor(1);
			}
		} else if (keyCode == KEY_NUM6) {
			for(int x=0; x<11; x++){
			doc.moveCursor(3);
			}
		} else if (keyCode == KEY_NUM7) {
			textEditor.showMenu(TextEditor.MENU_REPLACE);
		} else if (keyCode == KEY_NUM8) {
			textEditor.showMenu(TextEditor.MENU_SEARCH);
		} else if (textEditor.isKey && keyCode == KEY_NUM9) {
			textEditor.search(doc.globalY() + 1, TextEditor.buf);
		} else if (keyCode == KEY_NUM0) {
			textEditor.showMenu(TextEditor.MENU_GOTO);
		} else if (keyCode == -5 || keyCode == KEY_NUM5 || keyCode == -10) {
			textEditor.showMenu(TextEditor.MENU_LINE);
		} else if (keyCode == -6)
			textEditor.showMenu(TextEditor.MENU_WINDOWS);
		repaint();
	}

	/**
	 * Replaces doc without adding it to docs, so it is not listed by getDocumentNames.
	 */
	public void createDocument(Vector data, String fileName) {
		doc = new Document(data, fileName, maxLines);
	}

	protected void keyRepeated(int keyCode) {
		keyPressed(keyCode);
	}

	protected void sizeChanged(int w, int h) {
		super.sizeChanged(w, h);
		setFullScreenMode(true);
		// One text row is kept for the status bar: a 320-pixel height with a 16-pixel font gives
		// 19 lines.
		maxLines = getHeight() / font.getHeight() - 1;
		doc.setMaxLines(maxLines);
	}

	/*
	 * DOCS METHODS
	 */
	public boolean openDocument(int index) {
		if (index < docs.size()) {
			this.index = index;
			return true;
		}
		return false;
	}

	/**
	 * Selects the new document by index; doc changes only when setDocument is called.
	 */
	public void addDocument(Document doc) {
		docs.addElement(doc);
		index = docs.size() - 1;
	}

	/**
	 * The only remaining document is never removed. index steps back if it now points past the end
	 * (closing index 2 of 3 leaves index 1), and doc is reloaded.
	 */
	public void closeDocument() {
		if (docs.size() != 1)
		docs.removeElementAt(index);
		if (index >= docs.size())
		index--;
		setDocument();
	}

	public int getDocCount() {
		return docs.size();
	}

	public void setDocument() {
		doc = getDocument(index);
	}

	public void setDocument(int index) {
		doc = getDocument(index);
	}

	public Document getDocument() {
		return ((Document) docs.elementAt(index));
    }

	/**
	 * Also sets this.index, so a lookup changes the selected document.
	 */
	public Document getDocument(int index) {
		this.index = index;
		return ((Document) docs.elementAt(index));
	}

	public String[] getDocumentNames() {
		String[] value = new String[docs.size()];
			for (int i = 0; i < docs.size(); i++) {
				value[i] = ((Document) docs.elementAt(i)).fileName;
			}
		return value;
	}

}
