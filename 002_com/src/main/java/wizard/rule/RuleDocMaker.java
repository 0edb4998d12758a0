/*
 * Builds an HTML view of the .rule files in one directory: a two-frame frame.htm, one index page
 * sorted by rule ID, one sorted by name, and one page per rule. updateDocumentation runs the steps
 * in a fixed order. It writes the index headers, reads the optional ruledescr.txt into extra
 * links, then renders each rule while inserting a summary into two sorted vectors. Last it writes
 * the frame and appends links to both indexes. Each step returns an empty string on success or a
 * message, and the first message ends the run through cleanUp. viewRuleDocs shows frame.htm and
 * builds the docs first when that file is missing.
 */
package wizard.rule;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.StatusBarCommon;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import wizard.WizardConstants;
import wizard.node.DictionaryServer;
import wizard.node.NodeDictionary;

public final class RuleDocMaker {

  //==============================|   Instances   |==============================
  private File currentDir, defaultDir;
  /**
   * Dictionary used to read rules; catalogRules may replace it with the dictionary of another
   * language, and the replacement stays in use for the files that follow.
   */
  private NodeDictionary dictionary;
  private boolean warn_duplicates=false;

  /**
   * Extra index links parsed from ruledescr.txt; addLinksByRuleID removes each one once it has
   * been written.
   */
  private Vector ruleDescriptors;
  /**
   * RuleSummary entries kept in ascending, case-sensitive name order by the insertion in
   * catalogRules.
   */
  private Vector vecRulesByName;
  /**
   * RuleSummary entries kept in ascending ID order per isLessThan; entries with equal IDs keep
   * their arrival order.
   */
  private Vector vecRulesByRuleID;
  private RuleDoc ruleDoc;

  /**
   * Current bar value in percent, moving between entries of progMarks.
   */
  private double progress;
  /**
   * Index of the next progMarks entry that setProgress moves to; incrementProgress fills the span
   * that ends at this entry.
   */
  private int progIndex;
  /**
   * Bare names, not paths, of the .rule files in currentDir, set by updateDocumentation and read
   * by catalogRules.
   */
  private String[] files;


  //==============================|     Names     |==============================
  private final String nlIndex_ruleid =	"index_ruleid.htm";
  /**
   * Name-sorted index page; makeNewIndex overwrites it with a header and addLinksByName appends to
   * it.
   */
  private final String nlIndex_name   = "index_name.htm";
  /**
   * Two-frame page the browser opens; doNoRules also overwrites it with the no-rules page.
   */
  private final String nlFrame        = "frame.htm";
  private final String nlNoRules      = "norules.htm";
  private final String nlNewLine      = "\n";
  /**
   * Link pieces; rule links use target="rule", the right-hand frame named in makeNewFrame.
   */
  private final String nlOpenLink     = "<A HREF=\"";
  private final String nlCloseLink    = "</A>";
  private final String nlOpenTitle    = "<TITLE>";
  private final String nlCloseTitle   = "</TITLE>";
  private final String nlDoubleQuote  = "\"";
  private final String nlSpace        = " ";
  private final String nlTargetEquals = "target=";
  private final String nlRule         = "rule";
  private final String nlCloseTag     = ">";
  private final String nlFontSize     = "<FONT SIZE=+1>";
  private final String nlBR           = "<BR>";
  private final String nlCloseFont    = "</FONT>";
  private final String nlHtm          = ".htm";
  private final String nlColon        = ":";
  /**
   * Suffix used both to select input files and to print rule file names in messages.
   */
  private final String nlDotRule      = ".rule";
  private final String nlOpenHead     = "<HEAD>";
  private final String nlCloseHead    = "</HEAD>";


  //==============================|   Progress    |==============================
  private final double[] progMarks={0.0, 2.0, 50.0, 75.0, 100.0};
  /**
   * May be null when the application has no status bar feature, so every progress call checks for
   * that first.
   */
  private StatusBarCommon statusBar;


