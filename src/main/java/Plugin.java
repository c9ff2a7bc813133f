import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * The file plugin: reads and writes UTF-8 text files through JSR-75, one String a line, and keeps
 * the plugin that opened each window, in window order.
 */
public class Plugin {

	String name = "Tập tin";

	String des = "Đọc và ghi tập tin văn bản UTF-8";

	private Vector works = new Vector();

	public Vector open(String fileName) throws IOException {
		FileConnection fc = (FileConnection) Connector.open(fileName, Connector.READ);
		String text;
		try {
			InputStream is = fc.openInputStream();
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = is.read(b)) > 0) {
				bytestream.write(b, 0, n);
			}
			is.close();
			text = new String(bytestream.toByteArray(), "UTF-8");
		} finally {
			fc.close();
		}
		// A '\r' before '\n' is dropped; an empty file gives one empty line.
		Vector data = new Vector();
		int start = 0, end;
		while ((end = text.indexOf('\n', start)) > -1) {
			data.addElement(text.substring(start,
					end > start && text.charAt(end - 1) == '\r' ? end - 1 : end));
			start = end + 1;
		}
		data.addElement(text.substring(start));
		works.addElement(this);
		return data;
	}

	public void save(String fileName, Vector data) throws IOException {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.size(); i++) {
			if (i > 0)
				sb.append('\n');
			sb.append(data.elementAt(i).toString());
		}
		FileConnection fc = (FileConnection) Connector.open(fileName, Connector.READ_WRITE);
		try {
			fc.truncate(0);
			OutputStream os = fc.openOutputStream();
			os.write(sb.toString().getBytes("UTF-8"));
			os.close();
		} finally {
			fc.close();
		}
	}

	public Plugin[] getDes() {
		Plugin[] value = new Plugin[works.size()];
		works.copyInto(value);
		return value;
	}

	public void close(int index) {
		works.removeElementAt(index);
	}

	public void closeAll() {
		works.removeAllElements();
	}
}
