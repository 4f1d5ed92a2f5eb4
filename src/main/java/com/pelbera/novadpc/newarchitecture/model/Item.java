/*
 * Holds one entry: its label, URL path, favicon URL, type, page number, position, grid column and
 * row, and an encoded byte string. Each value has a plain getter and setter with no checks.
 * Because it implements Serializable without declaring serialVersionUID, the Java runtime derives
 * one from the class shape, so changing its fields changes that id.
 */
package com.pelbera.novadpc.newarchitecture.model;

import java.io.Serializable;

public class Item implements Serializable {

    private String faviconUrl;
    private String urlPath;
    /**
     * The field name is capitalized, so setLabel can assign it without this. because its lowercase
     * parameter label never clashes with it.
     */
    private String Label;
    private String type;
    private int pageNumber;
    private String position;
    private String encodedBytes;

    private int columnNumber;
    private int rowNumber;

    public String getFaviconUrl() {
        return faviconUrl;
    }

    public String getLabel() {
        return Label;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public String getType() {
        return type;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public String getPosition() {
        return position;
    }

    public void setFaviconUrl(String faviconUrl) {
        this.faviconUrl = faviconUrl;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public void setLabel(String label) {
        Label = label;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getEncodedBytes() {
        return encodedBytes;
    }

    public void setEncodedBytes(String encodedBytes) {
        this.encodedBytes = encodedBytes;
    }

    public int getColumnNumber() {
        return columnNumber;
    }

    public void setColumnNumber(int columnNumber) {
        this.columnNumber = columnNumber;
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public void setRowNumber(int rowNumber) {
        this.rowNumber = rowNumber;
    }

    @Override
    public String toString() {
        // Leaves out encodedBytes, columnNumber and rowNumber, and prints position without quotes
        // even though it is a String.
        return "Item{" +
                "faviconUrl='" + faviconUrl + '\'' +
                ", urlPath='" + urlPath + '\'' +
                ", Label='" + Label + '\'' +
                ", type='" + type + '\'' +
                ", pageNumber=" + pageNumber +
                ", position=" + position +
                '}';
    }
}