  //=============================| Constructors  |==============================
  /**
   *	Constructor
   */
  public RuleDocMaker() {
    // Looks up the status bar feature by its class, which is resolved once through class$ and
    // cached in a static field.
    statusBar = (StatusBarCommon)App.getApp().getFeature(
    	statusBarCommonClass==null ? statusBarCommonClass = class$("com.ellelia.gui.StatusBarCommon") :
    	    statusBarCommonClass
  	);
  }


  //==============================|  PUBLIC API   |==============================

  public String getName() {
    return "RuleDocMaker";
  }


  /**
   *  Update the documentation in the selected directory
   */
  public void updateDocumentation(NodeDictionary nodeDictionary, String ruleDirectory) {
    // Fields are reset here because one instance can run several times, so each run starts with
    // empty vectors and progIndex 0.
    dictionary = nodeDictionary;
    if (statusBar != null) {
	statusBar.updateProgress(0);
	statusBar.showProgress();
    }
    App.showMessage(WizardConstants.get("updating.ruledocs"));
    String errors = "";
    vecRulesByName = new Vector();
    vecRulesByRuleID = new Vector();
    ruleDescriptors = new Vector();
    progIndex = 0;
    // The dictionary's own rule directory; the index pages link back to it when it differs from
    // the directory being documented.
    defaultDir = new File(dictionary.getRuleDirectory());
    currentDir = new File(ruleDirectory);
    if (!currentDir.exists()) {
      errors = WizardConstants.get("directory.does.not.exist");
      cleanUp(errors + " " + currentDir.getAbsolutePath());
      return;
    }
    // Keeps only names ending in .rule; File.list returns null when the path is not a directory or
    // cannot be read.
    files = currentDir.list(new FilenameFilter() {
      public boolean accept(File dir, String name) {
	if (name.endsWith(nlDotRule)) { return true; }
	return false;
      }
    });

    if (files == null) {
      cleanUp(WizardConstants.get("directory.does.not.exist") + " " + currentDir.getAbsolutePath());
      return;
    }
    // A directory with no rules still gets a frame.htm, which shows a no-rules message instead of
    // indexes.
    if (files.length==0) {
      errors = doNoRules();
      cleanUp(errors);
      return;
    }
    // RuleKeyMaker signals success with null rather than an empty string, so errors is cleared
    // first.
    errors = null;
    if (dictionary.getRuleKeysEnabled()) {
	RuleKeyMaker keymaker = new RuleKeyMaker(dictionary);
	errors = keymaker.getErrors();
    }
    if (errors!=null) {
      cleanUp(errors);
      return;
    }
    // First mark: the bar is at 0 and progIndex becomes 1.
    setProgress();
    // The index headers must exist before addLinksByName and addLinksByRuleID append to them.
    errors = makeNewIndex();
    if (!errors.equals("")) {
      cleanUp(errors);
      return;
    }
    // parse the intro file
    String introFileName="ruledescr.txt";
    String path;
    try {
      // ruledescr.txt is optional; when present, its lines add extra links to both index pages.
      path = FileUtil.appendRelativePath(currentDir.getAbsolutePath(), introFileName);
    } catch (IOException e) {
      errors = WizardConstants.get("cannot.load") + " " + introFileName;
      cleanUp(errors);
      return;
    }
    File introFile = new File(path);
    if (introFile.exists()) {
      errors = parseIntroFile(introFile.getAbsolutePath());
      if (!errors.equals("")) {
        cleanUp(errors);
        return;
      }
    }
    // Bar at 2; catalogRules then fills 2 to 50 in equal steps, one per file.
    setProgress();
    errors = catalogRules();
    if (!errors.equals("")) {
      cleanUp(errors);
      return;
    }
    // Bar at 50; addLinksByName fills 50 to 75.
    setProgress();
    if (!vecRulesByRuleID.isEmpty()) {
      // The first element of the ID-sorted vector has the lowest ID, and its page opens in the
      // right frame.
      RuleSummary lastRule =(RuleSummary) vecRulesByRuleID.firstElement();
      errors = makeNewFrame(lastRule.getName(), dictionary.getName());
      if (!errors.equals("")) {
        cleanUp(errors);
        return;
      }
    }
    // The name index is written before the ID index.
    errors = addLinksByName();
    if (!errors.equals("")) {
      cleanUp(errors);
      return;
    }
    // Bar at 75; addLinksByRuleID fills 75 to 100.
    setProgress();
    errors = addLinksByRuleID();
    if (!errors.equals("")) {
      cleanUp(errors);
      return;
    }
    setProgress();
    // An empty result reports success.
    cleanUp("");
  }


