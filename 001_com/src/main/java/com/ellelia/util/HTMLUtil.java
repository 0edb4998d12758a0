/*
 * Converts between plain text and HTML. processCharacterEntities turns named and numeric character
 * references into characters, toHTML escapes markup characters, and the writeHTML methods print a
 * page's opening and closing tags. Named references are resolved through a static table that init
 * or processCharacterEntities builds on first use; getRepresentation reads that table and needs it
 * built first. Numeric references are parsed as decimal and cast to char. The header writer runs
 * the title through toHTML, and the footer closes the tags the header opened, so it is printed
 * after the body.
 */
package com.ellelia.util;

import com.ellelia.app.App;

import java.io.PrintWriter;
import java.util.Hashtable;

/**
 Convenient methods for generating HTML
 */

public class HTMLUtil {

  /**
   * Maps an entity name to its replacement; null until initializeEntities fills it.
   */
  private static Hashtable entities = null;

  /**
   * Resolves one reference body given without the & and ;. A table hit that is a String is
   * returned as is. Otherwise a body of # followed only by decimal digits, such as #65, is parsed
   * and cast to a single char, giving "A". Anything else yields null. The table must already be
   * built, since entities.get is called on it directly.
   */
  public static String getRepresentation(String entity) {
    Object o = entities.get(entity);
    if (o instanceof String) {
      return (String)o;
    }

    // Non-String table values and unknown names reach here; only a # plus at least one digit is
    // accepted.
    if (entity.length() > 1 && entity.charAt(0) == '#') {
      for (int i=1; i<entity.length(); i++) {
        if (entity.charAt(i) < '0' || entity.charAt(i) > '9') {
          return null;
        }
      }
      int ival;
      try {
        ival = Integer.parseInt(entity.substring(1));
      } catch (NumberFormatException e) {
        return null;
      }
      char [] ac = new char[1];
      // The cast keeps the low 16 bits of the parsed value, so codes above 65535 wrap around.
      ac[0] = (char) ival;
      return new String(ac);
    } else {
      return null;
    }
  }

  /**
   * Wraps a code as a one-character String, used for the table's replacement texts.
   */
  private static String getValue(int c) {
    char [] ac = new char[1];
    ac[0] = (char)c;
    return new String(ac);
  }

  /**
   * Builds the table only on the first call; later calls leave the existing table alone.
   */
  public static void init() {
    if(entities==null) {
      initializeEntities();
    }
  }

