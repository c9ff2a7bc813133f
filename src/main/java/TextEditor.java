/*
 * Drives the editor's dialogs around a Work canvas. The constructor builds the canvas and shows
 * it. showMenu stores the dialog id in menu and builds the matching Form, TextBox or List, and
 * commandAction reads menu to decide what an OK press means. Fields that showMenu creates are read
 * in commandAction and then set to null, so a dialog must be shown before its OK is handled.
 * Search outcomes reach Work through isSearch and isKey, and the static buf carries the last
 * search term or translation between calls. The inner Google form fetches a translation on a
 * background thread and can write it into the current line.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class TextEditor implements CommandListener {

	/**
	 * Dialog ids stored in menu. The values only need to be distinct: MENU_GOTO is negative and 2
	 * is not used.
	 */
	public static final int MENU_GOTO = -1;

	public static final int MENU_LINE = 0;

	public static final int MENU_SEARCH = 1;

	public static final int MENU_REPLACE = 3;

	public static final int MENU_WORK = 4;

	public static final int MENU_GOOGLE = 5;

	public static final int MENU_WINDOWS = 6;

	public static final int MENU_PLUGIN = 7;

	/**
	 * Static so that Work can show it in its not-found banner and pass it back to search on key 9.
	 * It holds the lowercased search term after a search, or the extracted text after a
	 * translation.
	 */
	static String buf = "";

	/**
	 * Id of the dialog that showMenu last built; the OK and Back branches of commandAction depend
	 * on it.
	 */
	int menu;

	List windows;

	TextField tfEdit1, tfEdit2;

	TextBox tb;

	private ChoiceGroup cgSearchVar;


	Command cmdBack = new Command("Quay lại", Command.BACK, 99);

	Command cmdOk = new Command("OK", Command.OK, 0);
	
	Command cmdClear = new Command("Không ai", Command.SCREEN, 0);

	Command open = new Command("Xem", Command.OK, 0);

	Command create = new Command("Xem", Command.SCREEN, 0);

	Command info = new Command("Thông tin về cửa sổ", Command.SCREEN, 0);

	Command close = new Command("Đóng cửa sổ", Command.SCREEN, 0);

	Command closeAll = new Command("Đóng tất cả", Command.SCREEN, 0);

	Command save = new Command("Lưu", Command.SCREEN, 0);

	private Display display;

	public Work w;


	Main main;


    String temp = "";


	/**
	 * False after a search or replace that matched nothing. Work.paint shows a not-found banner
	 * and sets it back to true, so the message appears on one repaint only.
	 */
	public boolean isSearch = true;
	

	/**
	 * True only after a successful search; Work ignores key 9 until it is set.
	 */
	public boolean isKey = false;

	public TextEditor(Main main, Vector data, String fileName) {
		this.main = main;
		display = main.display;
		w = new Work(this, data, fileName);
		showMenu(MENU_WORK);
    }



	public void search(int y, String text) {
		isSearch = false;
		isKey = false;
		for (int index = y; index < w.doc.data.size(); index++) {
			if (w.doc.data.elementAt(index).toString().toLowerCase()
					.indexOf(text.toLowerCase()) > -1) {
				isSearch = true;
				isKey = true;
				w.doc.setCursor(0, index);
				break;
			}
		}
		showMenu(MENU_WORK);
	}




	/**
	 * y must be a valid index into the document's data vector.
	 */
	private void setLine(int y, String line) {
		w.doc.data.setElementAt(line, y);
	}

	public void commandAction(Command c, Displayable s) {
		if (c == cmdOk) {
			switch (menu) {
			case MENU_GOOGLE: {
				new Google(tfEdit1.getString());
				break;
			}
			case MENU_GOTO: {
				try {
					// An empty or non-numeric entry throws here and is ignored. An out-of-range
					// number is skipped, so in both cases the cursor stays where it was.
					int n = Integer.parseInt(tfEdit1.getString());
					if (n >= 0 && n < w.doc.data.size())
						w.doc.setCursor(0, n);
				} catch (Exception e) {
				}
				showMenu(MENU_WORK);
				tfEdit1 = null;
				break;
			}
			case MENU_LINE: {
				// Writes the edited text back over the cursor line, then moves the cursor to the
				// end of the new line.
				setLine(w.doc.globalY(), tb.getString());
				w.doc.setCursor(w.doc.data
						.elementAt(w.doc.globalY()).toString().length(),
						w.doc.globalY());
				showMenu(MENU_WORK);
				tb = null;
				break;
			}
			case MENU_WORK: {
				break;
			}

			case MENU_SEARCH: {
				isSearch = false;
				isKey = false;
				int start = cgSearchVar.getSelectedIndex() == 2 ? 0 : w.doc
						.getCursor(1);
				// The loop ends at either edge of the document, or at once if the term is empty.
				// buf is assigned only inside the loop, so an empty term leaves the previous buf
				// for the banner.
				for (int i = start; i < w.doc.data.size() && i > -1
						&& tfEdit1.getString().length() != 0; i = cgSearchVar
						.getSelectedIndex() == 1 ? i - 1 : i + 1) {
					buf = tfEdit1.getString().toLowerCase();
					if (w.doc.data.elementAt(i).toString().toLowerCase()
							.indexOf(buf) > -1) {
						isSearch = true;
						isKey = true;
						w.doc.setCursor(0, i);
						break;
					}
				}
				showMenu(MENU_WORK);
				tfEdit1 = null;
				break;
			}
			// Unlike search, this matches case-sensitively and does not stop at the first hit. It
			// rewrites every matching line in the chosen direction and leaves the cursor on the
			// last line changed. Utils.replaceCount is read right after each Utils.replace call,
			// and the summed total goes to w.count for a one-time banner.
			case MENU_REPLACE: {
				int count = 0;
				isSearch = false;
				int start = cgSearchVar.getSelectedIndex() == 2 ? 0 : w.doc
						.getCursor(1);
				for (int i = start; i < w.doc.data.size() && i > -1
						&& tfEdit1.getString().length() != 0; i = cgSearchVar
						.getSelectedIndex() == 1 ? i - 1 : i + 1) {
					String line = w.doc.data.elementAt(i).toString();
					if (line.indexOf(tfEdit1.getString()) > -1) {
						isSearch = true;
						setLine(i, Utils.replace(line, tfEdit1.getString(),
								tfEdit2.getString()));
						count += Utils.replaceCount;
						w.doc.setCursor(0, i);
					}
				}
				w.count = count;
				showMenu(MENU_WORK);
				tfEdit1 = null;
				tfEdit2 = null;
				break;
			}
			}
		} else if (c == open) {
			int index = windows.getSelectedIndex();
			// the first three list rows are header entries
			if (index >= 3) {
				// Row 3 maps to document 0. openDocument checks the bound and sets w.index, and
				// setDocument loads that document into w.doc.
				index -= 3;
				w.openDocument(index);
				w.setDocument(index);
				showMenu(MENU_WORK);
			}
		} else if (c == close) {
			// Main is told the index first. closeDocument then removes the current document,
			// unless it is the only one, and reloads w.doc.
			main.closeWork(w.index);
			w.closeDocument();
			showMenu(MENU_WORK);
		} else if (c == create) {
			main.showFile();
		} else if (c == info) {
			int index = windows.getSelectedIndex();
			if (index >= 3) {
				// Stored as a field because showMenu(MENU_PLUGIN) reads it to index both the
				// document list and main.des.
				pluginIndex = index - 3;
				showMenu(MENU_PLUGIN);
			}
		} else if (c == closeAll) {
			main.closeAll();
			main.showFile();
		} else if (c == save) {
			// Set before writing, so the next Work repaint shows the saved banner once, whatever
			// write does.
			Work.success = true;
			main.write();
	

		} else if (c == cmdBack) {
			// Back from the info form returns to the existing windows list rather than the editor;
			// MENU_PLUGIN never nulls windows.
			if (menu == MENU_PLUGIN) {
				menu = MENU_WINDOWS;
				display.setCurrent(windows);
				return;
			}
			showMenu(MENU_WORK);
			tfEdit1 = null;
			tfEdit2 = null;
			tb = null;
        } else if (c==cmdClear) {
            // cmdClear is added only to the translation form, where tfEdit1 holds the text to
            // translate.
            tfEdit1.setString("");
		}
	}

	int pluginIndex;

	/**
	 * menu is set before the screen is built, so commands from the new screen are read against it.
	 * MENU_WORK also drops the windows list and the line TextBox.
	 */
	public void showMenu(int n) {
		menu = n;
		switch (menu) {
		case MENU_WORK: {
			display.setCurrent(w);
			windows = null;
			tb = null;
			break;
		}
		case MENU_LINE: {
			String buffer = w.doc.data
					.elementAt(w.doc.globalY()).toString();
			// The whole cursor line is edited in a TextBox with a 50000-character limit; OK under
			// MENU_LINE writes it back.
			tb = new TextBox("Thay đổi dòng", buffer, 50000, TextField.ANY);
			tb.addCommand(cmdOk);
			tb.addCommand(cmdBack);
			tb.setCommandListener(this);
			display.setCurrent(tb);
			break;
		}
		case MENU_GOTO: {
			Form fm = new Form("Tiếp tục");
			// The label shows the highest valid line index, size - 1. NUMERIC input allows at most
			// 10 characters.
			fm.append(tfEdit1 = new TextField("Tối đa hàng ("
					+ (new Integer(w.doc.data.size() - 1)).toString() + ")",
					"", 10, TextField.NUMERIC));
			fm.addCommand(cmdOk);
			fm.addCommand(cmdBack);
			fm.setCommandListener(this);
			display.setCurrent(fm);
			break;
		}
		case MENU_SEARCH: {
			Form fm = new Form("Tìm kiếm");
			fm.append(tfEdit1 = new TextField("Tìm kiếm các biểu tượng", "",
					100, TextField.ANY));
			fm.append(cgSearchVar = new ChoiceGroup("Con đường",
					ChoiceGroup.EXCLUSIVE));
			cgSearchVar.append("Ta\u0309i v\u00ea\u0300", null);
			cgSearchVar.append("Danh sa\u0301ch", null);
			cgSearchVar.append("Từ đầu", null);
			fm.addCommand(cmdOk);
			fm.addCommand(cmdBack);
			fm.setCommandListener(this);
			display.setCurrent(fm);
			break;
		}
		case MENU_REPLACE: {
			Form fm = new Form("Thay thế");
			fm.append(tfEdit1 = new TextField("Tìm kiếm các biểu tượng", "",
					100, TextField.ANY));
			fm.append(tfEdit2 = new TextField("Thay thế bằng", "", 100,
					TextField.ANY));
			fm.append(cgSearchVar = new ChoiceGroup("Con đường",
					ChoiceGroup.EXCLUSIVE));
			cgSearchVar.append("Ta\u0309i v\u00ea\u0300", null);
			cgSearchVar.append("Danh sa\u0301ch", null);
			cgSearchVar.append("Từ đầu", null);
			fm.addCommand(cmdOk);
			fm.addCommand(cmdBack);
			fm.setCommandListener(this);
			display.setCurrent(fm);
			break;
		}
        case MENU_GOOGLE: {
			Form fm = new Form("Dịch Google");
            String line = w.doc.data.elementAt(w.doc.globalY()).toString();
			// Prefilled with the cursor line. cgSearchVar is reused here, and its index picks the
			// language pair in Google.translate.
			fm.append(tfEdit1 = new TextField("Dịch :", line,
					100000, TextField.ANY));
			fm.append(cgSearchVar = new ChoiceGroup("Ngôn ngữ",
					ChoiceGroup.EXCLUSIVE));
			cgSearchVar.append("Anh > Nga", null);
			cgSearchVar.append("Trung Qu\u00f4\u0301c > Anh", null);
			cgSearchVar.append("Nga > Anh", null);
			fm.addCommand(cmdOk);
            fm.addCommand(cmdClear);
			fm.addCommand(cmdBack);
			fm.setCommandListener(this);
			display.setCurrent(fm);
			break;
		}

		case MENU_WINDOWS: {
			// Rows are a header, the current document's name, a separator, and then one row per
			// document, which is why commandAction subtracts 3.
			windows = new List("Windows", List.IMPLICIT);
			windows.setSelectCommand(open);
			windows.addCommand(save);
			windows.addCommand(create);
			windows.addCommand(info);
			windows.addCommand(close);
			windows.addCommand(closeAll);
			windows.addCommand(cmdBack);
			windows.append("C\u1eeda s\u1ed5 hi\u1ec7n ta\u0323i ;", null);
			windows.append(w.getDocument().fileName, null);
			windows.append("------", null);
			String[] names = w.getDocumentNames();
			for (int i = 0; i < names.length; i++) {
				windows.append(names[i], null);
			}
			windows.setCommandListener(this);
			display.setCurrent(windows);
			break;
		}

		case MENU_PLUGIN: {
			Form form = new Form("");
			form.addCommand(cmdBack);
			// main.des is refreshed before it is read. getDocument(pluginIndex) also sets w.index
			// to pluginIndex, so viewing info changes which document a later close removes.
			main.des = Main.plugin.getDes();
			form.setCommandListener(this);
			form.append("Lưu đường dẫn :"
							+ w.getDocument(pluginIndex).fileName
							+ "Plugins được sử dụng:"
							+ main.des[pluginIndex].name
							+ "Mô tả của các plugin :"
							+ main.des[pluginIndex].des
                            );
            display.setCurrent(form);
			break;
		}
		}
	}


	/**
	 * A form that translates text on its own thread, which starts as soon as the form is
	 * constructed. OK opens buf in a TextBox, and that box's replace command writes it over the
	 * cursor line.
	 */
	class Google extends Form implements Runnable, CommandListener {

		String text;

		TextBox tb;

		Command ok = new Command("OK", Command.OK, 1);
		Command th = new Command("Thay thế", Command.OK, 1);

		Command back = new Command("Quay lại", Command.BACK, 1);



		Google(String text) {
			super("Google");
			this.text = text;
			addCommand(ok);
			addCommand(back);
			setCommandListener(this);
			display.setCurrent(this);
            // Network I/O runs off the UI thread; run changes the title before and after so
            // progress is visible.
            new Thread(this).start();
        }

		public void commandAction(Command c, Displayable s) {
			if (c == back) {
				showMenu(MENU_GOOGLE);
				// Clearing buf here means a failed later request does not show the previous
				// result.
				buf = "";
			} else if (c== ok) {
				// Shows buf as translate left it. Before the request finishes, buf still holds the
				// earlier value.
				tb = new TextBox("", buf, 5000, TextField.ANY);
				tb.addCommand(back);
				tb.addCommand(th);
				tb.setCommandListener(this);
				display.setCurrent(tb);
			} else if (c==th) {
				// tb here is this form's own TextBox, which shadows the outer editor's field.
				setLine(w.doc.globalY(), tb.getString());
				showMenu(MENU_WORK);
			}
		}

		public void run() {
			setTitle("Dịch ...");
			translate(text);
			setTitle("Kết quả");
		}

		/**
		 * Builds a GET URL from the URL-encoded text plus a language pair chosen by the
		 * cgSearchVar index (0, 1, or any other). It reads the full response byte by byte and
		 * decodes it as UTF-8.
		 */
		private void translate(String text) {
             HttpConnection connection = null;
            InputStream is = null;
			String result = "";
			try {
				connection = (HttpConnection) Connector
                        .open("http://ajax.googleapis.com/ajax/services/language/translate?v=1.0&q="+URLEncode.encode(text)+(cgSearchVar.getSelectedIndex() == 0 ? "&langpair=en%7cru"
                                : cgSearchVar.getSelectedIndex() == 1 ? "&langpair=zh-CN%7cen" : "&langpair=ru%7cen"));
				connection.setRequestMethod(HttpConnection.GET);
				is = connection.openInputStream();

                ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
				int ch;  
				while ((ch = is.read()) != -1) {  
					bytestream.write(ch);  
				}  
                result = new String(bytestream.toByteArray(), "UTF-8");
                
				// buf is replaced only when the response mentions translatedText. It takes the
				// characters from offset 36 up to one before the first "}," after it. If "}," is
				// absent, substring throws and the catch shows the error; otherwise the old buf is
				// appended unchanged.
				if (result.indexOf("translatedText") != -1) {
					buf = result.substring(
								36,  result.indexOf("},", 36)-1 );
					append(text);
					append("Dịch là :");
				}
                append(""+ buf);
				bytestream.close();
			} catch (Exception e) {
				append("Lỗi: " + e);
			} finally {
				// Close failures are swallowed, so they do not add an error after a shown result.
				try {
					if (connection != null)
						connection.close();
					if (is != null)
						is.close();
				} catch (Exception e) {
				}
			}

		}

	}
}
