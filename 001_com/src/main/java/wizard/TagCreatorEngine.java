/*
 * Reads a text dictionary line by line and collects attribute name and type pairs for each node
 * block. At the end of each block it writes a Java source file whose getClient method maps
 * attribute names to client objects. parseDictionary fills the shared parallel vectors names and
 * values and the field node, calls createSourceFile at each block end, and then replaces both
 * vectors with empty ones. The dictionary path passed through decides which superclass and
 * constructor the generated class gets. main runs this over two dictionary files in turn.
 */
package wizard;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

public class TagCreatorEngine {
    /**
     * Name of the block being parsed, set on each NODE-BEGIN line; it forms both the generated
     * class name and the output file name.
     */
    protected String node;
    /**
     * Parallel vectors: entry i of names is an attribute name and entry i of values is that
     * attribute's type word, so both must always grow together.
     */
    protected Vector names = new Vector();
    protected Vector values = new Vector();

    /**
     * Overwrites the creator file for the current node, using a path relative to the working
     * directory. With "db/Tags" the class extends BADefaultCreator and passes the HTMLNode
     * constant named by the upper-cased node. With any other path it extends CoreAttrCreator and
     * takes an id.
     */
    protected void createSourceFile(String argument) {
        // Holds the first characters that already have a case label in the generated switch.
        Vector cache = new Vector();

        try {
            FileWriter fw = new FileWriter("../webtool/wizard/tag/" + node + "Creator.java");
            fw.write("package webtool.wizard.tag;\n");
            fw.write("\n");
            fw.write("import webtool.html.*;\n");
            fw.write("import webtool.wizard.*;\n");
            fw.write("import wizard.rule.*;\n");
            fw.write("\n");
            if (argument.equals("db/Tags")) {
                fw.write("public final class " + node + "Creator extends BADefaultCreator {\n");
                fw.write("    public " + node + "Creator(EnforcerCreator ec) {\n");
                fw.write("        super(HTMLNode." + node.toUpperCase() + ", ec);\n");
            }
            else {
                fw.write("public final class " + node + "Creator extends CoreAttrCreator {\n");
                fw.write("    public " + node + "Creator(int id, EnforcerCreator ec) {\n");
                fw.write("        super(id, ec);\n");
            }
            fw.write("    }\n");
            fw.write("    protected EnforcerClient getClient(String str) {\n");
            fw.write("        switch (str.charAt(0)) {\n");

            // Example: names Align, Alt, Border give "case 'A': case 'a':" with two
            // equalsIgnoreCase tests, then a break, then "case 'B': case 'b':" with one test.
            // Names that share a first letter must be adjacent, or later ones land under another
            // letter's label.
            for (int i = 0; i < names.size(); i++) {
                String strBegin = ((String)names.elementAt(i)).substring(0, 1);
                String lowerBegin = ((String)names.elementAt(i)).toLowerCase().substring(0, 1);
                String attrName = ((String)names.elementAt(i)).toLowerCase();
                // This local shadows the field node: here it is the attribute's type word, not the
                // block name.
                String node = (String)values.elementAt(i);

                if (!cache.contains(strBegin)) {
                    // A break goes before every new label except the first, and the break after
                    // the loop closes the last case.
                    if (cache.size() != 0)
                        fw.write("            break;\n");
                    fw.write("        case '" + strBegin + "': case '" + lowerBegin + "':\n");
                    cache.addElement(strBegin);
                }
                fw.write("            if (str.equalsIgnoreCase(\"" + attrName + "\")) {\n");
                fw.write("                if (component instanceof " + node + "Component)\n");

                // Type word "Node" maps to BodyNodeClient built with ec; any other type T maps to
                // BAT Client built with the attribute string. When component is not a TComponent,
                // the client gets null.
                if (node.equals("Node")) {
                    fw.write("                    return new BodyNodeClient((NodeComponent)component, ec);\n");
                    fw.write("                else\n");
                    fw.write("                    return new BodyNodeClient(null, ec);\n");
                }
                else {
                    fw.write("                    return new BA" + node + "Client((" + node + "Component)component, str);\n");
                    fw.write("                else\n");
                    fw.write("                    return new BA" + node + "Client(null, str);\n");
                }
                fw.write("            }\n");
            }

            // With no attributes, the generated switch holds only this break and every lookup
            // falls through to super.getClient.
            fw.write("            break;\n");
            fw.write("        }\n");
            fw.write("        return super.getClient(str);\n");
            fw.write("    }\n");
            fw.write("}\n");
            fw.write("// END OF FILE\n");
            fw.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both dictionary paths are relative, so the program must run from the directory that holds
     * db.
     */
    public static void main(String argv[]) {
        TagCreatorEngine me = new TagCreatorEngine();
        me.parseDictionary("db/Tags");
        me.parseDictionary("db/CoreAttrExt");
    }

    /**
     * The parameter is the dictionary file path, not a line of text; it is passed on to
     * createSourceFile to pick the class shape. IOExceptions end parsing silently.
     */
    protected void parseDictionary(String line) {
        BufferedReader reader = null;
        try {
            String attrName = null;
            String attrNode = null;
            reader = new BufferedReader(new FileReader(line));
            boolean insideNode = false;
            boolean usePrintln = true;
            String str;
            // Type words already printed from this file, so each one is printed once even when
            // many nodes use it.
            Vector done = new Vector();

            while ((str = reader.readLine()) != null) {
                // GROUP-END
                if (str.length() >= 9 && str.substring(0, 9).equals("GROUP-END"))
                    return;
                // NODE-BEGIN
                else if (str.length() > 10 && str.substring(0, 10).equals("NODE-BEGIN")) {
                    // Takes the text after "NODE-BEGIN ". It then cuts at the first '{' (dropping
                    // the character before it), rebuilds names that begin with "Input" from
                    // character 11 with that character upper-cased, and finally cuts at the first
                    // space. Example: "NODE-BEGIN Table {" gives "Table".
                    node = str.substring(11);
                    insideNode = true;
                    if (node.indexOf('{') != -1)
                        node = node.substring(0, node.indexOf('{') - 1);
                    if (node.length() > 5 && node.substring(0, 5).equals("Input"))
                        node = "Input" + node.toUpperCase().charAt(11) + node.substring(12);
                    if (node.indexOf(' ') != -1)
                        node = node.substring(0, node.indexOf(' '));
                    continue;
                }
                // NODE-END
                else if (str.length() >= 8 && str.substring(0, 8).equals("NODE-END")) {
                    // The generated file must be written before names and values are replaced,
                    // since createSourceFile reads both.
                    insideNode = false;
                    for (int jj = 0; jj < values.size(); jj++) {
                        String value = (String)values.elementAt(jj);
                        if (!done.contains(value)) {
                            System.out.println(value);
                            done.addElement(value);
                        }
                    }
                    createSourceFile(line);
                    names = new Vector();
                    values = new Vector();
                    continue;
                }
                // attributes
                if (insideNode && (str.length() < 9 || !str.substring(0, 9).equals("HasParent"))) {
                    attrName = str.substring(0, str.indexOf(':'));
                    attrNode = str.substring(str.indexOf(':') + 2);
                    if (attrNode.indexOf(' ') != -1)
                        attrNode = attrNode.substring(0, attrNode.indexOf(' '));
                    if (attrNode.indexOf('[') != -1)
                        attrNode = attrNode.substring(0, attrNode.indexOf('['));
                    names.addElement(attrName);
                    values.addElement(attrNode);
                    continue;
                }
            }
            reader.close();
        }
        catch (java.io.IOException ioe) {
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException e) {
                }
            }
        }
    }
}