  /**
   *  Show the rule documentation index and default rule doc for given language if no rule doc present
   */
  public void viewRuleDocs(String ruleDirectory, NodeDictionary nodeDictionary) {
    dictionary = nodeDictionary;
    String path=null;
    try {
      path = FileUtil.appendRelativePath(ruleDirectory, nlFrame);
    } catch (IOException e) {
      App.showMessage(WizardConstants.get("error.showing.ruledocs"));
      return;
    }
    // The docs are built only when frame.htm is missing; the browser is given the path even if
    // that build reported an error.
    if (!new File(path).exists()) {
      updateDocumentation(dictionary, ruleDirectory);
    }
    App.getApp().getBrowser().show(path);
  }


  //===========================|  PRIVATE METHODS  |==========================

  static Class class$(String className) {
    // Resolves a class by name for the feature lookups; a missing class becomes a
    // NoClassDefFoundError instead of a checked exception.
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }


  /**
   * Every exit path of updateDocumentation ends here: the bar is hidden and one message reports
   * either completion or the error text.
   */
  protected void cleanUp(String result) {
    if (statusBar != null) {
      statusBar.hideProgress();
    }
    String mesg;
    if (result.equals("")) {
      mesg = WizardConstants.get("done.updating.ruledocs");
    }
    else {
      mesg = WizardConstants.get("rule.doc.error") + result;
    }
    App.showMessage(mesg);
  }


  /**
   * Returns an empty string on success. norules.htm is written only if absent, so an existing one
   * is reused, and it is then copied over frame.htm so the browser shows it.
   */
  protected String doNoRules() {
    String noRulesHeader = "<H1>";
    String noRulesMessage = WizardConstants.get("no.rule.in.dir");

    File noRulesFile;
    File frameFile;
    try {
      frameFile = new File(FileUtil.appendRelativePath(currentDir.toString(), nlFrame));
      noRulesFile = new File(FileUtil.appendRelativePath(currentDir.toString(), nlNoRules));
    } catch (IOException e) {
      return WizardConstants.get("error.modifying.frame.htm");
    }
    if (!noRulesFile.exists()) {
      try {
        String path = FileUtil.appendRelativePath(currentDir.getAbsolutePath(), nlNoRules);
        FileWriter wr = new FileWriter(path);
        wr.write(nlOpenHead + noRulesHeader +noRulesMessage + nlSpace + currentDir.toString() + nlCloseHead);
        wr.close();
      } catch (IOException e) {
        return WizardConstants.get("error.creating.norules.htm");
      }
    }
    try {
      FileUtil.copy(noRulesFile, frameFile);
      return "";
    } catch (IOException e) {
      return WizardConstants.get("error.modifying.frame.htm");
    }
  }

  /**
   *  Increment the progress bar
   */
  protected void incrementProgress(int range) {
    // Adds one step within the current span, where range steps cover progMarks[progIndex-1] to
    // progMarks[progIndex]. With progIndex 2 and 4 files, each call adds 48/4 = 12, so the bar
    // goes from 2 to 14, 26, 38 and 50.
    if (statusBar == null) { return; }
    // Before the first setProgress there is no span to fill.
    if (progIndex<=0 || range <=0) { return; }
    double fullRange = progMarks[progIndex]-progMarks[progIndex-1];
    progress += (fullRange/range);
    statusBar.updateProgress(progress);
  }