  /**
   * Replaces the table with a fresh one holding every name below.
   */
  private static void initializeEntities() {
    entities = new Hashtable();

    // Each getValue entry stores a one-character String; every code used here lies between 34 and
    // 255.
    entities.put("Aacute", getValue(193)/*Aacute*/);
    entities.put("aacute", getValue(225)/*aacute*/);
    entities.put("Acirc", getValue(194)/*Acirc*/);
    entities.put("acirc", getValue(226)/*acirc*/);
    entities.put("acute", getValue(180));
    entities.put("AElig", getValue(198)/*Aelig*/);
    entities.put("aelig", getValue(230)/*aelig*/);
    entities.put("Agrave", getValue(192)/*Agrave*/);
    entities.put("agrave", getValue(224)/*agrave*/);
    // This and every other App.TRUE entry has no character code; getRepresentation returns it only
    // if App.TRUE is a String, and otherwise gives null, which leaves the reference as written.
    entities.put("alefysym", App.TRUE);
    entities.put("Alpha", App.TRUE);
    entities.put("alpha", App.TRUE);
    entities.put("amp", getValue(38));
    entities.put("and", App.TRUE);
    entities.put("ang", App.TRUE);
    entities.put("Aring", getValue(197)/*Aring*/);
    entities.put("aring", getValue(229)/*aring*/);
    entities.put("asymp", App.TRUE);
    entities.put("Atilde", getValue(195)/*Atilde*/);
    entities.put("atilde", getValue(227)/*atilde*/);
    entities.put("Auml", getValue(196)/*Auml*/);
    entities.put("auml", getValue(228)/*auml*/);
    entities.put("bdquo", App.TRUE);
    entities.put("Beta", App.TRUE);
    entities.put("beta", App.TRUE);
    entities.put("brvbar", getValue(166));
    entities.put("bull", App.TRUE);
    entities.put("cap", App.TRUE);
    entities.put("Ccedil", getValue(199)/*Ccedil*/);
    entities.put("ccedil", getValue(231)/*ccedil*/);
    entities.put("cedil", getValue(184));
    entities.put("cent", getValue(162));
    entities.put("Chi", App.TRUE);
    entities.put("chi", App.TRUE);
    entities.put("circ", App.TRUE);
    entities.put("clubs", App.TRUE);
    entities.put("cong", App.TRUE);
    entities.put("copy", getValue(169));
    entities.put("crarr", App.TRUE);
    entities.put("cup", App.TRUE);
    entities.put("curren", getValue(164));
    entities.put("Dagger", App.TRUE);
    entities.put("dagger", App.TRUE);
    entities.put("dArr", App.TRUE);
    entities.put("darr", App.TRUE);
    entities.put("deg", getValue(176));
    entities.put("Delta", App.TRUE);
    entities.put("delta", App.TRUE);
    entities.put("diams", App.TRUE);
    entities.put("divide", getValue(247));
    entities.put("Eacute", getValue(201)/*Eacute*/);
    entities.put("eacute", getValue(233)/*eacute*/);
    entities.put("Ecirc", getValue(202)/*Ecirc*/);
    entities.put("ecirc", getValue(234)/*ecirc*/);
    entities.put("Egrave", getValue(200)/*Egrave*/);
    entities.put("egrave", getValue(232)/*egrave*/);
    entities.put("empty", App.TRUE);
    entities.put("emsp", App.TRUE);
    entities.put("ensp", App.TRUE);
    entities.put("Epsilon", App.TRUE);
    entities.put("epsilon", App.TRUE);
    entities.put("equiv", App.TRUE);
    entities.put("Eta", App.TRUE);
    entities.put("eta", App.TRUE);
    entities.put("ETH", getValue(208)/*ETH*/);
    entities.put("eth", getValue(240)/*eth*/);
    entities.put("Euml", getValue(203)/*Euml*/);
    entities.put("euml", getValue(235)/*euml*/);
    entities.put("euro", App.TRUE);
    entities.put("exist", App.TRUE);
    entities.put("fnof", App.TRUE);
    entities.put("forall", App.TRUE);
    entities.put("frac12", getValue(189));
    entities.put("frac14", getValue(188));
    entities.put("frac34", getValue(190));
    entities.put("frasl", App.TRUE);
    entities.put("Gamma", App.TRUE);
    entities.put("gamma", App.TRUE);
    entities.put("ge", App.TRUE);
    entities.put("gt", getValue(62));
    entities.put("hArr", App.TRUE);
    entities.put("harr", App.TRUE);
    entities.put("hearts", App.TRUE);
    entities.put("hellip", App.TRUE);
    entities.put("Iacute", getValue(205)/*Iacute*/);
    entities.put("iacute", getValue(237)/*iacute*/);
    entities.put("Icirc", getValue(206)/*Icirc*/);
    entities.put("icirc", getValue(238)/*icirc*/);
    entities.put("iexcl", getValue(161));
    entities.put("Igrave", getValue(204)/*Igrave*/);
    entities.put("igrave", getValue(236)/*igrave*/);
    entities.put("image", App.TRUE);
    entities.put("infin", App.TRUE);
    entities.put("int", App.TRUE);
    entities.put("Iota", App.TRUE);
    entities.put("iota", App.TRUE);
    entities.put("iquest", getValue(191));
    entities.put("isin", App.TRUE);
    entities.put("Iuml", getValue(207)/*Iuml*/);
    entities.put("iuml", getValue(239)/*iuml*/);
    entities.put("Kappa", App.TRUE);
    entities.put("kappa", App.TRUE);
    entities.put("Lambda", App.TRUE);
    entities.put("lambda", App.TRUE);
    entities.put("lang", App.TRUE);
    entities.put("laquo", getValue(171));
    entities.put("lArr", App.TRUE);
    entities.put("larr", App.TRUE);
    entities.put("lceil", App.TRUE);
    entities.put("ldquo", App.TRUE);
    entities.put("le", App.TRUE);
    entities.put("lfloor", App.TRUE);
    entities.put("lowast", App.TRUE);
    entities.put("loz", App.TRUE);
    entities.put("lrm", App.TRUE);
    entities.put("lsaquo", App.TRUE);
    entities.put("lsquo", App.TRUE);
    entities.put("lt", getValue(60));
    entities.put("macr", getValue(175));
    entities.put("mdash", App.TRUE);
    entities.put("micro", getValue(181));
    entities.put("middot", getValue(183));
    entities.put("minus", App.TRUE);
    entities.put("Mu", App.TRUE);
    entities.put("mu", App.TRUE);
    entities.put("nabla", App.TRUE);
    entities.put("nbsp", getValue(160));
    entities.put("ndash", App.TRUE);
    entities.put("ne", App.TRUE);
    entities.put("ni", App.TRUE);
    entities.put("not", getValue(172));
    entities.put("notin", App.TRUE);
    entities.put("nsub", App.TRUE);
    entities.put("Ntilde", getValue(209)/*Ntilde*/);
    entities.put("ntilde", getValue(241)/*ntilde*/);
    entities.put("Nu", App.TRUE);
    entities.put("nu", App.TRUE);
    entities.put("Oacute", getValue(211)/*Oacute*/);
    entities.put("oacute", getValue(243)/*oacute*/);
    entities.put("Ocirc", getValue(212)/*Ocirc*/);
    entities.put("ocirc", getValue(244)/*ocirc*/);
    entities.put("OElig", App.TRUE);
    entities.put("oelig", App.TRUE);
    entities.put("Ograve", getValue(210)/*Ograve*/);
    entities.put("ograve", getValue(242)/*ograve*/);
    entities.put("oline", App.TRUE);
    entities.put("Omega", App.TRUE);
    entities.put("omega", App.TRUE);
    entities.put("Omicron", App.TRUE);
    entities.put("omicron", App.TRUE);
    entities.put("oplus", App.TRUE);
    entities.put("or", App.TRUE);
    entities.put("ordf", getValue(170));
    entities.put("ordm", getValue(186));
    entities.put("Oslash", getValue(216)/*Oslash*/);
    entities.put("oslash", getValue(248)/*oslash*/);
    entities.put("Otilde", getValue(213)/*Otilde*/);
    entities.put("otilde", getValue(245)/*otilde*/);
    entities.put("otimes", App.TRUE);
    entities.put("Ouml", getValue(214)/*Ouml*/);
    entities.put("ouml", getValue(246)/*ouml*/);
    entities.put("para", getValue(182));
    entities.put("part", App.TRUE);
    entities.put("permil", App.TRUE);
    entities.put("perp", App.TRUE);
    entities.put("Phi", App.TRUE);
    entities.put("phi", App.TRUE);
    entities.put("Pi", App.TRUE);
    entities.put("pi", App.TRUE);
    entities.put("piv", App.TRUE);
    entities.put("plusmn", getValue(177));
    entities.put("pound", getValue(163));
    entities.put("Prime", App.TRUE);
    entities.put("prime", App.TRUE);
    entities.put("prod", App.TRUE);
    entities.put("prop", App.TRUE);
    entities.put("Psi", App.TRUE);
    entities.put("psi", App.TRUE);
    entities.put("quot", getValue(34));
    entities.put("radic", App.TRUE);
    entities.put("rang", App.TRUE);
    entities.put("raquo", getValue(187));
    entities.put("rArr", App.TRUE);
    entities.put("rarr", App.TRUE);
    entities.put("rceil", App.TRUE);
    entities.put("rdquo", App.TRUE);
    entities.put("real", App.TRUE);
    entities.put("reg", getValue(174));
    entities.put("rfloor", App.TRUE);
    entities.put("Rho", App.TRUE);
    entities.put("rho", App.TRUE);
    entities.put("rlm", App.TRUE);
    entities.put("rsaquo", App.TRUE);
    entities.put("rsquo", App.TRUE);
    entities.put("sbquo", App.TRUE);
    entities.put("Scaron", App.TRUE);
    entities.put("scaron", App.TRUE);
    entities.put("sdot", App.TRUE);
    entities.put("sect", getValue(167));
    entities.put("shy", getValue(173));
    entities.put("Sigma", App.TRUE);
    entities.put("sigma", App.TRUE);
    entities.put("sigmaf", App.TRUE);
    entities.put("sim", App.TRUE);
    entities.put("spades", App.TRUE);
    entities.put("sub", App.TRUE);
    entities.put("sube", App.TRUE);
    entities.put("sum", App.TRUE);
    entities.put("sup1", getValue(185));
    entities.put("sup2", getValue(178));
    entities.put("sup3", getValue(179));
    entities.put("sup", App.TRUE);
    entities.put("supe", App.TRUE);
    entities.put("szlig", getValue(223)/*szlig*/);
    entities.put("Tau", App.TRUE);
    entities.put("tau", App.TRUE);
    entities.put("there4", App.TRUE);
    entities.put("Theta", App.TRUE);
    entities.put("theta", App.TRUE);
    entities.put("thetasym", App.TRUE);
    entities.put("thinsp", App.TRUE);
    entities.put("THORN", getValue(222)/*THORN*/);
    entities.put("thorn", getValue(254)/*thorn*/);
    entities.put("tilde", App.TRUE);
    entities.put("times", getValue(215));
    entities.put("trade", App.TRUE);
    entities.put("Uacute", getValue(218)/*Uacute*/);
    entities.put("uacute", getValue(250)/*uacute*/);
    entities.put("uArr", App.TRUE);
    entities.put("uarr", App.TRUE);
    entities.put("Ucirc", getValue(219)/*Ucirc*/);
    entities.put("ucirc", getValue(251)/*ucirc*/);
    entities.put("Ugrave", getValue(217)/*Ugrave*/);
    entities.put("ugrave", getValue(249)/*ugrave*/);
    entities.put("uml", getValue(168));
    entities.put("upsih", App.TRUE);
    entities.put("Upsilon", App.TRUE);
    entities.put("upsilon", App.TRUE);
    entities.put("Uuml", getValue(220)/*Uuml*/);
    entities.put("uuml", getValue(252)/*uuml*/);
    entities.put("weierp", App.TRUE);
    entities.put("Xi", App.TRUE);
    entities.put("xi", App.TRUE);
    entities.put("Yacute", getValue(221)/*Yacute*/);
    entities.put("yacute", getValue(253)/*yacute*/);
    entities.put("yen", getValue(165));
    entities.put("Yuml", App.TRUE);
    entities.put("yuml", getValue(255)/*yuml*/);
    entities.put("Zeta", App.TRUE);
    entities.put("zeta", App.TRUE);
    entities.put("zwj", App.TRUE);
    entities.put("zwnj", App.TRUE);
  }

