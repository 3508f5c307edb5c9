/*
 * JSON-bound text and icon content of a native ad, together with its links and lists of tracking
 * urls; the field names match the JSON keys, so renaming a field stops it from being filled.
 */
package com.obraren.hytechad.bean;

import java.util.ArrayList;

public class TextIconSnippet {
    public String title;
    public String text;
    public String img;
    public String c_url;
    public String dp_url;
    public String dp_clk;
    /**
     * imp and clk, like the four monitor lists, stay null when the JSON lacks the key.
     */
    public ArrayList<String> imp;
    public ArrayList<String> clk;
    public ArrayList<String> download_begin_monitor;
    public ArrayList<String> download_end_monitor;
    public ArrayList<String> installation_begin_monitor;
    public ArrayList<String> installation_end_monitor;

    public String getC_url() {
        return c_url;
    }

    public String getDp_url() {
        return dp_url;
    }

    public String getDp_clk() {
        return dp_clk;
    }

    public ArrayList<String> getImp() {
        return imp;
    }

    public ArrayList<String> getClk() {
        return clk;
    }

    public ArrayList<String> getDownload_begin_monitor() {
        return download_begin_monitor;
    }

    public ArrayList<String> getDownload_end_monitor() {
        return download_end_monitor;
    }

    public ArrayList<String> getInstallation_begin_monitor() {
        return installation_begin_monitor;
    }

    public ArrayList<String> getInstallation_end_monitor() {
        return installation_end_monitor;
    }
}