  /**
   *  Advance the progress bar to the next mark
   */
  protected void setProgress() {
    // Only five marks exist, so calls after the fifth leave the bar unchanged.
    if (statusBar != null && progIndex < progMarks.length) {
      progress = progMarks[progIndex++];
      statusBar.updateProgress(progress);
    }
  }


  /**
   *  Decide which string is greater when comparing rule IDs
   */
  private boolean isLessThan(String ruleID1, String ruleID2) {
    int id1=0, id2=0;
    // Compares numerically when both IDs parse as int, so "9" comes before "10". Otherwise it uses
    // String order, where "9a" versus "10" gives false because '9' sorts after '1'.
    try {
      id1 = Integer.parseInt(ruleID1);
      id2 = Integer.parseInt(ruleID2);
      return (id1<id2);
    } catch (NumberFormatException nfe) {
      if (ruleID1.compareTo(ruleID2) < 0) {
        return true;
      }
      else {
        return false;
      }
    }
  }


  /**
   *  Create the frame.htm file which becomes the URL in the Frames section of the Browser
   */
  private String makeNewFrame(String name, String dictionaryName) {
    String html1 = "<HTML>";
    String html2 = "</HTML>";
    String fset1 = "<FRAMESET";
    String fset2 = "</FRAMESET>";
    String cols = " cols=30%,70%>";
    String frame0 = "<frame src=";
    String name0 = "name=";
    String index = "index";
    String path=null;

    try {
      // Overwrites frame.htm with a 30%/70% frameset. The left frame is index_ruleid.htm, named
      // index, and the right frame is <name>.htm, named rule, which the index links target.
      path = FileUtil.appendRelativePath(currentDir.getAbsolutePath(), nlFrame);
      FileWriter wr = new FileWriter(path);
      wr.write(html1 + nlOpenHead + nlOpenTitle + WizardConstants.get("codewizard.for") + nlSpace + dictionaryName + nlCloseTitle + nlCloseHead + nlNewLine);
      wr.write(fset1 + cols + nlNewLine);
      wr.write(frame0 + nlDoubleQuote + nlIndex_ruleid + nlDoubleQuote + nlSpace + name0 + nlDoubleQuote + index + nlDoubleQuote + nlCloseTag + nlNewLine);
      wr.write(frame0 + nlDoubleQuote + name + nlHtm + nlDoubleQuote + nlSpace + name0 + nlDoubleQuote + nlRule + nlDoubleQuote + nlCloseTag + nlNewLine);
      wr.write(fset2 + html2 + nlNewLine);
      wr.close();

    } catch (IOException e) {
      return WizardConstants.get("could.not.make") + " " + path;
    }
    return "";
  }


