import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements CommandListener {

	static Plugin plugin = new Plugin();

	/**
	 * The plugin of each open window, in window order, for the window info form.
	 */
	Plugin[] des;

	Display display;

	TextEditor textEditor;

	TextField tfFile;

	Command cmdOk = new Command("OK", Command.OK, 0);

	Command cmdExit = new Command("Thoát", Command.EXIT, 1);

	protected void startApp() {
		// startApp can run again after pauseApp, so the display and the file screen are set up
		// only on the first call.
		if (display == null) {
			display = Display.getDisplay(this);
			showFile();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void showFile() {
		Enumeration roots = FileSystemRegistry.listRoots();
		Form fm = new Form("Mở tập tin");
		fm.append(tfFile = new TextField("Đường dẫn", "file:///"
				+ (roots.hasMoreElements() ? roots.nextElement() : ""), 256, TextField.ANY));
		fm.addCommand(cmdOk);
		fm.addCommand(cmdExit);
		fm.setCommandListener(this);
		display.setCurrent(fm);
	}

	public void commandAction(Command c, Displayable s) {
		if (c == cmdExit) {
			notifyDestroyed();
			return;
		}
		// Any command other than exit is taken as OK, since the file form carries only these two.
		String fileName = tfFile.getString();
		try {
			// plugin.open adds its window entry only after the read succeeds, so a failed open
			// leaves both the editor and the plugin list as they were.
			Vector data = plugin.open(fileName);
			if (textEditor == null) {
				textEditor = new TextEditor(this, data, fileName);
			} else {
				// Later files open in a new window of the same editor.
				textEditor.w.createDocument(data, fileName);
				textEditor.w.addDocument(textEditor.w.doc);
				textEditor.showMenu(TextEditor.MENU_WORK);
			}
		} catch (Exception e) {
			alert("Không mở được " + fileName + " : " + e.getMessage());
		}
	}

	public void write() {
		Document doc = textEditor.w.doc;
		try {
			plugin.save(doc.fileName, doc.data);
			textEditor.showMenu(TextEditor.MENU_WORK);
		} catch (Exception e) {
			// On a failed save, Work.success is cleared so Work can tell that no save happened.
			Work.success = false;
			alert("Không lưu được " + doc.fileName + " : " + e.getMessage());
		}
	}

	/**
	 * index is a window position, which matches the order of the plugin's list.
	 */
	public void closeWork(int index) {
		// Work.closeDocument keeps the only window, so its plugin stays too.
		if (textEditor.w.getDocCount() > 1)
			plugin.close(index);
	}

	public void closeAll() {
		// With textEditor null, the next successful open in commandAction builds a fresh editor.
		textEditor = null;
		plugin.closeAll();
	}

	private void alert(String s) {
		// Passing only the alert to setCurrent returns to the previous screen once the alert is
		// dismissed.
		display.setCurrent(new Alert("Lỗi", s, null, AlertType.ERROR));
	}
}
