<?xml version='1.0' encoding='ISO-8859-1' ?>
<!DOCTYPE helpset PUBLIC "-//Sun Microsystems Inc.//DTD JavaHelp HelpSet Version 2.0//EN" "http://java.sun.com/products/javahelp/helpset_2_0.dtd">
<!-- The help set JHOnlineHelp opens (new JHOnlineHelp("com/ellelia/help/jhelp/Help.hs", ...)).
     Topic IDs are page paths as JHOnlineHelp.translateID gives them: index.htm is indexhtm. -->
<helpset version="2.0">
  <title>Help</title>
  <maps>
    <homeID>indexhtm</homeID>
    <mapref location="Map.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contents</label>
    <type>javax.help.TOCView</type>
    <data>toc.xml</data>
  </view>
</helpset>