  /**
   *  Create the index files for display in the Browser
   */
  private String makeNewIndex() {
    String t1=nlOpenTitle;
    String t2=nlCloseTitle;
    String l1=nlOpenLink;
    String l2=nlDoubleQuote+" target="+nlDoubleQuote;
    String l4="</A>";
    String bold1="<STRONG>";
    String bold2="</STRONG>";
    String p1="<P>";
    String p2="</P>";
    String index="index";
    String top="_top";
    String uriprefix="file:///";
    String path="";
    FileWriter wr = null;
    FileWriter wr2 = null;
    try {
      // Both index files are overwritten with a title, a link to the other index (target index,
      // the left frame) and a bold label for the current one; rule links are appended later.
      path= FileUtil.appendRelativePath(currentDir.getAbsolutePath(), nlIndex_name);
      // When a different directory is documented, both pages link to the default directory's
      // frame.htm as a file URI with target _top, replacing the whole frameset.
      String defaultpath = FileUtil.appendRelativePath(defaultDir.getAbsolutePath(), nlFrame);
    	wr = new FileWriter(path);
      wr.write(t1 + WizardConstants.get("rule.index") + t2 + nlNewLine);
      wr.write(l1 + nlIndex_ruleid + l2 + index + nlDoubleQuote + nlCloseTag + WizardConstants.get("index.by.ruleid") + l4 + nlNewLine);
      wr.write(p1 + bold1 + WizardConstants.get("index.by.name") + bold2 + p2 + nlNewLine);
      if (!defaultDir.equals(currentDir)) {
      	wr.write(p1 + l1 + uriprefix + defaultpath + l2 + top + nlDoubleQuote + nlCloseTag + WizardConstants.get("default.rules") + l4+p2 + nlNewLine);
      }
      wr.close();
      path= FileUtil.appendRelativePath(currentDir.getAbsolutePath(), nlIndex_ruleid);
    	wr2 = new FileWriter(path);
      wr2.write(t1 + WizardConstants.get("rule.index") + t2 + nlNewLine);
      wr2.write(l1 + nlIndex_name + l2 + index + nlDoubleQuote + nlCloseTag + WizardConstants.get("index.by.name") + l4 + p1 + nlNewLine);
      wr2.write(bold1 + WizardConstants.get("index.by.ruleid") + bold2 + p1 + nlNewLine);
      if (!defaultDir.equals(currentDir)) {
      	wr2.write(p1 + l1 + uriprefix + defaultpath + l2 + top + nlDoubleQuote + nlCloseTag + WizardConstants.get("default.rules") + l4+p2 + nlNewLine);
      }
      wr2.close();
    } catch (IOException e) {
      return WizardConstants.get("could.not.create.index");
    } finally {
      // Closes whichever writer is still open when a write fails; close errors are ignored so the
      // returned message stays the one from the write.
      try { if (wr != null) { wr.close(); } } catch (IOException e) { }
      try { if (wr2 != null) { wr2.close(); } } catch (IOException e) { }
    }
    return "";
  }


  /**
   *  Get the ancillary files which are sources of introductory information, extra links, etc.
   */
  private String parseIntroFile(String path) {
    StringTokenizer stk;
    String token = null;
    BufferedReader bfr = null;
    String line;
    try {
      // Each line that is not a comment reads id;name;link;title, for example
      // 100;Intro;intro.htm;Introduction. StringTokenizer skips empty fields, so a line with fewer
      // than four non-empty fields adds nothing, and fields after the fourth are ignored.
      bfr = new BufferedReader(new FileReader(path));
      String c1="#";
      String c2=";";
      while ((line=bfr.readLine())!=null) {
	line = line.trim();
	// Lines starting with # are comments.
	if (line.startsWith(c1)) {
	  continue;
        }
	int iter=0;
	stk = new StringTokenizer(line, c2);
	RuleDescriptor ruleDesc = null;
	String rid="", rn=null, lk=null;
	while (stk.hasMoreTokens()) {
	  token = stk.nextToken().trim();
  	  switch (++iter) {
	    case 1:
	      rid = token;
	      break;
	    case 2:
	      rn = token;
	      break;
	    case 3:
              lk = token;
	      break;
	    case 4:
	      ruleDesc = new RuleDescriptor(rid, rn, lk, token); // last desc. token is the link title
	      ruleDescriptors.addElement(ruleDesc);
	      break;
	  }
        }
      }
      bfr.close();
    } catch (IOException e) {
      return WizardConstants.get("could.not.parse") + " " + path;
    } finally {
      if (bfr != null) {
        try { bfr.close(); } catch (IOException e) { }
      }
    }
    return "";
  }