  /**
   * Replaces character references in str and returns the result. Numeric forms like &#65; or &#65
   * become the char. Named forms need a closing semicolon and a table hit, so &amp; becomes &. An
   * & that starts neither is copied, and scanning resumes just after it, so "a & b" is unchanged.
   * start marks the first character not yet copied into sb.
   */
  public static String processCharacterEntities(String str) {
    // With no & there is nothing to replace, so the same instance comes back and the table is not
    // built.
    if (str.indexOf('&') < 0) {
      return str;
    }

    // Builds the table here because getRepresentation reads it without checking.
    if (entities==null) {
      initializeEntities();
    }

    StringBuffer sb = new StringBuffer();
    int idx = 0;
    int start = 0;

    while (true) {
      idx = str.indexOf('&', start);
      // No more references remain, so the tail is copied and the result returned.
      if (idx < 0) {
        sb.append(str.substring(start));
        return sb.toString();
      }

      // Numeric branch: idx2 runs over the decimal digits after &#. For "&#65;x" it stops at the
      // ';' with digits "65".
      if (idx+1 < str.length() && str.charAt(idx+1)=='#') {
        int idx2;
        for (idx2=idx+2; idx2<str.length(); ++idx2) {
          if (str.charAt(idx2) < '0' || str.charAt(idx2) > '9') {
            break;
          }
        }
        // Requires at least one digit. "&#;" goes on to the named lookup, where "#" alone resolves
        // to null and the & is kept.
        if (idx2 > idx + 2) {
          try {
            // Digits too long for an int throw here and fall through to the named lookup.
            int ival = Integer.parseInt(str.substring(idx+2, idx2));
            char [] ac = new char[1];
            ac[0] = (char) ival;
            // Text before the & is flushed first, then the character.
            sb.append(str.substring(start, idx));
            sb.append(ac);
            start = idx2;
            // The trailing semicolon is optional and consumed only when present, so "&#65b" gives
            // "Ab".
            if (start < str.length() && str.charAt(start)==';') {
              ++start;
            }
            continue;
          } catch (NumberFormatException e) {
          }
        }
      }
      // Named branch: the body runs from after the & to the next ;, which may be far away. For "x
      // & y; z" the body is " y", which has no match, so only the & is copied.
      int idx2 = str.indexOf(';', idx);

      // There is no ; anywhere after this &, so the text through the & is copied and scanning
      // continues; later & characters still get the numeric branch.
      if (idx2 < 0) {
        sb.append(str.substring(start, idx+1));
        start = idx+1;
        continue;
      }

      // Body without the & or the ;, e.g. "amp" for "&amp;".
      String tmpstr = str.substring(idx + 1, idx2);

      String ent = getRepresentation(tmpstr);

      if (ent != null) {
        sb.append(str.substring(start, idx));
        sb.append(ent);
        // Skips past the ; so the whole reference is replaced.
        start = idx2 + 1;
        continue;
      } else {
        // Unknown name: the & is kept literally and the search restarts right after it, so a
        // reference inside the skipped span is still found.
        sb.append(str.substring(start, idx+1));
        start = idx+1;
      }
    }
  }

