import java.util.Vector;

public class Document {

	Vector data;

	String fileName;

	int curX, curY, vPosition, stringOffset;

	private int maxLines;

	public Document(Vector data, String fileName, int maxLines) {
		this.data = data;
		this.fileName = fileName;
		this.maxLines = maxLines;
	}

	public int globalY() {
		return vPosition + curY;
	}

	public int getCursor(int i) {
		return i == 0 ? curX : globalY();
	}

	public void setCursor(int x, int y) {
		// The view scrolls only as far as line y needs to be on screen.
		if (y < vPosition)
			vPosition = y;
		else if (y >= vPosition + maxLines)
			vPosition = y - maxLines + 1;
		curY = y - vPosition;
		curX = x;
	}

	/**
	 * 0 left, 1 up, 2 right, 3 down. Left and right wrap across line ends; nothing moves past the
	 * first or last line.
	 */
	public void moveCursor(int d) {
		int y = globalY();
		if (d == 0) {
			if (curX > 0)
				curX--;
			else if (y > 0)
				setCursor(line(y - 1).length(), y - 1);
		} else if (d == 2) {
			if (curX < line(y).length())
				curX++;
			else if (y < data.size() - 1)
				setCursor(0, y + 1);
		} else {
			y += d - 2;
			if (y >= 0 && y < data.size())
				setCursor(Math.min(curX, line(y).length()), y);
		}
	}

	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
		setCursor(curX, globalY());
	}

	private String line(int y) {
		return data.elementAt(y).toString();
	}
}