  /**
   *  Create rule docs and catalogue them
   *  Also get summary info. into RuleSummary objects for writing the index files
   */
  private String catalogRules() {
    boolean duplicateExists;
    String path;
    String id;
    String descr;
    // For each .rule file, reads the Rule, writes its page through RuleDoc and inserts a
    // RuleSummary into both sorted vectors. It returns on the first error, leaving the vectors
    // partly filled.
    for (int i=0; i<files.length; i++) {
      // Called before each file, so the 2 to 50 span is full when the last file starts.
      incrementProgress(files.length);
      duplicateExists=false;
      path=null;
      try {
        path = FileUtil.appendRelativePath(currentDir.getAbsolutePath(), files[i]);
      }
      catch (IOException e) {
        return WizardConstants.get("invalid.path") + " " + path;
      }
      File dataFile;
      DataInputStream dis;
      Rule rule;
      boolean rulefound;
      try {
        dataFile = new File(path);
        dis = new DataInputStream(new FileInputStream(dataFile));
        rule = null;
        rulefound = true;
      } catch (IOException ie) {
        return WizardConstants.get("cannot.find") + " " + path;
      }
      try {
        rule = Rule.readFrom(dictionary, dis);
      } catch (IOException ie) {
        // the rule may belong to another dictionary: switch to it and read again
        try {
          // Reads the language the file was written for. If that names another dictionary, the
          // dictionary field is switched, the file is reopened and read again.
          String language = Rule.readSource(dataFile);
          if (!dictionary.getName().equals(language)) {
            DictionaryServer dictionaryServer = (DictionaryServer)App.getAppFeature(DictionaryServerClass == null ? DictionaryServerClass = class$("wizard.node.DictionaryServer") : DictionaryServerClass);
            if (dictionaryServer != null) {
              dictionary = dictionaryServer.getDictionary(language);
            }
          }
          try { dis.close(); } catch (IOException ie3) { App.logException(ie3); }
          dis = new DataInputStream(new FileInputStream(dataFile));
          rule = Rule.readFrom(dictionary, dis);
        } catch (IOException ie2) { rulefound = false; }
      } finally {
        // The stream is closed in every case; a failed close ends the whole run.
        try { dis.close(); } catch (IOException ie) {
          App.logException(ie);
          return WizardConstants.get("error.reading.rule") + " " + path;
        }
      }
      RuleSummary ruleSumm = null;
      if (rulefound) {
        rule.setFile(new File(path));
        ruleDoc = new RuleDoc(rule, currentDir.getAbsolutePath(), "");
        // A failed page write ends the run with RuleDoc's own error text.
        if (ruleDoc.writeHtml()) {
          id = ruleDoc.ruleID();
          descr = ruleDoc.toString();
        }
        else {
          String ruleDocError = ruleDoc.errors() + "\n";
          return ruleDocError;
        }
      }
      else {
        // Unreadable rules are still listed: the ID is the localized bad-rule text and the name is
        // the file name up to its first dot, so foo.rule gives foo.
        id = WizardConstants.get("bad.rule");
        descr = files[i];
        int dotrule = descr.indexOf(".");
        if (dotrule != -1) {
          descr = descr.substring(0,dotrule);
        }
        try {
          String h3begin = "<H3>";
          String h3end = "</H3>";
          String bodybegin = "<HTML><TITLE></TITLE><BODY>";
          String h1begin = "<H1>";
          String h1end = "</H1>";
          String bodyend = "</BODY></HTML>";
          // Placeholder page at the same <name>.htm path that the index links point to.
          path = FileUtil.appendRelativePath(currentDir.getAbsolutePath(), descr + nlHtm);
          FileWriter wr = new FileWriter(path, false); // remove old rule doc if it exists
          wr.write(bodybegin);
          wr.write(h3begin + WizardConstants.get("error.the.rule.cannot.be.read") + " " + h3end);
          wr.write(h1begin + files[i] + h1end);
          wr.write(bodyend);
          wr.close();
        }
        catch (IOException ie) {
          App.logException(ie);
          return WizardConstants.get("could.not.write") + " " + files[i];
        }
      }
      int index=0;
      boolean placed = true;
      // Linear insertion before the first name that compares greater keeps the vector ascending,
      // and equal names keep their arrival order; the comparison is case-sensitive, so upper-case
      // names sort first.
      for (index=0; index<vecRulesByName.size(); index++) {
        RuleSummary element = (RuleSummary)vecRulesByName.elementAt(index);
        if (element.getName().compareTo(descr)>0) {
          placed=false;
          break;
        }
      }
      if (!placed) {
        vecRulesByName.insertElementAt(new RuleSummary(descr, id), index);
      }
      else {
        vecRulesByName.addElement(new RuleSummary(descr, id));
      }

      int rindex=0;
      placed = true;
      // Same insertion by ID using isLessThan; a new entry whose ID equals an existing one goes
      // after it.
      for (rindex=0; rindex<vecRulesByRuleID.size(); rindex++) {
        ruleSumm = (RuleSummary)vecRulesByRuleID.elementAt(rindex);
        if (isLessThan(id, ruleSumm.getId())) {
          if (warn_duplicates && ruleSumm.getId().equals(id)) {
            duplicateExists=true;
          }
          placed=false;
          break;
        }
      }
      if (duplicateExists) {
        return id + ":" + " " + ruleSumm.getName() + nlDotRule + "," + nlSpace + descr + nlDotRule + "\n";
      }
      if (!placed) {
        vecRulesByRuleID.insertElementAt(new RuleSummary(descr, id), rindex);
      }
      else {
        vecRulesByRuleID.addElement(new RuleSummary(descr, id));
      }
    }
    return "";
  }


