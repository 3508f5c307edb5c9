/*
 * One idiom question: its id, the idiom text and the answer options, which GridViewAdapter.setData
 * can show.
 */
package com.obraren.sceneadsdk.idiom_answer.data;

import java.util.List;

public class IdiomSubject {

    public int id;
    public String idiom;
    public List<String> options;

    public int getId() {
        return id;
    }

    public String getIdiom() {
        return idiom;
    }

    public List<String> getOptions() {
        return options;
    }
}
