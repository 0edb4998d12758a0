package COM.ellelia.util.CF;

/**
 * Where one line of an instrumented source comes from: the line of the original source, or, for
 * contract code taken from another file (URL), that file and its line.
 */
public class LineMapInfo {
    private int line;
    private String url;
    private int urlLine;

    public LineMapInfo(int line) {
        this.line = line;
    }

    public LineMapInfo(int line, String url, int urlLine) {
        this.line = line;
        this.url = url;
        this.urlLine = urlLine;
    }

    public int getLine() {
        return line;
    }

    public String getURL() {
        return url;
    }

    public int getURLLine() {
        return urlLine;
    }

    public String toString() {
        return url != null ? url + ":" + urlLine : Integer.toString(line);
    }
}