  /**
   *  Write indexed, sorted links by rule ID to index_ruleid.htm
   */
  private String addLinksByRuleID() {
    RuleSummary ruleSumm;
    String indexpath = null;
    // For each summary in ID order, descriptors whose ID is not greater than the rule's are
    // written just before it, followed by the rule link "id : name". Descriptors are removed once
    // written, so each appears once, and any with an ID above every rule are not written.
    int maxProgress=vecRulesByRuleID.size();
    FileWriter wr = null;
    for (Enumeration e=vecRulesByRuleID.elements(); e.hasMoreElements();) {
      incrementProgress(maxProgress);
      ruleSumm=(RuleSummary)e.nextElement();
      try {
        indexpath = FileUtil.appendRelativePath(currentDir.getAbsolutePath(), nlIndex_ruleid);
        // Append mode puts the lines after the header from makeNewIndex; the file is reopened and
        // closed for each rule.
        wr = new FileWriter(indexpath, true);
      } catch (IOException ie) {
        return WizardConstants.get("could.not.add") + " " + indexpath;
      }
      // if any rule descriptors need to be added before this rule...
      RuleDescriptor r;
      for (Enumeration ed=ruleDescriptors.elements(); ed.hasMoreElements();) {
        r = (RuleDescriptor)ed.nextElement();
        if (!isLessThan(ruleSumm.getId(), r.getRuleID())) {
          try {
            wr.write(nlOpenLink + r.getLink() + nlDoubleQuote + nlTargetEquals + nlDoubleQuote + nlRule + nlDoubleQuote + nlCloseTag + nlFontSize + r.getTitle() + nlCloseFont + nlCloseLink + nlBR + nlNewLine);
          }
	  catch (IOException ie) {
	     try { wr.close(); } catch (IOException ie2) { }
	     return WizardConstants.get("could.not.add") + " " + indexpath;
          }
          // After a removal the enumeration restarts from the start of the shortened vector, so
          // remaining descriptors are checked again in their original order.
          ruleDescriptors.removeElement(r);
          ed=ruleDescriptors.elements();
        }
      }
      try {
        wr.write(nlOpenLink + ruleSumm.getName() + nlHtm + nlDoubleQuote + nlSpace + nlTargetEquals + nlDoubleQuote + nlRule + nlDoubleQuote + nlCloseTag + ruleSumm.getId() + nlSpace + nlColon + nlSpace + ruleSumm.getName() + nlCloseLink + nlBR + nlNewLine);
        wr.close();
      }
      catch (IOException ie) {
	return WizardConstants.get("could.not.add") + " " + indexpath;
      }
    }
    return "";
  }