  /**
   * Escapes <, >, & and " as entity references, one character at a time.
   */
  public static String toHTML(String str) {
    // The shortcut tests only <, > and ". A string whose only special character is & comes back
    // unchanged, while any of the three sends it through the loop, which escapes every & as well.
    if (str.indexOf('<') < 0 && str.indexOf('>') < 0 && str.indexOf('"') < 0) {
      return str;
    } else {
      StringBuffer result = new StringBuffer();
      // For example, a<b&c becomes a&lt;b&amp;c.
      for (int i=0; i<str.length(); i++) {
        switch (str.charAt(i)) {
          case '<': result.append("&lt;"); break;
          case '>': result.append("&gt;"); break;
          case '&': result.append("&amp;"); break;
          case '"': result.append("&quot;"); break;
          default:
            result.append(str.charAt(i));
            break;
        }
      }
      return result.toString();
    }
  }

  /**

   Writes out the HTML for the end of an HTML page.
   */

  public static void writeHTMLFooter(PrintWriter out) {
    // Closes the BODY and HTML tags opened by writeHTMLHeader, so it belongs after all body
    // output.
    out.println("</BODY>");
    out.println("</HTML>");
  }

  /**

   Writes out the HTML for the start of an HTML page with the specified title.

   @see #writeHTMLHeader(java.io.PrintWriter, String, boolean)
   */

  public static void writeHTMLHeader(PrintWriter out, String title) {
    // Delegates with heading set, so the title also appears as an H1.
    writeHTMLHeader(out, title, true);
  }

  /**

   Writes out the HTML for the start of an HTML page with the specified title.

   @param title the title of the page, passed through
   {@link #toHTML(java.lang.String)} before it is written.
   @param heading whether to do a heading
   @see #writeHTMLHeader(java.io.PrintWriter, String)
   @see #toHTML(java.lang.String)
   */

  public static void writeHTMLHeader(PrintWriter out, String title, boolean heading) {
    // Escaped once and reused for both TITLE and H1.
    String ttl = HTMLUtil.toHTML(title);
    out.println("<HTML>");
    out.println("<HEAD>");
    // An empty title omits the TITLE element, and with it the H1, but HEAD and BODY are still
    // opened. A null title fails in toHTML before anything is printed.
    if (title.length() > 0) {
      out.println(new StringBuffer("<TITLE>").append(ttl).append("</TITLE>").toString());
    }
    out.println("</HEAD>");
    out.println("<BODY>");
    if (heading && title.length() > 0) {
      out.println(new StringBuffer("<H1>").append(ttl).append("</H1>").toString());
    }
  }
}
