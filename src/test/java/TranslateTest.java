import static org.junit.Assert.*;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** Key 2, the Google form, against the translate stand-in of stubs/ as the HTTP proxy. */
public class TranslateTest {

	@Test
	public void translateLine() throws Exception {
		HttpServer server = Translate.start(0);
		try {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
			Emu.start();
			String line = "Xin chào bạn & tôi 100%+1";
			Emu.open("tr.txt", "một\n" + line);
			TextEditor te = Emu.ed();
			Form fm = (Form) Emu.key(-2, 50);
			TextField tf = (TextField) fm.get(0);
			assertEquals(line, tf.getString());
			Emu.command(te, te.cmdk);
			assertEquals("", tf.getString());
			tf.setString(line);
			((ChoiceGroup) fm.get(1)).setSelectedIndex(1, true);
			TextEditor.Google g = (TextEditor.Google) Emu.command(te, te.cmdOk);
			for (int i = 0; i < 200 && !"Kết quả".equals(g.getTitle()); i++)
				Thread.sleep(50);
			assertEquals(line, ((StringItem) g.get(0)).getText());
			assertEquals("[en] " + line, ((StringItem) g.get(2)).getText());
			TextBox tb = (TextBox) Emu.command(g, g.ok);
			assertEquals("[en] " + line, tb.getString());
			assertSame(te.w, Emu.command(g, g.th));
			assertEquals("[en] " + line, te.w.doc.data.elementAt(1));
		} finally {
			server.stop(0);
		}
	}
}