  /**
   *  Write indexed, sorted links by rule name to index_name.htm
   */
  private String addLinksByName() {
    // Works on a copy so the original list is still complete for addLinksByRuleID, which runs
    // after this method.
    Vector rdvector = (Vector)ruleDescriptors.clone();
    RuleDescriptor r;
    RuleSummary ruleSumm;
    int maxProgress=vecRulesByName.size();
    for (Enumeration e=vecRulesByName.elements(); e.hasMoreElements();) {
      incrementProgress(maxProgress);
      ruleSumm=(RuleSummary)e.nextElement();
      FileWriter wr=null;
      try {
        String path = FileUtil.appendRelativePath(currentDir.getAbsolutePath(), nlIndex_name);
	wr = new FileWriter(path, true);
      } catch (IOException ie) {
        return WizardConstants.get("could.not.write") + nlSpace + ruleSumm.getName();
      }

      for (Enumeration ed=rdvector.elements(); ed.hasMoreElements();) {
        r=(RuleDescriptor)ed.nextElement();
      	// Descriptor placement compares names ignoring case, while vecRulesByName was sorted
      	// case-sensitively.
      	if (ruleSumm.getName().toLowerCase().compareTo(r.getRuleName().toLowerCase()) >= 0) {
          try {
            wr.write(nlOpenLink + r.getLink() + nlDoubleQuote + nlSpace + nlTargetEquals + nlDoubleQuote + nlRule + nlDoubleQuote + nlCloseTag + nlFontSize + r.getTitle() + nlCloseFont + nlCloseLink + nlBR + nlNewLine);
          }
  	  catch (IOException ie) {
  	    try { wr.close(); } catch (IOException ie2) { }
  	    return WizardConstants.get("could.not.write") + nlSpace + ruleSumm.getName();
  	  }
  	        rdvector.removeElement(r);
	        ed=rdvector.elements();
        }
      }
      try {
        // Name-index entries read "name : id", the reverse of the ID index.
        wr.write(nlOpenLink + ruleSumm.getName() + nlHtm + nlDoubleQuote + nlSpace + nlTargetEquals + nlDoubleQuote + nlRule + nlDoubleQuote + nlCloseTag + ruleSumm.getName() + nlSpace + nlColon + nlSpace + ruleSumm.getId() + nlCloseLink + nlBR + nlNewLine);
        wr.close();
      }
      catch (IOException ie) {
        return WizardConstants.get("could.not.write") + nlSpace + ruleSumm.getName();
      }
    }
    return "";	// no error
  }



  //---------------------------|   Inner Classes   |-------------------------

  private final class RuleDescriptor {
    /**
     * One parsed line of ruledescr.txt: the ID and name decide its place in each index, and the
     * link and title form the anchor.
     */
    private String link;
    private String ruleID;
    private String ruleName;
    private String title;

    /**
     * Rule Descriptor constructor
     */
    RuleDescriptor(String ruleID, String ruleName, String link, String title) {
      this.ruleID = ruleID;
      this.ruleName = ruleName;
      this.link = link;
      this.title = title;
    }
    public String getLink() {
      return link;
    }
    public String getRuleID() {
      return ruleID;
    }
    public String getRuleName() {
      return ruleName;
    }
    public String getTitle() {
      return title;
    }
    public String toString() {
      return ruleID + " " + ruleName + " " + link + " " + title;
    }
  }



  private final class RuleSummary {
    /**
     * The name is the file stem and also the page name <name>.htm; the ID is the rule's ID or the
     * bad-rule text.
     */
    private String _name;
    private String _id;

    /**
     * Rule Summary constructor
     */
    RuleSummary(String name, String id) {
      _name=name;
      _id=id;
    }

    public String getId() {
      return _id;
    }

    public String getName() {
      return _name;
    }
  }
  /**
   * Class objects cached on first use by the feature lookups.
   */
  static Class statusBarCommonClass;
  static Class DictionaryServerClass;
}
