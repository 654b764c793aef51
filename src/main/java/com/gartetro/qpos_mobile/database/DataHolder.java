/*
 * Collects query results as a list of rows, each row a map from column name to string value that
 * keeps insertion order. A caller starts a row with CreateRow, fills it through setColumn, then
 * appends it with AddRow; setColumn needs a prior CreateRow, since the row map exists only after
 * it.
 */
package com.gartetro.qpos_mobile.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DataHolder {
    private LinkedHashMap<String, String> column;
    private ArrayList<LinkedHashMap<String, String>> row;

    public void setColumn(String strColumname, String value) {
        column.put(strColumname, value);

    }

    public LinkedHashMap<String, String> getColumn() {
        return column;
    }

    public ArrayList<LinkedHashMap<String, String>> getRow() {
        return row;
    }

    public DataHolder() {
        row = new ArrayList<LinkedHashMap<String, String>>();
    }

    public void CreateRow() {
        column = new LinkedHashMap<String, String>();
    }

    public void AddRow() {
        // The current map itself is appended, so a second AddRow without a new CreateRow adds the
        // same map twice.
        row.add(column);
    }

    public void clear() {
        this.row.clear();
    }

    public void add (LinkedHashMap<String,String> data) {
        this.row.add(data);
    }

}
