package com.torriren.familys.bean;

/** One version entry of the update log, filled field by field by ParseXmlUtil. */
public class VersionInfo {
    public String date;
    public String name;
    public String url;
    public String feature;
    public String sid;
    public int verCode;
    public int featureVerCode;
    public int size;
    public int forceUpVersionCode;
}
